/*
 * Supplies the fixed control-point table for the digit eight through one shared instance, which
 * NumberUtils.getControlPointsFor(8) reads by way of getControlPoints.
 */
package branomex.timelytextview;

public class Eight extends Figure{
    /**
     * Thirteen x/y pairs are passed unchanged to the Figure constructor, and Figure decides how
     * they are drawn.
     */
    private static final float[][]  POINTS = {
            {0.55801105f, 0.53038675f},
            {0.24309392f, 0.5248619f},
            {0.24309392f, 0.10497238f},
            {0.55801105f, 0.10497238f},
            {0.8508287f, 0.10497238f},
            {0.8508287f, 0.53038675f},
            {0.55801105f, 0.53038675f},
            {0.24309392f, 0.53038675f},
            {0.19889502f, 0.98895025f},
            {0.55801105f, 0.98895025f},
            {0.8508287f, 0.98895025f},
            {0.8508287f, 0.53038675f},
            {0.55801105f, 0.53038675f},
    };
    /**
     * This field is declared after POINTS because static fields initialise in textual order, so
     * the constructor receives the filled table rather than null.
     */
    private static Eight INSTANCE = new Eight();

    protected Eight() {
        super(POINTS);
    }

    public static Eight getInstance() {
        return INSTANCE;
    }

}

/*
 * Supplies the fixed control-point table for the digit seven through one shared instance, which
 * NumberUtils.getControlPointsFor(7) reads by way of getControlPoints.
 */
package branomex.timelytextview;

public class Seven extends Figure{
    /**
     * Thirteen x/y pairs, with rows repeated to keep that count, are passed unchanged to the
     * Figure constructor.
     */
    private static final float[][]  POINTS = {
            {0.2596685f, 0.1160221f},
            {0.2596685f, 0.1160221f},
            {0.8729282f, 0.1160221f},
            {0.8729282f, 0.1160221f},
            {0.8729282f, 0.1160221f},
            {0.47734806f, 0.7331492f},
            {0.47734806f, 0.7331492f},
            {0.47734806f, 0.7331492f},
            {0.47734806f, 0.7331492f},
            {0.47734806f, 0.7331492f},
            {0.47734806f, 0.7331492f},
            {0.4096685f, 1f},
            {0.4096685f, 1f},
    };
    /**
     * This field is initialised after POINTS, in textual order, so the constructor sees the table.
     */
    private static Seven INSTANCE = new Seven();

    protected Seven() {
        super(POINTS);
    }

    public static Seven getInstance() {
        return INSTANCE;
    }

}

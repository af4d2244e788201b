/*
 * Supplies the fixed control-point table for the digit four through one shared instance, which
 * NumberUtils.getControlPointsFor(4) reads by way of getControlPoints.
 */
package branomex.timelytextview;

public class Four extends Figure{
    /**
     * There are thirteen x/y pairs, and repeated rows keep the count equal to the other digits'
     * tables; they are passed unchanged to Figure.
     */
    private static final float[][]  POINTS = {
            {0.8563536f, 0.80662984f},
            {0.8563536f, 0.80662984f},
            {0.23756906f, 0.80662984f},
            {0.23756906f, 0.80662984f},
            {0.23756906f, 0.80662984f},
            {0.71270716f, 0.13812155f},
            {0.71270716f, 0.13812155f},
            {0.71270716f, 0.13812155f},
            {0.71270716f, 0.80662984f},
            {0.71270716f, 0.80662984f},
            {0.71270716f, 0.80662984f},
            {0.71270716f, 0.98895025f},
            {0.71270716f, 0.98895025f},
    };
    /**
     * This field is created when the class initialises, after POINTS, so super(POINTS) never
     * receives a null table.
     */
    private static Four INSTANCE = new Four();

    protected Four() {
        super(POINTS);
    }

    public static Four getInstance() {
        return INSTANCE;
    }

}

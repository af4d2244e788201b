/*
 * Supplies the fixed control-point table for the digit five through one shared instance, which
 * NumberUtils.getControlPointsFor(5) reads by way of getControlPoints.
 */
package branomex.timelytextview;

public class Five extends Figure {
    /**
     * There are thirteen x/y pairs, the same count as the other digits, and they go unchanged to
     * the Figure constructor.
     */
    private static final float[][] POINTS = {
            {0.80662984f, 0.110497236f},
            {0.50276244f, 0.110497236f},
            {0.50276244f, 0.110497236f},
            {0.50276244f, 0.110497236f},
            {0.39779004f, 0.43093923f},
            {0.39779004f, 0.43093923f},
            {0.39779004f, 0.43093923f},
            {0.5359116f, 0.3646409f},
            {0.80110496f, 0.46961325f},
            {0.80110496f, 0.71270716f},
            {0.77348065f, 1.0110497f},
            {0.3756906f, 1.0939226f},
            {0.24861878f, 0.8508287f},
    };
    /**
     * This field must stay below POINTS: static fields initialise top to bottom, so moving it up
     * would hand the constructor null.
     */
    private static Five INSTANCE = new Five();

    protected Five() {
        super(POINTS);
    }

    public static Five getInstance() {
        return INSTANCE;
    }

}

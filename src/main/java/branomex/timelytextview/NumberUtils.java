/*
 * Turns one decimal digit into the control-point table of that digit's Figure singleton, so
 * callers need not know the ten classes Zero to Nine.
 */
package branomex.timelytextview;

import java.security.InvalidParameterException;

public class NumberUtils {
    /**
     * Only the values 0 to 9 are accepted. Any other value, such as -1 or 10, throws
     * InvalidParameterException, so a number like 12 has to be requested one digit at a time, as 1
     * and then 2. The table comes straight from the singleton's getControlPoints with nothing done
     * to it here.
     */
    public static float[][] getControlPointsFor(int value) {
        float[][] controlPoints;
        switch (value) {
            case 0:
                controlPoints = Zero.getInstance().getControlPoints();
                break;
            case 1:
                controlPoints = One.getInstance().getControlPoints();
                break;
            case 2:
                controlPoints = Two.getInstance().getControlPoints();
                break;
            case 3:
                controlPoints = Three.getInstance().getControlPoints();
                break;
            case 4:
                controlPoints = Four.getInstance().getControlPoints();
                break;
            case 5:
                controlPoints = Five.getInstance().getControlPoints();
                break;
            case 6:
                controlPoints = Six.getInstance().getControlPoints();
                break;
            case 7:
                controlPoints = Seven.getInstance().getControlPoints();
                break;
            case 8:
                controlPoints = Eight.getInstance().getControlPoints();
                break;
            case 9:
                controlPoints = Nine.getInstance().getControlPoints();
                break;
            default:
                throw new InvalidParameterException("Unsupported number requested");
        }
        return controlPoints;
    }
}

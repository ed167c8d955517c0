/*
 * Describes a time signature object: the constructor writes its type code 18 into slot 0 of the
 * inherited params array, and the PARAMID constants give the parameter numbers for staff,
 * positions, top and bottom numbers, second meter and plus sign.
 */
package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class TimeSignature extends SCOREObject{

    /**
     * Declared as float so it can be stored directly in the params array.
     */
    public static final float CODE = 18;//timesign

    public static final int PARAMID_STAFF_NO = 2;
    public static final int PARAMID_HORIZONTAL_POSITION = 3;
    public static final int PARAMID_VERTICAL_POSITION = 4;
    public static final int PARAMID_TOP_NO = 5;
    public static final int PARAMID_BOTTOM_NO = 6;
    public static final int PARAMID_SIZE = 7;
    public static final int PARAMID_TOP_NO_2ND = 8;
    public static final int PARAMID_BOTTOM_NO_2ND = 9;
    public static final int PARAMID_HORIZONTAL_POS_OF_PLUS = 10;
    public static final int PARAMID_DISTANCE_BETWEEN_METERS = 11;
    public static final int PARAMID_SUPPRESS_PLUS = 12;
    public static final int PARAMID_HORIZONTAL_DISPLACEMENT_OF_METER = 15;

    /**
     * Only slot 0 is set here; all other parameters keep their initial values.
     */
    public TimeSignature() {
        params[0] = CODE;
    }

}

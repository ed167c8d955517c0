/*
 * Holds one barline as plain public fields with no behaviour; its kind is a string field, and the
 * TYPE_ constants give the named values for it.
 */
package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a barline.
 */
public class Barline implements MROEntity {

    public static final String TYPE_SINGLE = "Single";
    public static final String TYPE_DOUBLE = "Double";
    public static final String TYPE_LEFTREPEAT = "Leftrepeat";
    public static final String TYPE_RIGHTREPEAT = "Rightrepeat";
    public static final String TYPE_BACKTOBACKREPEAT = "Backtobackrepeat";
    public static final String TYPE_THINTHICK = "ThinThick";

    /**
     * Starts null and is never checked against the constants, so compare with equals rather than
     * ==.
     */
    public String type;
    public int leftlinex;
    public int rightlinex;
    public boolean trueend;
    public boolean invented;
}

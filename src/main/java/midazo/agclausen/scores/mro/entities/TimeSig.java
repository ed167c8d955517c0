package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;
import midazo.agclausen.scores.mro.Point;
import midazo.agclausen.scores.mro.Rational;

/**
 * Data class for the MRO entity of a time signature.
 */
public class TimeSig implements MROEntity {

    public boolean showasalpha;
    public int top;
    public int bottom;
    public Point centre;
    public Rational timeslice;

    public TimeSig() {
        this.centre = new Point();
        this.timeslice = new Rational();
    }
}

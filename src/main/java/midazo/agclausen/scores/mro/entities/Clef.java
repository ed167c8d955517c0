/*
 * Holds one clef on a stave as read from an MRO file: a shape name, a centre point and a pitch
 * position.
 */
package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;
import midazo.agclausen.scores.mro.Point;

/**
 * Data class for the MRO entity of a clef on a stave.
 */
public class Clef implements MROEntity {

    /**
     * The class never checks that shape matches one of these five names.
     */
    public static final String SHAPE_TREBLE = "Treble";
    public static final String SHAPE_BASS = "Bass";
    public static final String SHAPE_ALTO = "Alto";
    public static final String SHAPE_TREBLE_UP8 = "TrebleUp8";
    public static final String SHAPE_TREBLE_DOWN8 = "TrebleDown8";

    public String shape;
    public Point centre;
    public int pitchposn;

    public Clef() {
        // Allocated here so centre starts non-null.
        this.centre = new Point();
    }
}

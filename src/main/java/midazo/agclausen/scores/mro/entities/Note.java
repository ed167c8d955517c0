/*
 * Holds one note head or rest as public fields: a shape string, an accidental string, three
 * integers and a side flag. The SHAPE_ constants give values for shape, covering both heads and
 * rest kinds, and the ACCID_ constants give values for accid. No method checks or converts any of
 * these values.
 */
package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a (music) note
 */
public class Note implements MROEntity {

    /**
     * Heads and rests share this one field, so code telling them apart must test against each rest
     * constant in turn.
     */
    public static final String SHAPE_BREVE = "Breve";
    public static final String SHAPE_SBREVE = "SBreve";
    public static final String SHAPE_MINIM = "Minim";
    public static final String SHAPE_SOLID = "Solid";
    public static final String SHAPE_GRACE = "Grace";
    public static final String SHAPE_BREVEREST = "BreveRest";
    public static final String SHAPE_SBREVEREST = "SBreveRest";
    public static final String SHAPE_MINIMREST = "MinimRest";
    public static final String SHAPE_CROTCHETREST = "CrotchetRest";
    public static final String SHAPE_QUAVERREST = "QuaverRest";
    public static final String SHAPE_SQUAVERREST = "SQuaverRest";
    public static final String SHAPE_DSQUAVERREST = "DSQuaverRest";
    public static final String SHAPE_HDSQUAVERREST = "HDSQuaverRest";
    public static final String SHAPE_MULTIBARREST = "MultiBarRest";

    /**
     * ACCID_NONE is an explicit value, distinct from accid being null, which is its state before
     * assignment.
     */
    public static final String ACCID_NONE = "None";
    public static final String ACCID_SHARP = "Sharp";
    public static final String ACCID_FLAT = "Flat";
    public static final String ACCID_NATURAL = "Natural";
    public static final String ACCID_DOUBLESHARP = "DoubleSharp";
    public static final String ACCID_DOUBLEFLAT = "DoubleFlat";
    public static final String ACCID_NATURALSHARP = "NaturalSharp";
    public static final String ACCID_NATURALFLAT = "NaturalFlat";

    /**
     * Both string fields start null, so comparisons should call equals on the constant, as in
     * SHAPE_MINIM.equals(shape), which returns false instead of throwing when shape is null.
     */
    public String shape;
    public int staveoffset;
    public int p;
    public String accid;
    public int accid_dc;
    public boolean normalside;

}

/*
 * Holds one dynamic marking as a type string plus five integer fields, with no behaviour of its
 * own; the TYPE_ constants list the string values available for that type, two hairpin kinds and
 * the rest single marks.
 */
package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a dynamic score element
 * (such as f, p, <, >, sf etc.)
 */
public class Dynamic implements MROEntity {

    /**
     * The values are distinct plain strings, so a type read from input is matched with equals
     * against these constants, and the match is case-sensitive.
     */
    public static final String TYPE_HAIRPINDIM = "Hairpindim";
    public static final String TYPE_HAIRPINCRES = "Hairpincres";
    public static final String TYPE_DYN_PPPP = "Dyn_pppp";
    public static final String TYPE_DYN_PPP = "Dyn_ppp";
    public static final String TYPE_DYN_PP = "Dyn_pp";
    public static final String TYPE_DYN_P = "Dyn_p";
    public static final String TYPE_DYN_MP = "Dyn_mp";
    public static final String TYPE_DYN_MF = "Dyn_mf";
    public static final String TYPE_DYN_F = "Dyn_f";
    public static final String TYPE_DYN_FF = "Dyn_ff";
    public static final String TYPE_DYN_FFF = "Dyn_fff";
    public static final String TYPE_DYN_FFFF = "Dyn_ffff";
    public static final String TYPE_DYN_FP = "Dyn_fp";
    public static final String TYPE_DYN_SF = "Dyn_sf";
    public static final String TYPE_DYN_FZ = "Dyn_fz";
    public static final String TYPE_DYN_SFZ = "Dyn_sfz";
    public static final String TYPE_DYN_SFFZ = "Dyn_sffz";
    public static final String TYPE_DYN_SFP = "Dyn_sfp";
    public static final String TYPE_DYN_SFPP = "Dyn_sfpp";

    /**
     * Left null until assigned; nothing in the class ties it to the constants above.
     */
    public String type;
    /**
     * These four integers and the one below default to 0, and the class enforces no relation among
     * them.
     */
    public int c;
    public int c0;
    public int c1;
    public int r;

}

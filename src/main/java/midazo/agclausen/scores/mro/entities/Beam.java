package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of a beam.
 */
public class Beam implements MROEntity {

    public int id;
    public int nofnodes;
    public int nofleft;
    public int nofright;
}

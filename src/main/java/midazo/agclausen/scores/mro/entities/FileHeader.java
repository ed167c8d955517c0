package midazo.agclausen.scores.mro.entities;

import midazo.agclausen.scores.mro.MROEntity;

/**
 * Data class for the MRO entity of the header of the MRO file.
 */
public class FileHeader implements MROEntity {

    public int version;
    public String characterencoding;
}

/*
 * Defines the type code and parameter numbers for a key signature record, and the constructor
 * writes the code into slot 0 of the inherited params.
 */
package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class KeySignature extends SCOREObject
{
	public static final float CODE = 17;
	
	public static final int PARAMID_STAFF_NO = 2;
	public static final int PARAMID_HORIZONTAL_POSITION = 3;
	public static final int PARAMID_VERTICAL_POSITION = 4;
	public static final int PARAMID_NOF_ACCIDENTALS = 5;
	public static final int PARAMID_CLEF_TYPE = 6;
	public static final int PARAMID_SPACE_BETWEEN_ACCIDENTALS = 7;
	

	public KeySignature()
	{
		this.params[0] = CODE;
	}
	
}

/*
 * Defines the type code and parameter numbers for a line or hairpin record, and the constructor
 * stores the code in slot 0 of the inherited params array.
 */
package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class LineHairpin extends SCOREObject
{

	public static final float CODE = 4;
	
	public static final int PARAMID_STAFF_NO = 2;
	public static final int PARAMID_LEFT_HORIZONTAL_POSITION = 3;
	public static final int PARAMID_LEFT_VERTICAL_POSITION = 4;
	public static final int PARAMID_RIGHT_VERTICAL_POSITION = 5;
	public static final int PARAMID_RIGHT_HORIZONTAL_POSITION = 6;
	public static final int PARAMID_TYPE_OF_LINE = 7;
	public static final int PARAMID_LENGTH_OF_DASH = 8;
	public static final int PARAMID_ROTATION = 9;
	public static final int PARAMID_THICKNESS = 10;	
	public static final int PARAMID_LEFT_BRACKET = 11;
	public static final int PARAMID_RIGHT_BRACKET = 12;
	/**
	 * ROTATION2 and the two partial-hairpin numbers are distinct slots, not aliases of 9, so
	 * writing one never changes the other.
	 */
	public static final int PARAMID_ROTATION2 = 13;	
	public static final int PARAMID_PARTIAL_HAIRPIN = 14;
	public static final int PARAMID_PARTIAL_HAIRPIN2 = 15;
	
	
	public LineHairpin()
	{
		this.params[0] = CODE;
	}

}

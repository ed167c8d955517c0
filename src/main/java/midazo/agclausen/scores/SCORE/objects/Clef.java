/*
 * Defines the type code and parameter numbers for a clef record, and the constructor writes the
 * code into slot 0 of the inherited params.
 */
package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class Clef extends SCOREObject
{
	public static final float CODE = 3;

	public static final int PARAMID_STAFF_NO = 2;
	public static final int PARAMID_HORIZONTAL_POSITION = 3;
	public static final int PARAMID_VERTICAL_POSITION = 4;
	public static final int PARAMID_TYPE = 5;
	public static final int PARAMID_HORIZONTAL_SIZE = 6;  // 1.0 = regular size, < 1.0 smaller size
	public static final int PARAMID_VERTICAL_SIZE = 7;

	public Clef()
	{
		this.params[0] = CODE;
	}

}

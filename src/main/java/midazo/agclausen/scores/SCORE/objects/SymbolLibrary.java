/*
 * Defines the type code and parameter numbers for a symbol-library record, and the constructor
 * writes the code into slot 0 of the inherited params array.
 */
package midazo.agclausen.scores.SCORE.objects;

import midazo.agclausen.scores.SCORE.SCOREObject;

public class SymbolLibrary extends SCOREObject
{

	public static final float CODE = 9;
	
	public static final int PARAMID_STAFF_NO = 2;
	public static final int PARAMID_HORIZONTAL_POSITION = 3;
	public static final int PARAMID_VERTICAL_POSITION = 4;
	public static final int PARAMID_LIBRARY_NO = 5;
	public static final int PARAMID_HORIZONTAL_SIZE = 6;
	public static final int PARAMID_VERTICAL_SIZE = 7;
	public static final int PARAMID_THICKNESS = 8;
	public static final int PARAMID_ROTATION = 9;
	public static final int PARAMID_LINE_THICKNESS = 10;
	
	
	public SymbolLibrary()
	{
		this.params[0] = CODE;
	}

}

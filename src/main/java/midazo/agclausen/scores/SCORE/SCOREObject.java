package midazo.agclausen.scores.SCORE;

import java.io.IOException;
import java.util.Locale;

public class SCOREObject {

	public float[] params = new float[18];  // internal parameter values
	public int numParamsUsed = 1;           // number of parameters used (needed for converting to ascii/binary, leave out trailing zeros in params)

	
	public SCOREObject()
	{

	}
	
	
	///
	/// setters & getters
	///
	
	public float getParameter(int parameterID)
	{
		return(this.params[parameterID-1]);
	}
	
	public void updateNumParamsUsed()
	{
		numParamsUsed = 1; // code always used!
		
		for(int i = 1; i<params.length; i++)
		{
			if(params[i] != 0) // if value for parameter is not 0, then "use" is.
			{
				numParamsUsed = (i+1);
			}
		}
	}
	
	public void setParameter(int parameterID, float value)
	{
		params[parameterID-1] = value;		
		
		if(parameterID > numParamsUsed)
			numParamsUsed = parameterID;
	}
	
	
	
	
	///
	/// convert & write to ascii & binary
	///
	
	public String toAsciiLine()
	{
		StringBuffer sbuf = new StringBuffer();
		
		updateNumParamsUsed();
		
		for(int i=0; i<this.numParamsUsed; i++)
		{
			sbuf.append(String.format(Locale.US, "%03.6f ", params[i]));  // writes a string e.g. "1.000000" to buffer
		}
		
		// remove whitespace at the end
		String result = sbuf.substring(0, sbuf.length()-1);
		
		return result;
	}

	public void writeToBinaryOutputStream(BinaryOutputStream bos) throws IOException {
		
		bos.writeFloat32(this.numParamsUsed);
		
		for(int i=0; i<this.numParamsUsed; i++)
		{
			bos.writeFloat32(params[i]);
		}
	}
	
	public int getBinaryOutputLength_32bitWords() {
		
		updateNumParamsUsed(); // get # of parameters actually used
		
		int outputLength_32bitWords = 1 + this.numParamsUsed;
		
		return(outputLength_32bitWords);
	}	
}

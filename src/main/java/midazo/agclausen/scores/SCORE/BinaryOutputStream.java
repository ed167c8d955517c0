/*
 * Writes 16-bit and 32-bit integers and 32-bit floats in either byte order, chosen by the
 * littleEndian flag, while the inherited big-endian DataOutputStream methods stay available. Each
 * write fills a small buffer byte by byte, then passes the whole buffer to the inherited write in
 * one call.
 */
package midazo.agclausen.scores.SCORE;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BinaryOutputStream extends DataOutputStream
{
	
	/**
	 * This flag is read on every write, so changing it only affects values written afterwards.
	 */
	public boolean littleEndian = false;
	
	/**
	 * These buffers are reused on every call instead of being allocated each time, so one instance
	 * holds shared scratch state.
	 */
	private byte[] buf8 = new byte[8];
	private byte[] buf4 = new byte[4];
	private byte[] buf2 = new byte[2];
	
	
	
	public BinaryOutputStream(OutputStream outputStream, boolean littleEndian) {
		super(outputStream);
		
		this.littleEndian = littleEndian;
	}
	
	public void setLittleEndian(boolean littleEndian)
	{
		this.littleEndian = littleEndian;
	}
	
	
	
	// 16 bit

	public void writeInteger16Unsigned(int value) throws IOException
	{
		// Only the low 16 bits are kept: 0x1234 is written as 34 12 when little-endian and as 12
		// 34 otherwise.
		if(littleEndian)
		{
			buf2[0] = (byte)((value >> 0 ) & 0xFF);
			buf2[1] = (byte)((value >> 8 ) & 0xFF);
		}
		else
		{
			buf2[0] = (byte)((value >> 8 ) & 0xFF);
			buf2[1] = (byte)((value >> 0 ) & 0xFF);
		}

		super.write(buf2);
	}
	
	

	
	
	// 32 bit
	
	public void writeInteger32Unsigned(long value) throws IOException
	{
		// The long parameter lets values up to 0xFFFFFFFF pass in without sign trouble, and any
		// bits above bit 31 are dropped.
		if(littleEndian)
		{
			buf4[0] = (byte)((value >> 0 ) & 0xFF);
			buf4[1] = (byte)((value >> 8 ) & 0xFF);
			buf4[2] = (byte)((value >> 16) & 0xFF);
			buf4[3] = (byte)((value >> 24) & 0xFF);


		}
		else
		{

			buf4[3] = (byte)((value >> 0 ) & 0xFF);
			buf4[2] = (byte)((value >> 8 ) & 0xFF);
			buf4[1] = (byte)((value >> 16) & 0xFF);
			buf4[0] = (byte)((value >> 24) & 0xFF);
			
		}

		
		super.write(buf4);
	}
	

	public void writeFloat32(float value) throws IOException
	{
		// Raw bits keep each NaN's exact pattern instead of folding all NaNs into one, so the
		// bytes match the float exactly.
		int floatBytes = Float.floatToRawIntBits(value);
		
		if(littleEndian)
		{
			buf4[0] = (byte)((floatBytes >> 0 ) & 0xFF);
			buf4[1] = (byte)((floatBytes >> 8 ) & 0xFF);
			buf4[2] = (byte)((floatBytes >> 16) & 0xFF);
			buf4[3] = (byte)((floatBytes >> 24) & 0xFF);


		}
		else {
			buf4[3] = (byte)((floatBytes >> 0 ) & 0xFF);
			buf4[2] = (byte)((floatBytes >> 8 ) & 0xFF);
			buf4[1] = (byte)((floatBytes >> 16) & 0xFF);
			buf4[0] = (byte)((floatBytes >> 24) & 0xFF);
		}

		
		super.write(buf4);
	}
	
}

package midazo.agclausen.scores.SCORE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Little-endian file: a 16-bit length word, the object records, then a trailer of 32-bit entries
 * that also carries the page settings.
 */
public class SCOREFileBinary {
	
	public static final String EXTENSION = "mus";

	public static final int[] fileVersions = {1};
	public static final int currentFileVersionIndex = fileVersions.length-1;

	/**
	 * Trailer entry 1, followed by CUSTOM_TRAILER_VERSION; together they mark the trailer as this
	 * custom layout.
	 */
	public static final float CUSTOM_TRAILER_MAGIC_NUMBER = -36.001f;
	public static final float CUSTOM_TRAILER_VERSION = 1f;

	
	/**
	 * Counted into the length word and written again as trailer entry 13. Example: two objects of
	 * 10 words each give 20 + 1 + 13 = 34 in the length word, which is unsigned 16-bit, so 0 to
	 * 65535.
	 */
	public static final int trailer_num_32bit_entries = 13;
	
	
	
	
	public File file;                                  // save with this filename
	public ArrayList<SCOREObject> objects = new ArrayList<SCOREObject>();
	
	public float dpi;
	public float pageWidth_inch;
	public float pageHeight_inch;
	public float marginLeft_inch;
	public float marginBottom_inch;
	public float size_factor;

	
	public SCOREFileBinary(File file) {

		this.file = file;
	}

	public void saveAs(File file) throws IOException {
		this.file = file;
		save();
	}

	
	public void save() throws IOException {
		// add file extension if not present
		String name = this.file.getName();
		if(!name.endsWith("." + EXTENSION))
		{
			this.file = new File(this.file.getPath() + "." + EXTENSION);
		}
		
		System.out.println("Writing SCORE Binary File: " + this.file.getPath());
		
		// Write Binary File
		FileOutputStream fos = new FileOutputStream(this.file);
		BinaryOutputStream bos = new BinaryOutputStream(fos, true); // write in little endian mode
		
		
		
		
		// Calculate Length of file in 32 bit words and write as first 16 bit word in file.
		int num32bitWords = 0;

		// Calculate Length of Objects
		for(int i=0; i<objects.size(); i++)
		{
			SCOREObject object = objects.get(i);
			
			// This count must match what writeToBinaryOutputStream writes for each object, or the
			// length word disagrees with the file body.
			num32bitWords += object.getBinaryOutputLength_32bitWords();
		}
		
		// add length of header word and trailer
		num32bitWords += (1 + SCOREFileBinary.trailer_num_32bit_entries);
		
		// write file 32 bit length:
		bos.writeInteger16Unsigned(num32bitWords);

		
		// write objects
		for(int i=0; i<objects.size(); i++)
		{
			SCOREObject object = objects.get(i);
			
			object.writeToBinaryOutputStream(bos);
		}

		
		//  custom trailer
		
		// trailer entry 1: custom trailer magic number
		bos.writeFloat32(CUSTOM_TRAILER_MAGIC_NUMBER);
		
		
		// trailer entry 2: custom trailer version identifier
		bos.writeFloat32(CUSTOM_TRAILER_VERSION);
		
		
		// Header Data in Trailer
		
		// trailer entries 3-8
		bos.writeFloat32(this.dpi);
		// Entries 3 to 8 keep this fixed order; reordering shifts every later trailer value.
		bos.writeFloat32(this.pageWidth_inch);
		bos.writeFloat32(this.pageHeight_inch);
		bos.writeFloat32(this.marginLeft_inch);
		bos.writeFloat32(this.marginBottom_inch);
		bos.writeFloat32(this.size_factor);
		
		
		
		// trailer entry 9: set to 0.0f
		float trailer_entry_9 = 0f;
		bos.writeFloat32(trailer_entry_9);
		
		
		
		// 10. program serial number
		int trailer_program_serial_number = 4002041;
		// Written as an unsigned 32-bit integer, unlike the float entries around it.
		bos.writeInteger32Unsigned(trailer_program_serial_number);						
		
		
		// 11. program version
		float trailer_program_version = 3;
		bos.writeFloat32(trailer_program_version);

		
		// 12. measurement code
		float trailer_measurement_code = 0;
		bos.writeFloat32(trailer_measurement_code);
		
		
		
		
		// 13. additional trailer header length used
		bos.writeFloat32(trailer_num_32bit_entries);

		
		// 14. file end marker (-9999)
		float file_end_marker = -9999f;
		// Written after the 13 counted entries and not included in trailer_num_32bit_entries.
		bos.writeFloat32(file_end_marker);
		
		
		// close file
		bos.close();
		fos.close();
	}
}

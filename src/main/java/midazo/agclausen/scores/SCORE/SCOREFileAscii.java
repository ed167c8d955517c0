/*
 * Writes a score as a US-ASCII text file with CRLF line ends. Output has six "99 name=value"
 * layout lines, then one line per entry in objects from its toAsciiLine, then appendToEnd split
 * into lines. Callers set the public fields and objects, then call save or saveAs.
 */
package midazo.agclausen.scores.SCORE;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SCOREFileAscii {
	public static final String EXTENSION = "pmx";

	
	public static final int[] fileVersions = {1};
	/**
	 * Index of the last entry in fileVersions, so 0 while there is one version.
	 */
	public static final int currentFileVersionIndex = fileVersions.length-1;

	public File file;                                  // save with this filename
	public ArrayList<SCOREObject> objects = new ArrayList<SCOREObject>();
	
	public float dpi;
	public float pageWidth_inch;
	public float pageHeight_inch;
	public float marginLeft_inch;
	public float marginBottom_inch;
	public float size_factor;
	public String appendToEnd;
	

		
	
	public SCOREFileAscii(File file) {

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
			// The extension is appended rather than substituted, so "score.txt" becomes
			// "score.txt.pmx", and the field keeps the extended path for later saves.
			this.file = new File(this.file.getPath() + "." + EXTENSION);
		}
		
		System.out.println("Writing SCORE Ascii File: " + this.file.getPath());
		
		// Write Ascii File
		BufferedWriter bw = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(this.file), "US-ASCII" ));
		
		// The finally block closes the writer even when a write throws, flushing buffered lines.
		try {
			bw.write("99 dpi="+dpi + "\r\n");
			bw.write("99 pageWidth_inch="+pageWidth_inch + "\r\n");
			bw.write("99 pageHeight_inch="+pageHeight_inch + "\r\n");
			bw.write("99 marginLeft_inch="+marginLeft_inch + "\r\n");
			bw.write("99 marginBottom_inch="+marginBottom_inch + "\r\n");
			bw.write("99 size_factor="+size_factor + "\r\n");
		
			// write objects
			for(int i=0; i<objects.size(); i++)
			{
				SCOREObject object = objects.get(i);
			
				bw.write(object.toAsciiLine() + "\r\n");
			}
		
			// append other lines (e.g. additional text); "\n" denotes a linefeed
			String[] linesToAppend = appendToEnd.split("\\\\n"); 
			// The split is on a literal backslash followed by n, not a newline character. An empty
			// appendToEnd still yields one empty line, and a null one throws before the writer is
			// closed.
			for(int i=0; i<linesToAppend.length; i++)
			{
				bw.write(linesToAppend[i] + "\r\n");
			}
		} finally {
			// close file
			bw.close();
		}
	}
}

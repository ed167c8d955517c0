/*
 * Converts page data read by MROFile into lists of SCOREObject subclasses, one list per page, and
 * saves each list as a .mus file through SCOREFileBinary and as a .pmx file through
 * SCOREFileAscii. main fills the public static settings from the command line. It then picks
 * either one input file or every file in a directory whose name fits a wildcard mask, and passes
 * them to convertMROsToSCORE, which reads those settings throughout. For each page, that method
 * first records the time signature valid at each system's start and derives a scale from page
 * inches to score units. It then walks systems and staves from the last list entry to the first,
 * grouping the notes and rests of each bar into x clusters before emitting staffs, brackets,
 * clefs, keys, time signatures, notes, rests, beams, dynamics, texts, lyrics, barlines and slurs;
 * two optional passes then stretch staff ends toward 0 and 200 and snap nearby barlines to staff
 * ends before the files are written.
 */
package midazo.agclausen.scores.converter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import midazo.agclausen.scores.SCORE.SCOREFileAscii;
import midazo.agclausen.scores.SCORE.SCOREFileBinary;
import midazo.agclausen.scores.SCORE.SCOREObject;
import midazo.agclausen.scores.SCORE.objects.BarlineBraceBracket;
import midazo.agclausen.scores.SCORE.objects.Beam;
import midazo.agclausen.scores.SCORE.objects.KeySignature;
import midazo.agclausen.scores.SCORE.objects.LineHairpin;
import midazo.agclausen.scores.SCORE.objects.Rest;
import midazo.agclausen.scores.SCORE.objects.Staff;
import midazo.agclausen.scores.SCORE.objects.SymbolLibrary;
import midazo.agclausen.scores.SCORE.objects.TimeSignature;
import midazo.agclausen.scores.mro.MROEntity;
import midazo.agclausen.scores.mro.MROFile;
import midazo.agclausen.scores.mro.entities.Bar;
import midazo.agclausen.scores.mro.entities.Chord;
import midazo.agclausen.scores.mro.entities.Clef;
import midazo.agclausen.scores.mro.entities.Dynamic;
import midazo.agclausen.scores.mro.entities.LyricElement;
import midazo.agclausen.scores.mro.entities.LyricLine;
import midazo.agclausen.scores.mro.entities.Note;
import midazo.agclausen.scores.mro.entities.Page;
import midazo.agclausen.scores.mro.entities.Slur;
import midazo.agclausen.scores.mro.entities.Stave;
import midazo.agclausen.scores.mro.entities.Text;
import midazo.agclausen.scores.mro.entities.TimeSig;

/**
 * All members are static, so the settings below act as shared global state: main sets them once
 * and the conversion reads them, and any other caller of convertMROsToSCORE gets whatever values
 * they hold at that moment.
 */
public class MroToScoreConverter {

    // Settings

    public static boolean multipleInputFiles = false;
    /**
     * Used only when neither -inputDir nor -inputFileMask was given; with either of those present
     * it is ignored.
     */
    public static File inputFile = null;
    /**
     * Resolution of the scan, passed on as scan_dpi; page sizes in inches are the page's original
     * pixel width and height divided by it, so 5100 by 6600 pixels at 600 dpi gives 8.5 by 11
     * inches.
     */
    public static float dpi = 600;
    /**
     * Directory listed for batch conversion; only its direct entries that are regular files are
     * considered, not subdirectories.
     */
    public static File inputDir = new File(".");
    /**
     * Only * is special in this mask; every other character is matched literally and
     * case-sensitively against the whole file name.
     */
    public static String inputFileMask = "*.mro";
    public static File outputDir = new File(".");
    /**
     * %f, %p and %c are replaced for each page; with this default, page 2 of song.mro becomes
     * song_p002 before .mus or .pmx is appended.
     */
    public static String outputFilenameScheme = "%f_p%p";
    public static boolean writePMX = true;
    public static boolean writeMUS = true;
    /**
     * When set, each stem length offset written to parameter 8 is rounded to a multiple of
     * stemLengthQuantization_scalesteps.
     */
    public static boolean useStemLengthQuantization = true;
    /**
     * Step for that rounding; with 0.5, an offset of 1.3 becomes round(2.6) × 0.5 = 1.5.
     */
    public static float stemLengthQuantization_scalesteps = 0.5f;
    /**
     * When set, notes and rests keep their own x positions instead of being moved to the left edge
     * of their x cluster.
     */
    public static boolean noHorizontalAlignmentForNotesAndRests = false;
    /**
     * When set, the extra bracket for systems of more than two staffs is not written, and a joined
     * barline that reaches the top stave gets 0 in parameter 7.
     */
    public static boolean noSystemBracket = false;
    /**
     * When set, every clef is written full size, even if it is not the first clef of its staff or
     * stands more than 20 score units from the system's left edge.
     */
    public static boolean noCueClefs = false;
    /**
     * When set, the pass that moves staff ends below 6 to 0 and above 194 to 200 is skipped.
     */
    public static boolean noNormalizeStaffLengths = false;
    /**
     * When set, barline objects lying within 2 score units inside a staff end are left where they
     * are.
     */
    public static boolean noSnapOuterBarlines = false;
    /**
     * Handed unchanged to each SCOREFileAscii as appendToEnd, so only .pmx output receives it.
     */
    public static String appendToEndOfPMXFiles = "";

    /**
     * Printed in the usage text and by -version.
     */
    public static String VERSION = "0.2.1";
    public static String DATE = "Mar 3rd, 2009";

    /**
     * Grace note heads are this many times narrower than normal heads, so a normal width of 3
     * score units becomes 1.5.
     */
    public static final double ratioNoteToGraceNote = 2.0;
    /**
     * For grace notes this replaces the regular stem length of 7 scale steps that is subtracted
     * when deriving the stem length offset.
     */
    public static final float regularStemLengthGraceNote_scalesteps = 4.5f;

    /**
     * Options are handled left to right, so a repeated option keeps its last value. Any unknown
     * argument ends the program with status 1 before any file is read.
     */
    public static void main(String[] args) {

        // With no arguments the program only prints the usage text and exits with status 0.
        if (args == null || args.length == 0) {
            System.out.println(String.format("Usage: java -jar mro2score-%s.jar [options]", VERSION));
            
            System.out.println("");
            System.out.println(String.format("Example: java -jar mro2score-%s.jar -inputFile=test.mro", VERSION));
            System.out.println("");

            System.out.println("Note: You must at least specify either -inputFile=[String] to convert\r\n"
                    + "a single MRO File, or one of -inputDir=[String] or -inputFileMask=[String] \r\n"
                    + "to batch-convert multiple input files.");
            System.out.println("");

            System.out.println("Options: \r\n"
                    + "  -inputFile=[String] or -if=[String]\r\n"
                    + "      Path and filename of a single input MRO file\r\n"
                    + "  -dpi=[Integer]\r\n"
                    + "      Resolution of the original image file in dots per inch\r\n"
                    + "      Default: 600\r\n"
                    + "  -inputDir=[String] or -id=[String]\r\n"
                    + "      Path to directory for input MRO files. The inputFileMask will be\r\n"
                    + "      used to find input MRO files from there.\r\n"
                    + "      Default: \".\"\r\n"
                    + "  -inputFileMask=[String] or -ifm=[String]\r\n"
                    + "      Pattern for selecting input files from inputDir.\r\n"
                    + "      Use \"*\" as wildcard, e.g. \"*.mro\" will select all MRO files\r\n."
                    + "      Default: \"*.mro\"\r\n"
                    + "  -outputDir=[String] or -od=[String]\r\n"
                    + "      Path to directory for writing output files.\r\n"
                    + "      Default: \".\"\r\n"
                    + "  -outputFilenameScheme=[String] or -ofs=[String]\r\n"
                    + "      Pattern that specifies the filenames of the output files.\r\n"
                    + "      Use the following escape sequences:\r\n"
                    + "          %f = filename of the input MRO file without extension\r\n"
                    + "          %p = number of page in current MRO file (starts with 001)\r\n"
                    + "          %c = page counter for all input MRO files (starts with 001)\r\n"
                    + "      The extension \".mus\" or \".pmx\" are be appended to the end of\r\n"
                    + "      the scheme.\r\n"
                    + "      Default: \"%f_p%p\"\r\n"
                    + "  -stemLengthQuantization=[Float] or -slq=[Float]\r\n"
                    + "      Specify a stem length quantization in [scalesteps].\r\n"
                    + "      Default: \"0.5\"\r\n"
                    + "  -appendToEndOfPMXFiles=[String] or -ap=[String]\r\n"
                    + "      String to append to the end of each PMX File.\r\n"
                    + "      Use the following escape sequences:\r\n"
                    + "          \\n = new line\r\n"
                    + "      Default: \"\"\r\n"
                    + "  -version or -v\r\n"
                    + "      Output converter version number and date.\r\n"
                    + "  -noPMX\r\n"
                    + "      Do not write PMX output files.\r\n"
                    + "  -noMUS\r\n"
                    + "      Do not write MUS output files.\r\n"
                    + "  -noStemLengthQuantization or -n1\r\n"
                    + "      Disable stem length quantization.\r\n"
                    + "  -noHorizontalAlignmentForNotesAndRests or -n2\r\n"
                    + "      Disable horizontal alignment of notes and rests with similar horizontal position in the MRO.\r\n"
                    + "  -noSystemBracket or -n3\r\n"
                    + "      Disable output of they system bracket for each system.\r\n"
                    + "  -noCueClefs or -n4\r\n"
                    + "      Disable making clefs cue size if they do not stand at the beginning of a staff.\r\n"
                    + "  -noNormalizeStaffLengths or -n5\r\n"
                    + "      Disable normalization of staffs to 0-200.\r\n"
                    + "  -noSnapOuterBarlines or -n6\r\n"
                    + "      Disable snapping of outer barlines to the staff borders.\r\n"
            );

            System.exit(0);
        }

        // Set by any of the three input options; without at least one of them the program stops
        // after parsing.
        boolean requiredFieldsSet = false;
        for (int i = 0; i < args.length; i++) {
            // Options that take a value match on their prefix, and the value is everything after
            // the first '=', so a path may itself contain '='.
            if (args[i].startsWith("-inputFile=") || args[i].startsWith("-if=")) {
                inputFile = new File(args[i].substring(args[i].indexOf("=") + 1));
                requiredFieldsSet = true;
            } else if (args[i].startsWith("-dpi=")) {
                // A value that is not a number makes Float.parseFloat throw NumberFormatException,
                // which the try block below does not cover.
                dpi = Float.parseFloat(args[i].substring(args[i].indexOf("=") + 1));
            } else if (args[i].startsWith("-inputDir=") || args[i].startsWith("-id=")) {
                // Either batch option switches to directory mode, which then takes precedence over
                // -inputFile whatever the argument order.
                multipleInputFiles = true;
                inputDir = new File(args[i].substring(args[i].indexOf("=") + 1));
                requiredFieldsSet = true;
            } else if (args[i].startsWith("-inputFileMask=") || args[i].startsWith("-ifm=")) {
                multipleInputFiles = true;
                inputFileMask = args[i].substring(args[i].indexOf("=") + 1);
                requiredFieldsSet = true;
            } else if (args[i].startsWith("-outputDir=") || args[i].startsWith("-od=")) {
                outputDir = new File(args[i].substring(args[i].indexOf("=") + 1));
            } else if (args[i].startsWith("-outputFilenameScheme=") || args[i].startsWith("-ofs=")) {
                outputFilenameScheme = args[i].substring(args[i].indexOf("=") + 1);
            } else if (args[i].startsWith("-noPMX")) {
                writePMX = false;
            } else if (args[i].startsWith("-noMUS")) {
                writeMUS = false;
            } else if (args[i].equals("-noStemLengthQuantization") || args[i].equals("-n1")) {
                useStemLengthQuantization = false;
            } else if (args[i].startsWith("-stemLengthQuantization=") || args[i].startsWith("-slq=")) {
                stemLengthQuantization_scalesteps = (float) Double.parseDouble(args[i].substring(args[i].indexOf("=") + 1));
            } else if (args[i].equals("-noHorizontalAlignmentForNotesAndRests") || args[i].equals("-n2")) {
                noHorizontalAlignmentForNotesAndRests = true;
            } else if (args[i].equals("-noSystemBracket") || args[i].equals("-n3")) {
                noSystemBracket = true;
            } else if (args[i].equals("-noCueClefs") || args[i].equals("-n4")) {
                noCueClefs = true;
            } else if (args[i].startsWith("-appendToEndOfPMXFiles=") || args[i].startsWith("-ap=")) {
                appendToEndOfPMXFiles = args[i].substring(args[i].indexOf("=") + 1);
            } else if (args[i].equals("-version") || args[i].equals("-v")) {
                // Parsing continues after printing. Given alone, -version therefore still runs
                // into the missing-input error below and exits with status 1.
                System.out.println("VERSION: " + VERSION);
                System.out.println("DATE: " + DATE);
            } else if (args[i].equals("-noNormalizeStaffLengths") || args[i].equals("-n5")) {
                noNormalizeStaffLengths = true;
            } else if (args[i].equals("-noSnapOuterBarlines") || args[i].equals("-n6")) {
                noSnapOuterBarlines = true;
            } else {
                // Exiting here happens before any conversion, so a misspelt option never produces
                // partial output.
                System.out.println("Error: Parameter \"" + args[i] + "\" is not a recognized option.");
                System.exit(1);
            }
        }

        if (!requiredFieldsSet) {
            System.out.println("Error:\r\nYou must at least specify either -inputFile=[String] to convert\r\n"
                    + "a single MRO File, or one of -inputDir=[String] or -inputFileMask=[String] \r\n"
                    + "to batch-convert multiple input files.");
            System.exit(1);
        }

        try {
            File[] mroFiles = null;

            // Single-file mode passes inputFile on as given; whether it exists is not checked
            // here.
            if (!multipleInputFiles) {
                mroFiles = new File[1];
                mroFiles[0] = inputFile;

            } else {
                System.out.println("Searching for input files that match the inputFileMask.");
                if (inputFile != null) {
                    System.out.println("The -inputFile option was used, but will be ignored.");
                }

                // listFiles returns null when inputDir is not a directory or cannot be listed;
                // substituting an empty array leads to the no-match message instead of an
                // exception.
                File[] files = inputDir.listFiles();
                if (files == null) {
                    // inputDir does not exist or is not a directory
                    files = new File[0];
                }
                ArrayList<File> selectedFiles = new ArrayList<File>();
                // The mask becomes a regular expression by quoting the literal parts between \Q
                // and \E and turning each * into .*. For *.mro this gives \Q\E.*\Q.mro\E, which
                // String.matches tests against the whole name.
                String inputFileMaskRegExp = "\\Q" + inputFileMask.replace("*", "\\E.*\\Q") + "\\E";

                for (int i = 0; i < files.length; i++) {
                    // Only regular files are candidates, so directories with matching names are
                    // skipped.
                    if (files[i].isFile()) {
                        if (files[i].getName().matches(inputFileMaskRegExp)) {
                            selectedFiles.add(files[i]);
                        }
                    }
                }

                // With no match, mroFiles stays null, nothing is converted, and the program ends
                // normally.
                if (selectedFiles.size() == 0) {
                    System.out.println("No input files match the inputFileMask.");
                } else {
                    mroFiles = selectedFiles.toArray(new File[0]);
                }

            }

            if (mroFiles != null) {
                // All files go to one call, so the %c page counter and the carried time signature
                // continue from one file to the next.
                convertMROsToSCORE(mroFiles, outputDir, outputFilenameScheme, dpi);
            }

        } catch (IOException ex) {
            // An IOException from any file ends the whole run here, so files after the failing one
            // are not converted.
            Logger.getLogger(MroToScoreConverter.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Opens each MRO file in turn, and turns each of its pages into one SCOREObject list written
     * to outputDir; scan_dpi converts each page's original pixel size to inches. An IOException
     * from opening a file propagates to the caller, while a failure to save one output file is
     * logged and the loop goes on.
     */
    public static void convertMROsToSCORE(File[] mroFiles, File outputDir, String outputFilenameScheme, double scan_dpi) throws IOException {
        // pageCounterInCurrentMRO restarts at 0 for each file and feeds %p, while pageCounterTotal
        // never restarts and feeds %c. Both are incremented before use, so they are 1-based.
        int pageCounterInCurrentMRO = 0;
        int pageCounterTotal = 0;
        double millimeter_per_inch = 25.4;

        // default time signature, used until the first time signature is found
        TimeSig defaultTimeSig = new TimeSig();
        // 4/4 is assumed until a bar carrying a time signature is read; the value only feeds the
        // durations of BreveRest, SBreveRest and MultiBarRest.
        defaultTimeSig.top = 4;
        defaultTimeSig.bottom = 4;
        // Declared outside the file loop, so the value left by one page is where the next page's
        // prescan starts, across file boundaries too.
        TimeSig currentTimeSig = defaultTimeSig;

        for (int z = 0; z < mroFiles.length; z++) {

            MROFile mro = MROFile.openFile(mroFiles[z]);
            pageCounterInCurrentMRO = 0;

            // Pages are converted independently, apart from the carried time signature and the two
            // counters.
            for (int i = 0; i < mro.score.pages.size(); i++) {
                pageCounterTotal++;
                pageCounterInCurrentMRO++;

                Page mroPage = mro.score.pages.get(i);


                // first iterate through systems; find time signature
                // at beginning of each system, in case a system starts in 
                // the middle of a bar
                Map<midazo.agclausen.scores.mro.entities.System, TimeSig> mapSystemToTimeSignature = new HashMap<midazo.agclausen.scores.mro.entities.System, TimeSig>();
                // Prescan: the time signature valid at each system's start is stored before that
                // system's bars are read. The main pass needs this because it handles systems in
                // reverse order and may start a system in the middle of a bar.
                for (int k = 0; k < mroPage.systems.size(); k++) {
                    midazo.agclausen.scores.mro.entities.System mroSystem = mroPage.systems.get(k);

                    // remember time signature at the beginning of current system
                    mapSystemToTimeSignature.put(mroSystem, currentTimeSig);

                    for (int staveIndex = 0; staveIndex < mroSystem.staves.size(); staveIndex++) {
                        Stave mroStave = mroSystem.staves.get(staveIndex);

                        // update time signature, so that at the start of the next
                        // system we know which time signature is currently valid
                        currentTimeSig = mapSystemToTimeSignature.get(mroSystem);
                        for (int b = 0; b < mroStave.bars.size(); b++) {
                            Bar mroBar = mroStave.bars.get(b);
                            if (mroBar.timesig != null) {
                                currentTimeSig = mroBar.timesig;
                            }
                        }
                    }
                }


                // now iterate through the page elements
                ArrayList<SCOREObject> pageObjects = new ArrayList<SCOREObject>();

                // map to remember the notes with stems in order to be able to draw beams later
                Map<Chord, SCOREObject> mapChordsToNotesWithStem = new HashMap<Chord, SCOREObject>();

                // first get dimensions of the page (in units of the mro import,
                // and in inches) and of the individual systems
                double pageWidth_mrounits = mroPage.width;
                double pageHeight_mrounits = mroPage.height;

                // Inches come from the original pixel size and the scan dpi, while positions on
                // the page are given in the same MRO units as width and height. Every conversion
                // below therefore goes through the ratio of a position to those MRO dimensions.
                double pageWidth_inch = mroPage.origwidth / scan_dpi;
                double pageHeight_inch = mroPage.origheight / scan_dpi;

                // The start values are the opposite page edges (relative 1 for the left, 0 for the
                // right), so any system lying inside the page replaces both.
                double leftmost_widthrel = 1d;
                double rightmost_widthrel = 0d;
                for (int k = mroPage.systems.size() - 1; k >= 0; k--) {
                    midazo.agclausen.scores.mro.entities.System mroSystem = mroPage.systems.get(k);

                    double systemLeft_widthrel = mroSystem.left / pageWidth_mrounits;
                    double systemRight_widthrel = (mroSystem.left + mroSystem.width) / pageWidth_mrounits;

                    if (systemLeft_widthrel < leftmost_widthrel) {
                        leftmost_widthrel = systemLeft_widthrel;
                    }
                    if (systemRight_widthrel > rightmost_widthrel) {
                        rightmost_widthrel = systemRight_widthrel;
                    }

                }
                double leftmost_inch = leftmost_widthrel * pageWidth_inch;
                double rightmost_inch = rightmost_widthrel * pageWidth_inch;

                // calculate "inch_per_scoreunit" parameter    
                // horizontal distances are measured in score units, where the
                // widest extent of the systems on the page spans 200 units;
                // sizeFactor is that extent relative to 7.5 inches
                double margin_left_inch = leftmost_inch;
                double margin_bottom_inch = -1;
                // With systems spanning 0.85 to 7.65 inches, the extent is 6.8 inches and
                // sizeFactor = 6.8 / 7.5 ≈ 0.907.
                double sizeFactor = (rightmost_inch - leftmost_inch) / 7.5;
                // The factors of 7.5 cancel, leaving the systems' extent divided by 200: 6.8 / 200
                // = 0.034 inch per score unit, so the widest system spans exactly 200 units.
                double inch_per_scoreunit = sizeFactor * 7.5 / 200.0;
                // Subtracted from every x, so the leftmost system edge lands at 0; in the example,
                // 0.85 / 0.034 = 25 units.
                double margin_left_scoreunits = margin_left_inch / inch_per_scoreunit;
                
                // Page width in score units, 8.5 / 0.034 = 250 in the example. An MRO x is scaled
                // by its ratio to the MRO page width times this value, then shifted by the
                // system's left position.
                double pageWidth_scoreunits = pageWidth_inch / inch_per_scoreunit;

                // for each staff, we need to remember the current key signature or clef
                // that is valid e.g. at the beginning of a system
                Map<Integer, Integer> mapStaffNumberToKey = new HashMap<Integer, Integer>();
                // Both maps are keyed by page staff number and live for the whole page. Staff
                // numbers are unique within a page, so the maps hold the last key and the last
                // clef seen on each staff; the clef size rule and key naturalization below depend
                // on them.
                Map<Integer, Float> mapStaffNumberToClef = new HashMap<Integer, Float>();

                // Counts the staffs written so far across all systems of the page, and the count
                // at the moment a staff is written becomes its number. Numbering thus starts at 1
                // with the first non-invented stave processed: the highest stave index of the last
                // system in the page's list.
                int numStaffsOnPage = 0;
                // Bottom of staff 1, measured in inches from the page bottom; set when that staff
                // is written and used as the reference for every staff's parameter 10.
                double firstStaffBottom_inch = -1;

                // Systems are walked from the last list entry to the first, and staves inside them
                // likewise, which yields the staff numbering described above.
                for (int k = mroPage.systems.size() - 1; k >= 0; k--) {
                    midazo.agclausen.scores.mro.entities.System mroSystem = mroPage.systems.get(k);

                    double systemLeft_widthrel = mroSystem.left / pageWidth_mrounits;
                    double systemLeft_inch = systemLeft_widthrel * pageWidth_inch;
                    // Left edge of this system in score units, relative to the leftmost system; a
                    // system starting at 0.85 inch gives 0 with the example scale.
                    float systemLeft_scoreunits = (float) ((systemLeft_inch / inch_per_scoreunit) - margin_left_scoreunits);

                    double systemRight_widthrel = (mroSystem.left + mroSystem.width) / pageWidth_mrounits;
                    double systemRight_inch = systemRight_widthrel * pageWidth_inch;
                    float systemRight_scoreunits = (float) ((systemRight_inch / inch_per_scoreunit) - margin_left_scoreunits);

                    // Top of the first stave in the list; slur y values are compared against stave
                    // tops taken relative to this value.
                    double systemTop_mrounits = mroSystem.staves.get(0).top;

                    // The bar count comes from the last stave. The per-bar lists below are indexed
                    // by bar position, so bar b of every stave in the system shares one list.
                    int numBarsInSystem = mroSystem.staves.get(mroSystem.staves.size() - 1).bars.size();


                    // prepare an array for storing all notes and rests per bar.
                    // We need this information to align notes/rests with similar x positions.
                    // Because notes and rests are imported as mro chords containing several notes, 
                    // each note or rest gets its own marker so that they can be sorted
                    // by their horizontal positions.
                    ArrayList<ArrayList<SortableNoteOrRestMarker>> markersPerBar = new ArrayList<ArrayList<SortableNoteOrRestMarker>>(numBarsInSystem);
                    // One marker list per bar index, filled from all staves, so clusters can join
                    // notes and rests of different staves that stand at the same x.
                    for (int q = 0; q < numBarsInSystem; q++) {
                        markersPerBar.add(new ArrayList<SortableNoteOrRestMarker>());
                    }

                    // collect the left x-positions of all notes and rests of the system.
                    // As a measure of chord x positions in the mro files, we use the "flag position";
                    // the note head's left edge is derived from it depending on the stem direction.
                    for (int staveIndex = mroSystem.staves.size() - 1; staveIndex >= 0; staveIndex--) {
                        Stave mroStave = mroSystem.staves.get(staveIndex);

                        // first get dimensions of the staff (in MRO original scale and inches)
                        double staffTop_heightrel = mroStave.top / pageHeight_mrounits;
                        // MRO y grows downward from the page top, so 1 minus the relative position
                        // gives the distance above the page bottom.
                        double staffTop_inch = (1 - staffTop_heightrel) * pageHeight_inch;

                        double staffBottom_heightrel = (mroStave.top + mroStave.size) / pageHeight_mrounits;
                        double staffBottom_inch = (1 - staffBottom_heightrel) * pageHeight_inch;

                        double staffHeight_heightrel = staffBottom_heightrel - staffTop_heightrel;
                        double staffHeight_inch = staffHeight_heightrel * pageHeight_inch;
                        double staffHeight_millimeter = staffHeight_inch * millimeter_per_inch;

                        // Staff size value: the staff height in millimetres divided by sizeFactor,
                        // plus 1, over 10. A 0.33-inch staff is 8.382 mm, which with sizeFactor
                        // 0.907 gives (9.24 + 1) / 10 ≈ 1.02.
                        float staffHeight_P5 = (float) ((staffHeight_millimeter / sizeFactor + 1) / 10.0);
                        float staffHeight_scoreunits = (float) (staffHeight_inch / inch_per_scoreunit);
                        // A staff spans 8 scale steps, so one step is an eighth of its height:
                        // 0.33 inch gives 0.04125 inch per step.
                        float scalestep_inch = (float) (staffHeight_inch / 8);



                        for (int b = 0; b < mroStave.bars.size(); b++) {
                            Bar mroBar = mroStave.bars.get(b);

                            ArrayList<SortableNoteOrRestMarker> markers = markersPerBar.get(b);

                            for (int ch = 0; ch < mroBar.chords.size(); ch++) {
                                Chord mroChord = mroBar.chords.get(ch);

                                // The chord's flag x is the horizontal reference for all its notes
                                // and rests; a flag at one fifth of the MRO page width lies 0.2 ×
                                // 250 = 50 score units right of the system's left edge.
                                float flagPosX_scoreunits = (float) ((mroChord.flagposn.x / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);

                                // A chord counts as stemmed only if it has a beam record and its
                                // stem is not virtual. This decides where each head is placed
                                // relative to the flag x.
                                boolean hasStem = !mroChord.virtualstem && mroChord.beam != null;


                                for (int n = 0; n < mroChord.notes.size(); n++) {
                                    Note mroNote = mroChord.notes.get(n);

                                    // These five shapes are note heads; every other shape is
                                    // handled as a rest.
                                    if (mroNote.shape.equals("Breve")
                                            || mroNote.shape.equals("Grace")
                                            || mroNote.shape.equals("Minim")
                                            || mroNote.shape.equals("SBreve")
                                            || mroNote.shape.equals("Solid")) {

                                        // this is a note!
                                        float noteWidth_scoreunits = (staffHeight_scoreunits * 1.2f) / 4.0f;

                                        // On a staff 10 units high a normal head is 3 units wide,
                                        // and a grace head 1.5.
                                        if (mroNote.shape.equals("Grace")) {
                                            noteWidth_scoreunits = (float) (noteWidth_scoreunits / ratioNoteToGraceNote);
                                        }

                                        // Vertical position is 7 - p, so p = 3 gives 4 and p = 9
                                        // gives -2.
                                        float noteVertPos_scalesteps = 7 - mroNote.p;

                                        float noteLeftX_scoreunits = flagPosX_scoreunits;
                                        // An up-stem head ends at the stem, so its left edge lies
                                        // one head width left of the flag x; a down-stem head
                                        // starts at it; an unstemmed head is centred on it. With
                                        // flag x 50 and width 3 this gives 47, 50 and 48.5.
                                        if (hasStem) {
                                            if (mroChord.stemup) {
                                                // the noteheads of notes
                                                // with upstem stand on the left of the stem,
                                                // notes with downstem stand on the right of the stem
                                                noteLeftX_scoreunits -= noteWidth_scoreunits;
                                            }
                                        } else {
                                            // if the note has no stem, it is centered on the flag position
                                            noteLeftX_scoreunits -= (noteWidth_scoreunits / 2.0f);
                                        }


                                        // Each note or rest gets its own marker holding its width,
                                        // left x and vertical position, plus the MRO Note itself,
                                        // which is later the key for the cluster lookup.
                                        SortableNoteOrRestMarker marker = new SortableNoteOrRestMarker(noteWidth_scoreunits);
                                        marker.noteOrRest = mroNote;
                                        marker.posX_scoreunits = noteLeftX_scoreunits;
                                        marker.posY_scalesteps = noteVertPos_scalesteps;
                                        markers.add(marker);
                                    } else {
                                        // this is a rest!
                                        float restWidth_scoreunits = (staffHeight_scoreunits * 1.0f) / 4.0f;
                                        // In this branch a rest is centred on the flag x and is a
                                        // quarter staff height wide.
                                        float restCenterX_scoreunits = flagPosX_scoreunits;

                                        float restLeftX_scoreunits = restCenterX_scoreunits - (restWidth_scoreunits / 2.0f);

                                        float restVertPos_scalesteps = 7 - mroNote.p;

                                        SortableNoteOrRestMarker marker = new SortableNoteOrRestMarker(restWidth_scoreunits);
                                        marker.noteOrRest = mroNote;
                                        marker.posX_scoreunits = restLeftX_scoreunits;
                                        marker.posY_scalesteps = restVertPos_scalesteps;
                                        markers.add(marker);
                                    }
                                }

                            }
                        }
                    }

                    // done. Now all notes and rests of this system are listed in "markersPerBar", 
                    // we are about to search for clusters now.

                    // find the left position for each cluster of notes
                    // or rests which have similar x position (within
                    // each bar and across all staves of the system).
                    // We need this to:
                    //     1) Horizontally align rests and notes that have similar x-positions within a bar
                    //     2) Adjust the stems of inner chords of beam groups
                    ArrayList<Map<MROEntity, ClusterOfNotesAndRestsWithSimilarXPositionInSystem>> xClustersPerBar = new ArrayList<Map<MROEntity, ClusterOfNotesAndRestsWithSimilarXPositionInSystem>>(numBarsInSystem);
                    // ... and the first (leftmost) cluster of each bar,
                    // used to position rests that fill a whole bar
                    ArrayList<ClusterOfNotesAndRestsWithSimilarXPositionInSystem> leftmostXClustersPerBar = new ArrayList<ClusterOfNotesAndRestsWithSimilarXPositionInSystem>(numBarsInSystem);

                    // For each bar index, the markers are sorted and swept left to right, building
                    // clusters and a map from each MRO Note to its cluster.
                    for (int q = 0; q < numBarsInSystem; q++) {
                        Map<MROEntity, ClusterOfNotesAndRestsWithSimilarXPositionInSystem> regions = new HashMap<MROEntity, ClusterOfNotesAndRestsWithSimilarXPositionInSystem>();
                        xClustersPerBar.add(regions);

                        ArrayList<SortableNoteOrRestMarker> markers = markersPerBar.get(q);

                        // sort the markers by horizontal position
                        Collections.sort(markers);

                        // Markers were just sorted in place by their own ordering. During the
                        // sweep, a marker joins the current cluster as long as hasSameXPositionAs
                        // holds against the previous marker, so a cluster can grow by chaining
                        // close neighbours.
                        SortableNoteOrRestMarker lastMarker = null;
                        ClusterOfNotesAndRestsWithSimilarXPositionInSystem region = new ClusterOfNotesAndRestsWithSimilarXPositionInSystem();
                        // The first cluster of each bar is registered before any marker is read,
                        // so a bar with no notes or rests still has an empty leftmost cluster.
                        leftmostXClustersPerBar.add(region);
                        for (int t = 0; t < markers.size(); t++) {
                            SortableNoteOrRestMarker marker = markers.get(t);

                            if (lastMarker != null) {
                                if (!marker.hasSameXPositionAs(lastMarker)) {
                                    // the current marker does NOT belong to the current cluster,
                                    // so finish the cluster and start a new one

                                    // map all members of the finished cluster to it
                                    for (int w = 0; w < region.members.size(); w++) {
                                        regions.put(region.members.get(w), region);
                                    }
                                    region = new ClusterOfNotesAndRestsWithSimilarXPositionInSystem();

                                }
                            }

                            region.members.add(marker.noteOrRest);
                            // The cluster's left_scoreunits follows the smallest left x among its
                            // members; members at 48.5 and 47 leave it at 47.
                            if (marker.posX_scoreunits < region.left_scoreunits) {
                                region.left_scoreunits = (float) marker.posX_scoreunits;
                            }

                            lastMarker = marker;
                        }

                        // map all members of the last cluster to it
                        for (int w = 0; w < region.members.size(); w++) {
                            // Without this, the last cluster of each bar would never enter the
                            // map, and lookups for its notes would return null.
                            regions.put(region.members.get(w), region);
                        }

                    }



                    // at this point, we have identified all clusters of notes and rests
                    // with similar horizontal positions
                    // leftmostXClustersPerBar and xClustersPerBar is ready


                    int numJoinedStaffs = 0;
                    // Counts the non-invented staves of this system seen so far. It is complete by
                    // the time stave index 0 is processed, where the system-wide brackets are
                    // written, and it is reused afterwards for barlines and slurs.
                    int numStaffsInSystem = 0;

                    for (int staveIndex = mroSystem.staves.size() - 1; staveIndex >= 0; staveIndex--) {
                        Stave mroStave = mroSystem.staves.get(staveIndex);

                        // invented staves are not converted to SCORE staffs
                        if (mroStave.invented) {
                            // Invented staves produce no objects and take no staff number.
                            continue;
                        } else {
                            numStaffsInSystem++;
                        }

                        numStaffsOnPage++;

                        // first get dimensions of the staff (in MRO original scale and inches)
                        double staffTop_heightrel = mroStave.top / pageHeight_mrounits;
                        double staffTop_inch = (1 - staffTop_heightrel) * pageHeight_inch;

                        double staffBottom_heightrel = (mroStave.top + mroStave.size) / pageHeight_mrounits;
                        double staffBottom_inch = (1 - staffBottom_heightrel) * pageHeight_inch;

                        double staffHeight_heightrel = staffBottom_heightrel - staffTop_heightrel;
                        double staffHeight_inch = staffHeight_heightrel * pageHeight_inch;
                        double staffHeight_millimeter = staffHeight_inch * millimeter_per_inch;

                        // Same measurements as in the marker pass, recomputed because that pass's
                        // variables are out of scope here.
                        float staffHeight_P5 = (float) ((staffHeight_millimeter / sizeFactor + 1) / 10.0);
                        float staffHeight_scoreunits = (float) (staffHeight_inch / inch_per_scoreunit);
                        float scalestep_inch = (float) (staffHeight_inch / 8);


                        // for relative vertical positions of staffs with regard to 
                        // the bottom staff of the first system on the page
                        // --> used for P10
                        if (numStaffsOnPage == 1) {
                            // we are dealing with the bottom staff of the first system;
                            // its bottom is the reference value for P10 in all other staffs on this page
                            firstStaffBottom_inch = staffBottom_inch;
                        }

                        // get time signature at beginning of system,
                        // in case the system starts in the middle of a bar
                        currentTimeSig = mapSystemToTimeSignature.get(mroSystem);

                        // draw a staff    
                        Staff staff = new Staff();
                        // Every object on this staff carries this number in parameter 2.
                        float staffNumber = numStaffsOnPage;
                        // Parameters 3 and 6 hold the left and right ends in score units, and
                        // parameter 5 holds the size value; the later normalization reads
                        // parameters 3 and 6 back from this object.
                        staff.setParameter(2, staffNumber);
                        staff.setParameter(3, systemLeft_scoreunits);
                        staff.setParameter(6, systemRight_scoreunits);
                        staff.setParameter(5, staffHeight_P5);

                        // Staff 1's bottom becomes the page's bottom margin, handed to both output
                        // files.
                        if (staffNumber == 1) {
                            // the bottom of the first staff defines the bottom margin of the page
                            margin_bottom_inch = staffBottom_inch;
                        }
                        // Parameter 10 is the height of this staff's bottom above staff 1's
                        // bottom, divided by sizeFactor. A staff 2.5 inches higher with sizeFactor
                        // 0.907 gets about 2.76, and staff 1 itself gets 0.
                        float verticalOffsetFromBottomStaffBottom_inch = (float) (staffBottom_inch - firstStaffBottom_inch);
                        staff.setParameter(10, (float) (verticalOffsetFromBottomStaffBottom_inch / sizeFactor));

                        pageObjects.add(staff);

                        // numJoinedStaffs counts the current run of staves linked by joined
                        // barlines, including the stave below the run. A stave joined to the one
                        // below starts the run at 2, and each further joined stave adds one.
                        if (mroStave.joinedtobelow) {
                            // this staff is joined to the one below
                            // make note of this..
                            if (numJoinedStaffs < 2) {
                                numJoinedStaffs = 2;
                            } else {
                                numJoinedStaffs++;
                            }

                            // complete the barline if this is the first staff of the system
                            if (staveIndex == 0) {
                                // When the run reaches stave index 0 it ends here, so its barline
                                // is written at once. It starts at staff number minus run length
                                // plus 1, so staff 4 with a run of 4 starts at staff 1.
                                BarlineBraceBracket bbb = new BarlineBraceBracket();
                                bbb.setParameter(3, systemLeft_scoreunits);
                                bbb.setParameter(2, staffNumber - numJoinedStaffs + 1);
                                bbb.setParameter(4, numJoinedStaffs);
                                bbb.setParameter(5, 8);
                                // A run covering the whole system, or any run when system brackets
                                // are off, gets 0 in parameter 7; a partial run gets -1.
                                if (noSystemBracket || numJoinedStaffs == numStaffsInSystem) {
                                    bbb.setParameter(7, 0);
                                } else {
                                    bbb.setParameter(7, -1);
                                }
                                pageObjects.add(bbb);
                            }
                        } else {
                            // A run ends at the first stave that is not joined to the one below.
                            // Its barline starts at this staff's number minus the run length, so
                            // at staff 3 after a run of 2 it starts at staff 1 and spans 2.
                            if (numJoinedStaffs > 1) {
                                // finish the joined staffs object now
                                BarlineBraceBracket bbb = new BarlineBraceBracket();
                                bbb.setParameter(3, systemLeft_scoreunits);
                                bbb.setParameter(2, staffNumber - numJoinedStaffs);
                                bbb.setParameter(4, numJoinedStaffs);
                                bbb.setParameter(5, 8);
                                bbb.setParameter(7, -1);
                                pageObjects.add(bbb);
                            }
                            // Every unjoined stave resets the count to 1, so the next joined stave
                            // sets it to 2.
                            numJoinedStaffs = 1;
                        }

                        // Index 0 is the last stave handled in the system, so the system's stave
                        // count is final here.
                        if (staveIndex == 0) {
                            // Staff number of the system's lowest-numbered staff; with staff 7 at
                            // index 0 of a 3-staff system it is 5.
                            float staffNumberOfBottomStaffInSystem = staffNumber - numStaffsInSystem + 1;

                            BarlineBraceBracket bbb = null;

                            // A system with more than one staff gets a barline at its left edge
                            // spanning all of its staffs.
                            if (numStaffsInSystem > 1) {
                                bbb = new BarlineBraceBracket();
                                bbb.setParameter(3, systemLeft_scoreunits);
                                bbb.setParameter(2, staffNumberOfBottomStaffInSystem);
                                bbb.setParameter(4, numStaffsInSystem);
                                pageObjects.add(bbb);
                            }

                            // The final run here is the one ending at index 0. In a four-staff
                            // system with only staffs 1 and 2 joined, that run is 1, so the extra
                            // bracket is written. In a two-staff system that is not joined, the
                            // second branch writes a bracket with parameter 5 set to 8, and
                            // noSystemBracket is not consulted there.
                            if (!noSystemBracket && numJoinedStaffs < numStaffsInSystem && numStaffsInSystem > 2) {
                                // the bar is not connecting ALL staffs
                                bbb = new BarlineBraceBracket();
                                bbb.setParameter(3, systemLeft_scoreunits);
                                bbb.setParameter(2, staffNumberOfBottomStaffInSystem);
                                bbb.setParameter(4, numStaffsInSystem);
                                bbb.setParameter(5, 9);
                                bbb.setParameter(7, 0.5f);
                                pageObjects.add(bbb);
                            } else if (numJoinedStaffs < numStaffsInSystem && numStaffsInSystem == 2) {
                                // the bar is not connecting ALL staffs
                                bbb = new BarlineBraceBracket();
                                bbb.setParameter(3, systemLeft_scoreunits);
                                bbb.setParameter(2, staffNumberOfBottomStaffInSystem);
                                bbb.setParameter(4, numStaffsInSystem);
                                bbb.setParameter(5, 8);
                                bbb.setParameter(7, 0);
                                pageObjects.add(bbb);
                            }
                        }

                        // process different types of elements in the current staff         
                        for (int b = 0; b < mroStave.bars.size(); b++) {
                            // Bar index b is the same index used for the cluster lists, so cluster
                            // lookups below use clusters built from bar b of every stave.
                            Bar mroBar = mroStave.bars.get(b);

                            // clefs
                            for (int c = 0; c < mroBar.clefs.size(); c++) {
                                Clef mroClef = mroBar.clefs.get(c);

                                // The clef centre is converted like other x positions: MRO x over
                                // the page width in MRO units, times the page width in score
                                // units, plus the system's left edge.
                                float centerPointX_scoreunits = (float) ((mroClef.centre.x / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);

                                // a clef is drawn in full size only if it is the first clef of the staff
                                // and stands at the beginning of the system (within 20 score units);
                                // all other clefs are drawn cue size
                                boolean cueSize = false;
                                // A clef is cue size if this staff already had a clef on this
                                // page, or if its centre lies more than 20 units from the system's
                                // left edge. A second clef at x 3 is therefore cue size, because
                                // the first one is already in the map.
                                if (!noCueClefs && (mapStaffNumberToClef.get((int) staffNumber) != null || Math.abs(centerPointX_scoreunits - systemLeft_scoreunits) > 20)) {
                                    cueSize = true;
                                }

                                // Width is 0.7 staff heights, or 0.5 for cue clefs, so on a
                                // 10-unit staff the left edge lies 3.5 or 2.5 units left of the
                                // centre.
                                float width_scoreunits = staffHeight_scoreunits * 0.7f;
                                if (cueSize) {
                                    width_scoreunits = staffHeight_scoreunits * 0.5f;
                                }

                                float leftPointX_scoreunits = centerPointX_scoreunits - width_scoreunits / 2f;

                                midazo.agclausen.scores.SCORE.objects.Clef clef = new midazo.agclausen.scores.SCORE.objects.Clef();
                                clef.setParameter(2, staffNumber);
                                clef.setParameter(3, leftPointX_scoreunits);

                                if (cueSize) {
                                    clef.setParameter(4, 100);
                                }

                                // Shapes other than those listed, and Alto clefs at other pitch
                                // positions, leave parameter 5 unset.
                                if (mroClef.shape.equals("Treble")) {
                                    clef.setParameter(5, 0);
                                } else if (mroClef.shape.equals("Bass")) {
                                    clef.setParameter(5, 1);
                                } else if (mroClef.shape.equals("Alto")) {
                                    if (mroClef.pitchposn == 0) {
                                        clef.setParameter(5, 2);
                                    } else if (mroClef.pitchposn == -2) {
                                        clef.setParameter(5, 3);
                                    }
                                } else if (mroClef.shape.equals("TrebleDown8")) {
                                    clef.setParameter(5, 0.8f);
                                } else if (mroClef.shape.equals("TrebleUp8")) {
                                    clef.setParameter(5, 0);
                                }

                                // Storing the clef value lets later key signatures on this staff
                                // copy it into their parameter 6. It also makes the next clef on
                                // this staff cue size.
                                pageObjects.add(clef);


                                // remember the clef that is valid at the current position in the staff
                                mapStaffNumberToClef.put((int) staffNumber, clef.getParameter(5));

                            }

                            // key signatures
                            for (int ks = 0; ks < mroBar.keysigs.size(); ks++) {
                                // Key signatures are placed from their centre, with a width of a
                                // quarter staff height per accidental.
                                float centerPointX_scoreunits = (float) ((mroBar.keysigs.get(ks).centre.x / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);

                                int numberOfAccidentals = Math.abs(mroBar.keysigs.get(ks).key);
                                // Three accidentals on a 10-unit staff give 7.5 units, so the left
                                // edge lies 3.75 left of the centre; a key of 0 has zero width.
                                float width_scoreunits = (staffHeight_scoreunits * numberOfAccidentals) / 4.0f;

                                float leftPointX_scoreunits = centerPointX_scoreunits - width_scoreunits / 2f;
                                KeySignature ksig = new KeySignature();
                                ksig.setParameter(2, staffNumber);
                                ksig.setParameter(3, leftPointX_scoreunits);
                                ksig.setParameter(5, mroBar.keysigs.get(ks).key);
                                ksig.setParameter(7, 0.7f);


                                // A change to key 0 can be written as a cancellation only when an
                                // earlier key is known for this staff.
                                if (mapStaffNumberToKey.get((int) staffNumber) != null) {
                                    int previousKey = mapStaffNumberToKey.get((int) staffNumber);
                                    int targetKey = mroBar.keysigs.get(ks).key;

                                    // A change to 0 stores ±100 plus the previous key in parameter
                                    // 5: previous -3 gives -103, previous 2 gives 102. A change
                                    // between two non-zero keys, or a repeat of the same key,
                                    // keeps the plain value.
                                    if (previousKey != targetKey && targetKey == 0) {
                                        // use parameter 5 (key type) "naturalize"
                                        // naturalize all preceding keys
                                        if (previousKey < 0) {
                                            ksig.setParameter(5, -100 + previousKey);
                                        } else {
                                            ksig.setParameter(5, 100 + previousKey);
                                        }
                                    }
                                }

                                // remember the key signature that is valid at the current position in the staff
                                mapStaffNumberToKey.put((int) staffNumber, mroBar.keysigs.get(ks).key);

                                // If a clef was seen earlier on this staff, its parameter 5 value
                                // is copied into parameter 6 of the key signature.
                                if (mapStaffNumberToClef.get((int) staffNumber) != null) {
                                    float clefType = mapStaffNumberToClef.get((int) staffNumber);
                                    ksig.setParameter(6, clefType);
                                }

                                pageObjects.add(ksig);

                            }

                            // time signatures
                            if (mroBar.timesig != null) {
                                // Time signatures are centred like clefs, with a width of half a
                                // staff height.
                                float centerPointX_scoreunits = (float) ((mroBar.timesig.centre.x / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);

                                float width_scoreunits = (staffHeight_scoreunits * 0.5f);

                                float leftPointX_scoreunits = centerPointX_scoreunits - width_scoreunits / 2f;
                                TimeSignature ts = new TimeSignature();
                                ts.setParameter(2, staffNumber);
                                ts.setParameter(3, leftPointX_scoreunits);

                                // In the alphabetic form, 4/4 and 2/2 are written with the codes
                                // 99 and 98 over 1; any other alphabetic signature is written as
                                // plain numbers.
                                if (mroBar.timesig.showasalpha) {
                                    if (mroBar.timesig.top == 4 && mroBar.timesig.bottom == 4) {
                                        ts.setParameter(5, 99);
                                        ts.setParameter(6, 1);
                                    } else if (mroBar.timesig.top == 2 && mroBar.timesig.bottom == 2) {
                                        ts.setParameter(5, 98);
                                        ts.setParameter(6, 1);
                                    } else {
                                        ts.setParameter(5, mroBar.timesig.top);
                                        ts.setParameter(6, mroBar.timesig.bottom);
                                    }
                                } else {
                                    ts.setParameter(5, mroBar.timesig.top);
                                    ts.setParameter(6, mroBar.timesig.bottom);
                                }

                                pageObjects.add(ts);


                                // Updating here, before the chords, means whole-bar rests in the
                                // same bar already use the new signature.
                                currentTimeSig = mroBar.timesig;
                            }

                            // Collects the beamed chords of this bar by beam id. It is rebuilt for
                            // each bar, so a beam group in the output never spans bars.
                            Map<Integer, ArrayList<Chord>> mroBeamIdToChord = new HashMap<Integer, ArrayList<Chord>>();

                            // chords
                            for (int ch = 0; ch < mroBar.chords.size(); ch++) {
                                Chord mroChord = mroBar.chords.get(ch);

                                // Same x conversion as in the marker pass, so the note and rest
                                // left edges computed below match their markers exactly.
                                float flagPosX_scoreunits = (float) ((mroChord.flagposn.x / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);
                                double flagOffsetFromStaffTopDownwards_inch = (mroChord.flagposn.y / pageHeight_mrounits) * pageHeight_inch;
                                // flagposn.y is scaled to inches, then to this staff's scale
                                // steps, and subtracted from 11; an offset of 3 steps gives 8.
                                float flagEndY_scalesteps = 11 - (float) (flagOffsetFromStaffTopDownwards_inch / scalestep_inch);

                                boolean hasStem = !mroChord.virtualstem && mroChord.beam != null;

                                // Only chords whose beam has more than one node are grouped. Each
                                // group keeps the bar's chord order, which the beam code relies on
                                // to find the group's first and last chord.
                                if (mroChord.beam != null && mroChord.beam.nofnodes > 1) {
                                    // chords whose beam has only one node are not
                                    // collected into beam groups

                                    if (mroBeamIdToChord.containsKey(mroChord.beam.id)) {
                                        mroBeamIdToChord.get(mroChord.beam.id).add(mroChord);
                                    } else {
                                        mroBeamIdToChord.put(mroChord.beam.id, new ArrayList<Chord>());
                                        mroBeamIdToChord.get(mroChord.beam.id).add(mroChord);
                                    }
                                }

                                // sort the notes in the chord by staff offset
                                // and then by vertical position
                                Collections.sort(mroChord.notes, new Comparator<Note>() {
                                    @Override
                                    public int compare(Note n1, Note n2) {
                                        // After this sort, the first note has the lowest stave
                                        // offset and, within it, the lowest p, and the last note
                                        // the highest. The stem goes to the last note for up-stems
                                        // and to the first for down-stems, and the flag count and
                                        // any articulation are tied to that same position.
                                        if (n1.staveoffset < n2.staveoffset) {
                                            return -1;
                                        } else if (n1.staveoffset > n2.staveoffset) {
                                            return +1;
                                        }

                                        if (n1.p < n2.p) {
                                            return -1;
                                        } else if (n1.p > n2.p) {
                                            return +1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });


                                for (int n = 0; n < mroChord.notes.size(); n++) {
                                    Note mroNote = mroChord.notes.get(n);

                                    if (mroNote.shape.equals("Breve")
                                            || mroNote.shape.equals("Grace")
                                            || mroNote.shape.equals("Minim")
                                            || mroNote.shape.equals("SBreve")
                                            || mroNote.shape.equals("Solid")) {

                                        // this is a note, not a rest!

                                        // draw a note head                                  
                                        midazo.agclausen.scores.SCORE.objects.Note note = new midazo.agclausen.scores.SCORE.objects.Note();
                                        note.setParameter(2, staffNumber);

                                        // Notes of the stave below get 2 in parameter 12 and notes
                                        // of the stave above get 1. Notes on their own staff keep
                                        // 0, which the beam correction tests for.
                                        if (mroNote.staveoffset == 1) {
                                            note.setParameter(12, 2);
                                        } else if (mroNote.staveoffset == -1) {
                                            note.setParameter(12, 1);
                                        }

                                        // A head is 0.3 staff heights wide, 3 units on a 10-unit
                                        // staff; the same value later sets the accidental width
                                        // and spacing.
                                        float noteWidth_scoreunits = (staffHeight_scoreunits * 1.2f) / 4.0f;

                                        if (mroNote.shape.equals("Grace")) {
                                            noteWidth_scoreunits = (float) (noteWidth_scoreunits / ratioNoteToGraceNote);
                                        }

                                        float noteVertPos_scalesteps = 7 - mroNote.p;
                                        note.setParameter(4, noteVertPos_scalesteps);

                                        float noteLeftX_scoreunits = flagPosX_scoreunits;
                                        if (hasStem) {
                                            if (mroChord.stemup) {
                                                // the noteheads of notes
                                                // with upstem stand on the left of the stem,
                                                // notes with downstem stand on the right of the stem
                                                noteLeftX_scoreunits -= noteWidth_scoreunits;
                                            }
                                        } else {
                                            // if the note has no stem, it is centered on the flag position
                                            noteLeftX_scoreunits -= (noteWidth_scoreunits / 2f);
                                        }




                                        // Looks up the cluster built in the marker pass for this
                                        // very Note object; its left edge is the smallest left x
                                        // of all notes and rests in that cluster, across the
                                        // system's staves.
                                        float xClusterPos_scoreunits = xClustersPerBar.get(b).get(mroNote).left_scoreunits;
                                        // A cluster at 40 and this head at 44.5 give an offset of
                                        // 4.5.
                                        float offsetToRight_scoreunits = noteLeftX_scoreunits - xClusterPos_scoreunits;

                                        // maximum allowed value - parameter may not be higher than 9.99
                                        if (offsetToRight_scoreunits > 9.99f) {
                                            offsetToRight_scoreunits = 9.99f;
                                        }


                                        if (noHorizontalAlignmentForNotesAndRests) {
                                            // place notes at actual horizontal position
                                            note.setParameter(3, noteLeftX_scoreunits);
                                            note.setParameter(10, 0);
                                        } else {
                                            // place notes with similar x positions at the cluster's x position,
                                            // keeping larger offsets to the right in P10
                                            note.setParameter(3, xClusterPos_scoreunits);
                                            // Offsets up to 3 units are dropped so the head sits
                                            // exactly at the cluster x; larger offsets go to
                                            // parameter 10, capped at 9.99.
                                            if (offsetToRight_scoreunits > 3) {
                                                note.setParameter(10, offsetToRight_scoreunits);
                                            }
                                        }

                                        // notes displaced to the other side of the stem
                                        if (!mroNote.normalside) {
                                            // A head on the other side of the stem overwrites
                                            // parameter 10 with 10 for up-stems or 20 for
                                            // down-stems, replacing any cluster offset.
                                            if (mroChord.stemup) {
                                                note.setParameter(10, 10);
                                            } else {
                                                note.setParameter(10, 20);
                                            }
                                        }

                                        // draw a stem on the outermost note of a stemmed chord
                                        if (hasStem && mroNote.normalside) {
                                            // there is a stem on this chord

                                            double staffDisplacementYOffset_scalesteps = 0;
                                            // A cross-staff note needs the distance between the
                                            // two stave tops added to its stem, in this stave's
                                            // scale steps; tops 0.55 inch apart with 0.04125-inch
                                            // steps add about 13.3 steps.
                                            if (mroNote.staveoffset == 1) {
                                                // the note belongs to the staff below; add the distance
                                                // between the two staffs to the stem length
                                                Stave staffBelow = mroSystem.staves.get(staveIndex + 1);
                                                double offset_inch = ((staffBelow.top - mroStave.top) / pageHeight_mrounits) * pageHeight_inch;
                                                staffDisplacementYOffset_scalesteps = offset_inch / scalestep_inch;

                                            } else if (mroNote.staveoffset == -1) {
                                                // the note belongs to the staff above; add the distance
                                                // between the two staffs to the stem length
                                                Stave staffAbove = mroSystem.staves.get(staveIndex - 1);
                                                double offset_inch = ((mroStave.top - staffAbove.top) / pageHeight_mrounits) * pageHeight_inch;
                                                staffDisplacementYOffset_scalesteps = offset_inch / scalestep_inch;
                                            }

                                            if (mroChord.stemup) {

                                                // For up-stems, the stem is drawn on the last sorted
                                                // note, the one with the highest p, and parameter 5
                                                // is set to 10.
                                                if (n == mroChord.notes.size() - 1) {
                                                    // was the last note of the chord, so draw the stem
                                                    note.setParameter(5, 10);

                                                    // we determine the regular length of a stem
                                                    // for normal and grace notes, which will be subtracted from 
                                                    // the absolute stem length to get the stem length attribute
                                                    // Ex.: If the stem of an eighth note is 4 scalesteps smaller than regular, then the
                                                    //      stem length attribute is -4 for this note, and normal stems have stem length=0.
                                                    float regularStemLength_scalesteps = 7;
                                                    if (mroNote.shape.equals("Grace")) {
                                                        regularStemLength_scalesteps = regularStemLengthGraceNote_scalesteps;
                                                    }

                                                    // Up-stem length is the flag end minus the head
                                                    // position plus any cross-staff distance, so a flag
                                                    // end of 12 and a head at 4 give 8.
                                                    float targetStemLength_scalesteps = flagEndY_scalesteps - noteVertPos_scalesteps + (float) staffDisplacementYOffset_scalesteps;

                                                    // the difference between the target and the regular stem length
                                                    // (7, or 4.5 for grace notes) is used as our P8 parameter
                                                    float value = targetStemLength_scalesteps - regularStemLength_scalesteps;
                                                    // Parameter 8 holds the length relative to the
                                                    // regular one: 8 - 7 = 1 for a normal head.
                                                    // Quantized with step 0.5 it stays 1, while 1.3
                                                    // would become 1.5.
                                                    if (useStemLengthQuantization) {
                                                        // quantize 
                                                        value = (Math.round(value / stemLengthQuantization_scalesteps) * stemLengthQuantization_scalesteps);
                                                    }

                                                    // A slashed grace stem is encoded by adding 100 to
                                                    // the offset, so -2.5 becomes 97.5.
                                                    if (mroNote.shape.equals("Grace")
                                                            && mroChord.stemslash) {
                                                        // add 100 if the grace note should get a stem with slash
                                                        value += 100;

                                                    }
                                                    note.setParameter(8, value);

                                                    // Only each chord's stem note is recorded. The beam
                                                    // code looks up first, last and inner chords here
                                                    // after the whole bar is done, reading parameters 3,
                                                    // 8 and 12 of these notes.
                                                    mapChordsToNotesWithStem.put(mroChord, note);
                                                }
                                            } else {

                                                // For down-stems, the stem goes on the first sorted
                                                // note, with parameter 5 set to 20.
                                                if (n == 0) {
                                                    // was the FIRST note of the chord, so draw the stem
                                                    note.setParameter(5, 20);

                                                    float regularStemLength_scalesteps = 7;
                                                    if (mroNote.shape.equals("Grace")) {
                                                        regularStemLength_scalesteps = regularStemLengthGraceNote_scalesteps;
                                                    }

                                                    // Down-stem length is measured the other way, so a
                                                    // head at 4 and a flag end at -4 give 8 steps.
                                                    float targetStemLength_scalesteps = noteVertPos_scalesteps - flagEndY_scalesteps + (float) staffDisplacementYOffset_scalesteps;


                                                    // the difference between the target and the regular stem length
                                                    // (7, or 4.5 for grace notes) is used as our P8 parameter
                                                    float value = targetStemLength_scalesteps - regularStemLength_scalesteps;
                                                    if (useStemLengthQuantization) {
                                                        // quantize 
                                                        value = (Math.round(value / stemLengthQuantization_scalesteps) * stemLengthQuantization_scalesteps);
                                                    }

                                                    if (mroNote.shape.equals("Grace")
                                                            && mroChord.stemslash) {
                                                        // add 100 if the grace note should get a stem with slash
                                                        value += 100;

                                                    }
                                                    note.setParameter(8, value);

                                                    mapChordsToNotesWithStem.put(mroChord, note);
                                                }
                                            }

                                            // Articulation is written only on the stem note, so a
                                            // chord carries at most one code in parameter 11. The
                                            // first matching case wins, and the combined marks are
                                            // tested before the single ones.
                                            boolean drawSymbolExactlyOnTop = false;

                                            if (mroChord.stemup) {
                                                if (n == mroChord.notes.size() - 1) {
                                                    drawSymbolExactlyOnTop = true;
                                                }
                                            } else {
                                                if (n == 0) {
                                                    drawSymbolExactlyOnTop = true;
                                                }
                                            }

                                            if (drawSymbolExactlyOnTop) {
                                                if (mroChord.accent && mroChord.marcato) {
                                                    note.setParameter(11, 9);
                                                } else if (mroChord.staccato && mroChord.marcato) {
                                                    note.setParameter(11, 8);
                                                } else if (mroChord.staccato && mroChord.tenuto) {
                                                    note.setParameter(11, 10);
                                                } else if (mroChord.marcato) {
                                                    note.setParameter(11, 4);
                                                } else if (mroChord.accent) {
                                                    note.setParameter(11, 5);
                                                } else if (mroChord.downbow) {
                                                    note.setParameter(11, 11);
                                                } else if (mroChord.invmordent) {
                                                    note.setParameter(11, 18);
                                                } else if (mroChord.mordent) {
                                                    note.setParameter(11, 17);
                                                } else if (mroChord.pause) {
                                                    note.setParameter(11, 14);
                                                } else if (mroChord.staccatissimo) {
                                                    note.setParameter(11, 19);
                                                } else if (mroChord.staccato) {
                                                    note.setParameter(11, 7);
                                                } else if (mroChord.tenuto) {
                                                    note.setParameter(11, 6);
                                                } else if (mroChord.trill) {
                                                    note.setParameter(11, 20);
                                                } else if (mroChord.upbow) {
                                                    note.setParameter(11, 12);
                                                }
                                            }
                                        }

                                        // Parameter 9 holds ten times the dot count, plus the flag
                                        // count on the stem-position note; one dot and two flags
                                        // give 12.
                                        float value = (float) (10 * mroChord.naugdots);


                                        if (mroChord.stemup && n == mroChord.notes.size() - 1) {
                                            // this note has an upstem and is the last note of the chord
                                            value += mroChord.nflags;
                                            if (mroChord.nflags > 1) {
                                                float stemLengthValue = note.getParameter(8);
                                                // Each flag beyond the first shortens the stem
                                                // offset in parameter 8 by 1.5 steps, so three flags
                                                // subtract 3.
                                                float compensation_scalesteps = 1.5f * (mroChord.nflags - 1);
                                                
                                                note.setParameter(8, stemLengthValue - compensation_scalesteps);
                                            }
                                            
                                        } else if (!mroChord.stemup && n == 0) {
                                            // this note has a downstem and is the first note of the chord
                                            value += mroChord.nflags;
                                            if (mroChord.nflags > 1) {
                                                float stemLengthValue = note.getParameter(8);
                                                float compensation_scalesteps = 1.5f * (mroChord.nflags - 1);
                                                
                                                note.setParameter(8, stemLengthValue - compensation_scalesteps);
                                            }
                                        }

                                        note.setParameter(9, value);


                                        // Parameter 6 and the base duration in parameter 7 depend
                                        // on the head shape; a Minim gets 1 and 2, and a Breve
                                        // gets 3 and 8.
                                        if (mroNote.shape.equals("Breve")) {
                                            note.setParameter(6, 3);
                                            note.setParameter(7, 8);
                                        } else if (mroNote.shape.equals("SBreve")) {
                                            note.setParameter(6, 2);
                                            note.setParameter(7, 4);

                                        } else if (mroNote.shape.equals("Minim")) {
                                            note.setParameter(6, 1);
                                            note.setParameter(7, 2);

                                        } else if (mroNote.shape.equals("Solid")) {
                                            note.setParameter(6, 0);


                                            int nflags = mroChord.nflags;
                                            // if the chord is beamed, the number of beams determines the duration
                                            if (mroChord.beam != null && mroChord.beam.nofnodes > 1) {
                                                // In a beamed group, the larger of the left and
                                                // right beam counts replaces the flag count: 1 on
                                                // the left and 2 on the right give 2.
                                                nflags = Math.max(mroChord.beam.nofleft, mroChord.beam.nofright);
                                            }

                                            // Duration is 1 with no flags and halves with each
                                            // flag: 1 flag gives 0.5, 2 flags give 0.25.
                                            if (nflags == 0) {
                                                note.setParameter(7, 1);
                                            } else {
                                                note.setParameter(7, 1 / (float) Math.pow(2, nflags));
                                            }

                                        } else if (mroNote.shape.equals("Grace")) {

                                            // A grace head moves its vertical position away from
                                            // zero by 100: 4 becomes 104, -3 becomes -103, and 0
                                            // counts as non-negative and becomes 100.
                                            float vertPos = note.getParameter(4);
                                            if (vertPos >= 0) {
                                                vertPos += 100;
                                            } else {
                                                vertPos -= 100;
                                            }
                                            note.setParameter(4, vertPos);

                                            int nflags = mroChord.nflags;

                                            if (mroChord.beam != null) {
                                                nflags = Math.max(mroChord.beam.nofleft, mroChord.beam.nofright);
                                            }

                                            // Grace notes get the fixed base value 65 in parameter
                                            // 7; dots and the tuplet ratio are still applied to it
                                            // below.
                                            note.setParameter(7, 65f);


                                        }




                                        // duration of the note 
                                        // without taking into account tuplet 
                                        // transformations and rhythmic dots
                                        float orig_duration = note.getParameter(7);

                                        // add the duration of dotted notes
                                        float duration = orig_duration;
                                        // Each dot adds half of the previous addition, so a base
                                        // of 1 with two dots becomes 1 + 0.5 + 0.25 = 1.75.
                                        for (int dotIndex = 0; dotIndex < mroChord.naugdots; dotIndex++) {
                                            duration += (orig_duration * Math.pow(2, -(dotIndex + 1)));
                                        }

                                        // now apply the tuplet transform ratio of the current note 
                                        duration *= mroChord.tuplettransform.numerator;
                                        // The tuplet ratio scales the dotted duration; a base of
                                        // 0.5 with ratio 2/3 becomes about 0.333.
                                        duration /= mroChord.tuplettransform.denominator;

                                        // we can now finally write the duration with dots
                                        note.setParameter(7, duration);




                                        // Parameter 5 currently holds the stem code (10, 20, or
                                        // the note's initial value); the accidental's x offset and
                                        // type are added on top of it.
                                        float currentParamStem = note.getParameter(5);

                                        // An accidental is taken as two thirds of a head wide and
                                        // placed a quarter head away from it, so a 3-unit head
                                        // gives 2 and 0.75.
                                        float accidental_width_scoreunits = noteWidth_scoreunits / 1.5f;
                                        float default_spacing_scoreunits = noteWidth_scoreunits / 4.0f;

                                        // The offset is the negated MRO accidental distance in
                                        // score units, minus half the accidental width and the
                                        // spacing. A scaled distance of -6 gives 6 - 1 - 0.75 =
                                        // 4.25.
                                        float offset_scoreunits = (float) ((-mroNote.accid_dc / pageWidth_mrounits) * pageWidth_scoreunits) - accidental_width_scoreunits / 2f - default_spacing_scoreunits;

                                        // A head moved across the stem takes its accidental one
                                        // head width with it: left for up-stems, right for
                                        // down-stems.
                                        if (!mroNote.normalside) {
                                            if (mroChord.stemup) {
                                                offset_scoreunits -= noteWidth_scoreunits;
                                            } else {
                                                offset_scoreunits += noteWidth_scoreunits;
                                            }
                                        }

                                        // The score-unit offset is stored in tenths, so 4.25
                                        // becomes 0.425, which is kept because it does not exceed
                                        // 0.9.
                                        float offset_value = offset_scoreunits / 10f;

                                        // Negative values are folded above 0.9, so -0.05 becomes
                                        // 0.95. Results beyond 0.9999 are cut there, so the
                                        // fraction stays below the next whole number, which
                                        // carries the stem and accidental codes.
                                        if (offset_value > 0.9f) {
                                            // clamp to the maximum supported offset
                                            offset_value = 0.9f;
                                        } else if (offset_value < 0) {
                                            // negative offsets are stored above 0.9
                                            // example: offset_value is -1 --> new offset is 0.9 + 1 = 1.9
                                            offset_value = 0.9f - offset_value;

                                            // clamp to the maximum supported value
                                            if (offset_value > 0.9999f) {
                                                offset_value = 0.9999f;
                                            }



                                        }
                                        // The chain below writes the sum back only for a listed
                                        // accidental, adding that accidental's code to the whole
                                        // part: stem 10, offset 0.425 and a Sharp give 12.425.
                                        // Notes without one keep parameter 5 as it was, without
                                        // the offset.
                                        currentParamStem += offset_value;

                                        // the fractional part of the stem value stores the
                                        // horizontal offset of the accidental

                                        if (mroNote.accid.equals("DoubleFlat")) {
                                            note.setParameter(5, currentParamStem + 4);
                                        } else if (mroNote.accid.equals("DoubleSharp")) {
                                            note.setParameter(5, currentParamStem + 5);
                                        } else if (mroNote.accid.equals("Flat")) {
                                            note.setParameter(5, currentParamStem + 1);
                                        } else if (mroNote.accid.equals("Natural")) {
                                            note.setParameter(5, currentParamStem + 3);
                                        } else if (mroNote.accid.equals("NaturalFlat")) {
                                            // NaturalFlat and NaturalSharp get the same codes as
                                            // Flat and Sharp.
                                            note.setParameter(5, currentParamStem + 1);
                                        } else if (mroNote.accid.equals("NaturalSharp")) {
                                            note.setParameter(5, currentParamStem + 2);
                                        } else if (mroNote.accid.equals("Sharp")) {
                                            note.setParameter(5, currentParamStem + 2);
                                        }

                                        pageObjects.add(note);





                                    } else {
                                        // this is a rest, not a note!

                                        // draw a rest                                       
                                        Rest rest = new Rest();
                                        rest.setParameter(2, staffNumber);




                                        // Same rest geometry as in the marker pass, so the rest's
                                        // left edge matches its marker.
                                        float restWidth_scoreunits = (staffHeight_scoreunits * 1.0f) / 4.0f;
                                        float restCenterX_scoreunits = flagPosX_scoreunits;

                                        float restLeftX_scoreunits = restCenterX_scoreunits - (restWidth_scoreunits / 2.0f);


                                        if (mroNote.shape.equals("BreveRest")
                                                || mroNote.shape.equals("SBreveRest")
                                                || mroNote.shape.equals("MultiBarRest")) {
                                            // 'large' rest types are placed at the leftmost
                                            // cluster position of the bar

                                            if (noHorizontalAlignmentForNotesAndRests) {
                                                // place rests at actual horizontal position
                                                rest.setParameter(3, restLeftX_scoreunits);
                                                rest.setParameter(10, 0);
                                            } else {
                                                // Unlike other rests, these keep their own left x in
                                                // parameter 9 while parameter 3 takes the bar's
                                                // leftmost cluster x.
                                                float xClusterPos_scoreunits = leftmostXClustersPerBar.get(b).left_scoreunits;
                                                rest.setParameter(3, xClusterPos_scoreunits);
                                                rest.setParameter(9, restLeftX_scoreunits);
                                            }
                                        } else {
                                            // Other rests use their own cluster. Unlike notes,
                                            // their offset goes to parameter 10 even when it is 3
                                            // or less.
                                            float xClusterPos_scoreunits = xClustersPerBar.get(b).get(mroNote).left_scoreunits;

                                            float offsetToRight_scoreunits = restLeftX_scoreunits - xClusterPos_scoreunits;

                                            // maximum allowed value - parameter may not be higher than 9.99
                                            if (offsetToRight_scoreunits > 9.99f) {
                                                offsetToRight_scoreunits = 9.99f;
                                            }

                                            if (noHorizontalAlignmentForNotesAndRests) {
                                                // place rests at actual horizontal position
                                                rest.setParameter(3, restLeftX_scoreunits);
                                                rest.setParameter(10, 0);
                                            } else {
                                                // place rests with similar x positions at the cluster's x position
                                                rest.setParameter(3, xClusterPos_scoreunits);
                                                rest.setParameter(10, offsetToRight_scoreunits);
                                            }

                                        }


                                        if (mroNote.shape.equals("BreveRest")) {
                                            rest.setParameter(5, -3);
                                            // BreveRest gets no vertical position, and its
                                            // duration fills a bar of the current time signature:
                                            // 8 × top / bottom, which is 6 in 3/4.
                                            float durationValue_quarters = (8 * (float) currentTimeSig.top) / (float) (currentTimeSig.bottom);
                                            rest.setParameter(7, durationValue_quarters);
                                        } else if (mroNote.shape.equals("SBreveRest")) {
                                            rest.setParameter(5, -2);

                                            float restVertPos = -mroNote.p - 2;
                                            rest.setParameter(4, restVertPos);

                                            // SBreveRest takes half of that, 4 × 3 / 4 = 3 in 3/4,
                                            // with vertical position -p - 2.
                                            float durationValue_quarters = (4 * (float) currentTimeSig.top) / (float) (currentTimeSig.bottom);
                                            rest.setParameter(7, durationValue_quarters);
                                        } else if (mroNote.shape.equals("MinimRest")) {
                                            rest.setParameter(5, -1);
                                            // The shorter rests use -p as vertical position and a
                                            // fixed duration that halves from 2 down to 0.0625.
                                            float restVertPos = -mroNote.p;
                                            rest.setParameter(4, restVertPos);

                                            rest.setParameter(7, 2);
                                        } else if (mroNote.shape.equals("CrotchetRest")) {
                                            rest.setParameter(5, 0);

                                            float restVertPos = -mroNote.p;
                                            rest.setParameter(4, restVertPos);

                                            rest.setParameter(7, 1);

                                        } else if (mroNote.shape.equals("QuaverRest")) {
                                            rest.setParameter(5, 1);

                                            float restVertPos = -mroNote.p;
                                            rest.setParameter(4, restVertPos);


                                            rest.setParameter(7, 0.5f);

                                        } else if (mroNote.shape.equals("SQuaverRest")) {
                                            rest.setParameter(5, 2);

                                            float restVertPos = -mroNote.p;
                                            rest.setParameter(4, restVertPos);


                                            rest.setParameter(7, 0.25f);

                                        } else if (mroNote.shape.equals("DSQuaverRest")) {
                                            rest.setParameter(5, 3);

                                            float restVertPos = -mroNote.p;
                                            rest.setParameter(4, restVertPos);


                                            rest.setParameter(7, 0.125f);



                                        } else if (mroNote.shape.equals("HDSQuaverRest")) {
                                            rest.setParameter(5, 4);

                                            float restVertPos = -mroNote.p;
                                            rest.setParameter(4, restVertPos);


                                            rest.setParameter(7, 0.0625f);

                                        } else if (mroNote.shape.equals("MultiBarRest")) {
                                            rest.setParameter(5, -5);
                                            rest.setParameter(8, mroChord.nofmmrestbars);


                                            // The bar count goes to parameter 8, and the duration
                                            // covers all those bars: 4 bars of 3/4 give 4 × 4 × 3
                                            // / 4 = 12.
                                            float durationValue_quarters = (4 * mroChord.nofmmrestbars * (float) currentTimeSig.top) / (float) (currentTimeSig.bottom);
                                            rest.setParameter(7, durationValue_quarters);
                                        }


                                        pageObjects.add(rest);
                                    }

                                }

                            }

                            // Beam groups are written after all chords of the bar, when each stem
                            // note's parameters are final. HashMap values come in no fixed order,
                            // so the beam objects of one bar may appear in any order.
                            Collection<ArrayList<Chord>> beamGroups = mroBeamIdToChord.values();

                            Iterator<ArrayList<Chord>> it = beamGroups.iterator();
                            while (it.hasNext()) {
                                ArrayList<Chord> beamGroup = it.next();

                                // The beam's left end comes from the group's first chord.
                                Chord mroChord = beamGroup.get(0);

                                // The regular stem length for the whole group is taken from the
                                // shape of the first chord's first note.
                                float regularStemLength_scalesteps = 7;
                                if (mroChord.notes.get(0).shape.equals("Grace")) {
                                    regularStemLength_scalesteps = regularStemLengthGraceNote_scalesteps;
                                }



                                boolean beamGroupStemUp = mroChord.stemup;

                                // The chord's recorded stem note supplies the beam end x from
                                // parameter 3 and, through getStemEndY_scalesteps, the stem end y.
                                midazo.agclausen.scores.SCORE.objects.Note note = (midazo.agclausen.scores.SCORE.objects.Note) mapChordsToNotesWithStem.get(mroChord);
                                float flagEndY_scalesteps = note.getStemEndY_scalesteps();

                                // for notes on another staff, take the stem end
                                // from the chord's flag position instead
                                if (note.getStaffOffset() != 0) {
                                    // For a stem note on another stave (parameter 12 not 0), the
                                    // end y is recomputed from the chord's flag position in this
                                    // stave's steps, as in the chord loop.
                                    double flagOffsetFromStaffTopDownwards_inch = (mroChord.flagposn.y / pageHeight_mrounits) * pageHeight_inch;
                                    flagEndY_scalesteps = 11 - (float) (flagOffsetFromStaffTopDownwards_inch / scalestep_inch);

                                }

                                // This is the cluster x, or the head's own left x when alignment
                                // is off.
                                float xClusterPos_scoreunits = note.getParameter(3);

                                // adjust the position of the beam endpoint by the regular stem length
                                if (mroChord.beam != null) {

                                    // The regular stem length is taken off the end y toward the
                                    // head, so an up-stem ending at 14 puts the beam end at 7; the
                                    // inner-chord correction adds it back.
                                    if (mroChord.stemup) {


                                        flagEndY_scalesteps -= regularStemLength_scalesteps;

                                    } else {



                                        flagEndY_scalesteps += regularStemLength_scalesteps;


                                    }

                                }




                                float leftPosX_scoreunits = xClusterPos_scoreunits;
                                float leftPosY_scalesteps = flagEndY_scalesteps;



                                // The right end comes from the group's last chord, in the same
                                // way.
                                mroChord = beamGroup.get(beamGroup.size() - 1);


                                note = (midazo.agclausen.scores.SCORE.objects.Note) mapChordsToNotesWithStem.get(mroChord);
                                flagEndY_scalesteps = note.getStemEndY_scalesteps();

                                // for notes on another staff, take the stem end
                                // from the chord's flag position instead
                                if (note.getStaffOffset() != 0) {
                                    double flagOffsetFromStaffTopDownwards_inch = (mroChord.flagposn.y / pageHeight_mrounits) * pageHeight_inch;
                                    flagEndY_scalesteps = 11 - (float) (flagOffsetFromStaffTopDownwards_inch / scalestep_inch);

                                }

                                xClusterPos_scoreunits = note.getParameter(3);

                                // adjust the position of the beam endpoint by the regular stem length
                                if (mroChord.beam != null) {
                                    if (mroChord.stemup) {
                                        flagEndY_scalesteps -= regularStemLength_scalesteps;
                                    } else {
                                        flagEndY_scalesteps += regularStemLength_scalesteps;
                                    }
                                }

                                float rightPosX_scoreunits = xClusterPos_scoreunits;
                                float rightPosY_scalesteps = flagEndY_scalesteps;



                                // Secondary beams cover runs of chords whose beam count exceeds
                                // the group's minimum.
                                ArrayList<SecondaryBeam> secondaryBeams = new ArrayList<SecondaryBeam>();
                                boolean numberOfBeamsIsConstant = true;
                                int minNumberOfBeams = -1;


                                boolean stemDirectionIsConstant = true;
                                boolean stemDirectionUp = true;
                                // First pass: finds the smallest beam count at any junction and
                                // straightens inner stems. The first chord contributes only its
                                // right count, and the last chord only its left count.
                                for (int c = 0; c < beamGroup.size(); c++) {
                                    mroChord = beamGroup.get(c);

                                    if (c == 0) {
                                        minNumberOfBeams = mroChord.beam.nofright;
                                        stemDirectionUp = mroChord.stemup;
                                    } else if (c == beamGroup.size() - 1) {
                                        // With counts 1 (first, right), 1 and 2 (middle), and 2
                                        // (last, left), the minimum is 1 and the count is not
                                        // constant.
                                        if (minNumberOfBeams != mroChord.beam.nofleft) {
                                            numberOfBeamsIsConstant = false;
                                            if (minNumberOfBeams > mroChord.beam.nofleft) {
                                                minNumberOfBeams = mroChord.beam.nofleft;
                                            }
                                        }
                                    } else {
                                        if (minNumberOfBeams != mroChord.beam.nofleft) {
                                            numberOfBeamsIsConstant = false;
                                            if (minNumberOfBeams > mroChord.beam.nofleft) {
                                                minNumberOfBeams = mroChord.beam.nofleft;
                                            }
                                        }

                                        if (minNumberOfBeams != mroChord.beam.nofright) {
                                            numberOfBeamsIsConstant = false;
                                            if (minNumberOfBeams > mroChord.beam.nofright) {
                                                minNumberOfBeams = mroChord.beam.nofright;
                                            }
                                        }


                                        // adjust the stem length of inner chords so that
                                        // the stem ends on the straight line between the beam's endpoints
                                        note = (midazo.agclausen.scores.SCORE.objects.Note) mapChordsToNotesWithStem.get(mroChord);

                                        // apply correction only if the note is on its own staff
                                        if (note.getParameter(12) == 0) {
                                            // Inner chords on their own staff get their stem
                                            // stretched so that its end lies on the straight line
                                            // between the two beam ends.
                                            float currentParamStemLength = note.getParameter(8);
                                            float currentStemEndY_scalesteps = note.getStemEndY_scalesteps();

                                            // The interpolation uses the inner chord's cluster x,
                                            // even when alignment is off.
                                            xClusterPos_scoreunits = xClustersPerBar.get(b).get(mroChord.notes.get(0)).left_scoreunits;

                                            // Linear interpolation: ends at (40, 5) and (60, 9)
                                            // give 7 at x 50.
                                            float targetStemEndY_scalesteps = leftPosY_scalesteps + ((xClusterPos_scoreunits - leftPosX_scoreunits) / (rightPosX_scoreunits - leftPosX_scoreunits)) * (rightPosY_scalesteps - leftPosY_scalesteps);

                                            // The regular stem length is added back before
                                            // comparing with the stem end. A target of 7 + 7 = 14
                                            // against a current end of 13 lengthens an up-stem
                                            // offset by 1; down-stems subtract the difference
                                            // instead.
                                            if (mroChord.stemup) {
                                                targetStemEndY_scalesteps += regularStemLength_scalesteps;

                                                currentParamStemLength += (targetStemEndY_scalesteps - currentStemEndY_scalesteps);
                                            } else {

                                                targetStemEndY_scalesteps -= regularStemLength_scalesteps;

                                                currentParamStemLength -= (targetStemEndY_scalesteps - currentStemEndY_scalesteps);
                                            }

                                            note.setParameter(8, currentParamStemLength);
                                        }

                                    }

                                    if (stemDirectionIsConstant) {
                                        if (stemDirectionUp != mroChord.stemup) {
                                            stemDirectionIsConstant = false;
                                        }
                                    }

                                }

                                // This second pass runs only when the counts differ. It tracks
                                // currentNumberOfBeams from chord to chord, opening a
                                // SecondaryBeam when the count rises above the minimum and closing
                                // it when the count changes again.
                                if (!numberOfBeamsIsConstant) {


                                    SecondaryBeam secondaryBeam = null;
                                    int currentNumberOfBeams = minNumberOfBeams;
                                    // Cluster x of the previous chord, used as the right end when
                                    // a secondary beam closes at the left side of a chord.
                                    float previousClusterPosX = 0;
                                    for (int c = 0; c < beamGroup.size(); c++) {
                                        mroChord = beamGroup.get(c);

                                        xClusterPos_scoreunits = xClustersPerBar.get(b).get(mroChord.notes.get(0)).left_scoreunits;

                                        float noteWidth_scoreunits = (staffHeight_scoreunits * 1.2f) / 4.0f;
                                        if (mroChord.notes.get(0).shape.equals("Grace")) {
                                            noteWidth_scoreunits = (float) (noteWidth_scoreunits / ratioNoteToGraceNote);
                                        }



                                        // The first chord can only open a secondary beam, on its
                                        // right side, starting at its own cluster x.
                                        if (c == 0) {
                                            if (mroChord.beam.nofright > currentNumberOfBeams) {
                                                currentNumberOfBeams = mroChord.beam.nofright;
                                                secondaryBeam = new SecondaryBeam();

                                                secondaryBeam.leftPosX = xClusterPos_scoreunits;
                                                secondaryBeam.leftOffset = false;
                                                secondaryBeam.numBeams = currentNumberOfBeams - minNumberOfBeams;


                                            }

                                            stemDirectionUp = mroChord.stemup;

                                        } else if (c == beamGroup.size() - 1) {
                                            // The last chord closes any open secondary beam. If
                                            // its left count differs, the open beam ends at the
                                            // previous chord, and a short beam covering only this
                                            // chord is opened and closed at once.
                                            if (mroChord.beam.nofleft != currentNumberOfBeams) {
                                                if (currentNumberOfBeams > minNumberOfBeams) {
                                                    // end the current subbeam
                                                    secondaryBeam.rightPosX = previousClusterPosX;

                                                    // An end placed at the previous chord is shifted
                                                    // right by a head width in up-stem groups, and
                                                    // flagged with rightOffset in down-stem groups.
                                                    if (beamGroupStemUp) {
                                                        secondaryBeam.rightPosX += noteWidth_scoreunits;
                                                    } else {
                                                        secondaryBeam.rightOffset = true;
                                                    }

                                                    secondaryBeams.add(secondaryBeam);
                                                    secondaryBeam = null;
                                                }

                                                currentNumberOfBeams = mroChord.beam.nofleft;

                                                if (currentNumberOfBeams > minNumberOfBeams) {
                                                    // start a new subbeam
                                                    secondaryBeam = new SecondaryBeam();
                                                    secondaryBeam.leftPosX = xClusterPos_scoreunits;

                                                    // A start at a chord's left side is flagged with
                                                    // leftOffset in up-stem groups, and moved left by a
                                                    // head width in down-stem groups.
                                                    if (beamGroupStemUp) {
                                                        secondaryBeam.leftOffset = true;
                                                    } else {
                                                        secondaryBeam.leftPosX -= noteWidth_scoreunits;
                                                    }

                                                    secondaryBeam.numBeams = currentNumberOfBeams - minNumberOfBeams;

                                                    // ...and end it right away, as this is the last chord in the beam group!
                                                    secondaryBeam.rightPosX = xClusterPos_scoreunits;
                                                    secondaryBeam.rightOffset = false;

                                                    secondaryBeams.add(secondaryBeam);
                                                    secondaryBeam = null;
                                                }
                                            } else {
                                                if (currentNumberOfBeams > minNumberOfBeams) {
                                                    // end the current subbeam
                                                    secondaryBeam.rightPosX = xClusterPos_scoreunits;
                                                    secondaryBeam.rightOffset = false;

                                                    secondaryBeams.add(secondaryBeam);
                                                    secondaryBeam = null;
                                                }
                                            }

                                        } else {
                                            // An inner chord is checked twice: its left count may
                                            // close or open a beam at its left side, then its
                                            // right count at its right side.
                                            if (mroChord.beam.nofleft != currentNumberOfBeams) {
                                                if (currentNumberOfBeams > minNumberOfBeams) {
                                                    // end the current subbeam
                                                    secondaryBeam.rightPosX = previousClusterPosX;

                                                    if (beamGroupStemUp) {
                                                        secondaryBeam.rightPosX += noteWidth_scoreunits;
                                                    } else {
                                                        secondaryBeam.rightOffset = true;
                                                    }

                                                    secondaryBeams.add(secondaryBeam);
                                                    secondaryBeam = null;
                                                }

                                                currentNumberOfBeams = mroChord.beam.nofleft;

                                                if (currentNumberOfBeams > minNumberOfBeams) {
                                                    // start a new subbeam
                                                    secondaryBeam = new SecondaryBeam();
                                                    secondaryBeam.leftPosX = xClusterPos_scoreunits;

                                                    if (beamGroupStemUp) {
                                                        secondaryBeam.leftOffset = true;
                                                    } else {
                                                        secondaryBeam.leftPosX -= noteWidth_scoreunits;
                                                    }

                                                    secondaryBeam.numBeams = currentNumberOfBeams - minNumberOfBeams;
                                                }
                                            }

                                            // For counts 1 and 2 on the middle chord, an extra
                                            // beam opens at its x; the last chord, with left count
                                            // 2, closes it at its own x, giving one SecondaryBeam
                                            // with numBeams 1.
                                            if (mroChord.beam.nofright != currentNumberOfBeams) {
                                                if (currentNumberOfBeams > minNumberOfBeams) {
                                                    // end the current subbeam
                                                    secondaryBeam.rightPosX = xClusterPos_scoreunits;
                                                    secondaryBeam.rightOffset = false;

                                                    secondaryBeams.add(secondaryBeam);
                                                    secondaryBeam = null;
                                                }

                                                currentNumberOfBeams = mroChord.beam.nofright;

                                                if (currentNumberOfBeams > minNumberOfBeams) {
                                                    // start a new subbeam
                                                    secondaryBeam = new SecondaryBeam();
                                                    secondaryBeam.leftPosX = xClusterPos_scoreunits;
                                                    secondaryBeam.leftOffset = false;

                                                    secondaryBeam.numBeams = currentNumberOfBeams - minNumberOfBeams;
                                                }


                                            }


                                        }

                                        if (stemDirectionIsConstant) {
                                            if (stemDirectionUp != mroChord.stemup) {
                                                stemDirectionIsConstant = false;
                                            }
                                        }

                                        previousClusterPosX = xClusterPos_scoreunits;
                                    }
                                }


                                // The beam object goes on the staff being processed, with both
                                // ends in parameters 3 to 6.
                                Beam beam = new Beam();
                                beam.setParameter(2, staffNumber);
                                beam.setParameter(3, leftPosX_scoreunits);
                                beam.setParameter(4, leftPosY_scalesteps);
                                beam.setParameter(6, rightPosX_scoreunits);
                                beam.setParameter(5, rightPosY_scalesteps);

                                if (mroChord.notes.get(0).shape.equals("Grace")) {
                                    // grace note beams get their left vertical position shifted by 100
                                    float left_vertical_pos_value = beam.getParameter(4);
                                    // A grace beam moves its left y away from zero by 100, the
                                    // same rule as for grace heads; mroChord is the group's last
                                    // chord at this point.
                                    if (left_vertical_pos_value >= 0) {
                                        left_vertical_pos_value += 100;
                                    } else {
                                        left_vertical_pos_value -= 100;
                                    }
                                    beam.setParameter(4, left_vertical_pos_value);
                                }


                                // 10 or 20 for stem up/down, plus the number of primary beams
                                float paramStemDirAndNumPrimaryBeams = -1;
                                // Parameter 7 is 10 for an up-stem group or 20 for a down-stem
                                // group, plus the minimum beam count, so stem up with two beams
                                // gives 12. The direction comes from the first chord.
                                if (beamGroupStemUp) {
                                    paramStemDirAndNumPrimaryBeams = 10;
                                } else {
                                    paramStemDirAndNumPrimaryBeams = 20;
                                }
                                paramStemDirAndNumPrimaryBeams += minNumberOfBeams;

                                // write the left and right beam endpoint and a default SINGLE beam
                                if (secondaryBeams.size() == 0) {
                                    // Without secondary beams, a single object completes the group
                                    // and the loop moves on to the next group.
                                    beam.setParameter(7, paramStemDirAndNumPrimaryBeams);
                                    pageObjects.add(beam);
                                    continue;
                                }


                                // each beam object holds up to two secondary beams
                                for (int q = 0; q < secondaryBeams.size(); q++) {
                                    // Each beam object carries two secondary beams. An even entry
                                    // starts a new object, repeating both ends and parameter 7; an
                                    // odd entry fills its second slot and adds it. Three entries
                                    // therefore give two objects.
                                    if (q % 2 == 0) {
                                        beam = new Beam();
                                        beam.setParameter(2, staffNumber);
                                        beam.setParameter(3, leftPosX_scoreunits);
                                        beam.setParameter(4, leftPosY_scalesteps);
                                        beam.setParameter(6, rightPosX_scoreunits);
                                        beam.setParameter(5, rightPosY_scalesteps);

                                        beam.setParameter(7, paramStemDirAndNumPrimaryBeams);

                                        SecondaryBeam sb = secondaryBeams.get(q);
                                        // Each slot stores 10 × minimum + extra beams, then the
                                        // left and right x; a minimum of 1 with one extra gives
                                        // 11.
                                        beam.setParameter(10, 10 * minNumberOfBeams + sb.numBeams);
                                        beam.setParameter(11, sb.leftPosX);
                                        beam.setParameter(12, sb.rightPosX);

                                        // Parameter 9 packs the offset flags: tens for the first
                                        // slot (10 left, 20 right, 30 both) and units for the
                                        // second (1, 2, 3). A left-only first slot and a
                                        // right-only second slot give 12.
                                        float paramOffset_P9 = 0;
                                        if (sb.leftOffset && sb.rightOffset) {
                                            paramOffset_P9 = 30;
                                        } else if (sb.leftOffset) {
                                            paramOffset_P9 = 10;
                                        } else if (sb.rightOffset) {
                                            paramOffset_P9 = 20;
                                        }
                                        beam.setParameter(9, paramOffset_P9);
                                    } else {
                                        SecondaryBeam sb = secondaryBeams.get(q);
                                        beam.setParameter(13, 10 * minNumberOfBeams + sb.numBeams);
                                        beam.setParameter(14, sb.leftPosX);
                                        beam.setParameter(15, sb.rightPosX);

                                        float paramOffset_P9 = beam.getParameter(9);
                                        if (sb.leftOffset && sb.rightOffset) {
                                            paramOffset_P9 += 3;
                                        } else if (sb.leftOffset) {
                                            paramOffset_P9 += 1;
                                        } else if (sb.rightOffset) {
                                            paramOffset_P9 += 2;
                                        }
                                        beam.setParameter(9, paramOffset_P9);

                                        pageObjects.add(beam);
                                        // Cleared so that the check after the loop adds only an
                                        // object whose second slot stayed empty.
                                        beam = null;
                                    }
                                }

                                // write last beam
                                if (beam != null) {
                                    pageObjects.add(beam);
                                }



                            }
                        }


                            // dynamic symbols / hairpins
                            for (int d = 0; d < mroStave.dynamics.size(); d++) {
                                // Dynamics belong to the stave rather than to a bar, and use the
                                // same x and y conversions as chords.
                                Dynamic mroDynamic = mroStave.dynamics.get(d);

                                if (mroDynamic.type.equals("Hairpincres") || mroDynamic.type.equals("Hairpindim")) {

                                    // A hairpin runs from c0 to c1, and its vertical centre r is
                                    // converted to steps like a flag position.
                                    float leftPosX_scoreunits = (float) ((mroDynamic.c0 / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);
                                    float rightPosX_scoreunits = (float) ((mroDynamic.c1 / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);

                                    double offsetOfVerticalCenterFromStaffTopDownwards_inch = (mroDynamic.r / pageHeight_mrounits) * pageHeight_inch;
                                    float verticalCenter_scalesteps = 11 - (float) (offsetOfVerticalCenterFromStaffTopDownwards_inch / scalestep_inch);


                                    LineHairpin hairpin = new LineHairpin();
                                    hairpin.setParameter(2, staffNumber);
                                    hairpin.setParameter(3, leftPosX_scoreunits);
                                    hairpin.setParameter(4, verticalCenter_scalesteps);
                                    hairpin.setParameter(6, rightPosX_scoreunits);
                                    hairpin.setParameter(5, 999);
                                    // Parameter 5 is the fixed value 999; parameter 7 is 0 for
                                    // Hairpincres and -1 for Hairpindim.
                                    if (mroDynamic.type.equals("Hairpincres")) {
                                        hairpin.setParameter(7, 0);
                                    } else if (mroDynamic.type.equals("Hairpindim")) {
                                        hairpin.setParameter(7, -1);
                                    }


                                    pageObjects.add(hairpin);

                                } else {



                                    // Other dynamics are single symbols centred on c, with a width
                                    // estimated from the staff height and the symbol. Dyn_f on a
                                    // 10-unit staff is 10 / 2.5 / 1.4 ≈ 2.86 units wide, so its
                                    // left edge lies 1.43 left of c.
                                    float centerPosX_scoreunits = (float) ((mroDynamic.c / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);

                                    // estimate symbol width to be some percentage of staffHeight_scoreunits
                                    float symbolWidth_scoreunits = staffHeight_scoreunits / 2f;

                                    double offsetOfTextBaselineFromStaffTopDownwards_inch = (mroDynamic.r / pageHeight_mrounits) * pageHeight_inch;
                                    float textBaseline_scalesteps = 11 - (float) (offsetOfTextBaselineFromStaffTopDownwards_inch / scalestep_inch);

                                    SymbolLibrary symbol = new SymbolLibrary();
                                    symbol.setParameter(2, staffNumber);

                                    // Unlisted types keep half a staff height as width and leave
                                    // parameter 5 unset.
                                    if (mroDynamic.type.equals("Dyn_f")) {
                                        symbol.setParameter(5, 56);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 2.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_ff")) {
                                        symbol.setParameter(5, 57);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_fff")) {
                                        symbol.setParameter(5, 58);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.2f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_ffff")) {
                                        symbol.setParameter(5, 59);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.0f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_fp")) {
                                        symbol.setParameter(5, 60);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_fz")) {
                                        symbol.setParameter(5, 123);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_mf")) {
                                        symbol.setParameter(5, 55);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_mp")) {
                                        symbol.setParameter(5, 54);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_p")) {
                                        symbol.setParameter(5, 53);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 2.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_pp")) {
                                        symbol.setParameter(5, 52);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_ppp")) {
                                        symbol.setParameter(5, 51);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.2f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_pppp")) {
                                        symbol.setParameter(5, 50);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.0f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_sf")) {
                                        symbol.setParameter(5, 61);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.5f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_sffz")) {
                                        symbol.setParameter(5, 129);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.1f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_sfp")) {
                                        symbol.setParameter(5, 163);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.2f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_sfpp")) {
                                        symbol.setParameter(5, 162);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.0f / 1.4f;
                                    } else if (mroDynamic.type.equals("Dyn_sfz")) {
                                        symbol.setParameter(5, 62);
                                        symbolWidth_scoreunits = staffHeight_scoreunits / 1.3f / 1.4f;
                                    }


                                    float leftPosX_scoreunits = centerPosX_scoreunits - symbolWidth_scoreunits / 2f;
                                    // Symbols and texts sit half a step below the converted
                                    // baseline.
                                    float bottom_scalesteps = textBaseline_scalesteps - 0.5f;


                                    symbol.setParameter(3, leftPosX_scoreunits);
                                    symbol.setParameter(4, bottom_scalesteps);


                                    pageObjects.add(symbol);

                                }
                            }

                            // texts
                            for (int t = 0; t < mroStave.texts.size(); t++) {
                                Text mroText = mroStave.texts.get(t);

                                // A text starts at c0, and its baseline at abot is converted like
                                // other y values.
                                float leftPosX_scoreunits = (float) ((mroText.c0 / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);

                                double offsetOfTextBaselineFromStaffTopDownwards_inch = (mroText.abot / pageHeight_mrounits) * pageHeight_inch;
                                float textBaseline_scalesteps = 11 - (float) (offsetOfTextBaselineFromStaffTopDownwards_inch / scalestep_inch);
                                float bottom_scalesteps = textBaseline_scalesteps - 0.5f;


                                // text size parameter P6, derived from the text height
                                double textHeight_pt = mroText.height / 3.4;
                                // Size value: height / 3.4, divided by (10 × staff size + 3.2). A
                                // height of 34 on a staff with size 1.0 gives 10 / 13.2 ≈ 0.76.
                                float text_P6 = (float) (textHeight_pt / (10.0f * staffHeight_P5 + 3.2));

                                // font number depending on the text style
                                float text_font = 1000;
                                // The font is 1000 plus an offset chosen by style: styles 0-3 map
                                // to 4-7, 4-7 map to 0-3, and 8-11 map to 30-33; any other style
                                // stays 1000.
                                if (mroText.style == 0) {
                                    text_font += 4;
                                } else if (mroText.style == 1) {
                                    text_font += 5;
                                } else if (mroText.style == 2) {
                                    text_font += 6;
                                } else if (mroText.style == 3) {
                                    text_font += 7;
                                } else if (mroText.style == 4) {
                                    text_font += 0;
                                } else if (mroText.style == 5) {
                                    text_font += 1;
                                } else if (mroText.style == 6) {
                                    text_font += 2;
                                } else if (mroText.style == 7) {
                                    text_font += 3;
                                } else if (mroText.style == 8) {
                                    text_font += 30;
                                } else if (mroText.style == 9) {
                                    text_font += 31;
                                } else if (mroText.style == 10) {
                                    text_font += 32;
                                } else if (mroText.style == 11) {
                                    text_font += 33;
                                }




                                // The text string goes to the constructor, and parameter 5 is
                                // fixed at 0.9.
                                midazo.agclausen.scores.SCORE.objects.Text text = new midazo.agclausen.scores.SCORE.objects.Text(mroText.text);
                                text.setParameter(2, staffNumber);
                                text.setParameter(3, leftPosX_scoreunits);
                                text.setParameter(4, bottom_scalesteps);
                                text.setParameter(6, text_P6);
                                text.setParameter(8, text_font);

                                text.setParameter(5, 0.9f);


                                pageObjects.add(text);
                            }





                            // lyrics
                            for (int t = 0; t < mroStave.lyriclines.size(); t++) {
                                // Each lyric line has one baseline, size and font, shared by all
                                // its elements; each element becomes its own text object at its
                                // own c0.
                                LyricLine mroLyricLine = mroStave.lyriclines.get(t);


                                double offsetOfTextBaselineFromStaffTopDownwards_inch = (mroLyricLine.abot / pageHeight_mrounits) * pageHeight_inch;
                                float textBaseline_scalesteps = 11 - (float) (offsetOfTextBaselineFromStaffTopDownwards_inch / scalestep_inch);
                                float bottom_scalesteps = textBaseline_scalesteps - 0.5f;


                                // text size parameter P6, derived from the text height
                                double textHeight_pt = mroLyricLine.height / 3.4;
                                float text_P6 = (float) (textHeight_pt / (10.0f * staffHeight_P5 + 3.2));

                                // font number depending on the text style
                                float text_font = 1000;
                                if (mroLyricLine.style == 0) {
                                    text_font += 4;
                                } else if (mroLyricLine.style == 1) {
                                    text_font += 5;
                                } else if (mroLyricLine.style == 2) {
                                    text_font += 6;
                                } else if (mroLyricLine.style == 3) {
                                    text_font += 7;
                                } else if (mroLyricLine.style == 4) {
                                    text_font += 0;
                                } else if (mroLyricLine.style == 5) {
                                    text_font += 1;
                                } else if (mroLyricLine.style == 6) {
                                    text_font += 2;
                                } else if (mroLyricLine.style == 7) {
                                    text_font += 3;
                                } else if (mroLyricLine.style == 8) {
                                    text_font += 30;
                                } else if (mroLyricLine.style == 9) {
                                    text_font += 31;
                                } else if (mroLyricLine.style == 10) {
                                    text_font += 32;
                                } else if (mroLyricLine.style == 11) {
                                    text_font += 33;
                                }




                                for (int q = 0; q < mroLyricLine.elements.size(); q++) {
                                    LyricElement mroLyricElement = mroLyricLine.elements.get(q);

                                    float leftPosX_scoreunits = (float) ((mroLyricElement.c0 / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);


                                    midazo.agclausen.scores.SCORE.objects.Text text = new midazo.agclausen.scores.SCORE.objects.Text(mroLyricElement.text);
                                    text.setParameter(2, staffNumber);
                                    text.setParameter(3, leftPosX_scoreunits);
                                    text.setParameter(4, bottom_scalesteps);
                                    text.setParameter(6, text_P6);
                                    text.setParameter(8, text_font);

                                    text.setParameter(5, 0.9f);

                                    pageObjects.add(text);
                                }

                            }


                    }

                    // Barlines come from the bars of stave 0 alone, and each is drawn once across
                    // all staffs of the system, starting at its lowest staff number. After a
                    // 3-staff system brings the page count to 5, they span staffs 3 to 5.
                    int numBars = mroSystem.staves.get(0).bars.size();
                    double bar_left_scoreunits = systemLeft_scoreunits;
                    for (int t = 0; t < numBars; t++) {
                        Bar mroBar = mroSystem.staves.get(0).bars.get(t);

                        // A barline is placed at its left line x, converted like other x values.
                        double bar_right_scoreunits = systemLeft_scoreunits + (mroBar.barline.leftlinex / pageWidth_mrounits) * pageWidth_scoreunits;
                        if (!mroBar.barline.invented) {
                            // draw a barline reaching over all staves
                            // of the current system

                            BarlineBraceBracket bbb = new BarlineBraceBracket();
                            bbb.setParameter(3, (float) bar_right_scoreunits);
                            bbb.setParameter(2, numStaffsOnPage - numStaffsInSystem + 1);
                            bbb.setParameter(4, numStaffsInSystem);

                            // Unlisted barline types leave parameter 5 unset.
                            if (mroBar.barline.type.equals("Single")) {
                                bbb.setParameter(5, 0);
                            } else if (mroBar.barline.type.equals("Double")) {
                                bbb.setParameter(5, 1);
                            } else if (mroBar.barline.type.equals("Leftrepeat")) {
                                bbb.setParameter(5, 3);
                            } else if (mroBar.barline.type.equals("Rightrepeat")) {
                                bbb.setParameter(5, 4);
                            } else if (mroBar.barline.type.equals("Backtobackrepeat")) {
                                bbb.setParameter(5, 6);
                            } else if (mroBar.barline.type.equals("ThinThick")) {
                                bbb.setParameter(5, 2);
                            }

                            pageObjects.add(bbb);
                        }

                        bar_left_scoreunits = systemLeft_scoreunits + (mroBar.barline.rightlinex / pageWidth_mrounits) * pageWidth_scoreunits;
                    }


                    // slurs
                    for (int t = 0; t < mroSystem.slurs.size(); t++) {
                        // Slurs belong to the system, and each is attached to one staff, chosen
                        // from the y of its left point relative to the top of stave 0.
                        Slur mroSlur = mroSystem.slurs.get(t);

                        // find the staff of the slur's left point
                        int staffCounter = 0;
                        // Set when the slur belongs to the next non-invented stave above; that
                        // stave then takes the slur without further tests.
                        boolean mapSlurToAboveStaff = false;
                        for (int s = mroSystem.staves.size() - 1; s >= 0; s--) {
                            Stave mroStave = mroSystem.staves.get(s);

                            if (mroStave.invented) {
                                // invented staves are not converted to SCORE staffs
                                continue;
                            }

                            staffCounter++;
                            // Page staff number of this stave, found by counting non-invented
                            // staves from the highest index of the system, as in the main loop.
                            int staffNumber = numStaffsOnPage - numStaffsInSystem + staffCounter;

                            boolean mapSlurToCurrentStaff = false;
                            if (mapSlurToAboveStaff) {
                                // the slur was assigned to the staff above the previous one
                                mapSlurToCurrentStaff = true;
                                mapSlurToAboveStaff = false;
                            } else {
                                mapSlurToCurrentStaff = false;

                                // Staves are tested from the highest index down. A left point
                                // below a stave counts only for the first one tested, a point
                                // inside a stave goes to that stave, and a point above the last
                                // one goes to it.
                                if (mroSlur.leftpt.y > (mroStave.top - systemTop_mrounits + mroStave.size)) {
                                    // slur leftpoint is below the current staff
                                    if (staffCounter == 1) {
                                        // the slur leftpoint is below the lowest staff in the system
                                        mapSlurToCurrentStaff = true;
                                    }

                                } else if (mroSlur.leftpt.y > (mroStave.top - systemTop_mrounits)) {
                                    // leftpoint is inside current staff
                                    mapSlurToCurrentStaff = true;

                                } else if (staffCounter == numStaffsInSystem) {
                                    // slur is above the top staff of the system
                                    mapSlurToCurrentStaff = true;
                                } else {
                                    // leftpoint is above the current staff;
                                    // check whether it is below the next staff above

                                    // find next staff above the current one
                                    int searchIndex = s - 1;
                                    // Otherwise the nearest non-invented stave above is found. A
                                    // point between the two staves goes to the current stave when
                                    // the radius is negative, and to the one above otherwise.
                                    Stave aboveMroStave = mroSystem.staves.get(searchIndex);
                                    while (aboveMroStave.invented) {
                                        searchIndex--;
                                        aboveMroStave = mroSystem.staves.get(searchIndex);
                                    }


                                    if (mroSlur.leftpt.y > (aboveMroStave.top - systemTop_mrounits + aboveMroStave.size)) {
                                        // the slur starts between the two staffs;
                                        // depending on its curvature, assign it to the current staff
                                        // or to the staff above
                                        if (mroSlur.radius < 0) {
                                            mapSlurToCurrentStaff = true;
                                        } else {
                                            mapSlurToAboveStaff = true;
                                        }
                                    }
                                }

                            }

                            // Positions are converted as for notes, except that y values are
                            // measured from this stave's top relative to the system's top.
                            if (mapSlurToCurrentStaff) {
                                // get dimensions of the staff (in MRO original scale and in inches)
                                double staffTop_heightrel = mroStave.top / pageHeight_mrounits;
                                double staffTop_inch = (1 - staffTop_heightrel) * pageHeight_inch;

                                double staffBottom_heightrel = (mroStave.top + mroStave.size) / pageHeight_mrounits;
                                double staffBottom_inch = (1 - staffBottom_heightrel) * pageHeight_inch;

                                double staffHeight_heightrel = staffBottom_heightrel - staffTop_heightrel;
                                double staffHeight_inch = staffHeight_heightrel * pageHeight_inch;
                                double staffHeight_millimeter = staffHeight_inch * millimeter_per_inch;

                                float staffHeight_P5 = (float) ((staffHeight_millimeter + 1) / 10.0);
                                float staffHeight_scoreunits = (float) (staffHeight_inch / inch_per_scoreunit);
                                float scalestep_inch = (float) (staffHeight_inch / 8);


                                float leftPosX_scoreunits = (float) ((mroSlur.leftpt.x / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);

                                // The left point's y minus the stave's top offset within the
                                // system, in inches, then converted to steps subtracted from 11.
                                double leftOffsetFromStaffTopDownwards_inch = ((mroSlur.leftpt.y - (mroStave.top - systemTop_mrounits)) / pageHeight_mrounits) * pageHeight_inch;

                                float leftPosY_scalesteps = 11 - (float) (leftOffsetFromStaffTopDownwards_inch / scalestep_inch);


                                float rightPosX_scoreunits = (float) ((mroSlur.rightpt.x / pageWidth_mrounits) * pageWidth_scoreunits + systemLeft_scoreunits);
                                double rightOffsetFromStaffTopDownwards_inch = ((mroSlur.rightpt.y - (mroStave.top - systemTop_mrounits)) / pageHeight_mrounits) * pageHeight_inch;
                                float rightPosY_scalesteps = 11 - (float) (rightOffsetFromStaffTopDownwards_inch / scalestep_inch);


                                // The magnitude of the radius is scaled to inches through the page
                                // height, then converted to score units.
                                double radius_inch = (Math.abs(mroSlur.radius) / pageHeight_mrounits) * pageHeight_inch;
                                double radius_scoreunits = (radius_inch / inch_per_scoreunit);


                                // get "vertical curvature" parameter
                                double distanceLeftToRightPointX_scoreunits = rightPosX_scoreunits - leftPosX_scoreunits;
                                double distanceLeftToRightPointY_scalesteps = rightPosY_scalesteps - leftPosY_scalesteps;
                                // The vertical distance is converted from steps back to score
                                // units, so both components share one unit.
                                double distanceLeftToRightPointY_scoreunits = ((distanceLeftToRightPointY_scalesteps * scalestep_inch) / inch_per_scoreunit);



                                double distanceLeftToRightPoint_scoreunits = Math.sqrt(distanceLeftToRightPointX_scoreunits * distanceLeftToRightPointX_scoreunits + distanceLeftToRightPointY_scoreunits * distanceLeftToRightPointY_scoreunits);

                                // Curvature is the sagitta of a circle with this radius over the
                                // line between the end points. A radius of 20 and a distance of 24
                                // give 20 - √(400 - 144) = 4, which is negated to -4 when the
                                // radius is zero or positive.
                                float curvature_scalesteps = (float) (radius_scoreunits - Math.sqrt(radius_scoreunits * radius_scoreunits - Math.pow(distanceLeftToRightPoint_scoreunits / 2.0, 2d)));
                                if (mroSlur.radius >= 0) {
                                    curvature_scalesteps = -curvature_scalesteps;
                                }

                                midazo.agclausen.scores.SCORE.objects.Slur slur = new midazo.agclausen.scores.SCORE.objects.Slur();
                                slur.setParameter(2, staffNumber);
                                slur.setParameter(3, leftPosX_scoreunits);
                                slur.setParameter(4, leftPosY_scalesteps);
                                slur.setParameter(6, rightPosX_scoreunits);
                                slur.setParameter(5, rightPosY_scalesteps);
                                slur.setParameter(7, curvature_scalesteps);
                                pageObjects.add(slur);

                            }
                        }

                    }
                }

                // Runs after all systems of the page, so all objects of a staff are present when
                // that staff is moved.
                if (!noNormalizeStaffLengths) {
                    // stretch staffs that nearly reach the page borders to 0-200,
                    // and move the objects on them accordingly
                    for (int q = 0; q < pageObjects.size(); q++) {
                        SCOREObject object = pageObjects.get(q);

                        if (object instanceof Staff) {
                            Staff staff = (Staff) object;

                            float leftPos_scoreunits = staff.getParameter(3);
                            float rightPos_scoreunits = staff.getParameter(6);

                            float targetLeftPos_scoreunits = leftPos_scoreunits;
                            float targetRightPos_scoreunits = rightPos_scoreunits;

                            // Ends within 6 units of 0 or 200 are moved there, so a staff from 3
                            // to 196 becomes 0 to 200.
                            if (leftPos_scoreunits < 6) {
                                targetLeftPos_scoreunits = 0;
                            }
                            if (rightPos_scoreunits > 194) {
                                targetRightPos_scoreunits = 200;
                            }

                            // All objects whose params[1] holds this staff's number, the staff
                            // itself included, are remapped by transformPosX. Each staff number
                            // occurs once per page, so each object moves at most once. Objects
                            // spanning several staffs carry their lowest staff number and follow
                            // that staff.
                            if (targetLeftPos_scoreunits != leftPos_scoreunits || targetRightPos_scoreunits != rightPos_scoreunits) {
                                for (int w = 0; w < pageObjects.size(); w++) {
                                    SCOREObject objectToTransform = pageObjects.get(w);

                                    if (objectToTransform.params[1] == object.params[1]) {
                                        // the current object is on the same staff as the staff object,
                                        // so adjust its position to the staff's new endpoints                                        
                                        objectToTransform.params[2] = transformPosX(objectToTransform.params[2], leftPos_scoreunits, rightPos_scoreunits, targetLeftPos_scoreunits, targetRightPos_scoreunits);

                                        // For type codes 4, 5, 6 and 8, params[5] is moved too, as
                                        // a second x value. Beams (6) also have their
                                        // secondary-beam x values in params 10, 11, 13 and 14
                                        // moved.
                                        if (objectToTransform.params[0] == 4 || objectToTransform.params[0] == 5 || objectToTransform.params[0] == 6 || objectToTransform.params[0] == 8) {
                                            objectToTransform.params[5] = transformPosX(objectToTransform.params[5], leftPos_scoreunits, rightPos_scoreunits, targetLeftPos_scoreunits, targetRightPos_scoreunits);
                                        }

                                        // beams further need adjustment of secondary beam positions             
                                        if (objectToTransform.params[0] == 6) {
                                            objectToTransform.params[10] = transformPosX(objectToTransform.params[10], leftPos_scoreunits, rightPos_scoreunits, targetLeftPos_scoreunits, targetRightPos_scoreunits);
                                            objectToTransform.params[11] = transformPosX(objectToTransform.params[11], leftPos_scoreunits, rightPos_scoreunits, targetLeftPos_scoreunits, targetRightPos_scoreunits);
                                            objectToTransform.params[13] = transformPosX(objectToTransform.params[13], leftPos_scoreunits, rightPos_scoreunits, targetLeftPos_scoreunits, targetRightPos_scoreunits);
                                            objectToTransform.params[14] = transformPosX(objectToTransform.params[14], leftPos_scoreunits, rightPos_scoreunits, targetLeftPos_scoreunits, targetRightPos_scoreunits);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } // if (!noNormalizeStaffLengths)

                // Runs after normalization, so it compares against the final staff ends.
                if (!noSnapOuterBarlines) {
                    // snap outer barlines to the borders of their staff
                    for (int q = 0; q < pageObjects.size(); q++) {
                        SCOREObject object = pageObjects.get(q);

                        if (object instanceof Staff) {
                            Staff staff = (Staff) object;

                            float leftPos_scoreunits = staff.getParameter(3);
                            float rightPos_scoreunits = staff.getParameter(6);

                            for (int w = 0; w < pageObjects.size(); w++) {
                                SCOREObject objectToTransform = pageObjects.get(w);

                                // Only type 14 objects carrying this staff's number are snapped.
                                // On a 0-200 staff, a barline at 199 moves to 200 and one at 1.5
                                // moves to 0; one exactly at an end, or 2 or more units inside,
                                // stays.
                                if (objectToTransform.params[1] == object.params[1] && objectToTransform.params[0] == 14) {
                                    // barlineBraceBracket

                                    if (objectToTransform.params[2] > leftPos_scoreunits && objectToTransform.params[2] < leftPos_scoreunits + 2) {
                                        objectToTransform.params[2] = leftPos_scoreunits;
                                    }

                                    if (objectToTransform.params[2] < rightPos_scoreunits && objectToTransform.params[2] > rightPos_scoreunits - 2) {
                                        objectToTransform.params[2] = rightPos_scoreunits;
                                    }

                                }
                            }

                        }
                    }
                } // if (!noSnapOuterBarlines)



                // write the result
                System.out.println("sizeFactor = " + sizeFactor);
                // Diagnostic values for each page go to standard output.
                System.out.println("pageWidth_inch = " + pageWidth_inch);
                System.out.println("pageHeight_inch = " + pageHeight_inch);
                System.out.println("margin_left_inch = " + margin_left_inch);
                System.out.println("margin_bottom_inch = " + margin_bottom_inch);

                String inputFileName = mro.file.getName();
                int extensionIndex = inputFileName.lastIndexOf(".");
                // Only the last extension is removed, so song.v2.mro gives song.v2.
                String inputFileNameNoExtension = extensionIndex >= 0 ? inputFileName.substring(0, extensionIndex) : inputFileName;
                String outputFilename = outputFilenameScheme.replace("%f", inputFileNameNoExtension);
                // Page numbers are zero-padded to three digits: page 2 gives 002, and page 1000
                // stays 1000.
                outputFilename = outputFilename.replaceAll("%p", String.format("%03d", pageCounterInCurrentMRO));
                outputFilename = outputFilename.replaceAll("%c", String.format("%03d", pageCounterTotal));
                File file;

                // Both output files get the same page geometry and object list, and a failed save
                // is logged without stopping the other file or the next page.
                if (writeMUS) {
                    file = new File(outputDir, outputFilename + ".mus");

                    // save SCORE binary file
                    SCOREFileBinary sfb = new SCOREFileBinary(file);
                    sfb.dpi = (float) scan_dpi;
                    sfb.pageHeight_inch = (float) pageHeight_inch;
                    sfb.pageWidth_inch = (float) pageWidth_inch;
                    sfb.marginLeft_inch = (float) margin_left_inch;
                    sfb.marginBottom_inch = (float) margin_bottom_inch;
                    sfb.size_factor = (float) sizeFactor;
                    sfb.objects = pageObjects;
                    try {
                        sfb.save();
                    } catch (IOException ex) {
                        Logger.getLogger(MroToScoreConverter.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                if (writePMX) {
                    file = new File(outputDir, outputFilename + ".pmx");

                    // save SCORE ASCII file
                    SCOREFileAscii sfa = new SCOREFileAscii(file);
                    sfa.dpi = (float) scan_dpi;
                    sfa.pageHeight_inch = (float) pageHeight_inch;
                    sfa.pageWidth_inch = (float) pageWidth_inch;
                    sfa.marginLeft_inch = (float) margin_left_inch;
                    sfa.marginBottom_inch = (float) margin_bottom_inch;
                    sfa.size_factor = (float) sizeFactor;
                    sfa.objects = pageObjects;
                    sfa.appendToEnd = appendToEndOfPMXFiles;
                    try {
                        sfa.save();
                    } catch (IOException ex) {
                        Logger.getLogger(MroToScoreConverter.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                System.out.println("");

            }
        }
    }

    /**
     * Maps posX linearly from the span left to right onto targetLeft to targetRight, returning a
     * zero position unchanged as unset. With a staff moved from 3..196 to 0..200, x 50 becomes (50
     * - 3) / 193 × 200 ≈ 48.7 and 196 becomes 200.
     */
    public static float transformPosX(float posX, float left, float right, float targetLeft, float targetRight) {
        if (posX == 0) {
            // unset position values stay unchanged
            return 0;
        }
        return (posX - left) / (right - left) * (targetRight - targetLeft) + targetLeft;
    }

    /**
     * Writes a fixed set of six SCOREObject entries with explicit parameter values to test.mus in
     * the working directory, then prints the file's absolute path; a save error is logged.
     */
    public static void createTestFile() {
        File file = new File("test.mus");
        SCOREFileBinary sfb = new SCOREFileBinary(file);

        SCOREObject obj = new SCOREObject();
        obj.setParameter(1, 8);
        obj.setParameter(2, 1);
        obj.setParameter(3, -14);
        obj.setParameter(4, 0);
        obj.setParameter(5, 0);
        obj.setParameter(6, 212.53f);
        sfb.objects.add(obj);

        obj = new SCOREObject();
        obj.setParameter(1, 3);
        obj.setParameter(2, 1);
        obj.setParameter(3, 2);
        sfb.objects.add(obj);

        obj = new SCOREObject();
        obj.setParameter(1, 1);
        obj.setParameter(2, 1);
        obj.setParameter(3, 14);
        obj.setParameter(4, 3);
        obj.setParameter(5, 11);
        obj.setParameter(6, 0);
        obj.setParameter(7, 1);
        sfb.objects.add(obj);

        obj = new SCOREObject();
        obj.setParameter(1, 8);
        obj.setParameter(2, 2);
        obj.setParameter(3, 0);
        obj.setParameter(4, 0);
        obj.setParameter(5, 2);
        obj.setParameter(6, 200);
        sfb.objects.add(obj);

        obj = new SCOREObject();
        obj.setParameter(1, 8);
        obj.setParameter(2, 3);
        obj.setParameter(3, 0);
        obj.setParameter(4, 10);
        obj.setParameter(5, 0);
        obj.setParameter(6, 200);
        sfb.objects.add(obj);

        obj = new SCOREObject();
        obj.setParameter(1, 8);
        obj.setParameter(2, 4);
        obj.setParameter(3, 0);
        obj.setParameter(4, 20);
        obj.setParameter(5, 0);
        obj.setParameter(6, 200);
        sfb.objects.add(obj);
        try {
            sfb.save();
            System.out.println("File saved: " + sfb.file.getAbsolutePath());
        } catch (IOException ex) {
            Logger.getLogger(MroToScoreConverter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}

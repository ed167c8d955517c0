/*
 * Runs the converter's main in a child JVM through run, which returns the exit code and the merged
 * console text. convert builds on run: it asserts a zero exit and returns a fresh output directory
 * under the per-test temp directory. The helpers rows and param read the text .pmx output as
 * space-separated fields. musObjectCodes walks the binary .mus output object by object. For cases
 * the sample file lacks, mro, system, stave and chord build small MRO sources, so the tests can
 * compare output numbers with values traced from known input.
 */
package midazo.agclausen.scores.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MroToScoreConverterTest {

    /**
     * This path is relative, so it resolves against the working directory and the tests must run
     * from the project root.
     */
    static final Path SAMPLE = Path.of("src/test/resources/sample.mro");

    /**
     * JUnit injects a new directory for each test and removes it afterwards, so files written here
     * do not carry over between tests.
     */
    @TempDir
    Path dir;

    /**
     * output holds stdout and stderr interleaved, in the order the child wrote them.
     */
    record Result(int exitCode, String output) {
    }

    // runs the converter's main in a child JVM, as main ends in System.exit on some paths
    static Result run(String... args) throws Exception {
        // The directory or jar that holds the converter class; the child's classpath holds only
        // this location.
        String classes = Path.of(MroToScoreConverter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // Uses the java launcher of the same runtime that runs the tests.
        List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classes, MroToScoreConverter.class.getName()));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout means one stream captures all messages, and the child cannot
        // stall on a full, unread stderr pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading to end of stream before waitFor drains the pipe; waiting first could hang once
        // the pipe buffer fills. ISO-8859-1 maps every byte to a char, so decoding never fails.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        return new Result(process.waitFor(), output);
    }

    Path convert(Path mro, String... options) throws Exception {
        // Each call gets its own directory, so several conversions within one test never overwrite
        // each other's output.
        Path out = Files.createTempDirectory(dir, "out");
        List<String> args = new ArrayList<String>(List.of("-inputFile=" + mro, "-outputDir=" + out));
        args.addAll(Arrays.asList(options));
        Result result = run(args.toArray(new String[0]));
        // The child's console text is the failure message, so a broken conversion shows its log.
        assertEquals(0, result.exitCode(), result.output());
        return out;
    }

    // the rows of a .pmx file that hold SCORE objects of the given code, split into their fields
    static List<String[]> rows(Path pmx, int code) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        // With US_ASCII, readAllLines throws on any byte above 127, so this also checks that the
        // .pmx file is plain ASCII.
        for (String line : Files.readAllLines(pmx, StandardCharsets.US_ASCII)) {
            String[] fields = line.split(" ");
            // The "99" test runs before parsing, so those rows never reach parseFloat. An empty
            // line splits to one empty field and is skipped by isEmpty. Parsing as float accepts
            // codes written as "1" or "1.0".
            if (!fields[0].equals("99") && !line.isEmpty() && Float.parseFloat(fields[0]) == code) {
                rows.add(fields);
            }
        }
        return rows;
    }

    static float param(String[] row, int parameterID) {
        // parameterID is 1-based, and fields past the end of the row count as 0; e.g. asking for
        // parameter 8 of a 7-field row gives 0.
        return parameterID <= row.length ? Float.parseFloat(row[parameterID - 1]) : 0;
    }

    // reads a .mus file: checks its length word and end marker, returns the codes of its objects
    static List<Integer> musObjectCodes(Path mus) throws Exception {
        ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(mus)).order(ByteOrder.LITTLE_ENDIAN);
        // The header is an unsigned 16-bit count, so the mask keeps values above 32767 positive.
        int num32bitWords = buf.getShort() & 0xFFFF;
        // After the 2-byte header, the remaining bytes must be exactly that many 4-byte words.
        assertEquals(buf.remaining() / 4, num32bitWords);
        assertEquals(-9999f, buf.getFloat(buf.limit() - 4));
        List<Integer> codes = new ArrayList<Integer>();
        // Stops at the first object whose leading float is -36.001; objects are read only up to
        // that point.
        while (buf.getFloat(buf.position()) != -36.001f) {
            // Each object starts with its word count. The skip below starts after that word, so
            // the count excludes it: with 3, the code and two more words are passed over.
            int words = (int) buf.getFloat();
            // The absolute get reads the code without moving the position.
            codes.add((int) buf.getFloat(buf.position()));
            buf.position(buf.position() + 4 * words);
        }
        return codes;
    }

    @Test
    void convertsOneFileToPmxAndMus() throws Exception {
        Path out = convert(SAMPLE);
        Path pmx = out.resolve("sample_p001.pmx");
        Path mus = out.resolve("sample_p001.mus");

        // Parameter 2 of the staff rows numbers them 1 and 2 from top to bottom.
        List<String[]> staffs = rows(pmx, 8);
        assertEquals(2, staffs.size());
        assertEquals(1, param(staffs.get(0), 2));
        assertEquals(2, param(staffs.get(1), 2));

        // dotted crotchet, quaver, and the crotchet of the 2/3 tuplet on the upper staff
        List<String[]> notes = rows(pmx, 1);
        assertEquals(1.5f, param(notes.get(1), 7));
        assertEquals(0.5f, param(notes.get(2), 7));
        // Parameter 7 of a tuplet crotchet is 1 × 2/3, which a float cannot hold exactly, hence
        // the tolerance.
        assertEquals(2 / 3f, param(notes.get(5), 7), 1e-6);

        String pmxText = Files.readString(pmx, StandardCharsets.US_ASCII);
        // Lines end in CR LF; non-ASCII letters of the source text come out as the characters
        // shown.
        assertTrue(pmxText.contains(" Langsam, s%%u?s\r\n"), pmxText);

        List<Integer> codes = musObjectCodes(mus);
        // The .mus file holds as many note objects (code 1) as the .pmx file has note rows.
        assertEquals(rows(pmx, 1).size(), codes.stream().filter(c -> c == 1).count());
        assertEquals(8, codes.get(0));
    }

    @Test
    void batchConvertsTheFilesThatMatchTheMask() throws Exception {
        Path in = Files.createDirectory(dir.resolve("in"));
        Files.copy(SAMPLE, in.resolve("a.mro"));
        Files.copy(SAMPLE, in.resolve("b.mro"));
        // This file must not match the mask, so it proves the mask filters the directory.
        Files.writeString(in.resolve("notes.txt"), "not an mro file");
        Path out = Files.createDirectory(dir.resolve("batch"));

        Result result = run("-inputDir=" + in, "-inputFileMask=*.mro", "-outputDir=" + out, "-ofs=%f_%p_%c");
        assertEquals(0, result.exitCode(), result.output());
        try (var files = Files.list(out)) {
            // %f becomes the input's base name and %p the page; %c counts files across the batch,
            // so b gets 002.
            assertEquals(List.of("a_001_001.mus", "a_001_001.pmx", "b_001_002.mus", "b_001_002.pmx"),
                    files.map(f -> f.getFileName().toString()).sorted().toList());
        }

        // The short forms -id, -ifm and -od work like the long ones; a mask matching nothing is
        // reported.
        result = run("-id=" + in, "-ifm=*.xyz", "-od=" + out);
        assertTrue(result.output().contains("No input files match the inputFileMask."), result.output());
    }

    @Test
    void outputOptionsLeaveOutFilesAndAppendLines() throws Exception {
        Path out = convert(SAMPLE, "-noPMX");
        assertTrue(Files.exists(out.resolve("sample_p001.mus")));
        assertFalse(Files.exists(out.resolve("sample_p001.pmx")));

        // In Java the "\\n" is a literal backslash and n; the converter turns it into a line
        // break, giving two appended lines.
        out = convert(SAMPLE, "-noMUS", "-ap=99 end\\n99 more");
        assertFalse(Files.exists(out.resolve("sample_p001.mus")));
        List<String> lines = Files.readAllLines(out.resolve("sample_p001.pmx"));
        assertEquals(List.of("99 end", "99 more"), lines.subList(lines.size() - 2, lines.size()));
    }

    @Test
    void conversionSwitchesChangeWhatTheyName() throws Exception {
        Path pmx = convert(SAMPLE).resolve("sample_p001.pmx");

        // stem length of the dotted crotchet: 0.7 scalesteps over the regular length
        assertEquals(0.5f, param(rows(pmx, 1).get(1), 8));
        // The tolerance is needed because 0.7 is not exact in binary.
        assertEquals(0.7f, param(rows(convert(SAMPLE, "-n1").resolve("sample_p001.pmx"), 1).get(1), 8), 1e-5);
        assertEquals(1f, param(rows(convert(SAMPLE, "-slq=1").resolve("sample_p001.pmx"), 1).get(1), 8));

        // the lower staff's minim stands 0.5 units right of the upper staff's crotchet
        assertEquals(27.6f, param(rows(pmx, 1).get(0), 3), 1e-4);
        // Without -n2, the minim is pulled to the crotchet's position; with it, each keeps its own
        // 0.5 unit offset.
        assertEquals(28.1f, param(rows(convert(SAMPLE, "-n2").resolve("sample_p001.pmx"), 1).get(0), 3), 1e-4);

        // the second clef of the lower staff is cue size
        assertEquals(100, param(rows(pmx, 3).get(1), 4));
        assertEquals(0, param(rows(convert(SAMPLE, "-n4").resolve("sample_p001.pmx"), 3).get(1), 4));

        // the last barline stands 1 unit inside the staff's right end
        assertEquals(200, param(rows(pmx, 14).get(3), 3));
        assertEquals(199, param(rows(convert(SAMPLE, "-n6").resolve("sample_p001.pmx"), 14).get(3), 3));

        // three staves, the upper two joined: a system bracket
        Path threeStaves = dir.resolve("three.mro");
        Files.writeString(threeStaves, mro(system(200, 2000,
                stave(400, true, "") + stave(600, false, "") + stave(800, false, ""))));
        // Counts barline rows whose parameter 5 is 9: one with default options, none with -n3.
        assertEquals(1, rows(convert(threeStaves).resolve("three_p001.pmx"), 14).stream().filter(r -> param(r, 5) == 9).count());
        assertEquals(0, rows(convert(threeStaves, "-n3").resolve("three_p001.pmx"), 14).stream().filter(r -> param(r, 5) == 9).count());

        // a second system that starts 3 units right of the first one
        Path twoSystems = dir.resolve("two.mro");
        // Left values of 200 and 230 differ by 30 page units; with -n5 this shows as 3 in the
        // staff's parameter 3.
        Files.writeString(twoSystems, mro(system(200, 2000, stave(400, false, "")) + system(230, 1970, stave(800, false, ""))));
        assertEquals(0, param(rows(convert(twoSystems).resolve("two_p001.pmx"), 8).get(0), 3));
        assertEquals(3, param(rows(convert(twoSystems, "-n5").resolve("two_p001.pmx"), 8).get(0), 3), 1e-4);
    }

    @Test
    void commandLineMessagesAndExitCodes() throws Exception {
        Result result = run();
        // With no arguments, usage text is printed and the exit code is 0.
        assertEquals(0, result.exitCode());
        assertTrue(result.output().startsWith("Usage: java -jar mro2score-0.2.1.jar [options]"), result.output());

        assertTrue(run("-version").output().contains("VERSION: 0.2.1"));

        result = run("-bogus");
        assertEquals(1, result.exitCode());
        assertTrue(result.output().contains("Error: Parameter \"-bogus\" is not a recognized option."), result.output());

        // An output switch alone, with no input named, exits with code 1.
        result = run("-noPMX");
        assertEquals(1, result.exitCode());
        assertTrue(result.output().contains("You must at least specify"), result.output());
    }

    @Test
    void refusesWrongAndMissingFiles() throws Exception {
        Path wrong = dir.resolve("wrong.mro");
        Files.writeString(wrong, "SomethingElse { }");
        Path missing = dir.resolve("missing.mro");
        Path out = Files.createDirectory(dir.resolve("out"));

        assertTrue(run("-inputFile=" + wrong, "-outputDir=" + out).output().contains("Wrong File Format"));
        Result result = run("-inputFile=" + missing, "-outputDir=" + out);
        assertTrue(result.output().contains("FileNotFoundException: " + missing), result.output());
        // Neither failure leaves a file in the output directory.
        try (var files = Files.list(out)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void createTestFileWritesSixObjects() throws Exception {
        // createTestFile writes test.mus into the working directory, so finally deletes it even
        // when the assertion fails.
        File file = new File("test.mus");
        try {
            MroToScoreConverter.createTestFile();
            assertEquals(List.of(8, 3, 1, 8, 8, 8), musObjectCodes(file.toPath()));
        } finally {
            file.delete();
        }
    }

    @Test
    void staveTextsLyricsAndDynamicsAreWrittenOnce() throws Exception {
        Path out = convert(SAMPLE);
        Path pmx = out.resolve("sample_p001.pmx");
        // text, two lyric syllables, dynamic, hairpin
        assertEquals(3, rows(pmx, 16).size());
        assertEquals(1, rows(pmx, 9).size());
        assertEquals(1, rows(pmx, 4).size());

        List<Integer> codes = musObjectCodes(out.resolve("sample_p001.mus"));
        assertEquals(3, codes.stream().filter(c -> c == 16).count());
        assertEquals(1, codes.stream().filter(c -> c == 9).count());
        assertEquals(1, codes.stream().filter(c -> c == 4).count());
    }

    @Test
    void notesAtTheSameHorizontalPositionAreAligned() throws Exception {
        Path mro = dir.resolve("align.mro");
        // Chords at x 400, 700 and 410 yield 38.8, 68.8 and 38.8: each 10 page units give 1 output
        // unit, and 410 is pulled onto 400.
        Files.writeString(mro, mro(system(200, 2000,
                stave(400, false, chord("400,0", -4) + chord("700,0", -1) + chord("410,0", 5)))));

        List<String[]> notes = rows(convert(mro).resolve("align_p001.pmx"), 1);
        assertEquals(38.8f, param(notes.get(0), 3), 1e-4);
        assertEquals(68.8f, param(notes.get(1), 3), 1e-4);
        assertEquals(38.8f, param(notes.get(2), 3), 1e-4);

        // With -n2 the alignment is off, so the 410 chord keeps its own position, 1 unit right at
        // 39.8.
        notes = rows(convert(mro, "-n2").resolve("align_p001.pmx"), 1);
        assertEquals(38.8f, param(notes.get(0), 3), 1e-4);
        assertEquals(39.8f, param(notes.get(2), 3), 1e-4);

        // a chain of notes, each closer than a note's width to the next, is one cluster
        Files.writeString(mro, mro(system(200, 2000,
                stave(400, false, chord("400,0", -4) + chord("414,0", 5) + chord("428,0", -4)))));
        // Gaps of 14 chain all three notes into one cluster, although 400 and 428 are 28 apart.
        for (String[] note : rows(convert(mro).resolve("align_p001.pmx"), 1)) {
            assertEquals(38.8f, param(note, 3), 1e-4);
        }
    }

    @Test
    void barlinesSpanOnlyTheConvertedStaves() throws Exception {
        Path mro = dir.resolve("invented.mro");
        // The lower stave is marked invented, so it is left out of the output.
        Files.writeString(mro, mro(system(200, 2000,
                stave(400, false, "") + stave(600, false, "").replace("stave {", "stave { invented true"))));

        List<String[]> barlines = rows(convert(mro).resolve("invented_p001.pmx"), 14);
        assertFalse(barlines.isEmpty());
        for (String[] barline : barlines) {
            // Every barline's parameters 2 and 4 are 1, so each starts and ends on the first staff
            // and none reaches the invented one.
            assertEquals(1, param(barline, 2));
            assertEquals(1, param(barline, 4));
        }
    }

    @Test
    void multiBarRestKeepsItsShapeAndShowsItsBarCount() throws Exception {
        Path mro = dir.resolve("rest.mro");
        // Same chord, but as a multi-bar rest of 4 bars; the .pmx rest row (code 2) must keep
        // shape -5 and show 4 in parameter 8.
        Files.writeString(mro, mro(system(200, 2000,
                stave(400, false, chord("500,0", 0).replace("Solid", "MultiBarRest").replace("chord {", "chord { nofmmrestbars 4")))));

        String[] rest = rows(convert(mro).resolve("rest_p001.pmx"), 2).get(0);
        assertEquals(-5, param(rest, 5));
        assertEquals(4, param(rest, 8));
        assertEquals(16, param(rest, 7));
    }

    // a small MRO file: one page 2400 x 3200 units, scanned as 4800 x 6400 dots
    static String mro(String systems) {
        // The first line identifies the format; a file starting otherwise is refused, as
        // refusesWrongAndMissingFiles shows.
        return "SharpEyeMusicOCROutputFile\nfileheader { version 3100 }\nscore { pages { page {"
                + " width 2400 height 3200 origwidth 4800 origheight 6400 systems { " + systems + " } } } }\n";
    }

    static String system(int left, int width, String staves) {
        // left and width are in the page units of the mro header, with one page of 2400 across.
        return "system { left " + left + " width " + width + " staves { " + staves + " } }\n";
    }

    // a stave with one bar
    static String stave(int top, boolean joinedtobelow, String chords) {
        // Each bar closes with a single barline at x 1000, which yields the code-14 rows the tests
        // count.
        return "stave { top " + top + " size 80 joinedtobelow " + joinedtobelow + " bars { bar { chords { " + chords
                + " } barline { type Single leftlinex 1000 rightlinex 1000 } } } }\n";
    }

    // a chord with one crotchet and no stem
    static String chord(String flagposn, int p) {
        // tuplettransform 1/1 means no tuplet; flagposn is an "x,y" point; p sets the note's
        // vertical position.
        return "chord { virtualstem true tuplettransform 1/1 flagposn " + flagposn
                + " notes { note { shape Solid p " + p + " accid None normalside true } } }\n";
    }
}

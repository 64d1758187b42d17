/*
 * Runs the console in a separate JVM that uses the test's own Java and classpath. Each run works
 * in a copy of the sample folder, takes its commands and sentences from a file given as stdin, and
 * checks stdout and stderr together. One compiled folder is shared by most tests. The download
 * test compiles and deletes its own folder, because download rewrites the folder's text
 * dictionaries. Assertions compare exact printed fragments: relation lines, BRAT blocks, messages
 * and prompts.
 */
package com.seldatix.disa.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.SampleFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DISAConsole as a user starts it from a copy of the sample folder (its dictionaries compiled by
 * DicCompiler), its input typed through System.in.
 */
public class DISAConsoleTest {
	/**
	 * Given in the order that the usage line names them, relative to the folder, which is the
	 * child process's working directory.
	 */
	private static final String[] DIRS = { "resources/jiana/dic/korean/dcd", "resources/plot/dic/korean/dcd", "resources/disa/dic/korean/dcd" };
	private static final String SENTENCE = "그랜저는 디자인과 가격이 좋아요";
	private static SampleFolder sample;

	@BeforeClass
	public static void compileSample() throws Exception {
		sample = compiled();
	}

	@AfterClass
	public static void deleteSample() throws Exception {
		sample.delete();
	}

	private static SampleFolder compiled() throws Exception {
		SampleFolder s = new SampleFolder();
		Object[] r = s.run("com.seldatix.disa.communication.DicCompiler");
		// r[0] is the exit code and r[1] is the output, which is shown as the failure message.
		assertEquals(r[1].toString(), 0, r[0]);
		return s;
	}

	/** Starts the console in the folder with the lines as its input; returns what it printed. */
	private static String console(SampleFolder s, String input, String... args) throws Exception {
		File in = s.file("stdin.txt");
		Files.write(in.toPath(), input.getBytes(StandardCharsets.UTF_8));
		List<String> cmd = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), DISAConsole.class.getName()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(s.dir.toFile()).redirectErrorStream(true).redirectInput(in);
		// The child runs without any DISA_NE value from the test's environment.
		pb.environment().remove("DISA_NE");
		Process p = pb.start();
		// Reads all output before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so a match at the very end is still counted.
		// For example, "aXbX" splits into a, b and an empty piece: 3 - 1 = 2.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void fewerThanThreeArgumentsPrintTheUsage() throws Exception {
		// With only two folders the console prints the usage and analyzes nothing.
		String out = console(sample, SENTENCE + "\n", DIRS[0], DIRS[1]);
		assertTrue(out, out.contains("[DISA] usage : [JIANA_DIC_FOLDER] [PLOT_DIC_FOLDER] [DISA_DIC_FOLDER]"));
		assertFalse(out, out.contains("analyzed"));
	}

	@Test
	public void typedSentencesPrintTheirResultsUntilQuit() throws Exception {
		String out = console(sample, "오늘은 비가 온다\n" + SENTENCE + "\nquit\n" + SENTENCE + "\n", DIRS);
		// A sentence with no tagged terms still prints an empty entity list and an empty relation
		// list.
		assertTrue(out, out.contains("analyzed: \n\n[entity: [ ],\nrelation: []]"));
		assertTrue(out, out.contains("relation: [{ decision:POSITIVE, pid:10, S:[그랜저, $PRODUCT, 0, 3], O:[디자인, $ATTR, 5, 8]"));
		assertTrue(out, out.contains("javaplo: \n\n" + SENTENCE + "\n0\t그랜저/NNP"));
		assertTrue(out, out.contains("NE 가격/$ATTR [10, 12] %가격"));
		assertTrue(out, out.contains("modified: \n\n그랜저($PRODUCT:|%그랜저|) 는(J) 디자인($ATTR:|%디자인|)"));
		assertTrue(out, out.contains("ENTITY BRAT\n['T1', 'N: 그랜저/$PRODUCT', [[0, 3]]]\n['T2', 'N: 디자인/$ATTR', [[5, 8]]]"));
		assertTrue(out, out.contains("RELATION BRAT\n'POSITIVE', [['Anaphor', 'T1'], ['Entity', 'T2']]\n'POSITIVE', [['Anaphor', 'T2'], ['Entity', 'T3']]\nDISA>"));
		// Only the two sentences typed before quit are analyzed; the one after quit never is.
		assertEquals(out, 2, count(out, "analyzed"));
	}

	@Test
	public void compileAndReloadApplyTheEditedTexts() throws Exception {
		// The appended rule is compiled after all the existing ones, and the assertion below
		// expects it to get pid 24.
		Files.write(sample.file("text/disa_pattern.dic").toPath(), Arrays.asList(
				"#CAT{CAR} #PAT{$PRODUCT_S [<3] %멋지} #PORI{$PRODUCT_S [<3] %멋지} #DEC{POSITIVE}"), StandardCharsets.UTF_8,
				StandardOpenOption.APPEND);
		Files.write(sample.file("resources/plot/dic/korean/txt/plot_category.dic").toPath(), Arrays.asList(
				"아반떼\t$PRODUCT\tCAR", "멋지\t%멋지\tCAR"), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
		String out = console(sample, "아반떼 멋지네요\ncompile\nreload\n아반떼 멋지네요\nquit\n", DIRS);
		assertTrue(out, out.contains("[DISA] compile Pattern dictionary...OK") && out.contains("[DISA] compile dictionaries."));
		// The first sentence runs before compile and reload, so only the part after "reload
		// dictionaries" may use the edited texts.
		String[] runs = out.split("reload dictionaries");
		assertTrue(out, runs[0].contains("relation: []"));
		assertTrue(out, runs[1].contains("relation: [{ decision:POSITIVE, pid:24, S:[아반떼, $PRODUCT, 0, 3]"));
	}

	@Test
	public void dqdicPrintsWhatTheRepositoryHolds() throws Exception {
		String out = console(sample, "dqdic\nquit\n", DIRS);
		// The pattern dictionary should show exactly one user registered with DicRepo.
		assertTrue(out, out.matches("(?s).*\\[DicRepo\\] \\d+ dictionaries loaded\n.*/disa_pattern_3.2.dcd\tPatternDic\t1 users\n.*"));
	}

	@Test
	public void viewdcdShowsAFileOrSaysItIsMissing() throws Exception {
		String out = console(sample, "viewdcd data/disa_type_3.2.dcd\nviewdcd nofile.dcd\nviewdcd\nquit\n", DIRS);
		assertTrue(out, out.contains("[Viewer] data/disa_type_3.2.dcd: com.seldatix.disa.dic.TypeDic"));
		assertTrue(out, out.contains("[DISA] nofile.dcd is not found"));
		// A bare viewdcd, with no file name, gets the same not-found message, naming viewdcd.
		assertTrue(out, out.contains("[DISA] viewdcd is not found"));
	}

	@Test
	public void changeCatMakesTheNextSentenceUseThatCategory() throws Exception {
		String out = console(sample, "changeCat:PHONE\n" + SENTENCE + "\nchangeCat:CAR\n" + SENTENCE + "\nquit\n", DIRS);
		String[] runs = out.split("analyzed: ");
		// Under PHONE the first sentence yields pid 1 with two objects. After changeCat:CAR the
		// same sentence yields pid 10 with 그랜저 as subject.
		assertTrue(out, runs[1].contains("relation: [{ decision:POSITIVE, pid:1, O:[디자인, $ATTR, 5, 8], O:[가격, $ATTR, 10, 12]"));
		assertTrue(out, runs[2].contains("relation: [{ decision:POSITIVE, pid:10, S:[그랜저, $PRODUCT, 0, 3]"));
	}

	@Test
	public void downloadAndRenewTakeTheDictionariesOfTheDatabase() throws Exception {
		SampleFolder db = compiled();
		try {
			// Checks that the line is missing beforehand, so finding it later shows that download
			// rewrote the file.
			assertFalse(db.read("text/disa_pattern.dic").contains("#ORDER_IGNORE{true}"));
			String out = console(db, "download\n", DIRS);
			assertTrue(out, out.contains("DicLoader: downloadDic: downloadGrammar"));
			assertTrue(out, out.contains("[DISA] download dictionaries."));
			assertTrue(db.read("text/disa_pattern.dic"), db.read("text/disa_pattern.dic").contains(
					"#CAT{PHONE} #PAT{$PHONE_S [<3] {$ATTR_O [<3]} 2 @POS} #PORI{$PHONE_S [<3] {$ATTR_O [<3]} 2 @POS} #DEC{POSITIVE} #ORDER_IGNORE{true}"));

			out = console(db, "renew\n갤럭시는 화면이 좋아요\n", DIRS);
			// After renew the console goes straight back to the prompt and analyzes the next
			// sentence with the renewed dictionaries.
			assertTrue(out, out.contains("[DISA] renewal finished.\n[DISA] renew dictionaries.\nDISA>analyzed"));
			assertTrue(out, out.contains("relation: [{ decision:POSITIVE, pid:"));
		} finally {
			db.delete();
		}
	}
}

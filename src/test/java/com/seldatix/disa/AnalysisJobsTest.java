/*
 * Makes a temporary copy of the sample folder, compiles its dictionaries, and sets up one DISA
 * instance on the copied resources. Most tests call that instance directly to check analysis,
 * categories, option bits, result objects and adapters. Others launch mains in child JVMs through
 * run, which feeds a stdin file and returns the combined output. All tests share the static disa
 * and sample, so a test that changes the category restores it in finally.
 */
package com.seldatix.disa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.result.DisaDocResult;
import com.seldatix.disa.result.DisaRelation;
import com.seldatix.disa.result.DisaSenResult;
import com.seldatix.disa.result.RelationBuffer;
import com.seldatix.plot.result.PLOTResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The analysis jobs on a copy of the sample folder: DISA as a library, its mains and consoles.
 */
public class AnalysisJobsTest {
	/**
	 * Set once in compileSample and removed in deleteSample; every test uses this same copy.
	 */
	private static SampleFolder sample;
	private static DISA disa;

	/**
	 * DISA.init reads compiled dictionaries, so the compilers run first: the sample compilers,
	 * then the DicCompiler main with argument 2 and empty input. Next, init gets the DISA, PLOT
	 * and Jiana dcd folders and the category ALL.
	 */
	@BeforeClass
	public static void compileSample() throws Exception {
		sample = new SampleFolder();
		sample.compileAll();
		run("", "com.seldatix.disa.communication.DicCompiler", "2");
		String res = sample.dir + "/resources/";
		disa = new DISA();
		disa.init(res + "disa/dic/korean/dcd", res + "plot/dic/korean/dcd", res + "jiana/dic/korean/dcd", "ALL");
	}

	@AfterClass
	public static void deleteSample() throws Exception {
		// The shared DISA is finished with fine before the folder holding its dictionaries is
		// deleted.
		disa.fine();
		sample.delete();
	}

	/** Runs a main from the sample folder with the lines given as its input; returns what it printed. */
	private static String run(String input, String mainClass, String... args) throws Exception {
		// Input reaches the child through stdin.txt in the sample folder, overwritten on each
		// call, because redirectInput takes a file; an empty string gives the child an empty
		// stdin.
		File in = sample.file("stdin.txt");
		Files.write(in.toPath(), input.getBytes(StandardCharsets.UTF_8));
		// The child runs this JVM's own java binary with the same class path, so the mains load
		// the same classes as the test.
		List<String> cmd = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		// The working folder is the sample copy, so relative paths used by the mains resolve
		// inside it; stderr is merged into the returned output.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(sample.dir.toFile()).redirectErrorStream(true).redirectInput(in);
		// The child runs without any DISA_NE value inherited from the test's environment.
		pb.environment().remove("DISA_NE");
		Process p = pb.start();
		// Output is read to the end before waitFor, so a child that writes a lot cannot stall on a
		// full pipe. A non-zero exit code fails the test, with the output as the message.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static DisaSenResult analyze(String sentence, int option) {
		// The helper expects exactly one sentence result and passes true as the third argument.
		List<DisaSenResult> results = disa.analyze(sentence.toCharArray(), option, true);
		assertEquals(1, results.size());
		return results.get(0);
	}

	private static String relations(DisaSenResult r) {
		return Arrays.toString(r.relations);
	}

	@Test
	public void mainPrintsRelationsAndMatchedPatterns() throws Exception {
		String out = run("", "com.seldatix.disa.DISA");
		assertTrue(out, out.contains("relation: [{ decision:POSITIVE, pid:10, S:[그랜저, $PRODUCT, 0, 3], O:[디자인, $ATTR, 5, 8]"));
		assertTrue(out, out.contains("pattern(defined): $PRODUCT_S [<5] $ATTR_O [<3] $ATTR_O [<3] @POS"));
	}

	@Test
	public void analyzeGivesEntitiesRelationsAndRoles() {
		// Option 15 sets all four bits that optionBitsSelectMergeFilterAndExtract toggles. Entity
		// offsets are character positions, so 가격 spans 10 to 12 in this sentence.
		DisaSenResult r = analyze("그랜저는 디자인과 가격이 좋아요", 15);
		assertEquals("[그랜저, $PRODUCT, |%그랜저|, 0, 3]", r.getEntity(0).toString());
		assertEquals("[가격, $ATTR, |%가격|, 10, 12]", r.getEntity(2).toString());
		assertEquals(1, r.getRelationSize());
		DisaRelation rel = r.getRelation(0);
		assertEquals("POSITIVE", rel.getDecision());
		assertEquals(10, rel.getPid());
		assertEquals("S:[그랜저, $PRODUCT, 0, 3]", rel.getEntity(0).toString());
		assertEquals("O:[디자인, $ATTR, 5, 8]", rel.getEntity(1).toString());
		assertEquals("그랜저는 디자인과 가격이 좋아요", r.getCorrectTypingSentence());
		assertTrue(disa.getResultString().contains("{ decision:POSITIVE, pid:10, S:[그랜저"));
		List<String> brat = disa.getPLOTResult().getEntityBratList(0);
		assertEquals("['T1', 'N: 그랜저/$PRODUCT', [[0, 3]]]", brat.get(0));
		// Relations come back as Brat argument lists that refer to the entity ids T1, T2 and T3
		// from the entity list of sentence 0.
		assertEquals(Arrays.asList("'POSITIVE', [['Anaphor', 'T1'], ['Entity', 'T2']]", "'POSITIVE', [['Anaphor', 'T2'], ['Entity', 'T3']]"),
				r.getRelationBrat(new ArrayList<String>(brat), 0));

		// Two predicates give two relations. The space is counted in the offsets: '승차감이 좋고 ' is 8
		// characters, so 디자인 spans 8 to 11.
		r = analyze("승차감이 좋고 디자인이 좋았습니다", 15);
		assertEquals("[승차감, $ATTR, |%승차%감|, 0, 3]", r.getEntity(0).toString());
		assertEquals(2, r.getRelationSize());
		assertEquals("O:[디자인, $ATTR, 8, 11]", r.getRelation(1).getEntity(0).toString());
	}

	@Test
	public void categorySelectsPatternsAndUnknownFallsBackToAll() {
		// The category is state of the shared DISA, so finally resets it to ALL. An unknown name
		// falls back to ALL, as getCategory then shows.
		try {
			disa.setCategory("PHONE");
			assertTrue(relations(analyze("아이폰은 가격이 비싸요", 15)).contains("decision:NEGATIVE, pid:23, S:[아이폰, $PHONE, 0, 3]"));
			disa.setCategory("CAR");
			assertEquals("CAR", disa.getCategory());
			// Under CAR the PHONE pattern pid 23 no longer applies, and only the pid 2 relation on
			// 가격 and 비싸 remains.
			assertEquals("[{ decision:NEGATIVE, pid:2, O:[가격, $ATTR, 5, 7], :[비싸, @NEG, 0, 0] }]", relations(analyze("아이폰은 가격이 비싸요", 15)));
			disa.setCategory("NO_SUCH");
			assertEquals("ALL", disa.getCategory());
			assertTrue(relations(analyze("아이폰은 가격이 비싸요", 15)).contains("pid:23, S:[아이폰"));
		} finally {
			disa.setCategory("ALL");
		}
	}

	@Test
	public void optionBitsSelectMergeFilterAndExtract() {
		// Each pair clears one bit of 15. Clearing 8 (giving 7) leaves 현대 and 그랜저 unmerged.
		// Clearing 2 (giving 13) keeps 모하비 tagged $PRODUCT, keeps the positive relation and keeps
		// the relation of the 광고 sentence.
		analyze("현대 그랜저는 연비가 나쁘지 않아요", 15);
		assertEquals("현대그랜저", disa.getModifiedPloInputData().getLex(0));
		analyze("현대 그랜저는 연비가 나쁘지 않아요", 7);
		assertEquals("현대", disa.getModifiedPloInputData().getLex(0));

		analyze("베라크루즈는 모하비보다 디자인이 좋군요.", 15);
		assertNull(disa.getModifiedPloInputData().getNtag(2));
		analyze("베라크루즈는 모하비보다 디자인이 좋군요.", 13);
		assertEquals("$PRODUCT", disa.getModifiedPloInputData().getNtag(2));

		assertEquals("[{ decision:NEGATIVE, pid:2, O:[승차감, $ATTR, 9, 12], :[나쁘, @NEG, 0, 0] }]",
				relations(analyze("승차감이 좋지만 승차감이 나쁩니다.", 15)));
		assertTrue(relations(analyze("승차감이 좋지만 승차감이 나쁩니다.", 13)).contains("decision:POSITIVE"));

		assertEquals(0, analyze("광고 그랜저 디자인이 좋아요", 15).getRelationSize());
		assertEquals(1, analyze("광고 그랜저 디자인이 좋아요", 13).getRelationSize());

		// Clearing 4 (giving 11) makes analyze return null, yet the modified input from that call
		// is still tagged.
		assertNull(disa.analyze("그랜저는 디자인과 가격이 좋아요".toCharArray(), 11, true));
		assertEquals("$PRODUCT", disa.getModifiedPloInputData().getNtag(0));
	}

	@Test
	public void sentenceWithoutEntityGivesNoRelation() throws Exception {
		DisaSenResult r = analyze("날씨가 맑다", 15);
		assertEquals(0, r.getEntitySize());
		assertEquals(0, r.getRelationSize());
		// A result with no entities still serializes, and reads back into a fresh DisaSenResult as
		// empty entity and relation lists.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		r.serialize(os);
		r = new DisaSenResult();
		r.deserialize(new ByteArrayInputStream(os.toByteArray()));
		assertEquals("entity: [ ],\nrelation: []", r.toString());
		assertTrue(r.getRelationBrat(new ArrayList<String>(), 0).isEmpty());
	}

	@Test
	public void docResultKeepsAnOffsetPerSentenceResult() {
		DisaDocResult doc = new DisaDocResult();
		// The first append is cleared, so index 0 is the first of the two later results; both
		// carry the sentence span 7 to 15.
		doc.append(0, 6, Arrays.asList(analyze("날씨가 맑다", 15)));
		doc.clear();
		DisaSenResult r = analyze("그랜저는 좋아요", 15);
		doc.append(7, 15, Arrays.asList(r, r));
		assertEquals(7, doc.getSenStart(0));
		assertEquals(15, doc.getSenEnd(1));
	}

	@Test
	public void adapterTagsNoEntityRemovedByCategory() {
		PLOTResult plo = disa.analyzePloOnly("그랜저는 디자인이 좋아요".toCharArray());
		// The single category map holds only $ATTR. Token 0 (그랜저) therefore comes back with no
		// entity tag, while token 2 (디자인) keeps $ATTR.
		InputData data = new DISAAdapter().adaptPLOT(plo, new Map[] { Collections.singletonMap("$ATTR", 0) });
		assertNull(data.getNtag(0));
		assertEquals("$ATTR", data.getNtag(2));
	}

	@Test
	public void relationStringGivesEachRelationItsEntitiesRolesAndDecision() {
		// '0:1:P, 1:2:P' lists pairs of entity indices, and roles are taken from the role array by
		// index. This gives 'S:0 O:1' and 'O:1 :2', where index 2 has an empty role. Each line
		// ends in CRLF.
		String rel = RelationBuffer.createRelationEntry("0:1:P, 1:2:P", new int[] { 5, -2, 6, -2, 7 }, new String[] { "S", "O", "" }, "POSITIVE", 7).toString();
		assertEquals("S:0 O:1 decision:POSITIVE, pid :7\r\nO:1 :2 decision:POSITIVE, pid :7\r\n", rel);
	}

	/**
	 * Builds input from plain tokens, each tagged NNG and $ATTR, with its upper-case form as the
	 * text changeLex swaps in. The position arrays are sized to the token count.
	 */
	private static InputData input(String... lex) {
		Tags tags = new Tags();
		for (String l : lex) tags.append(l, null, "NNG", "$ATTR", null, l.toUpperCase(), -1);
		InputData d = new InputData(tags);
		d.pStart = new int[lex.length];
		d.pEnd = new int[lex.length];
		return d;
	}

	@Test
	public void multiInputWorksOnItsCurrentInput() {
		// setNumFromLast(1) selects the last appended input (c). size, changeLex, detagAll and
		// getNtag act on that input, while the lex and nTag fields still show the first input.
		MultiInputData multi = new MultiInputData(input("a", "b"), 2);
		multi.append(input());
		multi.append(input("c"));
		multi.setNumFromLast(1);
		assertEquals(1, multi.size());
		multi.changeLex();
		assertEquals("C", multi.getLex(0));
		multi.detagAll();
		assertNull(multi.getNtag(0));
		assertEquals("a", multi.lex[0]);
		assertEquals("$ATTR", multi.nTag[0]);
	}

	@Test
	public void saTagsOfCategory() {
		assertTrue(disa.getSATagAll().containsAll(Arrays.asList("POSITIVE", "NEGATIVE", "VERY_POSITIVE")));
		// PHONE yields the same SA tags as all categories together. An unknown name gives an empty
		// set here, unlike setCategory, which falls back to ALL.
		assertEquals(disa.getSATagAll(), disa.getSATagAll("PHONE"));
		assertTrue(disa.getSATagAll("NO_SUCH").isEmpty());
	}

	@Test
	public void ploOnlyAndJianaOnly() {
		PLOTResult plo = disa.analyzePloOnly("무엇보다 승차감이 좋았습니다".toCharArray());
		assertEquals(Arrays.asList("승차감"), Arrays.asList(plo.getNE()));
		assertEquals("%무엇", plo.getPloTagArray()[0]);
		assertEquals("승차", plo.getLexicalArray()[2]);
		assertEquals("NNG", plo.getMorTagArray()[2]);
		assertEquals("그랜저/NNP 는/J 좋/VA 아요/E", disa.analyzeJianaOnly("그랜저는 좋아요".toCharArray()).toString());
	}

	@Test
	public void predicateMapInfersObject() {
		// Nothing is inferred for 비싸 until the sample map is loaded; loading a missing file
		// afterwards keeps the entries already loaded.
		assertNull(disa.getInferredObject("비싸"));
		disa.loadPredicateMap(sample.file("text/disa_inferObject.map").getPath());
		assertEquals("가격", disa.getInferredObject("비싸"));
		assertNull(disa.getInferredObject("맑"));
		disa.loadPredicateMap(sample.file("text/no_such.map").getPath());
		assertEquals("가격", disa.getInferredObject("비싸"));
	}

	@Test
	public void consolesPrintPlotResultUntilExit() throws Exception {
		// The consoles stop at exit, so the 가격 line after it must not appear in the output.
		String lines = "그랜저는 좋아요\nexit\n가격\n";
		for (String main : new String[] { "com.seldatix.disa.runner.PLOModifierConsole", "com.seldatix.disa.runner.PLOTConsole" }) {
			String out = run(lines, main);
			assertTrue(out, out.contains("좋/VA\t@POS") && out.contains("NE 그랜저/$PRODUCT [0, 3] %그랜저"));
			assertFalse(out, out.contains("가격/NNG"));
		}
	}

	@Test
	public void filterMainPrintsInputBeforeAndAfterFiltering() throws Exception {
		String[] out = run("", "com.seldatix.disa.DISAFilter").split("\n");
		assertTrue(out[0], out[0].startsWith("베라크루즈($PRODUCT:|%베라크루즈|) 는(J) 모하비($PRODUCT:|%모하비|) 보다(J)"));
		assertTrue(out[2], out[2].startsWith("베라크루즈($PRODUCT:|%베라크루즈|) 는(J) 모하비(NNP) 보다(J)"));
	}

	@Test
	public void processInfoExtractorWritesEachSentence() throws Exception {
		// Each input sentence is written followed by its entities and relations, and a sentence
		// without entities is written alone.
		sample.write("in.txt", "그랜저는 디자인과 가격이 좋아요", "날씨가 맑다");
		run("", "com.seldatix.disa.runner.ProcessInfoExtractor", "in.txt", "out.txt", "15");
		String out = sample.read("out.txt");
		assertTrue(out, out.startsWith("그랜저는 디자인과 가격이 좋아요\n0\t[그랜저, $PRODUCT, |%그랜저|, 0, 3]\n"));
		assertTrue(out, out.contains("{ decision:POSITIVE, pid:10") && out.endsWith("\n날씨가 맑다\n"));

		// Option 8 leaves relations out of the output file.
		run("", "com.seldatix.disa.runner.ProcessInfoExtractor", "in.txt", "out.txt", "8");
		assertFalse(sample.read("out.txt").contains("decision"));

		// A missing input file is reported as an exception in the output while the exit code stays
		// 0, and no output file is created.
		assertTrue(run("", "com.seldatix.disa.runner.ProcessInfoExtractor", "no_such.txt", "out2.txt", "15").contains("FileNotFoundException"));
		assertFalse(sample.file("out2.txt").exists());
	}
}

/*
 * Checks the dictionary compilers and their compiled forms against one sample folder that is
 * compiled once for the whole class. The sample pattern, macro, type, pid, category, filter and
 * merge dictionaries are loaded through DicRepo from the data folder and queried for categories,
 * terms, types and pattern ids. Other tests write small rule files into the folder, compile them
 * to new .dcd files beside the sample ones, and check what the compiler keeps, reports or drops.
 * The last test runs merge, filter and extractor in that order over hand-tagged morphemes and
 * checks the printed pocket.
 */
package com.seldatix.disa.dic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.DISAExtractor;
import com.seldatix.disa.DISAFilter;
import com.seldatix.disa.DISAMerge;
import com.seldatix.disa.InputData;
import com.seldatix.disa.SampleFolder;
import com.seldatix.disa.Tags;
import com.seldatix.disa.result.ResultBuffer;
import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.dqdic.transmitable.Transmitable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DicCompilersTest {
	/**
	 * Shared by every test. Tests also write their own .dic and .dcd files into it, and these stay
	 * until the folder is deleted after the class.
	 */
	private static SampleFolder sample;
	/**
	 * Ends in a slash so that a dictionary file name can be appended directly, as in data +
	 * "nodec.dcd".
	 */
	private static String data;

	@BeforeClass
	public static void compileSample() throws Exception {
		sample = new SampleFolder();
		sample.compileAll();
		data = sample.file("data").getPath() + "/";
	}

	@AfterClass
	public static void deleteSample() throws Exception {
		sample.delete();
	}

	/**
	 * Returns the slot of a pattern id in the entry's pid array, which is the index the tests then
	 * use into the parallel arrays relation, type, decision, automata, skip and automataOrderIgn;
	 * returns -1 when the category does not hold that pattern.
	 */
	private static int indexOfPid(CategoryEntry e, int pid) {
		for (int i = 0; i < e.pid.length; i++) if (e.pid[i] == pid) return i;
		return -1;
	}

	/**
	 * Finds the pattern id by matching the #PAT text exactly against each line of the preprocessed
	 * file, so the tests need no fixed ids for the sample dictionaries; returns -1 when no line
	 * matches.
	 */
	private static int pidOf(String proFile, String pattern) throws Exception {
		for (String line : sample.read(proFile).split("\n"))
			if (pattern.equals(FormattedDic.getData("#PAT", line))) return Integer.parseInt(FormattedDic.getData("#PID", line));
		return -1;
	}

	@Test
	public void compiledSampleDictionariesAnswer() throws Exception {
		PatternDic p = (PatternDic) DicRepo.getDic(data + "disa_pattern_3.2.dcd");
		assertTrue(p.getSATagAll("CAR").containsAll(Arrays.asList("POSITIVE", "NEGATIVE", "VERY_POSITIVE")));
		assertEquals(3, p.getSATagAll("COMMON").size());
		assertEquals(3, p.getSATagAll("ALL").size());
		assertTrue(p.getSATagAll("NONE").isEmpty());
		int common = p.getCategoryEntry("COMMON").pid.length;
		// This pattern uses the PHONE-only term, so the assertions below expect it to be absent
		// from both CAR and COMMON.
		int phoneOnly = pidOf("text/disa_pattern.dic.pro", "$PHONE_S [<3] $ATTR_O [<3] @NEG");
		int veryPositive = pidOf("text/disa_pattern.dic.pro", "%무엇 [<3] $ATTR_O [<3] @POS");
		CategoryEntry car = p.getCategoryEntry("CAR");
		assertTrue(indexOfPid(car, veryPositive) >= 0);
		assertEquals(-1, indexOfPid(car, phoneOnly));
		assertEquals(-1, indexOfPid(p.getCategoryEntry("COMMON"), phoneOnly));
		// COMMON patterns are counted in both CAR and PHONE, so subtracting them once gives ALL.
		// For example, with 5 COMMON, 4 CAR-only and 3 PHONE-only patterns, CAR has 9 and PHONE
		// has 8, and ALL is 9 + 8 - 5 = 12.
		assertEquals(p.getCategoryEntry("ALL").pid.length, car.pid.length + p.getCategoryEntry("PHONE").pid.length - common);

		MacroDic m = (MacroDic) DicRepo.getDic(data + "disa_macro_3.2.dcd");
		assertEquals(Arrays.asList("@NEG", "(POS_PRED) [<3] #NOT"), m.getPattern("COMMON", "NEG_PRED"));
		// Macros are looked up by category and name, and the sample defines no ATTRS macro under
		// PHONE.
		assertNull(m.getPattern("PHONE", "ATTRS"));

		TypeDic t = (TypeDic) DicRepo.getDic(data + "disa_type_3.2.dcd");
		assertEquals(TypeDic.OBJECT, t.getType("CAR", "$ATTR"));
		assertEquals(TypeDic.SUBJECT, t.getType("CAR", "$PRODUCT"));
		// A term that has no type in the category gives -1, not an exception.
		assertEquals(-1, t.getType("PHONE", "$PRODUCT"));
		assertEquals(TypeDic.FUNCWORD, t.getType("NONE", "#NOT"));

		PidDic pid = (PidDic) DicRepo.getDic(data + "disa_pid_3.2.dcd");
		// The two strings are the expanded pattern and the #PORI original, which keeps the loop as
		// written.
		assertArrayEquals(new String[] { "$PHONE_S [<3] $ATTR_O [<3] @NEG", "$PHONE_S [<3] {$ATTR_O [<3]} 2 @NEG" },
				pid.getExtractPatText(phoneOnly));
		assertArrayEquals(new String[] { "$PRODUCT %보다", "$PRODUCT %보다" },
				pid.getFilterPatText(pidOf("text/disa_filter.dic.pro", "$PRODUCT %보다")));
		assertArrayEquals(new String[] { "$BRAND $PRODUCT", "$BRAND $PRODUCT" },
				pid.getMergePatText(pidOf("text/disa_merge.dic.pro", "$BRAND $PRODUCT")));

		CategoryDic c = (CategoryDic) DicRepo.getDic(data + "disa_category_3.2.dcd");
		assertEquals("$PRODUCT", c.getTag("CAR"));

		FilterDic f = (FilterDic) DicRepo.getDic(data + "disa_filter_3.2.dcd");
		assertTrue(Arrays.asList(f.getCategoryEntry("CAR").decision).containsAll(Arrays.asList("SKIP", "CUT", "DETAG")));
		MergeDic g = (MergeDic) DicRepo.getDic(data + "disa_merge_3.2.dcd");
		assertEquals(Arrays.asList("$ATTR", "$PRODUCT"), Arrays.asList(g.getCategoryEntry("ALL").ne));
	}

	@Test
	public void patternLineWithoutDecisionIsReportedAndSkipped() throws Exception {
		sample.write("nodec.dic",
				"#CAT{CAR} #PAT{$PRODUCT_S [<3] @POS} #DEC{POSITIVE}",
				"#CAT{CAR} #PAT{$PRODUCT_S [<3] @NEG}",
				"#CAT{ONLY} #PAT{$ATTR_O [<3] @NEG}",
				"#CAT{COMMON} #PAT{$ATTR_O [<3] @POS} #DEC{POSITIVE}");
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Captures the compiler's messages. The finally block restores stderr, so a failing
		// compile cannot leave later tests writing into this buffer.
		System.setErr(new PrintStream(buf, true, "UTF-8"));
		try {
			new PatternDic().compile(sample.file("nodec.dic").getPath(), data + "nodec.dcd");
		} finally {
			System.setErr(err);
		}
		String log = buf.toString("UTF-8");
		// The quoted line already carries #PID{1}, which shows that ids are given during
		// preprocessing, before the missing #DEC is found.
		assertTrue(log, log.contains("'#CAT{CAR} #PAT{$PRODUCT_S [<3] @NEG} #PID{1}' is not supported format."));
		assertFalse(log, log.contains("Exception"));
		PatternDic p = (PatternDic) DicRepo.getDic(data + "nodec.dcd");
		assertArrayEquals(new int[] { 0, 3 }, p.getCategoryEntry("CAR").pid);
		assertEquals(2, p.getCategoryEntry("ALL").pid.length);
		assertNull(p.getCategoryEntry("ONLY"));
	}

	/**
	 * Writes the dictionary to memory and reads it back through readFrom. This exercises serialize
	 * and deserialize without a file and without the DicRepo cache.
	 */
	private static Transmitable writtenAndRead(Transmitable t) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.writeTo(out);
		return Transmitable.readFrom(new BufferedInputStream(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void orderIgnoreTermsReachEveryCategoryWhenTheDefinitionKeepsThem() throws Exception {
		sample.write("order.dic",
				"#CAT{COMMON} #PAT{@POS [<3] $ATTR_O} #DEC{POSITIVE} #ORDER_IGNORE{true}",
				"#CAT{CAR} #PAT{$PRODUCT_S [<3] @NEG} #DEC{NEGATIVE}");
		PatternDic compiled = new PatternDic();
		compiled.compile(sample.file("order.dic").getPath(), data + "order.dcd");
		// The definition is replaced after compiling, so serialize writes with these flags; the
		// round trip below expects the order-ignore terms to survive it.
		compiled.definition = compiled.new DataDefition(true, true, true, true, true, true, true, true, false, true);
		PatternDic p = (PatternDic) writtenAndRead(compiled);
		CategoryEntry car = p.getCategoryEntry("CAR");
		// The ids come from CAR's term tables. They are sorted because each category's stored
		// order-ignore array is compared in ascending order.
		int[] terms = { car.trans[2].get("@POS"), car.trans[3].get("$ATTR") };
		Arrays.sort(terms);
		// The COMMON pattern 0 must carry the same term ids in COMMON, CAR and ALL.
		for (String cat : new String[] { "COMMON", "CAR", "ALL" }) {
			CategoryEntry e = p.getCategoryEntry(cat);
			assertArrayEquals(cat, terms, e.automataOrderIgn[indexOfPid(e, 0)]);
		}
		// Pattern 1 has no #ORDER_IGNORE, so it has no order-ignore entry.
		assertNull(car.automataOrderIgn[indexOfPid(car, 1)]);
		assertEquals("NEGATIVE", car.relation[indexOfPid(car, 1)].getDecision(0));
	}

	@Test
	public void patternLineWithUnknownTermIsSkippedAndTheRestWritten() throws Exception {
		sample.write("badterm.dic",
				"#CAT{CAR} #PAT{$PRODUCT_S [<3] @POS} #DEC{POSITIVE}",
				"#CAT{CAR} #PAT{$PRODUCT_S [<3] foo} #DEC{NEGATIVE}");
		// The line with the unknown term foo is skipped, and pattern 0 must still be written with
		// its decision.
		new PatternDic().compile(sample.file("badterm.dic").getPath(), data + "badterm.dcd");
		CategoryEntry car = ((PatternDic) DicRepo.getDic(data + "badterm.dcd")).getCategoryEntry("CAR");
		assertEquals("POSITIVE", car.relation[indexOfPid(car, 0)].getDecision(0));
	}

	@Test
	public void dictionariesWrittenToAPlainStreamReadBack() throws Exception {
		// Reads from a plain ByteArrayInputStream, with no file behind it.
		MacroDic m = (MacroDic) writtenAndRead(DicRepo.getDic(data + "disa_macro_3.2.dcd"));
		assertEquals(Arrays.asList("@NEG", "(POS_PRED) [<3] #NOT"), m.getPattern("COMMON", "NEG_PRED"));
		FilterDic compiled = new FilterDic();
		compiled.compile(sample.file("text/disa_filter.dic").getPath(), data + "filter.dcd");
		FilterDic f = (FilterDic) writtenAndRead(compiled);
		assertArrayEquals(compiled.getCategoryEntry("CAR").pid, f.getCategoryEntry("CAR").pid);
	}

	@Test
	public void entityKeyZeroMarksAStart() {
		CategoryEntry e = new CategoryEntry();
		e.heads = new byte[] { 1, 0 };
		int[] starts = new int[1];
		// A single row whose last key is 0; the name of the test says a key of 0 marks a start,
		// and starts[0] is expected to become 1.
		new PatternDic().getStarts(new int[][] { { 1, -1, -1, 0 } }, starts, e, 1);
		assertEquals(1, starts[0]);
	}

	@Test
	public void preprocessorExpandsMacrosLoopsAndRanges() throws Exception {
		// The comment line produces no output. The four rules become six lines: two each from the
		// COMMON macro and the two PHONE loops, and none from the last PHONE line, whose macro is
		// reported as unknown.
		sample.write("rules.dic",
				"% a comment line",
				"#CAT{COMMON} #PAT{[<2] $ATTR_O [<2] [<3] (NEG_PRED) [<4]} #PORI{[<2] $ATTR_O [<2] [<3] (NEG_PRED) [<4]} #DEC{NEGATIVE}",
				"#CAT{PHONE} #PAT{$PHONE_S [>1] [>2] {$ATTR_O [<2]} 2 @POS} #PORI{$PHONE_S [>1] [>2] {$ATTR_O [<2]} 2 @POS} #DEC{POSITIVE}",
				"#CAT{PHONE} #PAT{$PHONE_S [>1] [>2] {$ATTR_O [<2]} 2 @NEG} #DEC{NEGATIVE}",
				"#CAT{PHONE} #PAT{$PHONE_S [<3] (NEG_PRED)} #DEC{NEGATIVE}");
		PatternDicPreprocessor pre = new PatternDicPreprocessor();
		pre.init(sample.file("data").getPath());
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true, "UTF-8"));
		try {
			pre.process(sample.file("rules.dic").getPath());
		} finally {
			System.setErr(err);
		}
		assertTrue(buf.toString("UTF-8").contains("unknown macro 'NEG_PRED'"));
		String[] lines = sample.read("rules.dic.pro").split("\n");
		assertEquals(6, lines.length);
		// The ranges next to each other, [<2] and [<3], add up to [<5]. The leading and trailing
		// ranges are dropped. The given #PORI is kept, #DEC is moved before it and #PID is
		// appended.
		assertEquals("#CAT{COMMON} #PAT{$ATTR_O [<5] @NEG} #DEC{NEGATIVE} #PORI{[<2] $ATTR_O [<2] [<3] (NEG_PRED) [<4]} #PID{0}", lines[0]);
		// The second alternative of NEG_PRED, with the nested POS_PRED expanded to @POS.
		assertEquals("$ATTR_O [<5] @POS [<3] #NOT", FormattedDic.getData("#PAT", lines[1]));
		// [>1] [>2] merge into [>3], and the loop with count 2 expands into two copies here and
		// one copy on the next line.
		assertEquals("$PHONE_S [>3] $ATTR_O [<2] $ATTR_O [<2] @POS", FormattedDic.getData("#PAT", lines[2]));
		assertEquals("$PHONE_S [>3] $ATTR_O [<2] @POS", FormattedDic.getData("#PAT", lines[3]));
		// A line without #PORI in the source still gets one, holding the text before expansion.
		assertEquals("$PHONE_S [>1] [>2] {$ATTR_O [<2]} 2 @POS", FormattedDic.getData("#PORI", lines[3]));
		assertEquals("$PHONE_S [>3] $ATTR_O [<2] @NEG", FormattedDic.getData("#PAT", lines[5]));
		// Pattern ids count output lines and not source rules: the second PHONE loop's single-copy
		// line is the sixth line written, so it gets id 5.
		assertEquals("5", FormattedDic.getData("#PID", lines[5]));
	}

	@Test
	public void compiledTermsKeepRolesSkipsAndCommonTags() throws Exception {
		PatternDic p = (PatternDic) DicRepo.getDic(data + "disa_pattern_3.2.dcd");
		CategoryEntry common = p.getCategoryEntry("COMMON");
		String[] type = common.type[indexOfPid(common, pidOf("text/disa_pattern.dic.pro", "@POS [<2] $ATTR_O"))];
		// Ranges take no slot in type. Here @POS has no role (""), and the _O suffix of $ATTR_O
		// becomes the role "O".
		assertEquals(Arrays.asList("", "O"), Arrays.asList(type).subList(0, 2));
		type = common.type[indexOfPid(common, pidOf("text/disa_pattern.dic.pro", "%무엇 [<3] $ATTR_O [<3] @POS"))];
		assertEquals(Arrays.asList("", "O", ""), Arrays.asList(type).subList(0, 3));
		// #NOT comes from a COMMON pattern, and it is expected in the term tables of both specific
		// categories.
		assertTrue(p.getCategoryEntry("CAR").trans[2].containsKey("#NOT"));
		assertTrue(p.getCategoryEntry("PHONE").trans[2].containsKey("#NOT"));
		CategoryEntry car = p.getCategoryEntry("CAR");
		// The decision array must repeat the first decision of each pattern's relation.
		for (int i = 0; i < car.pid.length; i++) assertEquals(car.relation[i].getDecision(0), car.decision[i]);

		FilterDic f = (FilterDic) DicRepo.getDic(data + "disa_filter_3.2.dcd");
		CategoryEntry fe = f.getCategoryEntry("COMMON");
		int cut = indexOfPid(fe, pidOf("text/disa_filter.dic.pro", "$ATTR [<3] @POS %지만"));
		assertEquals(fe.trans[2].get("@POS").intValue(), fe.automata[cut][2]);
		// The single gap [<3] names no skip tags, so its list holds only -1.
		assertArrayEquals(new int[][] { { -1 } }, fe.skip[cut]);

		sample.write("skip.dic", "#CAT{CAR} #PAT{$ATTR [<3$BRAND] %대비 [<2] $ATTR} #DEC{$ATTR}");
		new MergeDic().compile(sample.file("skip.dic").getPath(), data + "skip.dcd");
		CategoryEntry me = ((MergeDic) DicRepo.getDic(data + "skip.dcd")).getCategoryEntry("ALL");
		// The range [<3$BRAND] lists the $BRAND term id for the first gap, while the plain [<2]
		// gets {-1}. A merge rule written under CAR is read back through ALL, at index 0.
		assertArrayEquals(new int[][] { { me.trans[3].get("$BRAND") }, { -1 } }, me.skip[0]);
	}

	private static final Map<String, String> PLOT_TAGS = new HashMap<String, String>();
	static {
		// Morphemes missing from this map get a null tag in analyze.
		for (String w : "그랜저 모하비 베라크루즈".split(" ")) PLOT_TAGS.put(w, "$PRODUCT");
		for (String w : "디자인 승차감 주행성 연비".split(" ")) PLOT_TAGS.put(w, "$ATTR");
		PLOT_TAGS.put("현대", "$BRAND");
		PLOT_TAGS.put("좋", "@POS");
		PLOT_TAGS.put("뛰어나", "@POS");
		PLOT_TAGS.put("나쁘", "@NEG");
		PLOT_TAGS.put("않", "#NOT");
	}

	/** Merges, filters and extracts over morphemes tagged as the sample's PLOT tags them; returns the pocket. */
	private static String analyze(String category, String morphemes) {
		Tags tags = new Tags();
		String[] ms = morphemes.split(" ");
		for (String m : ms) {
			String tag = PLOT_TAGS.get(m);
			// Only $ tags go in as entity candidates, each with the NNG part of speech and a
			// |morpheme| key. Predicate tags, function tags and untagged (null) morphemes go in
			// with X and -1.
			if (tag != null && tag.charAt(0) == '$') tags.append(m, "NNG", null, tag, "|" + m + "|", m, 0);
			else tags.append(m, "X", tag, tag, null, null, -1);
		}
		InputData input = new InputData(tags);
		// Every offset stays 0, and these assertions check no positions.
		input.pStart = new int[ms.length];
		input.pEnd = new int[ms.length];
		DISAMerge merge = new DISAMerge();
		merge.init(data, category);
		DISAFilter filter = new DISAFilter();
		filter.init(data, category);
		DISAExtractor extractor = new DISAExtractor();
		extractor.init(data, category);
		ResultBuffer rb = new ResultBuffer();
		// The output of merge feeds filter. The filtered result becomes the modified buffer that
		// the extractor reads.
		rb.setModified(filter.analyze(merge.analyze(input)));
		extractor.analyze(rb);
		return extractor.printPocket();
	}

	@Test
	public void sampleDictionariesMatchTaggedSentences() {
		String pocket = analyze("ALL", "그랜저 는 디자인 과 승차감 이 좋 아요");
		assertTrue(pocket, pocket.contains("decision: POSITIVE") && pocket.contains("S: 그랜저 $PRODUCT")
				&& pocket.contains("O: 디자인 $ATTR") && pocket.contains("O: 승차감 $ATTR"));
		pocket = analyze("ALL", "뛰어나 ᆫ 주행성");
		assertTrue(pocket, pocket.contains(": 뛰어나 @POS @POS") && pocket.contains("O: 주행성 $ATTR"));
		pocket = analyze("CAR", "현대 그랜저 는 연비 가 나쁘 지 않 아요");
		// Merge joins 현대 and 그랜저 into one subject. The pattern with #NOT is expected to give
		// POSITIVE here, even though 나쁘 is tagged @NEG.
		assertTrue(pocket, pocket.contains("decision: POSITIVE") && pocket.contains("S: 현대그랜저 $PRODUCT"));
		pocket = analyze("CAR", "승차감 이 좋 지만 승차감 이 나쁘 ᆸ니다");
		// Only the clause after 지만 may yield a decision.
		assertTrue(pocket, pocket.contains("decision: NEGATIVE") && !pocket.contains("POSITIVE"));
		pocket = analyze("CAR", "베라크루즈 는 모하비 보다 디자인 이 좋 군요");
		// The $PRODUCT %보다 filter removes the compared product, so only the first one stays a
		// subject.
		assertTrue(pocket, pocket.contains("S: 베라크루즈 $PRODUCT") && !pocket.contains("모하비"));
	}
}

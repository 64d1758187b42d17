/*
 * Exercises DisaAnalyzer on one sample settings home compiled once in BeforeClass. It covers
 * sentence splitting with offsets, per-category patterns, the PLOT and Jiana output of a line,
 * partial and full dictionary reloads, the infochatter compile, and the constructor on a resources
 * folder plus the main method. All tests share the analyzer and the folder, so lines appended and
 * reloaded by one test stay for the tests after it.
 */
package com.seldatix.disa.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.result.DisaDocResult;
import com.seldatix.disa.runner.DisaAnalyzer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DisaAnalyzer, the document analyser, on a copy of the sample folder made the settings home,
 * its dictionaries compiled by DicCompiler.
 */
public class DisaAnalyzerTest {
	private static SampleSettings s;
	private static DisaAnalyzer analyzer;

	@BeforeClass
	public static void start() throws Exception {
		s = new SampleSettings("KOREAN");
		DicCompiler.main(new String[0]);
		analyzer = new DisaAnalyzer();
	}

	@AfterClass
	public static void stop() throws Exception {
		analyzer.fine();
		s.delete();
	}

	/**
	 * Flattens the sentence bounds into start0, end0, start1, end1 and so on, so every boundary is
	 * compared in one assertArrayEquals.
	 */
	private static int[] offsets(DisaDocResult r) {
		int[] o = new int[r.size() * 2];
		for (int i = 0; i < r.size(); i++) {
			o[2 * i] = r.getSenStart(i);
			o[2 * i + 1] = r.getSenEnd(i);
		}
		return o;
	}

	@Test
	public void analyzeSplitsTheDocumentAndKeepsEachSentenceOffsetsAndResults() throws Exception {
		String doc = "그랜저는 디자인과 가격이 좋아요. 갤럭시는 화면이 좋다.\n오늘은 비가 온다\r\n쏘나타는 \"가격이 좋아요\"";
		DisaDocResult r = analyzer.analyze(doc.toCharArray());
		// "다." and ". " stay with their sentence; line ends and quotes cut, "\r\n" as one
		assertArrayEquals(new int[] { 0, 19, 19, 31, 32, 41, 43, 48, 49, 56 }, offsets(r));
		// Expected relation counts per sentence: the third and fourth sentences match no pattern.
		int[] relations = { 1, 1, 0, 0, 1 };
		for (int i = 0; i < r.size(); i++) {
			assertEquals(doc.substring(r.getSenStart(i), r.getSenEnd(i)), new String(r.get(i).inputSentence));
			assertEquals(r.toString(), relations[i], r.get(i).getRelationSize());
		}
		assertTrue(r.toString(), r.toString().contains("{input: {start:19, end:31, sentence:갤럭시는 화면이 좋다.},"));
	}

	@Test
	public void analyzeWithACategoryAppliesThatCategoryPatterns() throws Exception {
		char[] doc = "그랜저는 디자인과 가격이 좋아요".toCharArray();
		// Under PHONE the defined pattern of two attributes then a positive word fires; under CAR,
		// 그랜저 becomes the subject entity at 0 to 3.
		assertTrue(analyzer.analyze(doc, false, "PHONE").toString().contains("pattern(defined): $ATTR_O [<3] $ATTR_O [<3] @POS"));
		String car = analyzer.analyze(doc, false, "CAR").toString();
		assertTrue(car, car.contains("S:[그랜저, $PRODUCT, 0, 3]"));
		analyzer.setCategory("ALL");
		assertEquals(Arrays.asList("NEGATIVE", "POSITIVE", "VERY_POSITIVE"), analyzer.getSATagAll());
	}

	@Test
	public void ploAndJianaResultsOfALine() {
		analyzer.setDate("20240101");
		char[] line = "갤럭시는 화면이 좋다".toCharArray();
		assertTrue(analyzer.getPloResultStr(line).contains("NE 갤럭시/$PHONE [0, 3]"));
		// Trimmed because only the morphemes matter, not surrounding whitespace.
		assertEquals("갤럭시/NNP 는/J 화면/NNG 이/J 좋/VA 다/E", analyzer.getJianaResultStr(line).trim());
	}

	@Test
	public void reloadsMakeTheRunningAnalyzerTakeRecompiledDictionaries() throws Exception {
		char[] line = "아반떼 멋지네요".toCharArray();
		// Lines go into all three text folders before one compile. Each reload call is then
		// checked on its own, so only the reloaded part changes.
		s.append(s.pt + "/plot_category.dic", "아반떼\t$PRODUCT\tCAR", "멋지\t%멋지\tCAR");
		s.append(s.jt + "/jiana_acc.pre", "멋지네요\t멋지/VA\t네요/EF");
		s.append(s.dt + "/disa_pattern.dic", "#CAT{CAR} #PAT{$PRODUCT_S [<3] %멋지} #PORI{$PRODUCT_S [<3] %멋지} #DEC{POSITIVE}");
		DicCompiler.main(new String[0]);
		assertFalse(analyzer.getPloResultStr(line).contains("아반떼/$PRODUCT"));
		analyzer.reloadPlotDic();
		assertTrue(analyzer.getPloResultStr(line).contains("아반떼/$PRODUCT"));
		assertFalse(analyzer.getJianaResultStr(line).contains("네요/EF"));
		analyzer.reloadJianaDic();
		assertTrue(analyzer.getJianaResultStr(line).contains("네요/EF"));
		// The new pattern needs the CAR entity and the %멋지 tag, which are already reloaded, but it
		// does not fire until reloadDisaDic.
		assertEquals(0, analyzer.analyze(line).get(0).getRelationSize());
		analyzer.reloadDisaDic();
		assertEquals(1, analyzer.analyze(line).get(0).getRelationSize());

		s.append(s.pt + "/plot_category.dic", "싼타페\t$PRODUCT\tCAR");
		DicCompiler.main(new String[] { "2" });
		// After the compile, one reloadDic call is enough to make the new PLOT entry visible.
		analyzer.reloadDic();
		assertTrue(analyzer.getPloResultStr("싼타페".toCharArray()).contains("싼타페/$PRODUCT"));
	}

	@Test
	public void infochatterJianaDicCompileTakesTheUserWords() throws Exception {
		char[] line = "캐스퍼일렉트릭은 좋다".toCharArray();
		assertFalse(analyzer.getJianaResultStr(line).contains("캐스퍼일렉트릭/"));
		Path dir = s.sample.dir.resolve("infochatter");
		Files.createDirectories(dir);
		s.append(dir + "/infochatter.user.ks", "캐스퍼일렉트릭");
		analyzer.infochatterJianaDicCompile(dir.toString(), (short) 4);
		assertTrue(analyzer.getJianaResultStr(line).contains("캐스퍼일렉트릭/"));
	}

	@Test
	public void constructorOnAResourcesFolderAndMainAsWritten() throws Exception {
		// A second analyzer built straight on the copied resources folder, independent of the
		// shared one.
		DisaAnalyzer other = new DisaAnalyzer(s.sample.dir + "/resources", true);
		assertEquals(1, other.analyze("갤럭시는 화면이 좋다".toCharArray()).get(0).getRelationSize());
		// The result array is read as a status expected to be 0 and a text holding what main
		// printed for its built-in sentence.
		Object[] run = s.sample.run("com.seldatix.disa.runner.DisaAnalyzer");
		assertEquals(run[1].toString(), 0, run[0]);
		assertTrue(run[1].toString(), run[1].toString().contains("{input: {start:0, end:2, sentence:영화},\nentity: [ ],"));
		assertTrue(run[1].toString(), run[1].toString().contains("0\t영화/NNG"));
	}
}

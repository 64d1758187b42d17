/*
 * Runs the sample tool mains and utility classes against a freshly compiled copy of the sample
 * folder, and checks the files and output they produce. The copy is built once for the class and
 * deleted afterwards. run fails the test on a non-zero exit and returns the child's output.
 */
package com.seldatix.disa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.communication.DISAProtocol;
import com.seldatix.disa.dic.FormattedDic;
import com.seldatix.disa.util.DISAUtil;
import com.seldatix.disa.util.DelimStringLineReader;
import com.seldatix.disa.util.FileUtil;
import com.seldatix.disa.util.MyStringArrayBuffer;
import com.seldatix.disa.util.NLCompileConfiguration;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.disa.util.StringUtil;
import com.seldatix.disa.util.Tuple;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SampleJobsTest {
	private static SampleFolder sample;

	@BeforeClass
	public static void compileSample() throws Exception {
		sample = new SampleFolder();
		sample.compileAll();
	}

	@AfterClass
	public static void deleteSample() throws Exception {
		sample.delete();
	}

	private static String run(String mainClass, String... args) throws Exception {
		Object[] r = sample.run(mainClass, args);
		assertEquals(r[1].toString(), 0, r[0]);
		return (String) r[1];
	}

	@Test
	public void preprocessorMainExpandsTextPatterns() throws Exception {
		// Each text pattern is expanded into plain lines, with no parentheses or braces and no
		// leading range. The result has more lines than the source, and #PID numbers the lines
		// from 0 in order.
		assertEquals("./text/disa_pattern.dic.pro\n", run("com.seldatix.disa.dic.PatternDicPreprocessor"));
		String[] lines = sample.read("text/disa_pattern.dic.pro").split("\n");
		assertTrue(lines.length > sample.read("text/disa_pattern.dic").split("\n").length);
		for (int i = 0; i < lines.length; i++) {
			String pat = FormattedDic.getData("#PAT", lines[i]);
			assertTrue(lines[i], pat.indexOf('(') < 0 && pat.indexOf('{') < 0 && !pat.startsWith("[<"));
			assertEquals(Integer.toString(i), FormattedDic.getData("#PID", lines[i]));
		}
	}

	@Test
	public void patternGroupMainCountsNgramsOfEachPattern() throws Exception {
		// The expected counts are rebuilt here. Each range such as [<5] becomes [?], each pattern
		// is cut to its first six tokens, and every n-gram of length 2 to 5 is counted. For
		// example, 'A [<5] B' yields 'A [?]', '[?] B' and 'A [?] B'.
		run("com.seldatix.disa.runner.PatternGroup");
		Map<String, Integer> expected = new TreeMap<String, Integer>();
		for (String line : sample.read("text/disa_pattern.dic.pro").split("\n")) {
			String[] t = FormattedDic.getData("#PAT", line).replaceAll("\\[[<>][0-9]+\\]", "[?]").split(" ");
			// Math.min stops copyOf from padding short patterns with null tokens.
			t = Arrays.copyOf(t, Math.min(t.length, 6));
			for (int n = 2; n < 6; n++)
				for (int i = 0; i + n <= t.length; i++) expected.merge(String.join(" ", Arrays.copyOfRange(t, i, i + n)), 1, Integer::sum);
		}
		Map<String, Integer> counted = new TreeMap<String, Integer>();
		// Each group.csv line is 'count, ngram', so the key starts after the first ', ' and the
		// count ends at the first comma.
		for (String line : sample.read("group.csv").split("\n")) {
			counted.put(line.substring(line.indexOf(", ") + 2), Integer.valueOf(line.substring(0, line.indexOf(','))));
		}
		assertEquals(expected, counted);
	}

	@Test
	public void neighborExtracterGroupsPatternsDifferingInRanges() throws Exception {
		// Patterns that differ only in their ranges are grouped under a [?] header line, with each
		// variant below it on a tab-indented line.
		run("com.seldatix.disa.runner.DISANeighborPatternExtracter");
		String out = sample.read("text/disa_pattern.dic.out");
		assertTrue(out, out.startsWith("$PRODUCT_S [?] (ATTRS) [?] (POS_PRED)\n\n"));
		assertTrue(out, out.contains("\t$PRODUCT_S [<5] (ATTRS) [<3] (POS_PRED)\n") && out.contains("\t$PRODUCT_S [>4] (ATTRS) [<3] (POS_PRED)\n"));
		assertTrue(sample.file("text/disa_macro.dic.out").isFile());
	}

	@Test
	public void dupEliminatorRemovesRepeatedLinesInPlace() throws Exception {
		assertTrue(run("com.seldatix.disa.util.DupEliminator").contains("usage: [FILE_NAME]"));
		// 'b, a, blank, b, " a ", c' becomes 'b, a, c': the blank line is dropped, and ' a '
		// counts as a repeat of a once trimmed.
		sample.write("dup.txt", "b", "a", "", "b", " a ", "c");
		run("com.seldatix.disa.util.DupEliminator", "dup.txt");
		assertEquals("b\na\nc\n", sample.read("dup.txt"));
	}

	@Test
	public void delimReaderMainAndTagLineSplitSentences() throws Exception {
		assertEquals(Arrays.asList("강아지와", "망아지가", "살았습니다.", "그중에", "멍멍", "짖은건 누구일까요", "?"),
				Arrays.asList(run("com.seldatix.disa.util.DelimReader").split("\n")));
		// tagLine splits the text at sentence ends and joins the sentences with CRLF. It wraps
		// only the sentences at the listed indexes, and the char version takes indexes 2 and 0 in
		// any order.
		assertEquals("그랜저가 좋다.\r\n<b>가격은 비싸다!</b>\r\n그래도 산다\r\n",
				DISAUtil.tagLine("그랜저가 좋다. 가격은 비싸다! 그래도 산다", new int[] { 1 }, "<b>", "</b>"));
		assertEquals("<a.>\r\nb?\r\n<c>\r\n",
				new String(DISAUtil.tagLine("a. b? c".toCharArray(), new int[] { 2, 0 }, "<".toCharArray(), ">".toCharArray())));
	}

	@Test
	public void delimStringLineReadersSplitOnlyOnTheirOwnDelimiters() throws Exception {
		// With ', ' as the delimiter the first line is 'a,'; with no delimiter list the whole
		// string is one line.
		assertEquals("a,", new String(new DelimStringLineReader("a, b", new String[] { ", " }).readLine()));
		assertEquals("a, b", new String(new DelimStringLineReader("a, b").readLine()));
	}

	@Test
	public void removeFolderDeletesTheFolderWithItsSubfolders() throws Exception {
		assertTrue(sample.file("rm/sub").mkdirs());
		sample.write("rm/a.txt", "a");
		sample.write("rm/sub/b.txt", "b");
		FileUtil.removeFolder(sample.file("rm").getPath());
		assertFalse(sample.file("rm").exists());
	}

	@Test
	public void flagBracketAndStringArrayUtilities() {
		// removeFlag(5, 2) returns 5 because bit 2 is not set in 5 (binary 101). removeBraket
		// drops each parenthesised part, including an unclosed '(d' at the end.
		assertEquals(5, OwnUtil.removeFlag(5, 2));
		assertEquals("a c", StringUtil.removeBraket("a(b) c(d"));
		MyStringArrayBuffer b = new MyStringArrayBuffer();
		b.append(new String[] { "a" });
		b.setAt(0, new String[] { "b", "c" });
		assertEquals("[[b, c]]", Arrays.deepToString(b.toArray()));
	}

	/**
	 * A message is a header of headerSize bytes whose length field must equal the body length,
	 * followed by a body that decodes into a Tuple.
	 */
	private static Map<String, Object> decode(byte[] message) throws Exception {
		assertEquals(message.length - DISAProtocol.headerSize,
				DISAProtocol.getLength(Arrays.copyOf(message, DISAProtocol.headerSize)));
		Tuple t = DISAProtocol.decoding(message, DISAProtocol.headerSize);
		return t.getMap();
	}

	@Test
	public void protocolMessagesDecodeToTheirValues() throws Exception {
		// Type codes run over powers of two from 1 to 128, with 4096 for echo. Null fields decode
		// as the text null, and a header of XXXX0000 gives length -1.
		assertEquals("{type=4096, body=안녕}", decode(DISAProtocol.encodingEcho("안녕")).toString());
		assertEquals("{type=1, body=그랜저, category=CAR, option=15}", decode(DISAProtocol.encodingShort("그랜저", "CAR", 15)).toString());
		assertEquals("{type=4, body=본문, category=ALL, subject=null, date=2024-01-02, session=s1, docId=null, option=6}",
				decode(DISAProtocol.encodingDocument("본문", "ALL", null, "s1", null, "2024-01-02", 6)).toString());
		assertEquals("{type=2, body=단문}", decode(DISAProtocol.encodingSimple("단문")).toString());
		assertEquals("{type=8, option=3}", decode(DISAProtocol.encodingReloadDic(3)).toString());
		assertEquals("{type=16, folder=text}", decode(DISAProtocol.encodingDownloadDic("text")).toString());
		assertEquals("{type=32, txt_folder=text, bin_folder=data, option=7}", decode(DISAProtocol.encodingCompileDic("text", "data", 7)).toString());
		assertEquals("{type=64, option=1}", decode(DISAProtocol.encodingReset(1)).toString());
		assertEquals("{type=128, txt_folder=t, bin_folder=d, option=2}", decode(DISAProtocol.encodingRenewDic("t", "d", 2)).toString());
		assertEquals(-1, DISAProtocol.getLength("XXXX0000".getBytes()));
	}

	@Test
	public void compileConfigurationRoundTripsThroughJson() {
		// fromJson restores an object equal to the one written by toJson. JSON holding one flag
		// and an unknown key decodes without failing into a different configuration.
		NLCompileConfiguration conf = new NLCompileConfiguration(true, false, false, true, true, false, false, true, false, true);
		String json = conf.toJson();
		assertTrue(json, json.contains("\"compilePattern\" : true"));
		assertEquals(conf, NLCompileConfiguration.fromJson(json));
		assertNotEquals(conf, NLCompileConfiguration.fromJson("{\"compileJianaDic\":false,\"unknown\":1}"));
	}
}

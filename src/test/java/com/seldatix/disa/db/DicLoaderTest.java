/*
 * Checks DicLoader's downloads from the sample database into text and compiled dictionary files,
 * and its inserts into the mean and info tables. Each test resets the rows and copies the sample
 * folder, then runs DicLoader's main or a DBJob case in that folder. Output files are read back
 * whole and compared as text, and tables are queried as tab-joined rows.
 */
package com.seldatix.disa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.communication.DicLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DicLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;

	/** Leaves the sample rows in the database for a user's jobs. */
	@AfterClass
	public static void restoreSampleRows() throws Exception {
		SampleDB.reset();
	}

	@Before
	public void setUp() throws Exception {
		SampleDB.reset();
		dir = SampleDB.copySample(tmp.newFolder("sample"));
	}

	/**
	 * Reads a file by its path relative to the copied folder.
	 */
	private String read(String path) throws Exception {
		return SampleDB.read(new File(dir, path));
	}

	@Test
	public void mainWritesThePlotMapAndPatternsIntoConf() throws Exception {
		SampleDB.run(dir, DicLoader.class);

		// Each map line holds a four-digit sequence, the tag and its category.
		assertEquals("0001 $ATTR COMMON\n0002 $BRAND CAR\n0003 $PRODUCT CAR\n0004 $PHONE PHONE\n", read("conf/plot_map.pat"));
		assertEquals("PAT{(그랜저,쏘나타)} TYPE{C} ID{9999} CAT{$PRODUCT}\nPAT{(갤럭시,아이폰)} TYPE{L&R} ID{9999} CAT{$PHONE}\n",
				read("conf/plot_center.pat"));
		assertEquals("PAT{(신형,구형)} ID{9999} CAT{$PRODUCT}\n", read("conf/plot_left.pat"));
		assertEquals("PAT{(시리즈,모델)} ID{9999} CAT{$PRODUCT}\n", read("conf/plot_right.pat"));
		assertEquals("PAT{|%그랜저|} TYPE{C} ID{1} CAT{$PRODUCT}\n", read("conf/plot_prefer.pat"));
		assertEquals("PAT{|%현대|%백화점} TYPE{R} ID{1} CAT{$BRAND}\n", read("conf/plot_remove.pat"));
	}

	@Test
	public void downloadDicWritesEachDictionaryAndSkipsUndefinedEntities() throws Exception {
		// The first row sets every option ('t' is written as true); the second names the undefined
		// $NOPE and must be left out with a message.
		SampleDB.exec("insert into DISA_GRAMMAR (catid, grammar, DECISION, relation, ORDER_IGNORE, SENT_N, `rank`) values"
				+ " ('CAR', '$PRODUCT_S [<3] @NEG', 'NEGATIVE', 'S-P', 't', 3, 0),"
				+ " ('CAR', '$NOPE_S [<3] @NEG', 'NEGATIVE', NULL, 'F', 0, 20)");
		SampleDB.exec("insert into DISA_GRAMMAR_MERGE (catid, org_gram, mrg_gram) values ('CAR', '$ATTR $ATTR', '$NOPE')");
		// Made nullable so a filter row with no option can be inserted.
		SampleDB.exec("alter table DISA_GRAMMAR_FILTER modify filter_option varchar(128) NULL");
		SampleDB.exec("insert into DISA_GRAMMAR_FILTER (catid, grammar, filter_option) values ('CAR', '$NOPE %지만', 'CUT'), ('CAR', '%세일', NULL)");
		SampleDB.exec("insert into DISA_PATTERN (pattern, pat_type, tag, len) values ('%신형', 'LEFT', '$NOPE', 1)");
		// Lower-case entry expected in the stopword file as "SUV\t$PRODUCT\tw\tCAR", with 'word'
		// written as w.
		SampleDB.exec("insert into DISA_FILTER_ENTITY (LEX, TAG, MATCHED, CATID) values ('suv', '$product', 'word', 'CAR')");

		new File(dir, "txt").mkdir();
		new File(dir, "dcd").mkdir();
		String out = SampleDB.run(dir, DBJob.class, "downloadDic", "txt", "dcd", "143");

		assertTrue(out, out.contains("[DISA] $NOPE is undefined named entity."));
		List<String> grammar = Arrays.asList(read("txt/disa_pattern.dic").split("\n"));
		assertEquals(10, grammar.size());
		// The new CAR row is the first line, its options written in the order ORDER_IGNORE,
		// SENT_N, REL.
		assertEquals("#CAT{CAR} #PAT{$PRODUCT_S [<3] @NEG} #PORI{$PRODUCT_S [<3] @NEG} #DEC{NEGATIVE}"
				+ " #ORDER_IGNORE{true} #SENT_N{3} #REL{S-P} ", grammar.get(0));
		assertEquals("#CAT{COMMON} #PAT{(ATTRS) [<3] (POS_PRED)} #PORI{(ATTRS) [<3] (POS_PRED)} #DEC{POSITIVE} ", grammar.get(1));
		assertEquals(2, read("txt/disa_merge.dic").split("\n").length);
		assertEquals(3, read("txt/disa_filter.dic").split("\n").length);
		// The LEFT pattern tagged $NOPE is dropped.
		assertFalse(read("txt/plot_left.pat").contains("$NOPE"));
		assertTrue(read("txt/disa_macro.dic").startsWith(
				"#CAT{COMMON} #MCR{ATTRS} #PAT{$ATTR_O}\n#CAT{COMMON} #MCR{ATTRS} #PAT{$ATTR_O [<3] $ATTR_O}\n"));
		assertEquals("COMMON=$ATTR\nCAR=$BRAND\nCAR=$PRODUCT\nPHONE=$PHONE\n", read("txt/disa_category.dic"));
		assertEquals("가성비\n", read("txt/disa.user.ks"));
		assertEquals("그랜저하이브리드\n신형+쏘나타\n", read("txt/disa.cnlist.ks"));
		assertEquals("별로예요\t별로/MAG\t이/VCP\t에요/EF\n", read("txt/disa_acc.pre"));
		assertEquals("차\t$PRODUCT\tS\tCAR\n신차\t$PRODUCT\tW\tCAR\nSUV\t$PRODUCT\tw\tCAR\n", read("txt/plot_stopword.dic"));
		// The tag group goes straight into the compiled folder under the compiled-file name.
		assertEquals("@POS\t@^?POS_.*\t@^?GOOD_.*\n@NEG\t@^?NEG_.*\n", read("dcd/plot_tag_group_2.4.dcd"));

		String category = read("txt/plot_category.dic");
		// Each word is followed by its synonyms, all with the word's tag and category.
		assertTrue(category.startsWith("그랜저\t$PRODUCT\tCAR\n그렌저\t$PRODUCT\tCAR\nGRANDEUR\t$PRODUCT\tCAR\n"));
		// The synonym row tagged #PART turns into #PART-S lines, while #DISPLAY-S keeps its tag
		// unchanged.
		assertTrue(category.endsWith("액정\t#DISPLAY-S\tPHONE\nLCD\t#DISPLAY-S\tPHONE\n액정\t#PART-S\tPHONE\nLCD\t#PART-S\tPHONE\n"));
		assertTrue(read("txt/plot_synonym.dic").endsWith("PHONE\t#DISPLAY-S\t액정\tLCD\nPHONE\t#PART\t액정\tLCD\n"));
		// a compound word met in the mean tags joins the user dictionary table, a single morpheme does not
		List<String> unregistered = SampleDB.query("select word from DISA_JIANA_USERDIC where tag='unregistered'");
		assertTrue(unregistered.toString(), unregistered.contains("그렌저"));
		assertFalse(unregistered.contains("그랜저"));
	}

	@Test
	public void downloadDicByPropsWritesIntoTheFoldersOfTheSettings() throws Exception {
		SampleDB.exec("insert into DISA_GRAMMAR (catid, grammar, DECISION, `rank`) values ('CAR', '(POS_PRED) [<2] $PRODUCT_S', 'POSITIVE', 10)");

		SampleDB.run(dir, DBJob.class, "downloadDicByProps", "143");

		// The rank 10 row added for this test is the last line of the pattern file.
		assertTrue(read("resources/disa/dic/korean/txt/disa_pattern.dic").endsWith(
				"#CAT{CAR} #PAT{(POS_PRED) [<2] $PRODUCT_S} #PORI{(POS_PRED) [<2] $PRODUCT_S} #DEC{POSITIVE} \n"));
		assertTrue(read("resources/disa/dic/korean/txt/plot_synonym.dic").startsWith("CAR\t$PRODUCT\t그랜저\t그렌저,GRANDEUR\n"));
		assertEquals("가성비\n", read("resources/jiana/dic/korean/txt/disa.user.ks"));
		assertEquals("0001 $ATTR COMMON\n0002 $BRAND CAR\n0003 $PRODUCT CAR\n0004 $PHONE PHONE\n",
				read("resources/plot/dic/korean/txt/plot_map.pat"));
		// Through the settings, the tag group lands in the PLOT compiled folder as
		// plot_tag_group.dic.
		assertEquals("@POS\t@^?POS_.*\t@^?GOOD_.*\n@NEG\t@^?NEG_.*\n", read("resources/plot/dic/korean/dcd/plot_tag_group.dic"));
	}

	@Test
	public void downloadDicByConfigurationWritesTheChosenDictionariesOfTheCategory() throws Exception {
		String conf = "{\"compileTagGroup\":true,\"compileTagSpec\":true,\"compileMeanTag\":true,\"compileEntityExtract\":true}";
		// Deleted first so its absence afterwards shows this download does not write the map.
		new File(dir, "resources/plot/dic/korean/txt/plot_map.pat").delete();

		SampleDB.run(dir, DBJob.class, "downloadDicByConf", conf, "4", "PHONE");

		String txt = "resources/plot/dic/korean/txt/";
		assertFalse(new File(dir, txt + "plot_map.pat").exists());
		String category = read(txt + "plot_category.dic");
		// Only PHONE entries reach the category and synonym files.
		assertTrue(category.startsWith("갤럭시\t$PHONE\tPHONE\n아이폰\t$PHONE\tPHONE\nIPHONE\t$PHONE\tPHONE\n"));
		assertFalse(category.contains("CAR"));
		assertFalse(read(txt + "plot_synonym.dic").contains("CAR"));
		assertEquals("@POS\t@^?POS_.*\t@^?GOOD_.*\n@NEG\t@^?NEG_.*\n", read(txt + "mergeTag.lst"));
		assertEquals("현대\t$BRAND\t$BRAND-S0\n", read(txt + "specTag.lst"));
		// The entity extract lines of CAR are written too, although the category asked for is
		// PHONE.
		assertEquals("CAR\t$PRODUCT\t1\nCAR\t$ATTR\t2\nPHONE\t$PHONE\t1\n", read(txt + "plot_entity_extract.dic"));
	}

	@Test
	public void addMeanDicListInsertsNewWordsInBatchesAndTheirCompoundsIntoTheUserDic() throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add("$ATTR\t디자인\t");
		// 1203 generated words, plus 디자인, which is already present and stays a single row, plus
		// 실내공간 with two synonyms.
		for (int i = 0; i < 1203; i++) lines.add("$ATTR\t시험항목" + i + "\t");
		lines.add("$ATTR\t실내공간\t내부공간,실내");
		File list = new File(dir, "mean.txt");
		Files.write(list.toPath(), lines, StandardCharsets.UTF_8);

		SampleDB.run(dir, DBJob.class, "addMeanDicList", "CAR", list.getPath(), "true");

		assertEquals(Arrays.asList("1"), SampleDB.query("select count(*) from DISA_MEAN where catid='CAR' and word='디자인'"));
		assertEquals(Arrays.asList("1203"), SampleDB.query("select count(*) from DISA_MEAN where catid='CAR' and word like '시험항목%'"));
		assertEquals(Arrays.asList("$ATTR\t실내공간\t내부공간,실내"),
				SampleDB.query("select tag, word, synonym_word from DISA_MEAN where word='실내공간'"));
		List<String> user = SampleDB.query("select word from DISA_JIANA_USERDIC where tag='unregistered'");
		// 1203 generated words plus 실내공간 and 내부공간 give 1205; 실내 is not added.
		assertEquals(1205, user.size());
		assertTrue(user.containsAll(Arrays.asList("시험항목1202", "실내공간", "내부공간")));
		assertFalse(user.contains("실내"));
	}

	@Test
	public void addInfoSynonymDicListRefillsTheInfoTableWithSynonymsOfKnownWordsOrKeepsItOnAFailure() throws Exception {
		// An old info row that the refill must remove: afterwards one distinct word remains.
		SampleDB.exec("insert into DISA_MEAN_INFO (catid, tag, word, synonym_word) values ('CAR', '$ATTR', '연비', '낡은')");
		List<String> lines = new ArrayList<String>();
		// 1001 synonyms of a known word plus one unknown word, so 1001 are expected to be added.
		for (int i = 0; i < 1001; i++) lines.add("디자인\t외관" + i);
		lines.add("없는말\t동의어");
		File list = new File(dir, "syn.txt");
		Files.write(list.toPath(), lines, StandardCharsets.UTF_8);

		String out = SampleDB.run(dir, DBJob.class, "addInfoSynonymDicList", "CAR", list.getPath());

		assertTrue(out, out.contains("added 1001"));
		assertEquals(Arrays.asList("1001\t1001\t1"),
				SampleDB.query("select count(*), count(distinct synonym_word), count(distinct catid, tag, word) from DISA_MEAN_INFO"));
		assertEquals(Arrays.asList("CAR\t$ATTR\t디자인\t외관1000"),
				SampleDB.query("select catid, tag, word, synonym_word from DISA_MEAN_INFO where synonym_word='외관1000'"));

		// The second line has no tab; the job answers -1 and the table keeps its 1001 rows.
		Files.write(list.toPath(), Arrays.asList("디자인\t외형", "디자인"), StandardCharsets.UTF_8);
		out = SampleDB.run(dir, DBJob.class, "addInfoSynonymDicList", "CAR", list.getPath());
		assertTrue(out, out.contains("added -1"));
		assertEquals(Arrays.asList("1001"), SampleDB.query("select count(*) from DISA_MEAN_INFO"));
	}
}

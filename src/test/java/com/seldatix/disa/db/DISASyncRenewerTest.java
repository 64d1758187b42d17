/*
 * Runs each DISASyncRenewer job through DBJob in a freshly reset database and copied sample
 * folder. The job's printed output is parsed for the relation line after "before: " and "after: ".
 * Rows are inserted by the SQL argument of the job itself, so the renew must pick them up for the
 * after line to change. Table contents are also read back where a job writes rows.
 */
package com.seldatix.disa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each renew job runs in one DISA (started on the compiled sample dictionaries) that analyses a
 * sentence before and after it.
 */
public class DISASyncRenewerTest {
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

	/** The relation line of the analysis printed after the label. */
	private static String relation(String out, String label) {
		// Searching from the label tells the before and after lines apart; the result runs to the
		// next newline or, on the last line, to the end.
		int i = out.indexOf("relation:", out.indexOf(label));
		int end = out.indexOf('\n', i);
		return out.substring(i, end < 0 ? out.length() : end);
	}

	@Test
	public void renewMakesTheRunningDisaMatchAGrammarRowAddedToTheTable() throws Exception {
		String out = SampleDB.run(dir, DBJob.class, "renew", "좋은 그랜저",
				"insert into DISA_GRAMMAR (catid, grammar, DECISION, `rank`) values ('CAR', '(POS_PRED) [<2] $PRODUCT_S', 'POSITIVE', 10)",
				"143");

		// "relation: []]" is the printed form of an analysis with no relation.
		assertTrue(out, relation(out, "before: ").equals("relation: []]"));
		assertTrue(out, relation(out, "after: ").startsWith("relation: [{ decision:POSITIVE"));
	}

	@Test
	public void renewByConfigurationAppliesAFilterRowOfTheTable() throws Exception {
		// The SKIP filter on %강추 removes the POSITIVE decision the sentence had before the renew.
		String out = SampleDB.run(dir, DBJob.class, "renewByConf", "강추 그랜저 디자인이 좋아요",
				"insert into DISA_GRAMMAR_FILTER (catid, grammar, filter_option) values ('COMMON', '%강추', 'SKIP')",
				"{\"compileGrammar\":true}", "CAR");

		assertTrue(out, relation(out, "before: ").startsWith("relation: [{ decision:POSITIVE"));
		assertTrue(out, relation(out, "after: ").equals("relation: []]"));
	}

	@Test
	public void applyInfoSynonymDicTagsTheSynonymOfAKnownWord() throws Exception {
		String out = SampleDB.run(dir, DBJob.class, "applyInfoSynonymDic", "그랜저는 외관이 좋아요", "CAR",
				"디자인\t외관", "없는말\t동의어");

		assertTrue(out, out.contains("added 1"));
		assertTrue(out, relation(out, "before: ").equals("relation: []]"));
		assertTrue(out, out.contains("O:[외관, $ATTR, 5, 7]"));
	}

	@Test
	public void addMeanDicAddsTheWordAndItsCompoundsToTheTables() throws Exception {
		String out = SampleDB.run(dir, DBJob.class, "addMeanDic", "CAR", "$ATTR", "실내공간", "실내,내부공간");

		assertTrue(out, out.contains("code 1"));
		assertEquals(Arrays.asList("$ATTR\t실내,내부공간"), SampleDB.query("select tag, synonym_word from DISA_MEAN where word='실내공간'"));
		// Ordered by seq, the word comes first and then its compound synonym 내부공간; 실내 is not
		// expected.
		assertEquals(Arrays.asList("실내공간", "내부공간"),
				SampleDB.query("select word from DISA_JIANA_USERDIC where tag='unregistered' order by seq"));
	}

	@Test
	public void infochatterJianaRenewCompilesAndReloadsTheInfochatterUserWords() throws Exception {
		File infochatter = tmp.newFolder("infochatter");
		Files.write(new File(infochatter, "infochatter.user.ks").toPath(), Arrays.asList("꿀조합"), StandardCharsets.UTF_8);

		String out = SampleDB.run(dir, DBJob.class, "infochatterJianaRenew", infochatter.getPath(), "4", "꿀조합");

		// Before the renew the word splits into two morphemes; after it comes out as the single
		// morpheme 꿀조합.
		assertTrue(out, out.contains("before: 2"));
		assertTrue(out, out.contains("after: 1 꿀조합"));
	}
}

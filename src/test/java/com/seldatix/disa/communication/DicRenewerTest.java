/*
 * Checks DicRenewer's calls that compile dictionaries and reload them into a running DISA. They
 * cover the whole set, a configured subset for one category, infochatter files copied into the
 * Jiana text folder, and the English user and compound lists. Each test starts its own settings
 * home in the language it needs, compiles and inits DISA, and only then appends lines. The
 * assertFalse checks show the new words are still unknown, and the assertTrue checks show the
 * renew call brought them in.
 */
package com.seldatix.disa.communication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.DISA;
import com.seldatix.disa.util.NLCompileConfiguration;

import java.io.File;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class DicRenewerTest {
	private SampleSettings s;
	private DISA disa;

	/**
	 * Not a Before method because the language differs per test; every test must call it first,
	 * since stopDisa uses both fields.
	 */
	private void startDisa(String lang) throws Exception {
		s = new SampleSettings(lang);
		s.append(s.pt + "/plot_category.dic", "그랜저\t$PRODUCT\tCAR", "디자인\t$ATTR\tCOMMON");
		DicCompiler.main(new String[0]);
		disa = new DISA();
		disa.init();
	}

	@After
	public void stopDisa() throws Exception {
		disa.fine();
		s.delete();
	}

	/**
	 * Morpheme output of the sentence as text, tags written after a slash.
	 */
	private String jiana(String sentence) {
		return disa.analyzeJianaOnly(sentence.toCharArray()).toString();
	}

	/**
	 * Named entities the PLOT analysis finds, joined by Arrays.toString.
	 */
	private String entities(String sentence) {
		return Arrays.toString(disa.analyzePloOnly(sentence.toCharArray()).getNE());
	}

	@Test
	public void renewAllDicCompilesAndReloadsIntoTheRunningDisa() throws Exception {
		startDisa("KOREAN");
		String sentence = "제네시스와 캐스퍼일렉트릭";
		s.append(s.pt + "/plot_category.dic", "제네시스\t$PRODUCT\tCAR");
		// The checks look for the word followed by a slash, so they pass only when the whole word
		// comes out as one morpheme with a tag.
		s.append(s.jt + "/user.ks", "캐스퍼일렉트릭");
		assertFalse(entities(sentence).contains("제네시스"));
		assertFalse(jiana(sentence).contains("캐스퍼일렉트릭/"));

		DicRenewer.renewAllDic();
		assertTrue(entities(sentence).contains("제네시스"));
		assertTrue(jiana(sentence).contains("캐스퍼일렉트릭/"));
	}

	@Test
	public void renewByConfigurationCompilesTheChosenDictionariesOfTheCategory() throws Exception {
		startDisa("KOREAN");
		String sentence = "그랜저와 갤럭시";
		// Before the renew, the compiled sample dictionaries already mark 갤럭시 as an entity.
		assertTrue(entities(sentence).contains("갤럭시"));

		NLCompileConfiguration conf = new NLCompileConfiguration.Builder().setCompileMeanTag(true).setCompileTagGroup(true)
				.setCompileTagSpec(true).setCompileEntityExtract(true).build();
		// After renewing for CAR alone, 그랜저 is still an entity and 갤럭시 no longer is. The synonym
		// file is also expected, though the configuration does not name it.
		DicRenewer.renewSelectedDicByProps(conf, "CAR");
		for (String name : new String[] { "plot_tag_group_2.4.dcd", "plot_tag_spec_2.4.dcd", "plot_entity_extract_2.4.dcd", "plot_synonym_2.4.dcd" })
			assertTrue(name, new File(s.pd, name).isFile());
		assertTrue(entities(sentence).contains("그랜저"));
		assertFalse(entities(sentence).contains("갤럭시"));
	}

	@Test
	public void infochatterJianaCompileCopiesTheFilesInAndRenews() throws Exception {
		startDisa("KOREAN");
		String sentence = "아반떼엔라인은 별로네요";
		File info = new File(s.sample.dir.toFile(), "infochatter");
		info.mkdir();
		s.append(info + "/infochatter.user.ks", "아반떼엔라인");
		s.append(info + "/infochatter_acc.pre", "별로네요\t별로/MAG\t이/VCP\t네요/EF");
		assertFalse(jiana(sentence).contains("아반떼엔라인/"));

		// The files are copied into the Jiana text folder (checked next) and then compiled and
		// loaded into the running DISA.
		DicRenewer.infochatterJianaCompile(info.getPath(), (short) 5);
		assertTrue(new File(s.jt, "infochatter.user.ks").isFile());
		assertTrue(jiana(sentence).contains("아반떼엔라인/"));
		assertTrue(jiana(sentence).contains("네요/EF"));
	}

	@Test
	public void renewJianaInEnglishTakesTheUserAndCompoundLists() throws Exception {
		startDisa("ENGLISH");
		String sentence = "my galaxybook and smartwatch";
		s.append(s.jt + "/disa.user.ks", "galaxybook");
		// The compound line splits at the plus sign, so watch is expected as its own NNG morpheme.
		s.append(s.jt + "/cnlist.ks", "smart+watch");
		assertFalse(jiana(sentence).contains("galaxybook/NNG"));

		DicRenewer.renewSelectedDicByProps(1);
		assertTrue(jiana(sentence).contains("galaxybook/NNG"));
		assertTrue(jiana(sentence).contains("watch/NNG"));
	}
}

/*
 * Checks that dictionaries recompiled on disk reach an already running DISA only through
 * DicReloader. It also checks that reloading from a folder without the compiled files prints an
 * error and keeps the loaded dictionaries in use. Each test gets a fresh sample settings home with
 * a few category lines, compiles it and starts one DISA; the After method shuts that DISA down
 * before deleting the folder.
 */
package com.seldatix.disa.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.DISA;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DicReloaderTest {
	private SampleSettings s;
	private DISA disa;

	@Before
	public void startDisa() throws Exception {
		s = new SampleSettings("KOREAN");
		// A product, two attributes and a positive word give the second test's sentence a POSITIVE
		// decision to compare against after the failing reloads.
		s.append(s.pt + "/plot_category.dic", "그랜저\t$PRODUCT\tCAR", "디자인\t$ATTR\tCOMMON", "가격\t$ATTR\tCOMMON", "좋\t@POS\tCOMMON");
		// DISA loads compiled dictionaries at init, so compiling has to come first.
		DicCompiler.main(new String[0]);
		disa = new DISA();
		disa.init();
	}

	@After
	public void stopDisa() throws Exception {
		disa.fine();
		s.delete();
	}

	@Test
	public void mainMakesTheRunningAnalysersTakeTheRecompiledDictionaries() throws Exception {
		String sentence = "아반떼 멋지네요";
		s.append(s.jt + "/jiana_acc.pre", "멋지네요\t멋지/VA\t네요/EF");
		s.append(s.pt + "/plot_category.dic", "아반떼\t$PRODUCT\tCAR");
		// Compiling alone leaves the running DISA untouched, which is what the two assertFalse
		// checks prove before the reload.
		DicCompiler.main(new String[] { "3" });
		assertFalse(disa.analyzeJianaOnly(sentence.toCharArray()).toString().contains("네요/EF"));
		assertFalse(Arrays.toString(disa.analyzePloOnly(sentence.toCharArray()).getNE()).contains("아반떼"));

		DicReloader.main(new String[0]);
		assertTrue(disa.analyzeJianaOnly(sentence.toCharArray()).toString().contains("네요/EF"));
		assertTrue(Arrays.toString(disa.analyzePloOnly(sentence.toCharArray()).getNE()).contains("아반떼"));
	}

	@Test
	public void aFileThatIsNotThereIsReportedAndTheLoadedOneStays() throws Exception {
		char[] sentence = "그랜저는 디자인과 가격이 좋아요".toCharArray();
		String before = disa.analyze(sentence).toString();
		assertTrue(before, before.contains("POSITIVE"));

		String missing = s.sample.dir + "/nowhere";
		// Each reload points at the same absent folder; errOf keeps whatever the four calls print
		// to System.err.
		String err = SampleSettings.errOf(() -> {
			DicReloader.reloadDISAPatDic(missing);
			DicReloader.reloadPLOTNEDic(missing);
			DicReloader.reloadJianaUserDic(missing);
			DicReloader.reloadJianaPreDic(missing);
		});
		// Every reload names the compiled file it looked for, so one error line per dictionary
		// must be present.
		for (String file : new String[] { "disa_pattern_3.2.dcd", "plot_category_2.4.dcd", "jiana_user.dcd", "jiana_acc_pre.dcd" })
			assertTrue(err, err.contains("[DISA] error in reloading " + missing + "/" + file));
		// An identical analysis shows a failed reload neither drops nor replaces the dictionary
		// already loaded.
		assertEquals(before, disa.analyze(sentence).toString());
	}
}

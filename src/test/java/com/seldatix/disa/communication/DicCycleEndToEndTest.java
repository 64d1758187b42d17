/*
 * Starts one DISA on a SampleSettings copy after adding 그랜저 and 가격 to plot_category.dic and
 * compiling every dictionary with DicCompiler.main. Each test checks a sentence, appends an entry
 * to a source text and compiles just that dictionary. It then shows that the running DISA is
 * unchanged until the matching DicReloader call, after which the new entry takes effect.
 */
package com.seldatix.disa.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldatix.disa.DISA;
import com.seldatix.disa.result.DisaSenResult;

import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The three checks of the dictionary cycle, each a text changed, compiled and reloaded into one
 * running DISA.
 */
public class DicCycleEndToEndTest {
	private static SampleSettings s;
	private static DISA disa;

	@BeforeClass
	public static void startDisa() throws Exception {
		s = new SampleSettings("KOREAN");
		s.append(s.pt + "/plot_category.dic", "그랜저\t$PRODUCT\tCAR", "가격\t$ATTR\tCOMMON");
		DicCompiler.main(new String[0]);
		disa = new DISA();
		disa.init();
	}

	@AfterClass
	public static void stopDisa() throws Exception {
		disa.fine();
		s.delete();
	}

	private static String entities(String sentence) {
		return Arrays.toString(disa.analyzePloOnly(sentence.toCharArray()).getNE());
	}

	@Test
	public void aPatternAddedToDisaPatternMatchesAfterCompileAndReload() throws Exception {
		String sentence = "그랜저의 가격";
		assertEquals(0, disa.analyze(sentence.toCharArray()).get(0).getRelationSize());

		s.append(s.dt + "/disa_pattern.dic", "#CAT{CAR} #PAT{$PRODUCT_S [<3] $ATTR_O} #PORI{$PRODUCT_S [<3] $ATTR_O} #DEC{NEUTRAL}");
		DicCompiler.compileDISADic(s.dt, s.dd);
		// Compiling alone leaves the running instance unchanged; both the pattern and the pid
		// dictionaries are reloaded before the new pattern matches.
		assertEquals(0, disa.analyze(sentence.toCharArray()).get(0).getRelationSize());
		DicReloader.reloadDISAPatDic();
		DicReloader.reloadDISAPidDic();

		List<DisaSenResult> results = disa.analyze(sentence.toCharArray());
		assertEquals(1, results.get(0).getRelationSize());
		assertTrue(results.toString(), results.get(0).toString().contains("pattern(defined): $PRODUCT_S [<3] $ATTR_O"));
	}

	@Test
	public void aWordAddedToPlotCategoryIsTaggedAfterCompileAndReload() throws Exception {
		String sentence = "캐스퍼 샀어요";
		assertFalse(entities(sentence).contains("캐스퍼"));

		s.append(s.pt + "/plot_category.dic", "캐스퍼\t$PRODUCT\tCAR");
		DicCompiler.compilePLOTNeDic(s.pt, s.pd);
		// The new word is not tagged until the PLOT NE dictionary is reloaded.
		assertFalse(entities(sentence).contains("캐스퍼"));
		DicReloader.reloadPLOTNEDic();
		assertTrue(entities(sentence).contains("캐스퍼"));
	}

	@Test
	public void aWordAddedToUserKsComesOutWholeAfterCompileAndReload() throws Exception {
		String sentence = "캐스퍼일렉트릭을 샀어요";
		assertFalse(disa.analyzeJianaOnly(sentence.toCharArray()).toString().contains("캐스퍼일렉트릭/"));

		s.append(s.jt + "/user.ks", "캐스퍼일렉트릭");
		DicCompiler.compileJianaUserDic(s.jt, s.jd);
		// The new word comes out whole only after the Jiana user dictionary is reloaded.
		assertFalse(disa.analyzeJianaOnly(sentence.toCharArray()).toString().contains("캐스퍼일렉트릭/"));
		DicReloader.reloadJianaUserDic();
		assertTrue(disa.analyzeJianaOnly(sentence.toCharArray()).toString().contains("캐스퍼일렉트릭/"));
	}
}

/*
 * Checks that DicCompiler writes the Jiana, DISA and PLOT binary dictionaries into the jd, dd and
 * pd folders of a fresh SampleSettings copy made for each test. It compiles by option bits in
 * main, by named compile methods, and with some source texts missing. The arrays list the expected
 * output files. openFiles reads /proc/self/fd to see whether this JVM still holds a compiled file
 * open.
 */
package com.seldatix.disa.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.jiana.hdic.DQUniCnDic;
import com.seldatix.jiana.hdic.DQUniUserDic;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DicCompilerTest {
	private static final String[] JIANA = { "jiana_user.dcd", "jiana_sys.dcd", "jiana_cn.dcd", "jiana_acc_pre.dcd", "jiana_big_pre.dcd" };
	private static final String[] DISA = { "disa_type_3.2.dcd", "disa_macro_3.2.dcd", "disa_pattern_3.2.dcd",
			"disa_filter_3.2.dcd", "disa_merge_3.2.dcd", "disa_pid_3.2.dcd" };
	private static final String[] PLOT = { "plot_category_2.4.dcd", "plot_pattern_2.4.dcd", "plot_stopword_2.4.dcd" };

	private SampleSettings s;

	@Before
	public void copySample() throws Exception {
		s = new SampleSettings("KOREAN");
	}

	@After
	public void deleteSample() throws Exception {
		s.delete();
	}

	private static void assertFiles(boolean made, String dir, String... names) {
		// With made false, each named file must be absent.
		for (String name : names) assertEquals(dir + "/" + name, made, new File(dir, name).isFile());
	}

	/** The files this JVM holds open (Linux). */
	private static String openFiles() throws IOException {
		StringBuilder sb = new StringBuilder();
		// Each /proc/self/fd entry is a link to an open file; an entry can disappear between
		// listing and reading, so that IOException is ignored.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					sb.append(Files.readSymbolicLink(fd)).append('\n');
				} catch (IOException e) {
					// closed meanwhile
				}
			}
		}
		return sb.toString();
	}

	@Test
	public void mainCompilesTheDictionariesOfTheOptionBits() {
		// Argument 9 (8+1) writes the Jiana and DISA dictionaries but no PLOT ones; 134 (128+4+2)
		// then adds the PLOT dictionaries.
		DicCompiler.main(new String[] { "9" });
		assertFiles(true, s.jd, JIANA);
		assertFiles(true, s.dd, DISA);
		assertFiles(false, s.pd, PLOT);

		DicCompiler.main(new String[] { "134" });
		assertFiles(true, s.pd, PLOT);
	}

	@Test
	public void namedCompilesWriteTheirDictionaries() throws Exception {
		DicCompiler.compileAll();
		assertFiles(true, s.jd, JIANA);
		assertFiles(true, s.pd, "plot_category_2.4.dcd", "plot_pattern_2.4.dcd");
		assertFiles(true, s.dd, DISA);

		DicCompiler.compileDISACatDic(s.dt, s.dd);
		DicCompiler.compileInferObjectMap(s.dt, s.dd);
		DicCompiler.compilePLOTTagSpec(s.pt, s.pd);
		DicCompiler.compilePLOTTagGroup(s.pt, s.pd);
		DicCompiler.compilePLOTEntityExtractDic(s.pt, s.pd);
		DicCompiler.compilePLOTSynDic(s.pt, s.pd, "ALL");
		assertFiles(true, s.dd, "disa_category_3.2.dcd");
		assertEquals(s.sample.read("resources/disa/dic/korean/txt/disa_inferObject.map"),
				new String(Files.readAllBytes(new File(s.dd, "disa_inferObject.map").toPath()), "UTF-8"));
		assertFiles(true, s.pd, "plot_tag_spec_2.4.dcd", "plot_tag_group_2.4.dcd", "plot_entity_extract_2.4.dcd", "plot_synonym_2.4.dcd");

		new File(s.jd, "jiana_user.dcd").delete();
		new File(s.jd, "jiana_cn.dcd").delete();
		// The BAK variants rewrite the two deleted dictionaries. Afterwards the cn file must not
		// stay open, and each file loads back as its own dictionary type.
		DicCompiler.compileJianaUserDicBAK(s.jt, s.jd);
		DicCompiler.compileJianaCnDicBak(s.jt, s.jd);
		assertFalse(openFiles().contains(new File(s.jd, "jiana_cn.dcd").getCanonicalPath()));
		assertTrue(DicRepo.getDicOnly(s.jd + "/jiana_user.dcd") instanceof DQUniUserDic);
		assertTrue(DicRepo.getDicOnly(s.jd + "/jiana_cn.dcd") instanceof DQUniCnDic);
	}

	@Test
	public void aMissingTextIsReportedAndTheOthersStillCompile() {
		new File(s.pt, "plot_category.dic").delete();
		new File(s.jt, "cnlist.ks").delete();
		// Without plot_category.dic and cnlist.ks, main names both missing files in its error
		// output and still writes the other dictionaries.
		String err = SampleSettings.errOf(() -> DicCompiler.main(new String[0]));
		assertTrue(err, err.contains("plot_category.dic") && err.contains("cnlist.ks"));
		assertFiles(false, s.pd, "plot_category_2.4.dcd");
		assertFiles(true, s.pd, "plot_pattern_2.4.dcd", "plot_stopword_2.4.dcd");
		assertFiles(true, s.jd, "jiana_user.dcd", "jiana_acc_pre.dcd");
		assertFiles(true, s.dd, DISA);

		// A missing inferObject map is reported in the error output, and no copy appears in the
		// binary folder.
		new File(s.dt, "disa_inferObject.map").delete();
		err = SampleSettings.errOf(() -> DicCompiler.compileInferObjectMap(s.dt, s.dd));
		assertTrue(err, err.contains("disa_inferObject.map"));
		assertFalse(new File(s.dd, "disa_inferObject.map").exists());
	}
}

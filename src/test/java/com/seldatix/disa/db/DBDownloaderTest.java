/*
 * Runs DBDownloader in a copied sample folder and checks that body i of disa_example, in query
 * order, is written to corpus/data<i>.txt. The corpus folder holds one entry more than there are
 * rows.
 */
package com.seldatix.disa.db;

import static org.junit.Assert.assertEquals;

import com.seldatix.disa.runner.DBDownloader;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBDownloaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainWritesEachExampleIntoCorpus() throws Exception {
		SampleDB.reset();
		File dir = SampleDB.copySample(tmp.getRoot());

		SampleDB.run(dir, DBDownloader.class);

		List<String> bodies = SampleDB.query("select bodytext from disa_example");
		assertEquals(bodies.size() + 1, new File(dir, "corpus").list().length);
		for (int i = 0; i < bodies.size(); i++) {
			assertEquals(bodies.get(i), SampleDB.read(new File(dir, "corpus/data" + i + ".txt")));
		}
	}
}

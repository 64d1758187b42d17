/*
 * Stand-in for the maker's PLOT synonym dictionary compiler (com.seldatix.plot, not available):
 * compileDic reads the "catid<TAB>tag<TAB>word<TAB>synonym,synonym" lines of plot_synonym.dic (as
 * DicLoader writes it; the synonyms may be missing) of the category given (all for "" or ALL)
 * and writes them to plot_synonym_2.4.dcd.
 */
package com.seldatix.plot.hdic;

import java.io.File;
import java.io.IOException;

public class PLOTSynonymDic extends LineDic {
	private static final String TXT = "plot_synonym.dic";
	private static final String DCD = "plot_synonym_2.4.dcd";

	public void compileDic(String txtDir, String dcdDir, String category) throws IOException {
		read(new File(txtDir, TXT).getPath(), 3);
		rows.removeIf(row -> !inCategory(row[0], category));
		write(new File(dcdDir, DCD).getPath());
	}
}

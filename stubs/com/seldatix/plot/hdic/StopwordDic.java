/*
 * Stand-in for the maker's PLOT stopword dictionary compiler (com.seldatix.plot, not available):
 * compile2 reads the "lexical<TAB>TAG<TAB>W|S<TAB>catid" lines of a stopword text (as DicLoader
 * writes plot_stopword.dic) and writes them to the .dcd file given (plot_stopword_2.4.dcd).
 */
package com.seldatix.plot.hdic;

import java.io.IOException;

public class StopwordDic extends LineDic {

	/**
	 * Compiles the text to the .dcd file; a file that cannot be read or written is reported.
	 */
	public void compile2(String txtFile, String dcdFile) {
		try {
			read(txtFile, 4);
			write(dcdFile);
		} catch (IOException e) {
			System.err.println("[PLOT] cannot compile stopword dictionary " + txtFile + ": " + e);
		}
	}
}

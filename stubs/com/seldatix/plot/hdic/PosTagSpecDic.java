/*
 * Stand-in for the maker's PLOT tag-spec dictionary compiler (com.seldatix.plot, not available):
 * compile reads the "lexical<TAB>tag<TAB>new tag" lines of specTag.lst (as DicLoader writes it)
 * and writes them to plot_tag_spec_2.4.dcd.
 */
package com.seldatix.plot.hdic;

import java.io.File;
import java.io.IOException;

public class PosTagSpecDic extends LineDic {
	private static final String TXT = "specTag.lst";
	private static final String DCD = "plot_tag_spec_2.4.dcd";

	public void compile(String txtDir, String dcdDir) throws IOException {
		read(new File(txtDir, TXT).getPath(), 3);
		write(new File(dcdDir, DCD).getPath());
	}
}

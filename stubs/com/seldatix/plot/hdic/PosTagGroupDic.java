/*
 * Stand-in for the maker's PLOT tag-group dictionary compiler (com.seldatix.plot, not available):
 * compile reads the "standard tag<TAB>tag<TAB>tag..." lines of mergeTag.lst (as DicLoader writes
 * it) and writes them to plot_tag_group_2.4.dcd.
 */
package com.seldatix.plot.hdic;

import java.io.File;
import java.io.IOException;

public class PosTagGroupDic extends LineDic {
	private static final String TXT = "mergeTag.lst";
	private static final String DCD = "plot_tag_group_2.4.dcd";

	public void compile(String txtDir, String dcdDir) throws IOException {
		read(new File(txtDir, TXT).getPath(), 2);
		write(new File(dcdDir, DCD).getPath());
	}
}

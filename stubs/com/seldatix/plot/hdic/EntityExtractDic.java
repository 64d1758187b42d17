/*
 * Stand-in for the maker's PLOT entity-extract dictionary compiler (com.seldatix.plot, not
 * available): compile reads the "catid<TAB>entity<TAB>priority" lines of plot_entity_extract.dic
 * (as DicLoader writes it) and writes them to plot_entity_extract_2.4.dcd.
 */
package com.seldatix.plot.hdic;

import java.io.File;
import java.io.IOException;

public class EntityExtractDic extends LineDic {
	private static final String TXT = "plot_entity_extract.dic";
	private static final String DCD = "plot_entity_extract_2.4.dcd";

	public void compile(String txtDir, String dcdDir) throws IOException {
		read(new File(txtDir, TXT).getPath(), 3);
		write(new File(dcdDir, DCD).getPath());
	}
}

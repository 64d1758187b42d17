/*
 * Stand-in for the maker's jiana DicResourceType (com.seldatix.jiana, not available): the
 * settings CommonProperties reads, each under its key in the settings file.
 */
package com.seldatix.jiana;

public enum DicResourceType {
	LANG("resources.lang"),
	DIR_RSC_DISA_HOME("resources.dir.disa.home"),
	DIR_RSC_DISA_DIC_TXT("resources.dir.disa.dic.txt"),
	DIR_RSC_DISA_DIC_DCD("resources.dir.disa.dic.dcd"),
	DIR_RSC_PLOT_DIC_TXT("resources.dir.plot.dic.txt"),
	DIR_RSC_PLOT_DIC_DCD("resources.dir.plot.dic.dcd"),
	DIR_RSC_JIANA_DIC_TXT("resources.dir.jiana.dic.txt"),
	DIR_RSC_JIANA_DIC_DCD("resources.dir.jiana.dic.dcd");

	public final String rscKey;

	DicResourceType(String rscKey) {
		this.rscKey = rscKey;
	}
}

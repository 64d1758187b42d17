/*
 * Stand-in for the maker's PLOTDicResourceType (com.seldatix.plot, not available): the names of
 * PLOT's dictionary files, each under its key in the settings file, with its usual name.
 */
package com.seldatix.plot;

public enum PLOTDicResourceType {
	DIC_TXT_CATEGORY("resources.plot.dic.txt.category", "plot_category.dic"),
	DIC_TXT_STOPWORD("resources.plot.dic.txt.stopword", "plot_stopword.dic"),
	DIC_TXT_MAP_PAT("resources.plot.dic.txt.map", "plot_map.pat"),
	DIC_TXT_CENTER_PAT("resources.plot.dic.txt.center", "plot_center.pat"),
	DIC_TXT_LEFT_PAT("resources.plot.dic.txt.left", "plot_left.pat"),
	DIC_TXT_RIGHT_PAT("resources.plot.dic.txt.right", "plot_right.pat"),
	DIC_TXT_PREFER_PAT("resources.plot.dic.txt.prefer", "plot_prefer.pat"),
	DIC_TXT_REMOVE_PAT("resources.plot.dic.txt.remove", "plot_remove.pat"),
	DIC_DCD_MERGE_POS_TAG("resources.plot.dic.dcd.merge.pos.tag", "plot_tag_group.dic");

	public final String rscKey;
	public final String defaultName;

	PLOTDicResourceType(String rscKey, String defaultName) {
		this.rscKey = rscKey;
		this.defaultName = defaultName;
	}
}

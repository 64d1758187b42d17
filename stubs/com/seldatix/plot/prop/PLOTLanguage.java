/*
 * Stand-in for the maker's PLOT language setting (com.seldatix.plot, not available).
 */
package com.seldatix.plot.prop;

public enum PLOTLanguage {
	KOREAN, ENGLISH;

	/**
	 * The language of that name, in any case; null for another name.
	 */
	public static PLOTLanguage getType(String name) {
		for (PLOTLanguage lang : values()) {
			if (lang.name().equalsIgnoreCase(name)) return lang;
		}
		return null;
	}
}

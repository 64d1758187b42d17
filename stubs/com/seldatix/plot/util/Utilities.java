/*
 * Stand-in for the maker's PLOT Utilities (com.seldatix.plot, not available): the one member the
 * callers here use, which the project's OwnUtil already does.
 */
package com.seldatix.plot.util;

import com.seldatix.disa.util.OwnUtil;

public class Utilities {

	/**
	 * The folder path ending in a slash ("" for null or "").
	 */
	public static String slashAttacher(String path) {
		return OwnUtil.slashAttacher(path);
	}
}

/*
 * Stand-in for the maker's PLOT Utilities (com.seldatix.plot, not available): the one member the
 * callers here use.
 */
package com.seldatix.plot.util;

public class Utilities {

	/**
	 * The folder path ending in a slash ("" for null or "").
	 */
	public static String slashAttacher(String path) {
		if (path == null || path.isEmpty()) return "";
		return path.endsWith("/") || path.endsWith("\\") ? path : path + "/";
	}
}

/*
 * Stand-in for the maker's PLOTProperties (com.seldatix.plot, not available): PLOT's file names,
 * read from the same settings file as CommonProperties, each with its usual name by default.
 */
package com.seldatix.plot;

import com.seldatix.jiana.CommonProperties;

public class PLOTProperties extends CommonProperties {

	public static String getProperty(PLOTDicResourceType type) {
		String value = getProperty(type.rscKey);
		return value == null ? type.defaultName : value;
	}
}

/*
 * Stand-in for the maker's jiana PropertiesUtils (com.seldatix.jiana, not available).
 */
package com.seldatix.jiana.util.prop;

import java.util.Properties;

public class PropertiesUtils {

	/**
	 * Throws IllegalArgumentException naming the first key of the defaults that the properties lack.
	 */
	public static void checkProperties(Properties props, Properties defaults) {
		for (String key : defaults.stringPropertyNames()) {
			if (!props.containsKey(key)) {
				throw new IllegalArgumentException("missing property: " + key);
			}
		}
	}
}

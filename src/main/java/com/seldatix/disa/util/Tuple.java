package com.seldatix.disa.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed line or message: named values, read from "key=value" lines or put one by one.
 */
public class Tuple {
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public void putString(String key, String value) {
		map.put(key, value);
	}

	public void putInt(String key, int value) {
		map.put(key, Integer.valueOf(value));
	}

	public String getString(String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	public Map<String, Object> getMap() {
		return map;
	}

	/**
	 * Reads "key=value" lines; blank lines and lines without '=' are skipped.
	 */
	public void read(String filename) throws FileNotFoundException, IOException {
		BufferedReader br = FileUtil.getFileReader(filename, "UTF-8");
		try {
			String line;
			while ((line = br.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq <= 0) continue;
				putString(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} finally {
			br.close();
		}
	}
}

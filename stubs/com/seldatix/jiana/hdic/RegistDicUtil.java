/*
 * Stand-in for the maker's Jiana dictionary helper (com.seldatix.jiana, not available): counts
 * the entries of the text dictionaries of a folder.
 */
package com.seldatix.jiana.hdic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RegistDicUtil {

	/**
	 * The number of non-blank lines of the *.ext files of the folder.
	 */
	public static int getEntryCount(String folder, String ext) throws IOException {
		int count = 0;
		for (File file : listFiles(folder, ext)) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.trim().isEmpty()) count++;
				}
			}
		}
		return count;
	}

	/**
	 * The *.ext files of the folder, by name.
	 */
	public static File[] listFiles(String folder, String ext) {
		File[] files = new File(folder).listFiles((dir, name) -> name.endsWith("." + ext) && new File(dir, name).isFile());
		if (files == null) return new File[0];
		Arrays.sort(files);
		return files;
	}
}

/*
 * Stand-in for the maker's Jiana compound-noun list cleaner (com.seldatix.jiana, not
 * available): the compound nouns of a list, one a line, trimmed, without blank lines,
 * '#' comments or repeats.
 */
package com.seldatix.jiana.morph;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

public class MakeTempCnlist {

	/**
	 * Writes the cleaned list of listFile to outFile. The maker's two options (a level and a
	 * flag) are not needed by the stand-in.
	 */
	public static void makeTempCnList(String listFile, String outFile, String level, boolean flag) throws IOException {
		Set<String> compounds = new LinkedHashSet<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(listFile), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String compound = line.trim();
				if (!compound.isEmpty() && !compound.startsWith("#")) compounds.add(compound);
			}
		}
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), StandardCharsets.UTF_8))) {
			for (String compound : compounds) {
				writer.write(compound);
				writer.newLine();
			}
		}
	}
}

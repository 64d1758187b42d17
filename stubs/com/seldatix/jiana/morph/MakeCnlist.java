/*
 * Stand-in for the maker's Jiana compound-noun list maker (com.seldatix.jiana, not
 * available): finds the parts of each listed compound noun, marked in the line with '+' or
 * spaces, else from the Jiana stand-in's analysis of the compound.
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

public class MakeCnlist {

	/**
	 * Writes "compound<TAB>part<TAB>part..." for each compound of the list, analysed on the
	 * dictionaries of binFolder; a compound whose parts are not found is reported and left out.
	 */
	public static void makeCnList2(String binFolder, String listFile, String outFile) throws IOException {
		Jiana jiana = Jiana.forTool(binFolder, true);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(listFile), StandardCharsets.UTF_8));
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) continue;
				String[] parts = split(jiana, line);
				if (parts == null) {
					System.err.println("[Jiana] skipped compound noun (no parts found): " + line);
					continue;
				}
				writer.write(String.join("", parts));
				for (String part : parts) writer.write("\t" + part);
				writer.newLine();
			}
		} finally {
			jiana.fine();
		}
	}

	/**
	 * The parts of the compound noun of the line: the ones it marks with '+' or spaces, else
	 * the compound the analysis gives over the whole word, else the analysis' morphemes when
	 * there are two or more, all nominal, and joined they give the word; null when none.
	 */
	public static String[] split(Jiana jiana, String line) {
		String word = line.trim();
		if (word.matches(".*[+\\s].*")) {
			String[] parts = word.split("[+\\s]+");
			return parts.length > 1 ? parts : null;
		}
		Result result = jiana.analyze(word);
		int n = result.getMorphCnt();
		if (n < 2) return null;
		for (int i = 0; i < result.addCnt; i++) {
			if (result.getAddFrom(i) == 0 && result.getAddTo(i) == n - 1) return morphs(result);
		}
		for (int i = 0; i < n; i++) {
			if (!isNominal(result.getMorphTag(i))) return null;
		}
		String[] parts = morphs(result);
		return String.join("", parts).equals(word) ? parts : null;
	}

	private static String[] morphs(Result result) {
		String[] parts = new String[result.getMorphCnt()];
		for (int i = 0; i < parts.length; i++) parts[i] = result.getMorphCv(i).toString();
		return parts;
	}

	private static boolean isNominal(String tag) {
		return tag.startsWith("N") || tag.equals("SL") || tag.equals("SN") || tag.equals("SH")
				|| tag.equals("XPN") || tag.equals("XSN");
	}
}

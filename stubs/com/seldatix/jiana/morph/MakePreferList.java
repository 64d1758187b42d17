/*
 * Stand-in for the maker's Jiana prefer-list maker (com.seldatix.jiana, not available): the
 * frequent eojeols of an eojeol count file, each with the Jiana stand-in's analysis, as the
 * text list of the big pre-dictionary.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MakePreferList {

	/**
	 * Reads the lines "eojeol<TAB>count" of eojCountFile and writes to outFile, most frequent
	 * first, the eojeols counted at least minCount times, at most maxCount of them, each as
	 * "eojeol<TAB>morph/TAG<TAB>...", analysed on the dictionaries of binFolder (less its big
	 * pre-dictionary, which this list remakes).
	 */
	public static void makeFullList(String binFolder, String eojCountFile, String outFile, int minCount, int maxCount) throws IOException {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(eojCountFile), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] cols = line.trim().split("\t");
				if (cols.length < 2 || !cols[1].trim().matches("\\d+")) {
					if (!line.trim().isEmpty()) System.err.println("[Jiana] skipped eojeol count line (eojeol<TAB>count): " + line);
					continue;
				}
				counts.merge(cols[0].trim(), Integer.parseInt(cols[1].trim()), Integer::sum);
			}
		}
		List<Map.Entry<String, Integer>> frequent = new ArrayList<Map.Entry<String, Integer>>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (e.getValue() >= minCount) frequent.add(e);
		}
		frequent.sort((a, b) -> b.getValue() - a.getValue());

		Jiana jiana = Jiana.forTool(binFolder, false);
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), StandardCharsets.UTF_8))) {
			for (int i = 0; i < frequent.size() && i < maxCount; i++) {
				String eojeol = frequent.get(i).getKey();
				Result result = jiana.analyze(eojeol);
				if (result.getMorphCnt() == 0) continue;
				writer.write(eojeol);
				for (int m = 0; m < result.getMorphCnt(); m++) {
					writer.write("\t" + result.getMorphCv(m) + "/" + result.getMorphTag(m));
				}
				writer.newLine();
			}
		} finally {
			jiana.fine();
		}
	}
}

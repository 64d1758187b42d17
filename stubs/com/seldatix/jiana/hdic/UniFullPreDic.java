/*
 * Stand-in for the maker's Jiana pre-analysis dictionary (com.seldatix.jiana, not available):
 * eojeols, each with the analysis to give it ("morph/TAG" items), written as a dqdic
 * Transmitable by RegistUniFullPreDic and used by the Jiana stand-in in place of Nori's
 * analysis of that eojeol.
 */
package com.seldatix.jiana.hdic;

import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class UniFullPreDic extends Transmitable {
	private final Map<String, String[]> entries = new LinkedHashMap<String, String[]>();

	/**
	 * Adds the lines "eojeol<TAB>morph/TAG<TAB>morph/TAG..." (the analysis items may also be
	 * split by spaces) of the file; a later line of an eojeol replaces an earlier one.
	 */
	public void read(String file) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				String analysis = tab < 0 ? "" : line.substring(tab + 1).trim();
				if (tab <= 0 || analysis.isEmpty()) {
					System.err.println("[Jiana] skipped pre-analysis line (eojeol<TAB>analysis): " + line);
					continue;
				}
				entries.put(line.substring(0, tab).trim(), analysis.split("\\s+"));
			}
		}
	}

	public String[] get(String eojeol) {
		return entries.get(eojeol);
	}

	@Override
	public void serialize(OutputStream out) throws IOException {
		writeEntries(out, entries);
	}

	@Override
	public void deserialize(InputStream in) throws IOException {
		readEntries(in, entries);
	}

	/**
	 * Writes a map of words to lists of strings, as the compound-noun dictionary keeps it too.
	 */
	static void writeEntries(OutputStream out, Map<String, String[]> entries) throws IOException {
		ByteUtil.writeInt(out, entries.size());
		for (Map.Entry<String, String[]> e : entries.entrySet()) {
			ByteUtil.writeString(out, e.getKey());
			ByteUtil.writeInt(out, e.getValue().length);
			for (String item : e.getValue()) ByteUtil.writeString(out, item);
		}
	}

	static void readEntries(InputStream in, Map<String, String[]> entries) throws IOException {
		entries.clear();
		int n = ByteUtil.readInt(in);
		for (int i = 0; i < n; i++) {
			String key = ByteUtil.readString(in);
			String[] items = new String[ByteUtil.readInt(in)];
			for (int j = 0; j < items.length; j++) items[j] = ByteUtil.readString(in);
			entries.put(key, items);
		}
	}

	@Override
	public Transmitable getInstance() {
		return new UniFullPreDic();
	}

	@Override
	public boolean isNull() {
		return entries.isEmpty();
	}
}

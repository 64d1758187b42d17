/*
 * Stand-in for the maker's Jiana user dictionary and its compiler (com.seldatix.jiana, not
 * available): words, each with a tag, read from text lines "word" or "word<TAB>TAG" (NNG when
 * no tag is given; blank lines and lines starting with '#' are skipped) and written as a
 * dqdic Transmitable. The Jiana stand-in gives its words to Nori as user words. The compiled
 * system dictionary (RemoveCnListFromSdic) is a dictionary of this kind too.
 */
package com.seldatix.jiana.hdic;

import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class DQUniUserDic extends Transmitable {
	private final Map<String, String> entries = new LinkedHashMap<String, String>();

	/**
	 * Adds the words of the text file txtFolder/fileName. The binFolder, where the maker's
	 * compiler finds its system dictionary, is not needed here.
	 */
	public void regist(String txtFolder, String fileName, String binFolder) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(new File(txtFolder, fileName)), StandardCharsets.UTF_8))) {
			read(reader);
		} catch (IOException e) {
			System.err.println("[Jiana] cannot read user dictionary " + new File(txtFolder, fileName) + ": " + e.getMessage());
		}
	}

	/**
	 * Compiles the word lines of the reader into outFile.
	 */
	public static void compileDic2(BufferedReader reader, String outFile, String binFolder) throws IOException {
		DQUniUserDic dic = new DQUniUserDic();
		dic.read(reader);
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile))) {
			dic.writeTo(out);
		}
	}

	public void read(BufferedReader reader) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			String trimmed = line.trim();
			if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
			String[] cols = trimmed.split("\t");
			String word = cols[0].trim();
			if (word.isEmpty() || word.matches(".*\\s.*")) {
				System.err.println("[Jiana] skipped dictionary line (a word has no spaces): " + line);
				continue;
			}
			entries.put(word, cols.length > 1 && !cols[1].trim().isEmpty() ? cols[1].trim() : "NNG");
		}
	}

	public void remove(String word) {
		entries.remove(word);
	}

	public String getTag(String word) {
		return entries.get(word);
	}

	/**
	 * Adds one line per word, in the form of Nori's user dictionary.
	 */
	public void appendNoriEntries(StringBuilder sb) {
		for (String word : entries.keySet()) sb.append(word).append('\n');
	}

	@Override
	public void serialize(OutputStream out) throws IOException {
		ByteUtil.writeInt(out, entries.size());
		for (Map.Entry<String, String> e : entries.entrySet()) {
			ByteUtil.writeString(out, e.getKey());
			ByteUtil.writeString(out, e.getValue());
		}
	}

	@Override
	public void deserialize(InputStream in) throws IOException {
		entries.clear();
		int n = ByteUtil.readInt(in);
		for (int i = 0; i < n; i++) {
			String word = ByteUtil.readString(in);
			entries.put(word, ByteUtil.readString(in));
		}
	}

	@Override
	public Transmitable getInstance() {
		return new DQUniUserDic();
	}

	@Override
	public boolean isNull() {
		return entries.isEmpty();
	}
}

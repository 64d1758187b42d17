/*
 * Stand-in for the maker's Jiana compound-noun dictionary and its compiler (com.seldatix.jiana,
 * not available): each compound noun with its parts (the parts joined give the compound),
 * written as a dqdic Transmitable. The Jiana stand-in gives each to Nori as a user compound
 * ("compound part part ..."), so the analysis shows the compound over its parts.
 */
package com.seldatix.jiana.hdic;

import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.jiana.morph.Jiana;
import com.seldatix.jiana.morph.MakeCnlist;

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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DQUniCnDic extends Transmitable {
	private final Map<String, String[]> entries;

	public DQUniCnDic() {
		entries = new LinkedHashMap<String, String[]>();
	}

	public DQUniCnDic(int entryCount) {
		entries = new LinkedHashMap<String, String[]>(Math.max(16, entryCount * 2));
	}

	/**
	 * Adds the lines "compound<delim>part<delim>part..." of every *.ext file of the folder;
	 * false when the folder has no such file or one cannot be read.
	 */
	public boolean regist(String folder, String ext, String delim) {
		File[] files = RegistDicUtil.listFiles(folder, ext);
		if (files.length == 0) {
			System.err.println("[Jiana] no *." + ext + " compound noun list in " + folder);
			return false;
		}
		for (File file : files) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().isEmpty()) continue;
					String[] cols = line.trim().split(Pattern.quote(delim));
					if (!put(cols[0].trim(), Arrays.copyOfRange(cols, 1, cols.length))) {
						System.err.println("[Jiana] skipped compound noun line (its parts do not make it): " + line);
					}
				}
			} catch (IOException e) {
				System.err.println("[Jiana] cannot read " + file + ": " + e.getMessage());
				return false;
			}
		}
		return true;
	}

	/**
	 * Compiles the compound noun list of the reader (one compound a line, its parts marked
	 * with '+' or spaces, else split by the Jiana stand-in on binFolder) into binFolder/fcndic.
	 * The maker's second file (lcndic) and its option are not needed by the stand-in.
	 */
	public static void compileDic2(BufferedReader reader, String fcndic, String lcndic, String binFolder, int option) throws IOException {
		DQUniCnDic dic = new DQUniCnDic();
		Jiana jiana = Jiana.forTool(binFolder, true);
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
				String[] parts = MakeCnlist.split(jiana, line);
				if (parts == null || !dic.put(String.join("", parts), parts)) {
					System.err.println("[Jiana] skipped compound noun (no parts found): " + line);
				}
			}
		} finally {
			jiana.fine();
		}
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(binFolder, fcndic)))) {
			dic.writeTo(out);
		}
	}

	/**
	 * Adds the compound with its parts; false, adding nothing, unless there are two parts or
	 * more that joined give the compound.
	 */
	public boolean put(String compound, String[] parts) {
		String[] trimmed = new String[parts.length];
		for (int i = 0; i < parts.length; i++) trimmed[i] = parts[i].trim();
		if (trimmed.length < 2 || !String.join("", trimmed).equals(compound)) return false;
		for (String part : trimmed) if (part.isEmpty()) return false;
		entries.put(compound, trimmed);
		return true;
	}

	/**
	 * Adds one line per compound, in the form of Nori's user dictionary.
	 */
	public void appendNoriEntries(StringBuilder sb) {
		for (Map.Entry<String, String[]> e : entries.entrySet()) {
			sb.append(e.getKey());
			for (String part : e.getValue()) sb.append(' ').append(part);
			sb.append('\n');
		}
	}

	@Override
	public void serialize(OutputStream out) throws IOException {
		UniFullPreDic.writeEntries(out, entries);
	}

	@Override
	public void deserialize(InputStream in) throws IOException {
		UniFullPreDic.readEntries(in, entries);
	}

	@Override
	public Transmitable getInstance() {
		return new DQUniCnDic();
	}

	@Override
	public boolean isNull() {
		return entries.isEmpty();
	}
}

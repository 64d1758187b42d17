/*
 * Part of the stand-ins for the maker's PLOT dictionary tools (com.seldatix.plot, not available):
 * a compiled PLOT dictionary, the rows of its text file each split into fields, written to a
 * .dcd file as a dqdic Transmitable of the tool's own class so that DicRepo loads and reloads it.
 */
package com.seldatix.plot.hdic;

import com.seldatix.dqdic.dic.DQDictionary;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LineDic extends Transmitable implements DQDictionary {
	protected final List<String[]> rows = new ArrayList<String[]>();

	public List<String[]> getRows() {
		return rows;
	}

	/**
	 * True when the category (a name, or several joined with '/') takes the rows of catid:
	 * an empty category or ALL takes every row.
	 */
	public static boolean inCategory(String catid, String category) {
		if (category == null || category.isEmpty() || category.equals("ALL")) return true;
		for (String cat : category.split("/")) {
			if (cat.trim().equals(catid)) return true;
		}
		return false;
	}

	/**
	 * The non-blank lines of a UTF-8 text file.
	 */
	protected static List<String> readLines(String txtFile) throws IOException {
		List<String> lines = new ArrayList<String>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(txtFile), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (!line.trim().isEmpty()) lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * Adds a row of the fields of a line split at the delimiter; a line of fewer than minFields
	 * fields is reported and left out.
	 */
	protected void addRow(String txtFile, String line, String delimRegex, int minFields) {
		String[] fields = line.trim().split(delimRegex);
		if (fields.length < minFields) {
			System.err.println("[PLOT] " + txtFile + ": left out, fewer than " + minFields + " fields: " + line);
			return;
		}
		for (int i = 0; i < fields.length; i++) fields[i] = fields[i].trim();
		rows.add(fields);
	}

	/**
	 * Adds the rows of a text file of tab-separated fields.
	 */
	protected void read(String txtFile, int minFields) throws IOException {
		for (String line : readLines(txtFile)) addRow(txtFile, line, "\t", minFields);
	}

	protected void write(String dcdFile) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dcdFile))) {
			writeTo(out);
		}
	}

	@Override
	public void serialize(OutputStream out) throws IOException {
		ByteUtil.writeInt(out, rows.size());
		for (String[] row : rows) {
			ByteUtil.writeInt(out, row.length);
			for (String field : row) ByteUtil.writeString(out, field);
		}
	}

	@Override
	public void deserialize(InputStream in) throws IOException {
		rows.clear();
		int size = ByteUtil.readInt(in);
		for (int i = 0; i < size; i++) {
			String[] row = new String[ByteUtil.readInt(in)];
			for (int k = 0; k < row.length; k++) row[k] = ByteUtil.readString(in);
			rows.add(row);
		}
	}

	@Override
	public Transmitable getInstance() {
		try {
			return getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isNull() {
		return rows.isEmpty();
	}
}

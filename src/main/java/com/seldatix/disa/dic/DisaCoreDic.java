/*
 * Keeps four lists of dictionary lines (pattern, merge, filter, macro) and writes them to or reads
 * them from a binary stream. Each list goes out as an int count followed by that many strings
 * through ByteUtil, in one fixed order that deserialize must follow. The getters hand out the live
 * lists, so callers fill them in place.
 */
package com.seldatix.disa.dic;

import com.seldatix.dqdic.dic.DQDictionary;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The core DISA pattern, merge, filter and macro lines, kept to be extended by the text dictionaries.
 */
public class DisaCoreDic extends Transmitable implements DQDictionary {
	private ArrayList<String> patternList = new ArrayList<String>();
	private ArrayList<String> mergeList = new ArrayList<String>();
	private ArrayList<String> filterList = new ArrayList<String>();
	private ArrayList<String> macroList = new ArrayList<String>();

	public ArrayList<String> getPatternList() {
		return patternList;
	}

	public ArrayList<String> getMergeList() {
		return mergeList;
	}

	public ArrayList<String> getFilterList() {
		return filterList;
	}

	public ArrayList<String> getMacroList() {
		return macroList;
	}

	@Override
	public void serialize(OutputStream out) throws IOException {
		// Pattern, merge, filter, macro is the stream layout; reordering this without deserialize
		// makes every later list read the wrong lines.
		writeList(out, patternList);
		writeList(out, mergeList);
		writeList(out, filterList);
		writeList(out, macroList);
	}

	@Override
	public void deserialize(InputStream in) throws IOException {
		readList(in, patternList);
		readList(in, mergeList);
		readList(in, filterList);
		readList(in, macroList);
	}

	private static void writeList(OutputStream out, ArrayList<String> list) throws IOException {
		ByteUtil.writeInt(out, list.size());
		for (String line : list) {
			ByteUtil.writeString(out, line);
		}
	}

	private static void readList(InputStream in, ArrayList<String> list) throws IOException {
		// Clearing first makes deserialize replace the held lines rather than append to them; an
		// empty list round-trips as a count of 0.
		list.clear();
		for (int i = 0, size = ByteUtil.readInt(in); i < size; i++) {
			list.add(ByteUtil.readString(in));
		}
	}

	@Override
	public Transmitable getInstance() {
		return new DisaCoreDic();
	}

	@Override
	public boolean isNull() {
		return patternList.isEmpty() && mergeList.isEmpty() && filterList.isEmpty() && macroList.isEmpty();
	}
}

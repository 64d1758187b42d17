/*
 * Stand-in for the maker's PLOT dictionary compiler RegistPLOTDic (com.seldatix.plot, not
 * available). Option 2 compiles the named-entity dictionary: the "word<TAB>tag<TAB>catid" lines of
 * plot_category.dic (those of the category given; all for "" or ALL) to plot_category_2.4.dcd,
 * each word without its spaces, as PLOT matches it over joined morphemes. Option 4 compiles the
 * pattern files PLOTDicResourceType names to plot_pattern_2.4.dcd: a map line "0001 $TAG CATID"
 * becomes the row {map, 0001, $TAG, CATID}, a pattern line "PAT{..} TYPE{..} ID{..} CAT{..}" the
 * row {kind, PAT, TYPE, ID, CAT} ("" for a field it lacks).
 */
package com.seldatix.plot.hdic;

import com.seldatix.plot.PLOTDicResourceType;
import com.seldatix.plot.PLOTProperties;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistPLOTDic {
	public static final String CATEGORY_DCD = "plot_category_2.4.dcd";
	private static final String PATTERN_DCD = "plot_pattern_2.4.dcd";

	private static final PLOTDicResourceType[] PATTERN_FILES = { PLOTDicResourceType.DIC_TXT_CENTER_PAT,
			PLOTDicResourceType.DIC_TXT_LEFT_PAT, PLOTDicResourceType.DIC_TXT_RIGHT_PAT,
			PLOTDicResourceType.DIC_TXT_PREFER_PAT, PLOTDicResourceType.DIC_TXT_REMOVE_PAT };
	private static final String[] PATTERN_FIELDS = { "PAT", "TYPE", "ID", "CAT" };
	private static final Pattern FIELD = Pattern.compile("(PAT|TYPE|ID|CAT)\\{([^}]*)\\}");

	/**
	 * Compiles the named-entity and the pattern dictionaries.
	 */
	public void compile(String txtDir, String dcdDir, String category) throws IOException {
		compile(txtDir, dcdDir, category, 2 | 4);
	}

	public void compile(String txtDir, String dcdDir, String category, int option) throws IOException {
		if ((option & 2) == 2) compileCategory(txtDir, dcdDir, category);
		if ((option & 4) == 4) compilePatterns(txtDir, dcdDir);
	}

	private void compileCategory(String txtDir, String dcdDir, String category) throws IOException {
		String txtFile = new File(txtDir, PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_CATEGORY)).getPath();
		LineDic dic = new LineDic();
		dic.read(txtFile, 3);
		dic.getRows().removeIf(row -> !LineDic.inCategory(row[2], category));
		for (String[] row : dic.getRows()) row[0] = row[0].replaceAll("\\s+", "");
		dic.write(new File(dcdDir, CATEGORY_DCD).getPath());
	}

	private void compilePatterns(String txtDir, String dcdDir) throws IOException {
		LineDic dic = new LineDic();
		String mapFile = new File(txtDir, PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_MAP_PAT)).getPath();
		for (String line : LineDic.readLines(mapFile)) dic.addRow(mapFile, "map " + line, " +", 4);
		for (PLOTDicResourceType type : PATTERN_FILES) {
			String file = new File(txtDir, PLOTProperties.getProperty(type)).getPath();
			String kind = type.name().substring("DIC_TXT_".length(), type.name().length() - "_PAT".length()).toLowerCase();
			for (String line : LineDic.readLines(file)) {
				String[] row = patternRow(kind, line);
				if (row == null) System.err.println("[PLOT] " + file + ": left out, no PAT{} or CAT{}: " + line);
				else dic.getRows().add(row);
			}
		}
		dic.write(new File(dcdDir, PATTERN_DCD).getPath());
	}

	private static String[] patternRow(String kind, String line) {
		String[] row = { kind, "", "", "", "" };
		Matcher m = FIELD.matcher(line);
		while (m.find()) {
			for (int i = 0; i < PATTERN_FIELDS.length; i++) {
				if (PATTERN_FIELDS[i].equals(m.group(1))) row[i + 1] = m.group(2).trim();
			}
		}
		return row[1].isEmpty() || row[4].isEmpty() ? null : row;
	}
}

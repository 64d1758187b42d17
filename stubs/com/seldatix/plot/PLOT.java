/*
 * Stand-in for the maker's PLOT named-entity tagger (com.seldatix.plot, not available, not
 * rebuilt). It analyses a sentence with the Jiana stand-in and tags it from its compiled category
 * dictionary plot_category_2.4.dcd (RegistPLOTDic option 2), which it takes from DicRepo as a
 * DicUser, so DicRepo.changeDic reloads it. From each morpheme on, the longest run of morphemes
 * whose joined text is a word of the current category (any category under ALL; a category the
 * dictionary does not hold counts as ALL) is tagged: its first '$' tag makes a named entity over
 * the run, its other tags ('@', '#', '%') joined with '|' become the PLOT tag of the run's first
 * morpheme. The same analysis serves both languages (Jiana's stand-in splits English into words).
 */
package com.seldatix.plot;

import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.dqdic.dic.DicUser;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.jiana.morph.Jiana;
import com.seldatix.jiana.morph.Result;
import com.seldatix.jiana.result.JianaResult;
import com.seldatix.plot.hdic.LineDic;
import com.seldatix.plot.hdic.RegistPLOTDic;
import com.seldatix.plot.prop.PLOTLanguage;
import com.seldatix.plot.result.PLOTResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PLOT extends DicUser {
	private static final String ALL = "ALL";

	private Jiana jiana;
	private String categoryDicPath;
	private LineDic categoryDic;
	private String category = ALL;
	private Map<String, List<String>> words = new HashMap<String, List<String>>();
	private int maxWordLength;

	private PLOT() {
	}

	public static PLOT getInstance(PLOTLanguage lang) {
		return new PLOT();
	}

	public static PLOT getInstance(String lang) {
		return getInstance(PLOTLanguage.getType(lang));
	}

	/**
	 * Opens on the PLOT and Jiana .dcd folders of the settings, under ALL.
	 */
	public void init() {
		init(PLOTProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD),
				PLOTProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD), ALL);
	}

	public synchronized void init(String plotDcdDir, String jianaDcdDir, String disaCategory) {
		jiana = new Jiana();
		jiana.init2(jianaDcdDir);
		categoryDicPath = new File(plotDcdDir, RegistPLOTDic.CATEGORY_DCD).getPath();
		category = disaCategory;
		registDics();
	}

	@Override
	protected synchronized void registDics() {
		DicRepo.recordDic(categoryDicPath, this);
		reloadDics();
	}

	@Override
	protected synchronized void reloadDics() {
		Transmitable dic = DicRepo.getDic(categoryDicPath);
		categoryDic = dic instanceof LineDic ? (LineDic) dic : null;
		takeWords();
	}

	public synchronized void setDisaCategory(String category) {
		this.category = category;
		takeWords();
	}

	/**
	 * The date the analysed text was written; this stand-in tags no date expressions, so it needs none.
	 */
	public void setDate(String date) {
	}

	private void takeWords() {
		Map<String, List<String>> taken = new HashMap<String, List<String>>();
		int maxLength = 0;
		if (categoryDic != null) {
			String cat = ALL;
			for (String[] row : categoryDic.getRows()) {
				if (row[2].equals(category)) cat = category;
			}
			for (String[] row : categoryDic.getRows()) {
				if (!LineDic.inCategory(row[2], cat)) continue;
				List<String> tags = taken.computeIfAbsent(row[0], k -> new ArrayList<String>());
				if (!tags.contains(row[1])) tags.add(row[1]);
				maxLength = Math.max(maxLength, row[0].length());
			}
		}
		words = taken;
		maxWordLength = maxLength;
	}

	public PLOTResult analyze(String sentence) {
		return analyze(sentence, 1);
	}

	/**
	 * Option 2 reads the first eojeol in lower case (its capitals only start the sentence); any
	 * other option reads the sentence as typed.
	 */
	public synchronized PLOTResult analyze(String sentence, int option) {
		Result morphs = jiana.analyze(option == 2 ? lowerFirstEojeol(sentence) : sentence);
		int n = morphs.getMorphCnt();
		String[] lex = new String[n];
		String[] morTags = new String[n];
		String[] ploTags = new String[n];
		for (int i = 0; i < n; i++) {
			lex[i] = morphs.getMorphCv(i).toString();
			morTags[i] = morphs.getMorphTag(i);
		}
		PLOTResult result = new PLOTResult(sentence, lex, morTags, ploTags);

		for (int i = 0; i < n;) {
			int end = longestWordEnd(lex, i);
			if (end == i) {
				i++;
				continue;
			}
			StringBuilder word = new StringBuilder();
			for (int k = i; k < end; k++) word.append(lex[k]);
			String neTag = null;
			for (String tag : words.get(word.toString())) {
				if (tag.startsWith("$")) {
					if (neTag == null) neTag = tag;
				} else {
					ploTags[i] = ploTags[i] == null ? tag : ploTags[i] + "|" + tag;
				}
			}
			if (neTag != null) {
				int start = morphs.getMorphStart(i);
				int charEnd = Math.min(sentence.length(), morphs.getMorphStart(end - 1) + lex[end - 1].length());
				result.addNE(neTag, i, end - i, start, charEnd, sentence.substring(start, charEnd));
			}
			i = end;
		}
		return result;
	}

	/**
	 * The end (exclusive) of the longest run of morphemes from i whose joined text is a word;
	 * i when there is none.
	 */
	private int longestWordEnd(String[] lex, int i) {
		int end = i;
		StringBuilder joined = new StringBuilder();
		for (int k = i; k < lex.length; k++) {
			joined.append(lex[k]);
			if (joined.length() > maxWordLength) break;
			if (words.containsKey(joined.toString())) end = k + 1;
		}
		return end;
	}

	private static String lowerFirstEojeol(String sentence) {
		char[] chars = sentence.toCharArray();
		int i = 0;
		while (i < chars.length && Character.isWhitespace(chars[i])) i++;
		for (; i < chars.length && !Character.isWhitespace(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
		return new String(chars);
	}

	public JianaResult analyzeJianaOnly(char[] line) {
		return analyzeJianaOnly(line, (byte) 1);
	}

	/**
	 * The Jiana analysis alone; correctOption as the option of analyze.
	 */
	public synchronized JianaResult analyzeJianaOnly(char[] line, byte correctOption) {
		String text = new String(line);
		return new JianaResult(jiana.analyze(correctOption == 2 ? lowerFirstEojeol(text) : text));
	}
}

/*
 * Compiles filter pattern entries into integer form for an AbstractPatternDic. putPattern splits
 * the category list and the pattern into terms. parsePattern turns each term either into an id
 * from the transMap tables or into a range marker, whose number goes to a separate range array.
 * The result is added to every listed category entry and also to the "ALL" entry. addMap feeds the
 * #PAT value of each line of a text file to putTransfers, and main runs the inherited compile on a
 * source and a destination path.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.DISAConst;
import com.seldatix.disa.util.FileUtil;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.transmitable.Transmitable;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * filter dictionary operator.
 */
public class FilterDic extends AbstractPatternDic {

	@Override
	public void init() {
		super.init();
		definition = new DataDefition(true, true, true, true, false, true, true, 
				true, false, true);
	}

	/**
	 * Reads the file line by line; a line without a #PAT field yields null from
	 * FormattedDic.getData, and that null is passed to putTransfers as is. The finally block
	 * closes the reader even when reading or putTransfers throws.
	 */
	protected void addMap(String txtFile) throws IOException {
		BufferedReader br = FileUtil.getFileReader(txtFile);
		
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				putTransfers( FormattedDic.getData(FormattedDic.PATTERN_TAG, line) );
			}
		} finally {
			br.close();
		}
	}
	
	@Override
	protected void sortCategory() {
	}

	@Override
	protected void findSubPattern() {
	}

	@Override
	protected boolean putPattern(String category, String pattern, String option, String relation, String pid, boolean orderIgnore) {
		// Categories are separated by commas with optional spaces or tabs around them, so "A , B"
		// gives "A" and "B".
		String[] categories = category.split("[ \t]*[,][ \t]*");
		
		// Terms are separated by runs of spaces or tabs.
		String[] terms = pattern.split("[ \t]+");
		
		MyIntBuffer rangeBuffer = new MyIntBuffer(5);
		MyIntBuffer termBuffer = new MyIntBuffer(5);
		
		// this buffer is for string type representation for dic file of pattern.
		StringBuilder patBuffer = new StringBuilder();
		
		int neNum = parsePattern(terms, rangeBuffer, termBuffer, patBuffer);
		// A negative count means parsePattern met a term it does not know; nothing has been added
		// to any category at this point.
		if (neNum < 0) return false;

		int patCnt = countPattern(terms);
		int[] term = termBuffer.toArray(); 
		int[] range = rangeBuffer.toArray();
		// There is one skip row per range term, and every row refers to the same one-element array
		// {-1}, so no range here carries skippable NE ids.
		int[][] skip = new int[range == null ? 0 : range.length][];
		Arrays.fill(skip, new int[] { -1 });
		
		// pid must be a decimal integer; otherwise parseInt throws NumberFormatException.
		int id = Integer.parseInt(pid);

		String pat = patBuffer.toString().trim();

		if (term == null) {
			System.err.println("[DISA] pattern: " + pattern + " was not able to parse.");
			return false;
		}
		
		CategoryEntry ent;
		int j = categories.length;
		// Each listed category must already be in catMap; after the loop, the same entry is also
		// added to "ALL".
		for (int i = 0; i < j; i++) {
			ent = catMap.get(categories[i]);
			ent.add(term, pat, patCnt, range, skip, null, neNum, option, id);
		}
		ent = catMap.get("ALL");
		ent.add(term, pat, patCnt, range, skip, null, neNum, option, id);

		return true;
	}


	private int optionConverter(final String option) {
		if (option.equals(FilterDicConst.skipString)) {
			return FilterDicConst.skip;
		} else if (option.equals(FilterDicConst.cutString)) {
			return FilterDicConst.cut;
		} else if (option.equals(FilterDicConst.detagString)) {
			return FilterDicConst.detag;
		} else {
			return -1;
		}
	}

	private int parsePattern(String[] terms, MyIntBuffer rangeBuffer,
			MyIntBuffer termBuffer, StringBuilder patBuffer) {
		int neNum = 0; // count total number of NE in pattern
		char c;
		int j = terms.length;
		int value;
		for (int i = 0; i < j; i++) {
			c = terms[i].charAt(0);

			if (c == '%') {
				// Only the lexical form drops its leading '%' before lookup; '@' and '$' terms are
				// looked up with their prefix.
				String item = terms[i].substring(1, terms[i].length());
				
				value = transMap[PatternDicConst.LEX_POS].get(item);
				termBuffer.append(value);
				patBuffer.append(Integer.toString(value) + " ");

			} else if (c == '@') {
				String item = terms[i];
				
				value = transMap[PatternDicConst.M_TAG_POS].get(item);
				termBuffer.append(value);
				patBuffer.append(Integer.toString(value) + " ");

			} else if (c == '$') {
				
				value = transMap[PatternDicConst.NE_TAG_POS].get(terms[i]);
				termBuffer.append(value);
				patBuffer.append(Integer.toString(value) + " ");

				neNum++;

			} else if (c == '[' && terms[i].charAt(1) == '<') {
				// if MAX range description appears like [<1]
				
				termBuffer.append(DISAConst.MAX_MARK);
				// Range terms add a marker to termBuffer and their number to rangeBuffer but
				// nothing to patBuffer, so pat lists only the lexical, tag and NE ids.
				rangeBuffer.append(OwnUtil.extractNum(terms[i]));
			} else if (c == '[' && terms[i].charAt(1) == '>') {
				termBuffer.append(DISAConst.MIN_MARK);
				rangeBuffer.append(OwnUtil.extractNum(terms[i]));
				
			} else {
				System.err.println("[DISA] unknouwn term '" + terms[i] + "'");
				return -1;
			}
		}
		
		return neNum;
		
	}
	
	/**
	 * Joins "FILTER" and each non-null entry with '|', so ("a", null, "b") gives "FILTER|a|b".
	 */
	@Override
	String getPatternText(String... entries) {
		StringBuilder sb = new StringBuilder();
		sb.append("FILTER");
		for (String entry : entries) {
			if (entry != null)
				sb.append("|").append(entry);
		}
		return sb.toString();
	}

	@Override
	public Transmitable getInstance() {
		return new FilterDic();
	}


	@Override
	public boolean isNull() {
		return false;
	}

	public static void main(String[] args) {
		// Needs exactly two arguments, the text dictionary and the output file; the OK message is
		// printed only when compile returns true.
		if (args != null && args.length == 2) {
			System.out.print("[DISA] compile dictionary...");
			FilterDic compiler = new FilterDic();
			if (compiler.compile(args[0], args[1]))
				System.out.println("OK, " + args[1] + " file is made.");
		} else {
			System.err.println("[DISA] usage: [TARGET_FILE] [DEST_FILE]");
		}
	}
	
}

/*
 * Reads and writes formatted dictionary lines, in which each field is a tag followed by a braced
 * value, such as #CAT{...} #PAT{...}. getParsed collects every field of a line into a Tuple keyed
 * by tag. getLine writes such a Tuple back out in a fixed tag order, while getData fetches a
 * single field without building a Tuple. The remaining helpers strip or add braces, find the tag
 * before a position, and test or build range tokens of the form [<n] and [>n].
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.util.MyCharBuffer;
import com.seldatix.disa.util.Tuple;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormattedDic {

	public static final String CATEGORY_TAG = "#CAT";
	public static final String PATTERN_TAG  = "#PAT";
	public static final String DECISION_TAG = "#DEC";
	public static final String TYPE_TAG     = "#TYPE";
	public static final String RELATION_TAG = "#REL";
	public static final String PAT_ORIGIN_TAG = "#PORI";
	public static final String MACRO_TAG    = "#MCR";
	public static final String PID_TAG      = "#PID";
	public static final String UNKNOWN_TAG  = "#UNKNOWN";
	public static final String ORDER_IGNORE_TAG  = "#ORDER_IGNORE";
	public static final String SENT_N_TAG   = "#SENT_N";
	
	/**
	 * Matches '#' and a tag of uppercase letters or underscores, then a non-empty braced value
	 * that may hold braces nested one level deep, so "#PAT{a {b} c}" is matched whole.
	 */
	public static final String entryRegex   = "#[A-Z_]+[{](?:[^{}]|[{][^{}]*[}])+[}]";
	public static final Pattern entryPat    = Pattern.compile(entryRegex);
	
	public static final String rangeRegex   = "[\\[][<|>][0-9]+[\\]]";
	public static final Pattern rangePat    = Pattern.compile(rangeRegex);
	
	public static final String tokenRegex   = "[$][a-zA-Z_/[/]<>0-9]+";
	public static final Pattern tokenPattern = Pattern.compile(tokenRegex);
	
	/**
	 * Matches a parenthesized run of '$', uppercase letters and underscores, such as
	 * "($PER_NAME)".
	 */
	public static final String macroRegex = "[(][$A-Z_]+[)]";
	public static final Pattern macroPattern = Pattern.compile(macroRegex);
	
	public static Tuple getParsed(String line) {
		
		Matcher m = entryPat.matcher(line);
		
		Tuple tuple = new Tuple();
		// Each field found is stored under its tag with the braces removed, and a tag given twice
		// is put twice under the same key. A field whose tag is not tested here, #PID included, is
		// kept whole under #UNKNOWN.
		while (m.find()) {
			
			String entry = m.group();
			
			if (entry.startsWith(CATEGORY_TAG)) {
				tuple.putString(CATEGORY_TAG, detag(entry));
			
			} else if (entry.startsWith(PATTERN_TAG)) {
				tuple.putString(PATTERN_TAG, detag(entry));
			
			} else if (entry.startsWith(DECISION_TAG)) {
				tuple.putString(DECISION_TAG, detag(entry));
			
			} else if (entry.startsWith(TYPE_TAG)) {
				tuple.putString(TYPE_TAG, detag(entry));
			
			} else if (entry.startsWith(RELATION_TAG)) {
				tuple.putString(RELATION_TAG, detag(entry));
			
			} else if (entry.startsWith(PAT_ORIGIN_TAG)) {
				tuple.putString(PAT_ORIGIN_TAG, detag(entry));
			
			} else if (entry.startsWith(MACRO_TAG)) {
				tuple.putString(MACRO_TAG, detag(entry));
			
			} else if (entry.startsWith(ORDER_IGNORE_TAG)) {
				tuple.putString(ORDER_IGNORE_TAG, detag(entry));
			
			} else if (entry.startsWith(SENT_N_TAG)) {
				tuple.putString(SENT_N_TAG, detag(entry));
			
			} else {
				tuple.putString(UNKNOWN_TAG, entry);
			}
			
		}
		
		return tuple;
	}
	
	/**
	 * Writes only the tags present in the tuple, in the order #CAT, #PAT, #DEC, #TYPE, #REL,
	 * #PORI, #MCR, #ORDER_IGNORE, #SENT_N, separated by single spaces; #UNKNOWN values are not
	 * written. Example: CAT "A" and PAT " x y " give "#CAT{A} #PAT{x y}", and an empty tuple gives
	 * "".
	 */
	public static String getLine(Tuple tuple) {
		final StringBuilder sb = new StringBuilder();
		
		final String category = tuple.getString(CATEGORY_TAG);
		if (category != null) 
			sb.append(tagWrap(CATEGORY_TAG, category)).append(' ');
		
		final String pattern = tuple.getString(PATTERN_TAG);
		if (pattern != null) 
			sb.append(tagWrap(PATTERN_TAG, pattern)).append(' ');
		
		final String decision = tuple.getString(DECISION_TAG);
		if (decision != null)
			sb.append(tagWrap(DECISION_TAG, decision)).append(' ');
		
		final String type = tuple.getString(TYPE_TAG);
		if (type != null)
			sb.append(tagWrap(TYPE_TAG, type)).append(' ');
		
		final String relation = tuple.getString(RELATION_TAG);
		if (relation != null)
			sb.append(tagWrap(RELATION_TAG, relation)).append(' ');
		
		final String origin = tuple.getString(PAT_ORIGIN_TAG);
		if (origin != null)
			sb.append(tagWrap(PAT_ORIGIN_TAG, origin)).append(' ');
		
		final String macro = tuple.getString(MACRO_TAG);
		if (macro != null)
			sb.append(tagWrap(MACRO_TAG, macro)).append(' ');
		
		final String orderIgn = tuple.getString(ORDER_IGNORE_TAG);
		if (orderIgn != null)
			sb.append(tagWrap(ORDER_IGNORE_TAG, orderIgn)).append(' ');
		
		final String sentN = tuple.getString(SENT_N_TAG);
		if (sentN != null)
			sb.append(tagWrap(SENT_N_TAG, sentN)).append(' ');
		
		// this part of codes delete last whitespace
		if (0 < sb.length())
			sb.setLength(sb.length() - 1);
		
		return sb.toString();
	}
	
	/**
	 * pick up text data from tag.
	 * if there are no braces(a pair of {}), it just returns original string.
	 * @param data
	 * @return
	 */
	public static String detag(final String data) {
		if (data == null) return null;
		
		// start is one past the first '{', or 0 when there is none, and end is the last '}'; so
		// "#PAT{a {b}}" gives "a {b}".
		final int start = data.indexOf('{') + 1;
		final int end = data.lastIndexOf('}');
		
		if (start == -1 || end == -1) return data;
		if (end < start) return data;
		
		return data.substring(start, end);
	}
	
	/**
	 * get tagged value from formatted dictionary line.
	 * tag matching is case sensitive.
	 *
	 * @param tag : #CAT | #PAT | #DEC | #TYPE | #REL | #PORI  
	 * @param line: formatted text line for dictionary.
	 * @return
	 */
	public static String getData(final String tag, final String line) {
		// Takes the first field whose text begins with tag, drops the tag, the opening brace and
		// the closing brace, then trims: getData("#PAT", "#CAT{A} #PAT{ x y }") gives "x y".
		// Returns null when no field begins with tag.
		Matcher m = entryPat.matcher(line);
		
		String data = null;
		String entry = null;
		while (m.find()) {
			entry = m.group();
            if (entry.startsWith(tag)) {
            	data = entry;
            	break;
            }
		}
		
		if (data == null) return null;
		
		return data.substring(tag.length() + 1, data.length() - 1).trim();
	}


	/**
	 * Walks back from pos - 1 to the nearest '#', then copies characters up to the next '{' or the
	 * end of the line. For "#CAT{A}" with pos 3 it returns "#CAT", and it returns null when no '#'
	 * lies before pos.
	 */
	public static String tagName(final String line, final int pos) {
		int start = -1;
		for (int i = pos - 1; -1 < i; i--) {
			if (line.charAt(i) == '#') {
				start = i;
				break;
			}
		}
		
		if (start == -1) return null;
		
		MyCharBuffer mcb = new MyCharBuffer();
		char c;
		int j = line.length();
		for (int i = start; i < j; i++) {
			if ( (c = line.charAt(i)) == '{') {
				break;
			}
			mcb.append(c);
		}
		
		String tag = new String(mcb.getArray());
		return tag;
	}

	
	/**
	 * The value is trimmed, so tagWrap("#CAT", " A ") gives "#CAT{A}"; a null value throws
	 * NullPointerException.
	 */
	public static String tagWrap(String tag, String data) {
		return tag + "{" + data.trim() + "}";
	}
	
	/**
	 * Only looks for '<' anywhere in the token; the full range syntax is checked by isRange.
	 */
	public static boolean isMaxRange(final String token) {
		if (-1 < token.indexOf('<')) return true;
		return false;
	}
	
	public static boolean isMinRange(final String token) {
		if (-1 < token.indexOf('>')) return true;
		return false;
	}
	
	/**
	 * Accepts '[', then '<' or '>', then one or more digits, then ']': "[<12]" passes, "[<]" fails
	 * on length and "[<1a]" fails on the digit check.
	 */
	public static boolean isRange(final String token) {
		if (token == null || token.length() < 4) return false;
		if (token.charAt(0) != '[') return false;
		if (token.charAt(token.length() - 1) != ']') return false;
		
		boolean checker;

		// check following description in first.
		char c;
		checker = false;
		c = token.charAt(1);
		if (c == '<' || c == '>') checker = true;
		if (checker == false) return false;

		// check inside of token is all digit number.
		for (int i = 2; i < token.length() - 1; i++) {
			c = token.charAt(i);
			if (c < '0' || '9' < c) return false;
		}
		
		return true;
	}
	
	/**
	 * Takes the characters between index 2 and the last one, so "[<12]" gives 12 and "[<]" gives
	 * -1; non-digit characters make parseInt throw NumberFormatException.
	 */
	public static int getRangeValue(final String token) {
		StringBuilder sb = new StringBuilder();
		
		int j = token.length() - 1;
		for (int i = 2; i < j; i++) {
			sb.append(token.charAt(i));
		}
		
		if (sb.length() < 1) return -1;
		
		return Integer.parseInt(sb.toString());
	}
	
	/**
	 * Builds the tokens read back by getRangeValue: maxRange(3) gives "[<3]" and minRange(3) gives
	 * "[>3]".
	 */
	public static String maxRange(int num) {
		return "[<" + Integer.toString(num) + "]";
	}

	public static String minRange(int num) {
		return "[>" + Integer.toString(num) + "]";
	}
	
	/**
	 * True when both tokens contain '<' or both contain '>'.
	 */
	public static boolean isSameTypeRange(String a, String b) {
		if (isMaxRange(a) && isMaxRange(b)) return true;
		if (isMinRange(a) && isMinRange(b)) return true;
		return false;
	}
	
}

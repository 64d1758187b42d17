package com.seldatix.disa.dic;

public class PatternDicConst {

	public static final char formatDelim = '\t';

	public static final char commentMark = '%';

	/**
	 * named entity indication
	 * - ex> $name
	 */
	public static final char SYMBOL_NE_TAG = '$';

	/**
	 * generalized part_of_speech taggins.
	 * - ex> @n
	 */
	public static final char SYMBOL_M_TAG = '@';

	/**
	 * regular lexical entry mark(literal).
	 * - ex> %... or %대우받는 느낌
	 */
	public static final char SYMBOL_LEX_TAG = '%';

	/**
	 * One or more blanks or tabs between pattern terms.
	 */
	public static final String REGEXP_SPLIT_PATTERN_ENTRIES = "[ " + formatDelim + "]+";

	/**
	 * A comma with any blanks or tabs around it, so "A , B" splits into "A" and "B".
	 */
	public static final String REGEXP_SPLIT_CATEGORIES = "[ " + formatDelim + "]*[,][ " + formatDelim + "]*";

	/**
	 * Splits at every '$', so the text before the first '$' becomes the first piece.
	 */
	public static final String REGEXP_SPLIT_SKIPPABLE_ENTRIES = "[" + PatternDicConst.SYMBOL_NE_TAG + "]";

	/**
	 * 4 tag kind
	 */
	public static final int NUM_TAGS = 4;

	/**
	 * literal entry position
	 */
	public static final int LEX_POS = 0;

	/**
	 * J-Tag entry position
	 */
	public static final int J_TAG_POS = 1;

	/**
	 * M-Tag entry position
	 */
	public static final int M_TAG_POS = 2;

	/**
	 * NE-Tag entry position
	 */
	public static final int NE_TAG_POS = 3;

	/**
	 * tag entry position
	 */
	public static final int TAG_POS = J_TAG_POS;

}

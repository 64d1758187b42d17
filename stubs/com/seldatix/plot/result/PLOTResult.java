/*
 * Stand-in for the maker's PLOT result (com.seldatix.plot, not available): the tokens of a
 * sentence with their morpheme and PLOT tags, and its named entities in 4-slot pattern arrays
 * (slot 0 the entity tag, 1 left, 2 centre, 3 right), as DISAAdapter and InputData read them.
 * PLOT fills slot 0 and the centre: pattern[4i] the tag, pattern[4i+2] the entity's morphemes each
 * after a '%' (one '%' per morpheme, as DISAAdapter counts them), patternPos[4i+2] and
 * patternSize[4i+2] its first morpheme and how many, patternRange[4i+1] and patternRange[4i+2]
 * its character start and end (end exclusive), as InputData.recordPosition reads them; left and
 * right stay empty (-1, null).
 */
package com.seldatix.plot.result;

import java.util.ArrayList;
import java.util.Arrays;

public class PLOTResult {
	protected String correctTypingSentence;
	protected String[] lexicalArray;
	protected String[] morTagArray;
	protected String[] ploTagArray;

	protected int neNum;
	protected String[] pattern = new String[0];
	protected int[] patternPos = new int[0];
	protected int[] patternSize = new int[0];
	protected int[] patternRange = new int[0];
	protected String[] ne = new String[0];

	public PLOTResult(String sentence, String[] lexicalArray, String[] morTagArray, String[] ploTagArray) {
		this.correctTypingSentence = sentence;
		this.lexicalArray = lexicalArray;
		this.morTagArray = morTagArray;
		this.ploTagArray = ploTagArray;
	}

	/**
	 * Adds a named entity over the morphemes from..from+size-1, at characters start..end-1.
	 */
	public void addNE(String tag, int from, int size, int start, int end, String text) {
		int b = 4 * neNum;
		neNum++;
		pattern = Arrays.copyOf(pattern, 4 * neNum);
		patternPos = Arrays.copyOf(patternPos, 4 * neNum);
		patternSize = Arrays.copyOf(patternSize, 4 * neNum);
		patternRange = Arrays.copyOf(patternRange, 4 * neNum);
		ne = Arrays.copyOf(ne, neNum);

		StringBuilder morphemes = new StringBuilder();
		for (int i = from; i < from + size; i++) morphemes.append('%').append(lexicalArray[i]);
		pattern[b] = tag;
		pattern[b + 2] = morphemes.toString();
		patternPos[b + 1] = patternPos[b + 3] = -1;
		patternPos[b + 2] = from;
		patternSize[b + 1] = patternSize[b + 3] = -1;
		patternSize[b + 2] = size;
		patternRange[b + 1] = start;
		patternRange[b + 2] = end;
		patternRange[b + 3] = -1;
		ne[neNum - 1] = text;
	}

	public String getCorrectTypingSentence() {
		return correctTypingSentence;
	}

	public String[] getLexicalArray() {
		return lexicalArray;
	}

	public String[] getMorTagArray() {
		return morTagArray;
	}

	public String[] getPloTagArray() {
		return ploTagArray;
	}

	public int getNENum() {
		return neNum;
	}

	public String[] getPattern() {
		return pattern;
	}

	public int[] getPatternPos() {
		return patternPos;
	}

	public int[] getPatternSize() {
		return patternSize;
	}

	public int[] getPatternRange() {
		return patternRange;
	}

	public String[] getNE() {
		return ne;
	}

	/**
	 * The entities (those DISAAdapter left) as brat entries numbered from offset + 1:
	 * "['T1', 'N: text/$TAG', [[start, end]]]".
	 */
	public ArrayList<String> getEntityBratList(int offset) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < neNum; i++) {
			if (ne[i] == null) continue;
			int b = 4 * i;
			list.add("['T" + (offset + list.size() + 1) + "', 'N: " + ne[i] + "/" + pattern[b] + "', [["
					+ patternRange[b + 1] + ", " + patternRange[b + 2] + "]]]");
		}
		return list;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(correctTypingSentence).append('\n');
		for (int i = 0; i < lexicalArray.length; i++) {
			sb.append(i).append('\t').append(lexicalArray[i]).append('/').append(morTagArray[i]);
			if (ploTagArray[i] != null) sb.append('\t').append(ploTagArray[i]);
			sb.append('\n');
		}
		for (int i = 0; i < neNum; i++) {
			if (ne[i] == null) continue;
			int b = 4 * i;
			sb.append("NE ").append(ne[i]).append('/').append(pattern[b]).append(" [").append(patternRange[b + 1])
					.append(", ").append(patternRange[b + 2]).append("] ").append(pattern[b + 2]).append('\n');
		}
		return sb.toString();
	}
}

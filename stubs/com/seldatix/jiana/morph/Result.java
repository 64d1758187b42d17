/*
 * Stand-in for the maker's Jiana analysis result (com.seldatix.jiana, not available): the
 * morphemes of an analysed text, each with its tag and its character offset in that text, and
 * the "added" words, each standing for the run of morphemes from..to (a compound noun).
 */
package com.seldatix.jiana.morph;

import com.seldatix.dqdic.util.CharVector;

import java.util.ArrayList;
import java.util.List;

public class Result {
	public int morphCnt;
	public int addCnt;

	private final List<CharVector> morphs = new ArrayList<CharVector>();
	private final List<String> tags = new ArrayList<String>();
	private final List<Integer> starts = new ArrayList<Integer>();
	private final List<int[]> addRanges = new ArrayList<int[]>();
	private final List<CharVector> adds = new ArrayList<CharVector>();

	public void addMorph(String morph, String tag, int start) {
		morphs.add(new CharVector(morph.toCharArray(), 0, morph.length()));
		tags.add(tag);
		starts.add(start);
		morphCnt++;
	}

	public void addWord(int from, int to, String word) {
		addRanges.add(new int[] { from, to });
		adds.add(new CharVector(word.toCharArray(), 0, word.length()));
		addCnt++;
	}

	public int getMorphCnt() {
		return morphCnt;
	}

	public CharVector getMorphCv(int i) {
		return morphs.get(i);
	}

	public String getMorphTag(int i) {
		return tags.get(i);
	}

	public int getMorphStart(int i) {
		return starts.get(i);
	}

	public int getAddFrom(int i) {
		return addRanges.get(i)[0];
	}

	public int getAddTo(int i) {
		return addRanges.get(i)[1];
	}

	public CharVector getAddCv(int i) {
		return adds.get(i);
	}
}

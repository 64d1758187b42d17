/*
 * Holds one category's pattern data, which AbstractMatcher.setCategory takes from a dictionary
 * entry: automata, ranges, skips, types, NE numbers, decisions, relations and pattern ids.
 */
package com.seldatix.disa;

import com.seldatix.disa.result.RelationEntry;

public class Category {
	// 패턴 묶음.
	public int[][] automata;

	int[][] subPats;

	public int[][] range;

	public int[][][] skip;

	public int[][] automataOrderIgn;

	public String[][] type;

	public int[] neNum;

	public String[] decision;

	public int[] pid;
	public String[] ne;

	public String[] patText;
	public String[] patOrigin;
	public RelationEntry[] relation;

	public int[][] getAutomataOrderIgn() {
		return automataOrderIgn;
	}
}

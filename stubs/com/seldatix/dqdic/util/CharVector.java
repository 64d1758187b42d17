/*
 * Stand-in for the maker's dqdic CharVector (com.seldatix.dqdic, not available): a run of
 * chars inside a shared array.
 */
package com.seldatix.dqdic.util;

public class CharVector {
	public char[] vector;
	public int start;
	public int length;

	public CharVector(char[] vector, int start, int length) {
		this.vector = vector;
		this.start = start;
		this.length = length;
	}

	@Override
	public String toString() {
		return vector == null ? "" : new String(vector, start, length);
	}
}

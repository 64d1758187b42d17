/*
 * Growable char array with a write cursor: append doubles the backing array when it is full, and
 * getArray hands back the first cur chars. clear only resets the cursor, so old chars stay in the
 * array until they are overwritten.
 */
package com.seldatix.disa.util;

/*
 * this buffer is extensible
 */

public class MyCharBuffer {
	private final int defaultSize = 5;

	private char[] buf = null;
	private int cur = 0;

	public MyCharBuffer() {
		assign(defaultSize);
	}

	public MyCharBuffer(int size) {
		assign(size);
	}
	
	private void assign(int size) {
		buf = new char[size];
	}

	public int getSize() {
		return cur;
	}

	public void append(char c) {
		if (cur == buf.length)
			increaseSize();
		
		buf[cur++] = c;
	}

	public void append(char[] cs) {
		int j = cs.length;
		for (int i = 0; i < j; ++i) {
			append(cs[i]);
		}
	}

	public int getCapacity() {
		return buf.length;
	}

	/**
	 * Reads the backing array directly, so an index between cur and the capacity returns old or
	 * zero chars instead of failing.
	 */
	public char getAt(int i) {
		return buf[i];
	}

	public void setAt(int i, char c) {
		buf[i] = c;
	}

	public char[] getArray() {
		if (cur == buf.length)
			return buf;

		char[] array = new char[cur];
		for (int i = 0; i < cur; ++i) {
			array[i] = buf[i];
		}
		
		return array;
	}

	public void clear() {
		cur = 0;
	}

	private void increaseSize() {
		// Doubling, e.g. capacity 5 becomes 10 and then 20, keeps the copying cost of repeated
		// appends low.
		char[] temp = new char[buf.length * 2];
		for (int i = 0; i < buf.length; ++i)
			temp[i] = buf[i];
		
		buf = temp;
	}
}

/*
 * Growable String array with a cursor cur and a mark: append doubles the backing array when it is
 * full, mark saves the cursor, and reset returns to it, or to zero when no mark is set. clear
 * keeps the mark and markClear removes it separately, so calling reset after clear alone moves the
 * cursor forward to the old mark and brings the old strings back into range.
 */
package com.seldatix.disa.util;

/*
 * this buffer is extensible
 */

public class MyStringBuffer {
	private final int defaultSize = 5;

	private String[] buf = null;
	private int cur = 0;
	
	protected int markpos = -1;

	public MyStringBuffer() {
		assign(defaultSize);
	}

	public MyStringBuffer(int size) {
		assign(size);
	}
	
	private void assign(int size) {
		buf = new String[size];
	}

	public int getSize() {
		return cur;
	}

	public void append(String s) {
		if (cur == buf.length)
			increaseSize();
		
		buf[cur++] = s;
	}

	public void append(String[] strs) {
		int j = strs.length;
		for (int i = 0; i < j; ++i) {
			append(strs[i]);
		}
	}

	public int getCapacity() {
		return buf.length;
	}

	public String getAt(int i) {
		return buf[i];
	}

	public void setAt(int i, String s) {
		buf[i] = s;
	}

	/**
	 * Returns null when empty, not a zero-length array.
	 */
	public String[] toArray() {
		if (cur == 0)
			return null;

		String[] array = new String[cur];
		for (int i = 0; i < cur; ++i) {
			array[i] = buf[i];
		}
		
		return array;
	}

	public void clear() {
		cur = 0;
	}
	
	public void markClear()
	{
		markpos = -1;
	}

	private void increaseSize() {
		String[] temp = new String[buf.length * 2];
		for (int i = 0; i < buf.length; ++i)
			temp[i] = buf[i];
		
		buf = temp;
	}

	public void mark() {
		markpos = cur;
	}

	public boolean markSupported() {
		return true;
	}

	public void reset() {
		if (markpos < 0) {
			cur = 0;
		} else {
			cur = markpos;
		}
	}
	
	/**
	 * Each string goes through StringBuffer.append, so a null entry prints as null, e.g. [a,
	 * null].
	 */
	public String toString()
	{
		if (cur == 0)
			return "";
		
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(int i=0; i<cur; ++i)
		{
			sb.append(buf[i]);
			
			if(i != cur-1)
				sb.append(", ");
		}
		sb.append("]");
		
		return sb.toString();
	}
}

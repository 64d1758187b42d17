/*
 * Growable int array with a cursor cur and an optional mark: append doubles the backing array when
 * it is full, mark records the cursor, and reset moves back to it so values appended after the
 * mark are discarded. toString and toArray look only at the first cur values.
 */
package com.seldatix.disa.util;

/*
 * this buffer is extensible
 */

public class MyIntBuffer {
	private final int defaultSize = 5;

	private int[] buf = null;
	private int cur = 0;
	
	protected int markpos = -1;

	public MyIntBuffer() {
		assign(defaultSize);
	}

	public MyIntBuffer(int size) {
		assign(size);
	}
	
	private void assign(int size) {
		buf = new int[size];
	}

	public int getSize() {
		return cur;
	}
	
	/**
	 * Sets the count directly, without checking it against the capacity; slots between the old and
	 * new count hold whatever the array already contained.
	 */
	public void setSize(int cur)
	{
		this.cur = cur;
	}

	public void append(int num) {
		if (cur == buf.length)
			increaseSize();
		
		buf[cur++] = num;
	}

	public void append(int[] nums) {
		int j = nums.length;
		for (int i = 0; i < j; ++i) {
			append(nums[i]);
		}
	}

	public int getCapacity() {
		return buf.length;
	}

	public int getAt(int i) {
		return buf[i];
	}

	public void setAt(int i, int num) {
		buf[i] = num;
	}

	/**
	 * An empty buffer gives null rather than a zero-length array, so callers must check for null.
	 */
	public int[] toArray() {
		if (cur == 0)
			return null;

		int[] array = new int[cur];
		for (int i = 0; i < cur; ++i) {
			array[i] = buf[i];
		}
		
		return array;
	}

	public void clear() {
		cur = 0;
		markpos = -1;
	}

	private void increaseSize() {
		int[] temp = new int[buf.length * 2];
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
	 * Prints e.g. [1, 2, 3] for three values, and an empty string, not [], when the buffer is
	 * empty.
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

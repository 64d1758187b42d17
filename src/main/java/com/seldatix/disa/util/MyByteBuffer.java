/*
 * Growable byte array: append writes at the cursor cur and doubles the backing array when it is
 * full, while getSize, toArray and clear work on the first cur bytes only. mark saves the cursor
 * and reset rolls it back to that point, dropping whatever was appended since, or to zero when
 * nothing is marked.
 */
package com.seldatix.disa.util;

/*
 * this buffer is extensible
 */

public class MyByteBuffer {
	private final int defaultSize = 5;

	private byte[] buf = null;
	private int cur = 0;
	
	/**
	 * -1 means no mark is set; clear puts it back to -1.
	 */
	protected int markpos = -1;

	public MyByteBuffer() {
		assign(defaultSize);
	}

	public MyByteBuffer(int size) {
		assign(size);
	}
	
	private void assign(int size) {
		buf = new byte[size];
	}

	public int getSize() {
		return cur;
	}
	
	public void setSize(int cur)
	{
		this.cur = cur;
	}

	public void append(byte b) {
		if (cur == buf.length)
			increaseSize();
		
		buf[cur++] = b;
	}

	public void append(byte[] b) {
		int j = b.length;
		for (int i = 0; i < j; ++i) {
			append(b[i]);
		}
	}

	public int getCapacity() {
		return buf.length;
	}

	public byte getAt(int i) {
		return buf[i];
	}

	public void setAt(int i, byte b) {
		buf[i] = b;
	}

	public byte[] toArray() {
		// When the array is exactly full the backing array itself is returned, so later setAt or
		// append calls can change what the caller holds.
		if (cur == buf.length)
			return buf;

		byte[] array = new byte[cur];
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
		byte[] temp = new byte[buf.length * 2];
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
}

/*
 * Growable Object array: append stores at the cursor cur and doubles the backing array when it is
 * full, and toArray always returns a new array of exactly cur elements. clear resets only the
 * cursor, leaving old references in the backing array until they are overwritten.
 */
package com.seldatix.disa.util;

/*
 * this buffer is extensible
 */

public class MyObjectBuffer {
	private final int defaultSize = 5;

	private Object[] buf = null;
	private int cur = 0;

	public MyObjectBuffer() {
		assign(defaultSize);
	}

	public MyObjectBuffer(int size) {
		assign(size);
	}

	private void assign(int size) {
		buf = new Object[size];
	}

	public int getSize() {
		return cur;
	}

	public void append(Object obj) {
		if (cur == buf.length)
			increaseSize();

		buf[cur++] = obj;
	}

	public void append(Object[] objs) {
		int j = objs.length;
		for (int i = 0; i < j; ++i) {
			append(objs[i]);
		}
	}

	public int getCapacity() {
		return buf.length;
	}

	/**
	 * No check against cur, so only the capacity limits the index.
	 */
	public Object getAt(int i) {
		return buf[i];
	}

	public void setAt(int i, Object value) {
		buf[i] = value;
	}

	public Object[] toArray() {
		Object[] array = new Object[cur];
		for (int i = 0; i < cur; ++i) {
			array[i] = buf[i];
		}
		return array;
	}

	public void clear() {
		cur = 0;
	}

	/**
	 * Capacity 5 becomes 10, for example, and every old slot is copied across.
	 */
	private void increaseSize() {
		Object[] temp = new Object[buf.length * 2];
		for (int i = 0; i < buf.length; ++i)
			temp[i] = buf[i];
		buf = temp;
	}
}

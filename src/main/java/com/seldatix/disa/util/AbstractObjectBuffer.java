/*
 * Keeps buffer elements in an Object array that starts at DEFAULT_SIZE slots and is replaced by a
 * larger copy when the capacity is raised.
 */
package com.seldatix.disa.util;

import java.util.Arrays;

abstract class AbstractObjectBuffer extends AbstractBuffer implements MarkBehavior {
		
	protected Object[] buf = null;
	
	public AbstractObjectBuffer () {
		this(DEFAULT_SIZE);
	}
	
	public AbstractObjectBuffer(int size) {
		assign(size);
	}
	
	private void assign(int size) {
		this.buf = new Object [size];
	}
	
	public void clear() {
		// Nulls only the used slots, so the buffer drops its references to them before the count
		// returns to zero.
		Arrays.fill(buf, 0, cur, null);
		super.clear();
	}
	
	protected void expandCapacity(int newSize) {
		Object[] temp = new Object [newSize];
		// Only the first cur elements are copied, so newSize must be at least cur.
		System.arraycopy(buf, 0, temp, 0, cur);
		this.buf = temp;
	}

	public int capacity() {
		return this.buf.length;
	}
	
	public void mark() {
		this.markpos = this.cur;
	}
	
	public boolean markSupported() {
		return true;
	}
	
	public void reset() {
		this.cur = markpos;
	}
	
}

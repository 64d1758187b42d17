/*
 * Base for growable buffers. cur is both the element count and the write position, and markpos
 * holds the position saved by mark for reset; it starts at -1.
 */
package com.seldatix.disa.util;

abstract class AbstractBuffer implements MarkBehavior {
	
	protected static final int DEFAULT_SIZE = 5;

	protected int cur; 
	protected int markpos;
	
	protected AbstractBuffer() {
		this.cur = 0;
		this.markpos = -1;
	}
	
	public void clear() {
		this.cur = 0;
	}

	public abstract int capacity();
	
	public final int size() {
		return this.cur;
	}

	/**
	 * Doubles from the current capacity (1 if it is zero) until the result exceeds the minimum,
	 * e.g. capacity 5 with minimum 10 gives 5, 10, 20. From 0x3FFFFFFF up it requests
	 * Integer.MAX_VALUE, so the shift cannot overflow.
	 */
	public final void ensureCapacity(int minimumCapacity) {		
		int capacity = capacity();
		if (capacity < minimumCapacity) {
			int newCapacity = (capacity == 0) ? 1 : capacity;
			if (minimumCapacity >= 0X3FFFFFFF) {
				expandCapacity(Integer.MAX_VALUE);
			} else {
				while (newCapacity <= minimumCapacity)
					newCapacity <<= 1;
				expandCapacity(newCapacity);
			}
		}
	}
	
	protected abstract void expandCapacity(int newSize);
	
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

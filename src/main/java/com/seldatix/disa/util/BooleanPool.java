/*
 * Hands out boolean arrays by length. It caches one array for each length below maxSize and
 * allocates a fresh array for any longer length; a cached array is shared by all callers and keeps
 * whatever they wrote into it.
 */
package com.seldatix.disa.util;

public class BooleanPool {
	private static final int defaultMaxSize = 1;
	private int maxSize = defaultMaxSize;

	private boolean[][] booleanPool = null;

	public BooleanPool() {
		assign(maxSize);
	}

	public BooleanPool(int maxSize) {
		// A value of one or less keeps the default, so only length 0 is cached.
		if (maxSize > defaultMaxSize)
			this.maxSize = maxSize;
		assign(this.maxSize);
	}

	private void assign(int maxSize) {
		this.booleanPool = new boolean[maxSize][];
	}

	public boolean[] get(int capacity) {
		if (maxSize <= capacity)
			return new boolean[capacity];
		if (booleanPool [capacity] == null)
			booleanPool [capacity] = new boolean[capacity];
		return booleanPool[capacity];
	}
}

/*
 * Hands out shared int arrays by size, keeping one array per size below maxSize and allocating
 * fresh ones from maxSize up.
 */
package com.seldatix.disa.util;

/**
 * Caches one int array per size below maxSize.
 */
public class IntArrayPool {

	private final int defaultMaxSize = 512;
	private int maxSize = defaultMaxSize;

	private int[][] dataPool;

	public IntArrayPool() {
		assign(maxSize);
	}

	public IntArrayPool(int maxSize) {
		if (maxSize > 1) this.maxSize = maxSize;

		assign(this.maxSize);
	}

	private void assign(int maxSize) {
		dataPool = new int[maxSize][];
	}

	public int[] get(int size) {

		// Cached arrays are not cleared, so a caller sees what the last user of that size wrote.
		if (maxSize <= size) {
			return new int[size];
		}

		if (dataPool[size] != null) return dataPool[size];

		dataPool[size] = new int[size];

		return dataPool[size];
	}
}

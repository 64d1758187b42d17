package com.seldatix.disa.util;

import java.util.Arrays;

/**
 * Caches one int array per size below maxSize and hands it out with every slot set to a given value.
 */
public class IntegerPool {
	private static final int defaultMaxSize = 512;
	private int maxSize = defaultMaxSize;

	private int[][] intPool = null;

	public IntegerPool() {
		assign(maxSize);
	}

	private void assign(int maxSize) {
		this.intPool = new int[maxSize][];
	}

	public int[] get(int capacity, int initialValue) {
		int[] array;
		if (maxSize <= capacity) {
			array = new int[capacity];
		} else {
			if (intPool[capacity] == null)
				intPool[capacity] = new int[capacity];
			array = intPool[capacity];
		}
		Arrays.fill(array, initialValue);
		return array;
	}
}

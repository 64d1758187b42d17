/*
 * Returns byte arrays by length. Each length below maxSize maps to one lazily created array that
 * every caller shares, and lengths at or above maxSize get a new array on each call.
 */
package com.seldatix.disa.util;

public class ByteArrayPool {
	private static final int defaultMaxSize = 1;
	private int maxSize = defaultMaxSize;

	private byte[][] bytePool = null;

	public ByteArrayPool() {
		assign(maxSize);
	}

	public ByteArrayPool(int maxSize) {
		// Sizes of one or less are ignored, leaving only the empty array cached.
		if (maxSize > defaultMaxSize)
			this.maxSize = maxSize;
		assign(this.maxSize);
	}

	private void assign(int maxSize) {
		this.bytePool = new byte[maxSize][];
	}

	public byte[] get(int capacity) {
		if (maxSize <= capacity)
			return new byte[capacity];
		if (bytePool [capacity] == null)
			bytePool [capacity] = new byte[capacity];
		return bytePool[capacity];
	}
}

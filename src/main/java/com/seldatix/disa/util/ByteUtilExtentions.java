/*
 * Reads and writes primitive, String and nested arrays on byte streams, each written as an int
 * count followed by its elements through ByteUtil. Nested int and byte arrays put a marker byte
 * before every row: nullMark for a null row, or notNullMark followed by the row. The readers
 * rebuild the nulls from these markers. Some readers allocate an array of the stored count, and
 * others fill a caller's array, which needs the stored count to cover what they read.
 */
package com.seldatix.disa.util;

import com.seldatix.dqdic.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteUtilExtentions {

	/**
	 * Marks a null row in nested arrays. Any byte other than these two markers makes a nested
	 * reader throw IOException.
	 */
	private final static byte nullMark = 1;

	private final static byte notNullMark = 2;

	/**
	 * Fills the whole caller array. A stored count smaller than array.length throws IOException,
	 * and a larger count leaves the extra elements unread in the stream, e.g. a count of 5 read
	 * into a 3-element array consumes 3.
	 */
	public static void readByteArray(InputStream is, byte[] array)
			throws IOException {
		int size = ByteUtil.readInt(is);
		if (size < array.length)
			throw new IOException();
		for (int i = 0, j = array.length; i < j; i++) {
			array[i] = ByteUtil.readByte(is);
		}
	}

	/**
	 * Same contract as the byte version: array.length chars are read after a count of at least
	 * that many.
	 */
	public static void readCharArray(InputStream is, char[] array)
			throws IOException {
		int size = ByteUtil.readInt(is);
		if (size < array.length)
			throw new IOException();
		for (int i = 0, j = array.length; i < j; i++) {
			array[i] = ByteUtil.readChar(is);
		}
	}

	/**
	 * Reads only len chars into the front of the array, pairing with writeCharArray(os, array,
	 * len); array must hold at least len.
	 */
	public static void readCharArray(InputStream is, char[] array, int len)
			throws IOException {
		int size = ByteUtil.readInt(is);
		if (size < len)
			throw new IOException();
		for (int i = 0; i < len; i++) {
			array[i] = ByteUtil.readChar(is);
		}
	}

	/**
	 * Allocates exactly the stored count, so the whole serialized array is consumed; a count of
	 * zero yields an empty array.
	 */
	public static boolean[] readBooleanArray(InputStream in) throws IOException {
		int size = ByteUtil.readInt(in);
		boolean[] array = new boolean[size];
		for (int i = 0; i < size; i++) {
			array[i] = ByteUtil.readBoolean(in);
		}
		return array;
	}

	/**
	 * Fills all of array and throws IOException when fewer elements were stored.
	 */
	public static void readBooleanArray(InputStream is, boolean[] array)
			throws IOException {
		int size = ByteUtil.readInt(is);
		if (size < array.length)
			throw new IOException();
		for (int i = 0, j = array.length; i < j; i++) {
			array[i] = ByteUtil.readBoolean(is);
		}
	}

	/**
	 * Reads len booleans into the start of array and leaves the rest untouched.
	 */
	public static void readBooleanArray(InputStream is, boolean[] array, int len)
			throws IOException {
		int size = ByteUtil.readInt(is);
		if (size < len)
			throw new IOException();
		for (int i = 0; i < len; i++) {
			array[i] = ByteUtil.readBoolean(is);
		}
	}

	/**
	 * Allocating reader for writeFloatArray output.
	 */
	public static float[] readFloatArray(InputStream in) throws IOException {
		int size = ByteUtil.readInt(in);
		float[] array = new float[size];
		for (int i = 0; i < size; i++) {
			array[i] = ByteUtil.readFloat(in);
		}
		return array;
	}

	/**
	 * Allocating reader, also used for each present row in readIntDoubleArray.
	 */
	public static int[] readIntArray(InputStream in) throws IOException {
		int size = ByteUtil.readInt(in);
		int[] array = new int[size];
		for (int i = 0; i < size; i++) {
			array[i] = ByteUtil.readInt(in);
		}
		return array;
	}

	public static void readIntArray(InputStream is, int[] array)
			throws IOException {
		int size = ByteUtil.readInt(is);
		if (size < array.length)
			throw new IOException();
		for (int i = 0, j = array.length; i < j; i++) {
			array[i] = ByteUtil.readInt(is);
		}
	}

	public static short[] readShortArray(InputStream in) throws IOException {		
		int size = ByteUtil.readInt(in);
		short[] array = new short[size];
		for (int i = 0; i < size; i++) {
			array[i] = ByteUtil.readShort(in);
		}
		return array;
	}		
	
	/**
	 * Allocating reader for writeByteArray output and for the rows of readByteDoubleArray.
	 */
	public static byte[] readByteArray(InputStream in) throws IOException {		
		int size = ByteUtil.readInt(in);
		byte[] array = new byte[size];
		for (int i = 0; i < size; i++) {
			array[i] = ByteUtil.readByte(in);
		}
		return array;
	}		
	
	public static void readShortArray(InputStream is, short[] array)
			throws IOException {
		int size = ByteUtil.readInt(is);
		if (size < array.length)
			throw new IOException();
		for (int i = 0, j = array.length; i < j; i++) {
			array[i] = ByteUtil.readShort(is);
		}
	}

	public static void readShortArray(InputStream is, short[] array, int len)
			throws IOException {
		int size = ByteUtil.readInt(is);
		if (size < len)
			throw new IOException();
		for (int i = 0; i < len; i++) {
			array[i] = ByteUtil.readShort(is);
		}
	}

	/**
	 * Reads a row count, then a marker byte for each row: notNullMark is followed by an int array,
	 * nullMark gives a null row, and anything else throws IOException.
	 */
	public static int[][] readIntDoubleArray(InputStream is) throws IOException {
		int rangeSize = ByteUtil.readInt(is);
		int[][] array = new int[rangeSize][];
		byte mark;
		for (int i = 0, j = rangeSize; i < j; i++) {
			mark = ByteUtil.readByte(is);
			if (mark == notNullMark) {
				array[i] = readIntArray(is);
			} else if (mark == nullMark) {
				array[i] = null;
			} else
				throw new IOException();
		}
		return array;
	}
	
	/**
	 * Byte counterpart of readIntDoubleArray, reading its rows with readByteArray.
	 */
	public static byte[][] readByteDoubleArray(InputStream is) throws IOException {
		int rangeSize = ByteUtil.readInt(is);
		byte[][] array = new byte[rangeSize][];
		byte mark;
		for (int i = 0, j = rangeSize; i < j; i++) {
			mark = ByteUtil.readByte(is);
			if (mark == notNullMark) {
				array[i] = readByteArray(is);
			} else if (mark == nullMark) {
				array[i] = null;
			} else
				throw new IOException();
		}
		return array;
	}	

	/**
	 * Each present element is a whole nested int table read by readIntDoubleArray, so the markers
	 * nest two levels deep.
	 */
	public static int[][][] readIntTripleArray(InputStream is) throws IOException {
		int rangeSize = ByteUtil.readInt(is);
		int[][][] array = new int[rangeSize][][];
		byte mark;
		for (int i = 0, j = rangeSize; i < j; i++) {
			mark = ByteUtil.readByte(is);
			if (mark == notNullMark) {
				array[i] = readIntDoubleArray(is);
			} else if (mark == nullMark) {
				array[i] = null;
			} else
				throw new IOException();
		}
		return array;
	}
	
	/**
	 * Carries no markers: every element is read with ByteUtil.readString.
	 */
	public static String[] readStringArray(InputStream is) throws IOException {
		int size = ByteUtil.readInt(is);
		String[] array = new String [size];
		for (int i = 0; i < size; i++)
			array[i] = ByteUtil.readString(is);
		return array;
	}
	
	/**
	 * Rows carry no marker, so a null row written by writeStringDoubleArray comes back as an empty
	 * array, not null.
	 */
	public static String[][] readStringDoubleArray(InputStream is) throws IOException {
		int size = ByteUtil.readInt(is);
		String[][] array = new String [size][];
		for (int i = 0; i < size; i++)
			array[i] = readStringArray(is);
		return array;
	}

	/**
	 * Writes array.length, then each byte; readByteArray(InputStream) reads it back.
	 */
	public static void writeByteArray(OutputStream os, byte[] array)
			throws IOException {
		ByteUtil.writeInt(os, array.length);
		for (int i = 0, j = array.length; i < j; i++) {
			ByteUtil.writeByte(os, array[i]);
		}
	}
	
	/**
	 * Writes len as the count and only the first len bytes, so the stream matches an array of
	 * length len.
	 */
	public static void writeByteArray(OutputStream os, byte[] array, int len)
			throws IOException {
		ByteUtil.writeInt(os, len);
		for (int i = 0; i < len; i++) {
			ByteUtil.writeByte(os, array[i]);
		}
	}

	public static void writeCharArray(OutputStream os, char[] array)
			throws IOException {
		ByteUtil.writeInt(os, array.length);
		for (int i = 0, j = array.length; i < j; i++) {
			ByteUtil.writeChar(os, array[i]);
		}
	}

	/**
	 * Writes only the first len booleans, pairing with readBooleanArray(is, array, len).
	 */
	public static void writeBooleanArray(OutputStream os, boolean[] array, int len)
			throws IOException {
		ByteUtil.writeInt(os, len);
		for (int i = 0; i < len; i++) {
			ByteUtil.writeBoolean(os, array[i]);
		}
	}

	public static void writeBooleanArray(OutputStream os, boolean[] array)
			throws IOException {
		ByteUtil.writeInt(os, array.length);
		for (int i = 0, j = array.length; i < j; i++) {
			ByteUtil.writeBoolean(os, array[i]);
		}
	}

	public static void writeCharArray(OutputStream os, char[] array, int len)
			throws IOException {
		ByteUtil.writeInt(os, len);
		for (int i = 0; i < len; i++) {
			ByteUtil.writeChar(os, array[i]);
		}
	}

	public static void writeFloatArray(OutputStream out, float[] array)
			throws IOException {
		ByteUtil.writeInt(out, array.length);
		for (int i = 0; i < array.length; i++) {
			ByteUtil.writeFloat(out, array[i]);
		}
	}

	public static void writeIntArray(OutputStream out, int[] array)
			throws IOException {
		ByteUtil.writeInt(out, array.length);
		for (int i = 0; i < array.length; i++) {
			ByteUtil.writeInt(out, array[i]);
		}
	}

	public static void writeIntArray(OutputStream os, int[] array, int len)
			throws IOException {
		ByteUtil.writeInt(os, len);
		for (int i = 0; i < len; i++) {
			ByteUtil.writeInt(os, array[i]);
		}
	}

	public static void writeShortArray(OutputStream os, short[] array)
			throws IOException {
		ByteUtil.writeInt(os, array.length);
		for (int i = 0; i < array.length; i++) {
			ByteUtil.writeShort(os, array[i]);
		}
	}

	public static void writeShortArray(OutputStream os, short[] array, int len)
			throws IOException {
		ByteUtil.writeInt(os, len);
		for (int i = 0; i < len; i++) {
			ByteUtil.writeShort(os, array[i]);
		}
	}

	/**
	 * Writes the row count, then for each row either nullMark alone or notNullMark followed by the
	 * row; readIntDoubleArray reverses this.
	 */
	public static void writeIntDoubleArray(OutputStream os, int[][] array)
			throws IOException {
		ByteUtil.writeInt(os, array.length);
		for (int i = 0, j = array.length; i < j; i++) {
			if (array[i] == null) {
				ByteUtil.writeByte(os, nullMark);
			} else {
				ByteUtil.writeByte(os, notNullMark);
				writeIntArray(os, array[i]);
			}
		}
	}
	
	public static void writeByteDoubleArray(OutputStream os, byte[][] array)
			throws IOException {
		ByteUtil.writeInt(os, array.length);
		for (int i = 0, j = array.length; i < j; i++) {
			if (array[i] == null) {
				ByteUtil.writeByte(os, nullMark);
			} else {
				ByteUtil.writeByte(os, notNullMark);
				writeByteArray(os, array[i]);
			}
		}
	}

	/**
	 * Each element follows its marker and is written by writeIntDoubleArray, e.g. {null, {{1}}}
	 * becomes count 2, nullMark, notNullMark, count 1, notNullMark, count 1, then 1.
	 */
	public static void writeIntTripleArray(OutputStream os, int[][][] array)
			throws IOException {
		ByteUtil.writeInt(os, array.length);
		for (int i = 0, j = array.length; i < j; i++) {
			if (array[i] == null) {
				ByteUtil.writeByte(os, nullMark);
			} else {
				ByteUtil.writeByte(os, notNullMark);
				writeIntDoubleArray(os, array[i]);
			}
		}
	}

	public static void writeStringArray(OutputStream os, String[] array)
			throws IOException {
		// A null array is written as count 0, so it reads back the same as an empty one.
		if (array == null) {
			ByteUtil.writeInt(os, 0);
			return;
		}
		int size = array.length;
		ByteUtil.writeInt(os, size);
		for (int i = 0; i < size; i++)
			ByteUtil.writeString(os, array[i]);
	}
	
	public static void writeStringArray(OutputStream os, String[] array, int len)
			throws IOException {
		if (array == null) {
			ByteUtil.writeInt(os, 0);
			return;
		}
		// The count is len, not array.length, so only the first len strings are written.
		int size = len;
		ByteUtil.writeInt(os, size);
		for (int i = 0; i < size; i++)
			ByteUtil.writeString(os, array[i]);
	}
	
	public static void writeStringDoubleArray(OutputStream os, String[][] array)
			throws IOException {
		// Rows are written without markers, and a null row takes writeStringArray's null case.
		ByteUtil.writeInt(os, array.length);
		for (int i = 0, j = array.length; i < j; i++)
			writeStringArray(os, array[i]);
	}

}

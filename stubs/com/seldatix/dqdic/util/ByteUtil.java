/*
 * Stand-in for the maker's dqdic ByteUtil (com.seldatix.dqdic, not available): big-endian
 * reads and writes of primitive values and strings on streams, written from the callers here.
 * A string is its length (-1 for null) followed by its chars.
 */
package com.seldatix.dqdic.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteUtil {

	private static int readUnsigned(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0) throw new EOFException();
		return b;
	}

	public static byte readByte(InputStream in) throws IOException {
		return (byte) readUnsigned(in);
	}

	public static void writeByte(OutputStream out, byte value) throws IOException {
		out.write(value);
	}

	public static boolean readBoolean(InputStream in) throws IOException {
		return readUnsigned(in) != 0;
	}

	public static void writeBoolean(OutputStream out, boolean value) throws IOException {
		out.write(value ? 1 : 0);
	}

	public static short readShort(InputStream in) throws IOException {
		return (short) ((readUnsigned(in) << 8) | readUnsigned(in));
	}

	public static void writeShort(OutputStream out, short value) throws IOException {
		out.write((value >>> 8) & 0xFF);
		out.write(value & 0xFF);
	}

	public static char readChar(InputStream in) throws IOException {
		return (char) readShort(in);
	}

	public static void writeChar(OutputStream out, char value) throws IOException {
		writeShort(out, (short) value);
	}

	public static int readInt(InputStream in) throws IOException {
		return (readUnsigned(in) << 24) | (readUnsigned(in) << 16) | (readUnsigned(in) << 8) | readUnsigned(in);
	}

	public static void writeInt(OutputStream out, int value) throws IOException {
		out.write((value >>> 24) & 0xFF);
		out.write((value >>> 16) & 0xFF);
		out.write((value >>> 8) & 0xFF);
		out.write(value & 0xFF);
	}

	public static float readFloat(InputStream in) throws IOException {
		return Float.intBitsToFloat(readInt(in));
	}

	public static void writeFloat(OutputStream out, float value) throws IOException {
		writeInt(out, Float.floatToIntBits(value));
	}

	public static char[] readChars(InputStream in) throws IOException {
		int len = readInt(in);
		if (len < 0) return null;
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) chars[i] = readChar(in);
		return chars;
	}

	public static void writeChars(OutputStream out, char[] chars) throws IOException {
		if (chars == null) {
			writeInt(out, -1);
			return;
		}
		writeInt(out, chars.length);
		for (char c : chars) writeChar(out, c);
	}

	public static String readString(InputStream in) throws IOException {
		char[] chars = readChars(in);
		return chars == null ? null : new String(chars);
	}

	public static void writeString(OutputStream out, String value) throws IOException {
		writeChars(out, value == null ? null : value.toCharArray());
	}
}

/*
 * Splits a char array or CharSequence into lines returned as char arrays without their
 * terminators, treating \n, \r and the pair \r\n each as one line end.
 */
package com.seldatix.disa.util;

import java.io.CharArrayReader;
import java.io.IOException;

public class CharArrayLineReader extends CharArrayReader {

	public CharArrayLineReader(char[] buf) {
		super(buf);
	}

	public CharArrayLineReader(CharSequence buf) {
		// the real buffer is set below; the super constructor cannot take null
		super(new char[0]);
		// Copies the sequence into a new array and sets the inherited buf, pos and count fields
		// directly.
		int count = buf.length();
		char[] data = new char[count];
		for (int i = 0; i < count; i++)
			data[i] = buf.charAt(i);
		this.buf = data;
		this.pos = 0;
		this.count = count;
	}

	public char[] readLine() throws IOException {
		// start is taken before getPosition advances pos, so the copy covers exactly the line's
		// own chars.
		int start = this.pos;
		int length = getPosition();
		if (length < 0)
			return null;

		char[] ret = new char[length];
		System.arraycopy(buf, start, ret, 0, length);
		return ret;
	}

	/*
	 * lock이 없으므로 멀티 스레드 환경에서는 사용하기 어렵다
	 */
	private int getPosition() throws IOException {
		// Returns -1 only once pos reaches the end. For example, "ab\r\ncd" yields "ab" (the \n
		// after the \r is consumed), then "cd", then null.
		if (pos == buf.length)
			return -1;

		int start = this.pos;
		int length = 0;

		int c = 0;
		while (start + length < this.count) {
			c = read();
			if (c == '\n' || c == '\r')
				break;
			length++;
		}

		// pos now sits just past the terminator, so this tests the char that follows a \r.
		if (isRNCase(pos, c))
			read();

		return length;
	}

	/**
	 * c가 \r이고 buf[i]가 \n이면 true
	 */
	private boolean isRNCase(int i, int c) {
		if (this.buf.length <= i)
			return false;
		if (c == '\r' && this.buf[i] == '\n')
			return true;

		return false;
	}

}

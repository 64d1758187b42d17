/*
 * Tests characters; isAsciiNum accepts only '0' through '9', not other Unicode digits.
 */
package com.seldatix.disa.util;

public class CharacterUtil {

	public static boolean isAsciiNum(char c) {
		return '0' <= c && c <= '9';
	}
}

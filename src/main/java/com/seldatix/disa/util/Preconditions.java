/*
 * Throws NullPointerException for a null reference and otherwise returns it unchanged.
 */
package com.seldatix.disa.util;

public class Preconditions {

	public static <T> T checkNotNull(T reference) {
		if (reference == null) throw new NullPointerException();
		return reference;
	}
}

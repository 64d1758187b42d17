package com.seldatix.disa.util;

/**
 * A reader or buffer that can mark its position and go back to it.
 */
public interface MarkBehavior {
	/**
	 * Saves the current position; a later reset returns to it.
	 */
	void mark();

	boolean markSupported();

	void reset();
}

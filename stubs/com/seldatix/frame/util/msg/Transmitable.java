/*
 * Stand-in for the maker's frame Transmitable (com.seldatix.frame, not available): the result
 * classes are written and read the way the dqdic stand-in writes and reads its objects.
 */
package com.seldatix.frame.util.msg;

public abstract class Transmitable extends com.seldatix.dqdic.transmitable.Transmitable {

	@Override
	public abstract Transmitable getInstance();
}

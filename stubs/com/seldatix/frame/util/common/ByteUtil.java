/*
 * Stand-in for the maker's frame ByteUtil (com.seldatix.frame, not available): the same stream
 * encoding as the dqdic stand-in, which the result classes read and write through this name.
 */
package com.seldatix.frame.util.common;

public class ByteUtil extends com.seldatix.dqdic.util.ByteUtil {
}

/*
 * Maps ASCII field names to int indexes through a case-insensitive trie. put links both the upper-
 * and lower-case form of each character to one child node, so get can walk the exact characters it
 * receives. m_charBuffer's length tracks the longest key put so far, and a longer lookup fails at
 * once. Absent keys, and prefixes that were never put, return -1.
 */
package com.seldatix.disa.util;

import com.seldatix.dqdic.util.CharVector;

public class FieldNameTrieIndex
{
	private static final int ALPHA_SIZE = 128;

	private Node m_Root;
	private char[] m_charBuffer = new char[0];

	public FieldNameTrieIndex()
	{
		m_Root = new Node();
	}

	public final void put(String key, int index) throws Exception {
		int len = key.length();
		
		for ( int i = 0 ; i < len ; i++ ) {
			if ( key.charAt(i) >= ALPHA_SIZE ) {
				throw new Exception( "Field ID can contain only ASCII characters : " + key );
			}
		}
		
		if (len > m_charBuffer.length) m_charBuffer = new char[len];
		Node node = m_Root;
		int i = 0;
		while (i < len) {
			// Walking by the upper-case form is enough because both cases already point to the
			// same node.
			Node nextNode = node.m_nextChar[Character.toUpperCase(key.charAt(i))];
			if (nextNode == null) break;
			node = nextNode;
			i++;
		}
		
		for (; i < len; i++) {
			Node newNode = new Node();
			node.m_nextChar[Character.toUpperCase(key.charAt(i))] = newNode;
			node.m_nextChar[Character.toLowerCase(key.charAt(i))] = newNode;
			node = newNode;
		}
		// Putting an existing key again overwrites its value.
		node.m_Value = index;
	}
	
	public final int get(String key)
	{
		return this.get(key.toCharArray(), 0, key.length());
	}

	public final int get(CharVector cv)
	{
		return this.get(cv.vector, cv.start, cv.length);
	}
	
	public final int get(char[] key)
	{
		return this.get(key, 0, key.length);
	}
	
	public final int get(char[] key, int begin, int length)
	{
		if (m_charBuffer.length < length) return -1;
		Node node = m_Root;
		
		for (int i = begin, limit = begin + length; i < limit; i++)
		{
			char ch = key[i];
			if ('\u0080' <= ch) return -1;
			node = node.m_nextChar[ch];
			if (node == null) return -1;
		}
		
		return node.m_Value;
	}

	public final void reset() {

		clearNodes(m_Root);
		m_charBuffer = new char[0];
		m_Root  = new Node();
	}

	private void clearNodes(Node node) {

		// A node reached through both its upper- and lower-case slot is cleared once; on the
		// second visit m_nextChar is already null.
		if( node.m_nextChar != null ) {
			for ( int i=0; i<ALPHA_SIZE; i++ ) {
				if( node.m_nextChar[i] != null ) {
					clearNodes( node.m_nextChar[i] );
					node.m_nextChar[i] = null;
				}
			}
			node.m_nextChar = null;
		}
	}

	static final class Node
	{
		Node[] m_nextChar = new Node[ALPHA_SIZE];
		int m_Value = -1;
	}
}

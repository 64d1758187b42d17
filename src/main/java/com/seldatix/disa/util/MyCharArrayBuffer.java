/*
 * Growable list of char arrays kept in the inherited Object buffer; append stores references, not
 * copies, and getAt, setAt and toArray reject any index at or past the count cur.
 */
package com.seldatix.disa.util;

public class MyCharArrayBuffer extends AbstractObjectBuffer {
	public MyCharArrayBuffer()
	{
		this(DEFAULT_SIZE);
	}
	
	public MyCharArrayBuffer(int size)
	{
		super(size);
	}

	public void append(char[] cs)
	{
		ensureCapacity(cur + 1);
		buf[cur++] = cs;
	}	
	
	public void append(char[][] cs)
	{
		ensureCapacity(cur + cs.length);
		
		// Copies all row references in one step after asking for room for every one of them, e.g.
		// cur 3 plus 4 rows needs capacity 7.
		System.arraycopy(cs, 0, buf, cur, cs.length);
		cur += cs.length;		
	}
	
	public char[] getAt(int i)
	{
		if(cur <= i)
			throw new ArrayIndexOutOfBoundsException(i);
		
		return (char[]) buf[i];
	}
	
	public void setAt(int i, char[] cs)
	{
		if(cur <= i)
			throw new ArrayIndexOutOfBoundsException(i);
		
		buf[i] = cs;
	}
	
	public char[][] toArray()
	{
		char[][] array = new char[cur][];
		System.arraycopy(buf, 0, array, 0, cur);
		
		return array;
	}
}

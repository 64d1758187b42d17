/*
 * Growable list of String arrays kept in the inherited Object buffer; rows are stored by reference
 * and index access is limited to the count cur.
 */
package com.seldatix.disa.util;

public class MyStringArrayBuffer extends AbstractObjectBuffer {
	public MyStringArrayBuffer()
	{
		this(DEFAULT_SIZE);
	}
	
	public MyStringArrayBuffer(int size)
	{
		super(size);
	}

	public void append(String[] s)
	{
		ensureCapacity(cur + 1);
		buf[cur++] = s;
	}	
	
	/**
	 * Appends all rows in one copy after asking for room for cur plus s.length entries.
	 */
	public void append(String[][] s)
	{
		ensureCapacity(cur + s.length);
		
		System.arraycopy(s, 0, buf, cur, s.length);
		cur += s.length;		
	}
	
	public String[] getAt(int i)
	{
		if(cur <= i)
			throw new ArrayIndexOutOfBoundsException(i);
		
		return (String[]) buf[i];
	}
	
	public void setAt(int i, String[] s)
	{
		if(cur <= i)
			throw new ArrayIndexOutOfBoundsException(i);
		
		buf[i] = s;
	}
	
	/**
	 * A zero count gives an empty outer array, not null.
	 */
	public String[][] toArray()
	{
		String[][] array = new String[cur][];
		System.arraycopy(buf, 0, array, 0, cur);
		
		return array;
	}
}

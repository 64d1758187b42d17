/*
 * Growable list of int arrays kept in the inherited Object buffer, holding references to the
 * appended arrays; reads and writes check the index against the count cur, not the capacity.
 */
package com.seldatix.disa.util;

public class MyIntArrayBuffer extends AbstractObjectBuffer {
	public MyIntArrayBuffer()
	{
		this(DEFAULT_SIZE);
	}
	
	public MyIntArrayBuffer(int size)
	{
		super(size);
	}

	public void append(int[] v)
	{
		ensureCapacity(cur + 1);
		buf[cur++] = v;
	}
	
	public void append(int[][] v)
	{
		ensureCapacity(cur + v.length);
		
		System.arraycopy(v, 0, buf, cur, v.length);
		cur += v.length;
	}
	
	public int[] getAt(int i)
	{
		if(cur <= i)
			throw new ArrayIndexOutOfBoundsException(i);
		
		return (int[]) buf[i];
	}
	
	public void setAt(int i, int[] v)
	{
		if(cur <= i)
			throw new ArrayIndexOutOfBoundsException(i);
		
		buf[i] = v;
	}
	
	/**
	 * The result is a new outer array of length cur, but its rows are the same int arrays that
	 * were appended.
	 */
	public int[][] toArray()
	{
		int[][] array = new int[cur][];
		System.arraycopy(buf, 0, array, 0, cur);
		
		return array;
	}
}

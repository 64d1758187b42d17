/*
 * Growable long array built on the inherited count cur and ensureCapacity; appends copy values in,
 * and getAt and setAt reject indexes at or past cur. expandCapacity replaces the array with a
 * larger one while keeping the first cur values.
 */
package com.seldatix.disa.util;

public class MyLongBuffer extends AbstractBuffer {
	private long[] buf = null;
	
	public MyLongBuffer()
	{
		this(DEFAULT_SIZE);
	}
	
	public MyLongBuffer(int size)
	{
		super();
		assign(size);
	}
	
	private void assign(int size)
	{
		buf = new long[size];
	}
	
	public void append(long l)
	{
		ensureCapacity(cur + 1);
		buf[cur++] = l;
	}
	
	/**
	 * Copies the whole array in one step, e.g. cur 2 plus three values fills slots 2 to 4 and
	 * leaves cur at 5.
	 */
	public void append(long[] l)
	{
		ensureCapacity(cur + l.length);
		System.arraycopy(l, 0, buf, cur, l.length);
		cur += l.length;
	}
	
	public long getAt(int i)
	{
		if(cur <= i)
			throw new ArrayIndexOutOfBoundsException(i);
		
		return buf[i];
	}
	
	public void setAt(int i, long l)
	{
		if(cur <= i)
			throw new ArrayIndexOutOfBoundsException(i);
		
		buf[i] = l;
	}
	
	/**
	 * An empty buffer gives a zero-length array, never null.
	 */
	public long[] toArray()
	{
		if(cur == 0)
			return new long[0];
		
		long[] array = new long[cur];
		System.arraycopy(buf, 0, array, 0, cur);
		
		return array;
	}
	
	protected void expandCapacity(int newSize)
	{
		long[] temp = new long[newSize];
		System.arraycopy(buf, 0, temp, 0, cur);
		
		buf = temp;
	}

	public int capacity() {
		return buf.length;
	}
}

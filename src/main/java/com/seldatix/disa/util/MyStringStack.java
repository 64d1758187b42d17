/*
 * String stack on a growable array, with top serving as both the count and the next free slot; the
 * array doubles when it is full.
 */
package com.seldatix.disa.util;

public class MyStringStack {
	private static final int defaultSize = 5;
	
	private String[] buf;
	private int top;
	
	public MyStringStack()
	{
		init(defaultSize);
	}
	
	public MyStringStack(int size)
	{
		init(size);
	}
	
	private void init(int size)
	{
		buf = new String[size];
		top = 0;
	}
	
	private void increaseSize()
	{
		int size = buf.length;
		String[] temp = new String[2 * size];
		for(int i=0, j=size; i<j; ++i)
			temp[i] = buf[i];
		
		buf = temp;
	}
	
	public void push(String value)
	{
		if(buf.length <= top)
			increaseSize();
		
		buf[top++] = value;
	}
	
	public int size()
	{
		return top;
	}
	
	/**
	 * Returns the last pushed string but leaves its reference in the array; on an empty stack the
	 * index -1 throws.
	 */
	public String pop()
	{
		return buf[--top];
	}
	
	public String peek()
	{
		// Reads without removing; an empty stack throws ArrayIndexOutOfBoundsException.
		return buf[top-1];
	}
}

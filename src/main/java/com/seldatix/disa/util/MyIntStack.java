/*
 * Int stack on a growable array, where top counts the stored values and is also the next free
 * slot. pop and peek do not check for emptiness, so on an empty stack they throw
 * ArrayIndexOutOfBoundsException.
 */
package com.seldatix.disa.util;

public class MyIntStack {
	private static final int defaultSize = 5;
	
	private int[] buf;
	private int top;
	
	public MyIntStack()
	{
		init(defaultSize);
	}
	
	public MyIntStack(int size)
	{
		init(size);
	}
	
	private void init(int size)
	{
		buf = new int[size];
		top = 0;
	}
	
	private void increaseSize()
	{
		int size = buf.length;
		int[] temp = new int[2 * size];
		for(int i=0, j=size; i<j; ++i)
			temp[i] = buf[i];
		
		buf = temp;
	}
	
	public void push(int value)
	{
		if(buf.length <= top)
			increaseSize();
		
		buf[top++] = value;
	}
	
	public int size()
	{
		return top;
	}
	
	public int pop()
	{
		// Decrementing first makes top point at the last stored value, which is returned and left
		// in the array.
		return buf[--top];
	}
	
	public int peek()
	{
		return buf[top-1];
	}
}

/*
 * Repeated get calls with the same small length return the very same array, so its contents
 * persist between callers; lengths at or above maxSize (512, or a constructor value above 1) get a
 * new array each time.
 */
package com.seldatix.disa.util;

/**
 * Caches one String array per size below maxSize.
 */
public class StringArrayPool {
	
	private final int defaultMaxSize = 512;
	private int maxSize = defaultMaxSize;

	private String[][] dataPool;
	
	public StringArrayPool() {
		assign(maxSize);
    }
    
    public StringArrayPool(int maxSize) {
    	if(maxSize > 1) this.maxSize = maxSize;
    	
    	assign(this.maxSize);
    }
	
    private void assign(int maxSize) {
    	dataPool = new String[maxSize][];
    }
    
    public String[] get(int size) {
    
    	if(maxSize <= size) {
    		return new String[size];
    	}
    	
    	if(dataPool[size] != null) return dataPool[size];
    	
    	dataPool[size] = new String[size];
    	
    	return dataPool[size];
    }

}

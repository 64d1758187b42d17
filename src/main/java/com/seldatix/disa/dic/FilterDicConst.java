/*
 * Pairs the filter option keywords SKIP, CUT and DETAG with the distinct bit values 1, 2 and 4.
 */
package com.seldatix.disa.dic;

public class FilterDicConst {
		
	public final static String skipString = "SKIP";
	public final static int skip = 1;

	public final static String cutString = "CUT";
	public final static int cut = 2;

	public final static String detagString = "DETAG";
	public final static int detag = 4;
	
}

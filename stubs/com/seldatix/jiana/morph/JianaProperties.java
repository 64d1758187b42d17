/*
 * Stand-in for the maker's Jiana settings (com.seldatix.jiana, not available): the file names
 * of the compiled compound-noun dictionary. fcndic is the one the Jiana stand-in loads (the
 * DISA code's cnDicBinName); lcndic, the maker's second compound index, is not written by the
 * stand-in.
 */
package com.seldatix.jiana.morph;

import com.seldatix.disa.dic.DISADicConst;

public class JianaProperties {
	public static String fcndic = DISADicConst.cnDicBinName;
	public static String lcndic = "jiana_lcn.dcd";
}

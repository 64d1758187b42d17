/*
 * Holds the fixed file names of the compiled jiana dictionaries and looks up the text and compiled
 * dictionary folders from the shared settings.
 */
package com.seldatix.disa.dic;

import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;

/**
 * Names of the dictionary folders and of the compiled jiana dictionaries that DISA handles.
 */
public class DISADicConst {
	public static final String jianaSysDicBinName = "jiana_sys.dcd";
	public static final String jianaSysDicBinOriName = "jiana_sys_ori.dcd";
	public static final String uDicBinName = "jiana_user.dcd";
	public static final String cnDicBinName = "jiana_cn.dcd";
	public static final String jianaBigPreDicBinName = "jiana_big_pre.dcd";
	public static final String jianaAccPreDicBinName = "jiana_acc_pre.dcd";

	/**
	 * Both folder getters ask CommonProperties on each call and cache nothing here, so each call
	 * returns the current setting.
	 */
	public static String getTxtDicFolder() {
		return CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
	}

	public static String getBinDicFolder() {
		return CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
	}
}

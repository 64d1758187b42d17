/*
 * Stand-in for the maker's Jiana English dictionary reloader (com.seldatix.jiana, not
 * available): has DicRepo read again the user and compound-noun dictionaries of a folder,
 * which the running Jiana stand-ins then take.
 */
package com.seldatix.jiana.hdic.english.tool;

import com.seldatix.disa.dic.DISADicConst;
import com.seldatix.dqdic.dic.DicRepo;

import java.io.File;

public class DicReloaderEng {

	public static void reloadJianaDic(String dcdDir) {
		for (String name : new String[] { DISADicConst.uDicBinName, DISADicConst.cnDicBinName }) {
			String file = new File(dcdDir, name).getPath();
			if (!DicRepo.changeDic(file)) System.err.println("[DISA] error in reloading " + file);
		}
	}
}

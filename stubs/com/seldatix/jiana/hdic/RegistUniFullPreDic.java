/*
 * Stand-in for the maker's Jiana pre-analysis dictionary compiler (com.seldatix.jiana, not
 * available): writes the acc (hand-checked) and big (frequent eojeols) pre-dictionaries from
 * their text lists "eojeol<TAB>morph/TAG<TAB>...".
 */
package com.seldatix.jiana.hdic;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RegistUniFullPreDic {

	public static void compileAcc(String accList, String dcdFile) throws IOException {
		UniFullPreDic dic = new UniFullPreDic();
		dic.read(accList);
		write(dic, dcdFile);
	}

	/**
	 * The big list's eojeols, the acc list's analysis taking the place of the big one's.
	 */
	public static void compileBig(String accList, String bigList, String dcdFile) throws IOException {
		UniFullPreDic dic = new UniFullPreDic();
		dic.read(bigList);
		dic.read(accList);
		write(dic, dcdFile);
	}

	private static void write(UniFullPreDic dic, String dcdFile) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dcdFile))) {
			dic.writeTo(out);
		}
	}
}

/*
 * Stand-in for the maker's dqdic Viewer (com.seldatix.dqdic, not available): prints what a
 * compiled dictionary file holds.
 */
package com.seldatix.dqdic.runner;

import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.dqdic.transmitable.Transmitable;

import java.io.File;

public class Viewer {

	public static void printStatus(String filename) {
		Transmitable dic = DicRepo.getDicOnly(filename);
		if (dic == null) {
			System.out.println("[Viewer] " + filename + " is not a compiled dictionary");
			return;
		}
		System.out.println("[Viewer] " + filename + ": " + dic.getClass().getName()
				+ ", " + new File(filename).length() + " bytes, " + (dic.isNull() ? "empty" : "not empty"));
	}
}

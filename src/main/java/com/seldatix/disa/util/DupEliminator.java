/*
 * Command-line entry that passes its single file-name argument to OwnUtil.dupElim with false, or
 * prints usage to standard error.
 */
package com.seldatix.disa.util;

import java.io.IOException;

public class DupEliminator {

	public static void main(String[] args) {
		if ( args == null || args.length != 1 ) {
			System.err.println("[DISA] usage: [FILE_NAME]");
			return;
		}
		try {
			OwnUtil.dupElim(args[0], false);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}

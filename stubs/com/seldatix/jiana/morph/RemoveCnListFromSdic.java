/*
 * Stand-in for the maker's Jiana tool that takes compound nouns out of the system dictionary
 * (com.seldatix.jiana, not available): writes the system dictionary less every word of a
 * compound noun list, so the compound-noun dictionary gives those words with their parts.
 * The original system dictionary is engine data; the sample ships it as text,
 * jiana_sys_ori.txt ("word<TAB>TAG" lines) beside the compound noun lists, and this tool reads
 * that text when the compiled original (args[0]) is not there.
 */
package com.seldatix.jiana.morph;

import com.seldatix.jiana.hdic.DQUniUserDic;
import com.seldatix.dqdic.transmitable.Transmitable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RemoveCnListFromSdic {

	/**
	 * args: [SYSTEM_DIC_IN] [COMPOUND_NOUN_LIST] [SYSTEM_DIC_OUT] [FULL]; FULL, the only mode
	 * of the stand-in, takes out the entries equal to a whole listed compound (its '+' marks
	 * and spaces left out).
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: [SYSTEM_DIC_IN] [COMPOUND_NOUN_LIST] [SYSTEM_DIC_OUT] [FULL]");
			return;
		}
		DQUniUserDic sysDic = readSysDic(new File(args[0]), new File(args[1]).getAbsoluteFile().getParentFile());
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				sysDic.remove(line.split("\t")[0].replaceAll("[+\\s]", ""));
			}
		}
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(args[2]))) {
			sysDic.writeTo(out);
		}
	}

	private static DQUniUserDic readSysDic(File dcd, File txtFolder) throws IOException {
		if (dcd.exists()) {
			try (InputStream in = new BufferedInputStream(new FileInputStream(dcd))) {
				Transmitable dic = Transmitable.readFrom(in);
				if (!(dic instanceof DQUniUserDic)) throw new IOException("not a Jiana system dictionary: " + dcd);
				return (DQUniUserDic) dic;
			}
		}
		String name = dcd.getName();
		File txt = new File(txtFolder, (name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'))) + ".txt");
		DQUniUserDic dic = new DQUniUserDic();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(txt), StandardCharsets.UTF_8))) {
			dic.read(reader);
		}
		return dic;
	}
}

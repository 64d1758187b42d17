/*
 * Stand-in for the maker's Jiana English dictionary compiler (com.seldatix.jiana, not
 * available): compiles, in the Jiana folders of the settings, the user words of user.ks and
 * the compound nouns of cnlist.ks, each with one more list of the same folder, into the user
 * and compound-noun dictionaries the Jiana stand-in loads. English compounds are written with
 * '+' between their parts ("smart+phone"); Nori takes no spaces inside a word.
 */
package com.seldatix.jiana.hdic.english.tool;

import com.seldatix.disa.dic.DISADicConst;
import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.jiana.hdic.DQUniCnDic;
import com.seldatix.jiana.hdic.DQUniUserDic;
import com.seldatix.jiana.morph.JianaProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DicCompilerEng {
	private final String txtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT);
	private final String dcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);

	/**
	 * Compiles user.ks and the other list (a file name in the Jiana text folder) into the user dictionary.
	 */
	public void compileUserDicWithOther(String otherFile) throws IOException {
		DQUniUserDic.compileDic2(lines("user.ks", otherFile), new File(dcdDir, DISADicConst.uDicBinName).getPath(), dcdDir);
	}

	/**
	 * Compiles cnlist.ks and the other list (a file name in the Jiana text folder) into the
	 * compound-noun dictionary.
	 */
	public void compileCompoundNounDicWithOther(String otherFile) throws IOException {
		DQUniCnDic.compileDic2(lines("cnlist.ks", otherFile), JianaProperties.fcndic, JianaProperties.lcndic, dcdDir, 1);
	}

	private BufferedReader lines(String baseFile, String otherFile) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String name : new String[] { baseFile, otherFile }) {
			File file = new File(txtDir, name);
			if (file.isFile()) sb.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).append('\n');
			else System.err.println("[Jiana] no dictionary list " + file);
		}
		return new BufferedReader(new StringReader(sb.toString()));
	}
}

/*
 * Dispatches on a[0] to one job, reading the remaining arguments by position for that case. Loader
 * cases init the DicLoader with PROPS and Korean and break, so loader.fine() runs at the end.
 * Every other case returns early, and an unknown name throws. The renew cases keep one DISA across
 * the job, so the after line shows whether the renew reached a running instance.
 */
package com.seldatix.disa.db;

import com.seldatix.disa.DISA;
import com.seldatix.disa.communication.DISASyncRenewer;
import com.seldatix.disa.communication.DicCompiler;
import com.seldatix.disa.communication.DicLoader;
import com.seldatix.disa.dic.DISADB;
import com.seldatix.disa.util.DBConnector;
import com.seldatix.disa.util.NLCompileConfiguration;
import com.seldatix.jiana.morph.Jiana;
import com.seldatix.jiana.morph.Result;
import com.seldatix.plot.prop.PLOTLanguage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one database job, as a user's program calls it, in the working folder it is started in.
 * The renew jobs first compile every dictionary, then analyse a sentence in one running DISA
 * before and after the job (printing "before: ..." and "after: ...").
 */
public class DBJob {
	/**
	 * Relative path, so the job has to be started inside the copied sample folder.
	 */
	static final String PROPS = "./conf/disa.rdbms.properties";

	public static void main(String[] a) throws Exception {
		// Created for every case but only initialised, and finally closed, in the cases that break
		// out of the switch.
		DicLoader loader = new DicLoader();
		switch (a[0]) {
		case "uploadTabFile":
			DBConnector.uploadTabFile(a[1]);
			return;
		case "updateField":
			new DBConnector().updateField(a[1], a[2], a[3]);
			return;
		case "downloadDic":
			loader.init(PROPS, PLOTLanguage.KOREAN);
			// a[1] text folder, a[2] compiled folder, a[3] an integer passed on as is.
			loader.downloadDic(a[1], a[2], Integer.parseInt(a[3]));
			break;
		case "downloadDicByProps":
			loader.init(PROPS, PLOTLanguage.KOREAN);
			loader.downloadDicByProps(Integer.parseInt(a[1]));
			break;
		case "downloadDicByConf":
			loader.init(PROPS, PLOTLanguage.KOREAN);
			// a[1] a JSON configuration, a[2] an integer, a[3] the category.
			loader.downloadDicByProps(NLCompileConfiguration.fromJson(a[1]), Integer.parseInt(a[2]), a[3]);
			break;
		case "addMeanDicList": {
			List<String> tags = new ArrayList<String>(), words = new ArrayList<String>(), syns = new ArrayList<String>();
			for (String line : Files.readAllLines(Paths.get(a[2]), StandardCharsets.UTF_8)) {
				// The -1 limit keeps trailing empty fields, so "tag\tword\t" yields an empty
				// synonym instead of an index error.
				String[] f = line.split("\t", -1);
				tags.add(f[0]);
				words.add(f[1]);
				syns.add(f[2]);
			}
			loader.init(PROPS, PLOTLanguage.KOREAN);
			loader.addMeanDicList(a[1], tags, words, syns, Boolean.parseBoolean(a[3]), 4);
			break;
		}
		case "addInfoSynonymDicList":
			loader.init(PROPS, PLOTLanguage.KOREAN);
			System.out.println("added " + loader.addInfoSynonymDicList(a[1],
					Files.readAllLines(Paths.get(a[2]), StandardCharsets.UTF_8)));
			break;
		case "renew":
		case "renewByConf":
		case "applyInfoSynonymDic": {
			// Compiling before init gives DISA the sample dictionaries to start on.
			DicCompiler.compileAll();
			DISA disa = new DISA();
			disa.init();
			System.out.println("before: " + disa.analyze(a[1].toCharArray()));
			if (a[0].equals("applyInfoSynonymDic")) {
				// a[2] is the category; every argument after it is one synonym line.
				System.out.println("added " + DISASyncRenewer.applyInfoSynonymDic("./resources/disa", a[2],
						Arrays.asList(Arrays.copyOfRange(a, 3, a.length))));
			} else {
				DISADB db = new DISADB();
				db.init(PROPS);
				// The SQL in a[2] changes the tables before the renew reads them.
				db.getStatement().execute(a[2]);
				db.close();
				// renew takes an integer in a[3]; renewByConf takes a JSON configuration in a[3]
				// and the category in a[4].
				if (a[0].equals("renew")) DISASyncRenewer.renew(PROPS, Integer.parseInt(a[3]));
				else DISASyncRenewer.renew(PROPS, a[3], false, a[4]);
			}
			System.out.println("after: " + disa.analyze(a[1].toCharArray()));
			return;
		}
		case "addMeanDic":
			System.out.println("code " + DISASyncRenewer.addMeanDic(PROPS, a[1], Arrays.asList(a[2]),
					Arrays.asList(a[3]), Arrays.asList(a[4]), true, 4));
			return;
		case "infochatterJianaRenew": {
			DicCompiler.compileAll();
			Jiana jiana = new Jiana();
			jiana.init2("./resources/jiana/dic/korean/dcd");
			// The morpheme count before, then the count and first morpheme after, show how the
			// renew changed the split of a[3].
			System.out.println("before: " + jiana.analyze(a[3]).getMorphCnt());
			DISASyncRenewer.infochatterJianaRenew(a[1], Short.parseShort(a[2]));
			Result after = jiana.analyze(a[3]);
			System.out.println("after: " + after.getMorphCnt() + " " + after.getMorphCv(0));
			return;
		}
		default:
			throw new IllegalArgumentException(a[0]);
		}
		loader.fine();
	}
}

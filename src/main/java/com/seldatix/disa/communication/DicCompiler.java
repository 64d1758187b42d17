/*
 * Turns text dictionaries for jiana, PLOT and DISA into binary dictionary files. It builds file
 * paths, hands them to per-dictionary compiler classes and prints progress to the console. The
 * main method reads a bit mask and runs the selected groups. The jiana group runs the user,
 * system, compound noun and pre-analysis steps in sequence. The DISA group loads or creates a core
 * dictionary, appends the lines of its text files to that dictionary's lists and feeds those lists
 * to the type, macro, pattern, filter and merge compilers, then runs the pid compiler. Most I/O
 * failures are caught and printed to stderr rather than rethrown, so callers learn of a failed
 * step only from the console.
 */
package com.seldatix.disa.communication;

import com.seldatix.disa.DISAConst;
import com.seldatix.disa.DISADicResourceType;
import com.seldatix.disa.DISAProperties;
import com.seldatix.disa.dic.CategoryDic;
import com.seldatix.disa.dic.DISADicConst;
import com.seldatix.disa.dic.DisaCoreDic;
import com.seldatix.disa.dic.FilterDic;
import com.seldatix.disa.dic.MacroDic;
import com.seldatix.disa.dic.MergeDic;
import com.seldatix.disa.dic.PatternDic;
import com.seldatix.disa.dic.PidDic;
import com.seldatix.disa.dic.TypeDic;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.disa.util.FileUtil;
import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.jiana.hdic.DQUniCnDic;
import com.seldatix.jiana.hdic.DQUniUserDic;
import com.seldatix.jiana.hdic.RegistDicUtil;
import com.seldatix.jiana.hdic.RegistUniFullPreDic;
import com.seldatix.jiana.morph.JianaProperties;
import com.seldatix.jiana.morph.MakeCnlist;
import com.seldatix.jiana.morph.MakePreferList;
import com.seldatix.jiana.morph.MakeTempCnlist;
import com.seldatix.jiana.morph.RemoveCnListFromSdic;
import com.seldatix.plot.PLOTDicResourceType;
import com.seldatix.plot.PLOTProperties;
import com.seldatix.plot.hdic.EntityExtractDic;
import com.seldatix.plot.hdic.PLOTSynonymDic;
import com.seldatix.plot.hdic.PosTagGroupDic;
import com.seldatix.plot.hdic.PosTagSpecDic;
import com.seldatix.plot.hdic.RegistPLOTDic;
import com.seldatix.plot.hdic.StopwordDic;
import com.seldatix.plot.util.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Compiles the jiana, PLOT and DISA text dictionaries into binary dictionaries.
 */
public class DicCompiler {
	
	/**
	 * Removes the listed compound nouns from the jiana system dictionary,
	 * using the DISA text and binary dictionary folders.
	 */
	public static void compileJianaSysDic() {
		// Both folders come from CommonProperties under the jiana text and dcd keys.
		compileJianaSysDic(CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT), CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD));
	}

	/**
	 * Removes the listed compound nouns from the jiana system dictionary.
	 * @param txtFolder
	 * @param binFolder
	 */
	public static void compileJianaSysDic(String txtFolder, String binFolder) {
		// Normalising both folders lets the file names below be appended by plain string
		// concatenation.
		txtFolder = OwnUtil.slashAttacher(txtFolder);
		binFolder = OwnUtil.slashAttacher(binFolder);
		
		// The array is reused for both RemoveCnListFromSdic calls. Slots 2 and 3 stay fixed, and
		// only slots 0 and 1 change between the calls.
		String[] params = new String[4];
		
		params[2] = binFolder + DISADicConst.jianaSysDicBinName;
		params[3] = "FULL";
		
		try {
			// remove the jiana compound noun list from the original system dictionary
			params[0] = binFolder + DISADicConst.jianaSysDicBinOriName;
			params[1] = txtFolder + "cnlist.ks";
			RemoveCnListFromSdic.main(params);

			// then remove the DISA compound noun list, if present
			params[0] = binFolder + DISADicConst.jianaSysDicBinName;
			params[1] = txtFolder + "disa.cnlist.ks";
			if ( new File(params[1]).exists() ) {
				RemoveCnListFromSdic.main(params);
			}
		} catch (IOException e) {
	    	System.err.print("[DISA] error has occurred while removing ");
	    	System.err.println("compound nouns from jiana system dictionary");
	    	e.printStackTrace();
		}
	}
	
	/**
	 * Registers user.ks from txtFolder into an in-memory DQUniUserDic, then streams it to
	 * uDicBinName. compileJianaDic calls compileJianaUserDic, not this method.
	 */
	public static void compileJianaUserDicBAK(String txtFolder, String binFolder) {
		DQUniUserDic compiler = new DQUniUserDic();
		
		compiler.regist(txtFolder, "user.ks", binFolder);
		String outFile = OwnUtil.slashAttacher(binFolder) + DISADicConst.uDicBinName; 
		
		// try-with-resources closes the output stream even when writeTo throws.
		try (FileOutputStream fos = new FileOutputStream(outFile)) {
			compiler.writeTo(fos);

			fos.flush();
		} catch (IOException e) {
	    	System.err.println("[DISA] error has occurred while compiling user dic.");
	    	e.printStackTrace();
		}
	}
	
	/**
	 * Concatenates every regular file directly inside txtFolder whose path ends with ext into
	 * outFile as UTF-8, using makeUserList. Subfolders are not searched. If txtFolder is not a
	 * directory, outFile is created empty. File order follows listFiles.
	 */
	private static void makeUserDic(String txtFolder, String outFile, String ext) {

		BufferedWriter bw = null;
		BufferedReader br = null;
		
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));				

			File file = new File(txtFolder);
			File[] files = null;
			
			if (file.isDirectory()) {			
				files = file.listFiles();
				
				for (int i = 0, fileCount = files.length; i < fileCount; i++) {
					if (files[i].isFile()) {
						String name = files[i].getAbsolutePath();
						
						// The match is on the end of the absolute path, so with ext "user.ks" both
						// "user.ks" and "my.user.ks" are merged.
						if(name.endsWith(ext)) {
							br = new BufferedReader(new InputStreamReader(new FileInputStream(files[i]), "UTF-8"));							
							makeUserList(br, bw);
							// Each reader is closed right after its file is copied, so at most one
							// input file is open at a time.
							br.close();
						}
					}
				}
			}

			bw.close();
			
		} catch (IOException e) {
			System.err.println("[DISA] error has occurred while merging user dic files.");
			e.printStackTrace();
			// no partial merge is compiled
			new File(outFile).delete();
		}
	}
	
	/**
	 * Merges the user.ks files into a temporary user.compile file, compiles it with the static
	 * DQUniUserDic.compileDic2 into uDicBinName under binFolder, and then removes the temporary
	 * file. The DQUniUserDic built first is not kept.
	 */
	public static void compileJianaUserDic(String txtFolder, String binFolder) {
		new DQUniUserDic();
		
		// The temporary file is written into the text folder, so that folder must be writable. Its
		// name does not end with "user.ks", so makeUserDic never merges it into itself.
		String compileUserDic = Utilities.slashAttacher(txtFolder) + "user.compile";
		
		String outFile = OwnUtil.slashAttacher(binFolder) + DISADicConst.uDicBinName; 
		
		// merge all user.ks files into one temporary file and compile it
		makeUserDic(txtFolder, compileUserDic, "user.ks");
		try {
			// If the merge failed and its file was deleted, this open throws
			// FileNotFoundException, and the catch below prints it.
			BufferedReader txtReader = new BufferedReader(new InputStreamReader(new FileInputStream(compileUserDic), "UTF-8"));					
			DQUniUserDic.compileDic2(txtReader, outFile, binFolder);						
			txtReader.close();
		} catch (IOException e) {			
			e.printStackTrace();
		}		
		
		// The temporary file is deleted whether compilation succeeded or an IOException was
		// caught.
		File f = new File(compileUserDic);
		f.delete();
	}
	
	/**
	 * Turns each present compound noun list into a *.cn file through makeCnList: disa and
	 * infochatter if they exist, then the jiana cnlist.ks. It then registers "cn" entries from
	 * txtFolder into a DQUniCnDic sized by RegistDicUtil.getEntryCount and writes cnDicBinName.
	 * The finally block deletes every *.cn file produced.
	 */
	public static void compileJianaCnDicBak(String txtFolder, String binFolder) {
		File disaCnDicFile = null;
		File jianaCnDicFile = null; 
		File infochatterCnDicFile = null;
		try {
			String jianaTxtDir = txtFolder;
			String disaCnListDic = "disa.cnlist.ks";
			
			System.out.println(txtFolder);
			String infochatterCnListDic = "infochatter.cnlist.ks";
			
			// Here the folder is joined with File.separator, while makeCnList adds its own slash
			// through slashAttacher.
			if ( new File(jianaTxtDir + File.separator + disaCnListDic).exists() )
				disaCnDicFile = makeCnList(jianaTxtDir, binFolder, disaCnListDic);
			
			if ( new File(jianaTxtDir + File.separator + infochatterCnListDic).exists() )
				infochatterCnDicFile = makeCnList(jianaTxtDir, binFolder, infochatterCnListDic);
			
			String jianaCnListTxtFilePath = "cnlist.ks";
			jianaCnDicFile = makeCnList(txtFolder, binFolder, jianaCnListTxtFilePath);
			
			String[] args = new String[]{ 
					txtFolder, 
					OwnUtil.slashAttacher(binFolder) + DISADicConst.cnDicBinName 
				};			
			DQUniCnDic dc = new DQUniCnDic(RegistDicUtil.getEntryCount(args[0], "cn"));
			// A false result from regist returns early without writing. The finally block still
			// removes the intermediate *.cn files.
			if ( !dc.regist(args[0], "cn", "\t") )
				return;
			try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(args[1]))) {
				dc.writeTo(bos);
			}
		} catch(IOException e) {
	    	System.err.println("[DISA] error occurred while compiling compound noun dictionary.");
	    	e.printStackTrace();
		} finally {
			if ( disaCnDicFile != null )
				disaCnDicFile.delete();
			if ( jianaCnDicFile != null )
				jianaCnDicFile.delete();
			if ( infochatterCnDicFile != null )
				infochatterCnDicFile.delete();
		}
	}
	
	
	public static void compileJianaPhraseSynDic(String txtFolder, String binFolder) {
	}
	
	/**
	 * Builds tmpCnList.ks in txtFolder from disa.cnlist.ks and infochatter.cnlist.ks, each only if
	 * present, then the required cnlist.ks, in that order. It compiles the merged text with
	 * DQUniCnDic.compileDic2 using JianaProperties.fcndic and lcndic, writing into binFolder.
	 */
	public static void compileJianaCnDic(String txtFolder, String binFolder) {			
		// If txtFolder already ends in a slash, the path gets a double slash, which java.io.File
		// accepts.
		File tmpFile = new File(txtFolder + "/tmpCnList.ks");
		BufferedReader br = null;
		BufferedWriter bw = null;
		
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8"));			
			
			String jianaTxtDir = txtFolder;
			String disaCnListDic = "disa.cnlist.ks";
			String infochatterCnListDic = "infochatter.cnlist.ks";
			
			if ( new File(jianaTxtDir + File.separator + disaCnListDic).exists() ) {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(jianaTxtDir + File.separator + disaCnListDic), "UTF-8"));
				makeUserList(br, bw);
				br.close();	
			}
			
			if ( new File(jianaTxtDir + File.separator + infochatterCnListDic).exists() ) {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(jianaTxtDir + File.separator + infochatterCnListDic), "UTF-8"));
				makeUserList(br, bw);
				br.close();	
			}
			
			String jianaCnListTxtFilePath = "cnlist.ks";
			// cnlist.ks is opened without an existence check. If it is missing,
			// FileNotFoundException goes to the catch and nothing is compiled.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(jianaTxtDir + File.separator + jianaCnListTxtFilePath), "UTF-8"));
			makeUserList(br, bw);	
			br.close();		
			
			// The writer must be closed, and so flushed, before tmpFile is reopened below.
			// Otherwise buffered lines would be missing from the compiled dictionary.
			bw.close();			

			new DQUniCnDic();			
			
			try (BufferedReader txtReader = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFile), "UTF-8"))) {
				// try-with-resources closes the reader even if compileDic2 throws.
				DQUniCnDic.compileDic2(txtReader, JianaProperties.fcndic, JianaProperties.lcndic, binFolder, 1);
			}
			
		} catch(IOException e) {
	    	System.err.println("[DISA] error occurred while compiling compound noun dictionary.");
	    	e.printStackTrace();
		} finally {
			// These close calls cover paths where an exception skipped the earlier ones. Closing
			// an already closed BufferedReader or BufferedWriter has no effect, and errors here
			// are ignored.
			try {
				if ( bw != null )
					bw.close();
				if ( br != null )
					br.close();
			} catch (IOException e) {
			}
			// tmpFile is deleted on success and after a caught IOException alike.
			if ( tmpFile != null )
				tmpFile.delete();
		}
	}
	
	/**
	 * Copies br to bw line by line and ends every line with '\n', whatever the source used. For
	 * example, "a\r\nb" with no final newline becomes "a\nb\n", and an empty input writes nothing.
	 * Neither stream is closed here, so the caller owns both.
	 */
	public static void makeUserList(BufferedReader br, BufferedWriter bw) throws IOException {		
		
		String line = null;
		while ( (line = br.readLine()) != null )    {
			bw.write(line);
			bw.write('\n');								
		}
		
	}
	
	/**
	 * Compiles the jiana pre-analysis dictionaries (acc and big) from the merged
	 * jiana, DISA and infochatter acc lists.
	 */
	public static void compileJianaPreDic(String jianaDicTxtDir, String binFolder) {
		// Both folders get a trailing slash so that file names can be concatenated directly.
		jianaDicTxtDir = OwnUtil.slashAttacher(jianaDicTxtDir);
		binFolder = OwnUtil.slashAttacher(binFolder);
		
		String accJianaList = jianaDicTxtDir + "jiana_acc.pre";
		String accDISAList = jianaDicTxtDir + "disa_acc.pre";
		String accInfochatterList = jianaDicTxtDir + "infochatter_acc.pre";
		
		String bigList = jianaDicTxtDir + "jiana_big.pre";
		String eojCount = jianaDicTxtDir + "grammar/eoj_count.txt";
		String dcdBigFile = binFolder + DISADicConst.jianaBigPreDicBinName;
		String dcdAccFile = binFolder + DISADicConst.jianaAccPreDicBinName;
		
		try {
			// The three acc lists are merged into temp_acc.pre in the text folder. compileAcc and
			// compileBig both read that merged file, so it can be removed only after compileBig.
			String[] lists = { accJianaList, accDISAList, accInfochatterList };
			File accListFile = OwnUtil.mergeFile(lists, jianaDicTxtDir + "temp_acc.pre");
			RegistUniFullPreDic.compileAcc(accListFile.getCanonicalPath(), dcdAccFile);		
			// makeFullList runs after the acc compile and before compileBig, and receives bigList,
			// the same path compileBig reads next. Its two numeric arguments are passed through
			// unchanged.
			MakePreferList.makeFullList(binFolder, eojCount, bigList, 8, 150000);
			RegistUniFullPreDic.compileBig(accListFile.getCanonicalPath(), 
					bigList, dcdBigFile);
			
			// If any earlier step throws, this delete is skipped and temp_acc.pre stays in the
			// text folder.
			accListFile.delete();
		}catch(IOException e) {
	    	System.err.println("[DISA] error occurred while compiling pre-dictionary.");
	    	e.printStackTrace();
		}
	}
	
	/**
	 * Runs the four jiana steps in sequence with the same folder pair. Each step catches and
	 * prints its own IOException, so a failed step does not stop the later ones.
	 */
	public static void compileJianaDic(String txtFolder, String binFolder) {
		compileJianaUserDic(txtFolder, binFolder);
		compileJianaSysDic(txtFolder, binFolder);
		compileJianaCnDic(txtFolder, binFolder);
		compileJianaPreDic(txtFolder, binFolder);
	}
	
	/**
	 * Builds a compound noun list file (*.cn) from the given text list,
	 * via a temporary *.tmp1 file that is deleted afterwards.
	 */
	private static File makeCnList(String txtFolder, String binFolder, String filename) throws IOException {
		// Both intermediate names come from filename via FileUtil.exchangeExt, one with the tmp1
		// extension and one with cn, and both files live in txtFolder.
		File cnlistTmp = null;
		File fcnlistTmp = null;

		String temp1 = FileUtil.exchangeExt(filename,"tmp1");
		String temp2 = FileUtil.exchangeExt(filename,"cn");
		
		txtFolder = OwnUtil.slashAttacher(txtFolder);
		
		cnlistTmp = new File(txtFolder + temp1);
		// createNewFile leaves an existing file in place and returns false, and that result is
		// ignored.
		cnlistTmp.createNewFile();
		MakeTempCnlist.makeTempCnList(txtFolder + filename, cnlistTmp.getCanonicalPath(), "1", false);

		fcnlistTmp = new File(txtFolder + temp2);
		fcnlistTmp.createNewFile();
		// The second stage gets binFolder plus the first stage's output and fills the *.cn file.
		// Only the *.tmp1 file is deleted here, and the caller must delete the returned *.cn file.
		// If either stage throws, the *.tmp1 file remains.
		MakeCnlist.makeCnList2(binFolder, cnlistTmp.getCanonicalPath(), fcnlistTmp.getCanonicalPath());
		
		if ( cnlistTmp != null )
			cnlistTmp.delete();
		return fcnlistTmp;
	}

	/**
	 * Compiles the PLOT named entity dictionary.
	 */
	public static void compilePLOTNeDic(String txtDicDir, String dcdDicDir, String category) {
		// The category is passed to RegistPLOTDic.compile with the literal 2, the same value the
		// two-argument overload uses. Errors are printed and not rethrown.
		RegistPLOTDic plotCompiler = new RegistPLOTDic();
		
		try {
			plotCompiler.compile(txtDicDir, dcdDicDir, category, 2);
		}catch(FileNotFoundException e) {
	    	System.err.println("[DISA] need file is not found while compiling PLOT named entity dictionary.");
	    	e.printStackTrace();
		}catch(IOException e) {
	    	System.err.println("[DISA] I/O exception has occurred while compiling PLOT named entity dictionary.");
	    	e.printStackTrace();
		}
	}

	/**
	 * Compiles the PLOT named entity dictionary without a category.
	 */
	public static void compilePLOTNeDic(String txtDicDir, String dcdDicDir) {
		// Same call as the overload above, with an empty category.
		RegistPLOTDic plotCompiler = new RegistPLOTDic();
		
		try {
			plotCompiler.compile(txtDicDir, dcdDicDir, "", 2);
		}catch(FileNotFoundException e) {
	    	System.err.println("[DISA] need file is not found while compiling PLOT named entity dictionary.");
	    	e.printStackTrace();
		}catch(IOException e) {
	    	System.err.println("[DISA] I/O exception has occurred while compiling PLOT named entity dictionary.");
	    	e.printStackTrace();
		}
	}
	

	/**
	 * Compiles the PosTagSpec dictionary.
	 */
	public static void compilePLOTTagSpec(String txtDicDir, String dcdDicDir) {
		// The folders are passed to PosTagSpecDic.compile as given, without slashAttacher.
		PosTagSpecDic ptsd = new PosTagSpecDic();
		
		try {
			ptsd.compile(txtDicDir, dcdDicDir);
		}catch(FileNotFoundException e) {
	    	System.err.println("[DISA] need file is not found while compiling PLOT named entity dictionary.");
	    	e.printStackTrace();
		}catch(IOException e) {
	    	System.err.println("[DISA] I/O exception has occurred while compiling PLOT named entity dictionary.");
	    	e.printStackTrace();
		}
	}
	
	/**
	 * Compiles the PosTagGroup dictionary.
	 */
	public static void compilePLOTTagGroup(String txtDicDir, String dcdDicDir) {
		// The folders are passed to PosTagGroupDic.compile as given, with the same catch-and-print
		// handling as the other PLOT compilers.
		PosTagGroupDic ptgd = new PosTagGroupDic();
		
		try {
			ptgd.compile(txtDicDir, dcdDicDir);
		}catch(FileNotFoundException e) {
	    	System.err.println("[DISA] need file is not found while compiling PLOT named entity dictionary.");
	    	e.printStackTrace();
		}catch(IOException e) {
	    	System.err.println("[DISA] I/O exception has occurred while compiling PLOT named entity dictionary.");
	    	e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same RegistPLOTDic.compile entry as compilePLOTNeDic, with an empty category and
	 * the literal 4 instead of 2.
	 */
	public static void compilePLOTPatDic(String txtDicDir, String dcdDicDir) {
		RegistPLOTDic plotCompiler = new RegistPLOTDic();
		
		try {
			plotCompiler.compile(txtDicDir, dcdDicDir, "", 4);
		}catch(FileNotFoundException e) {
	    	System.err.println("[DISA] PLOT pattern text file is not found while compiling PLOT pattern dictionary.");
	    	e.printStackTrace();
		}catch(IOException e) {
	    	System.err.println("[DISA] I/O exception has occurred while compiling PLOT pattern dictionary.");
	    	e.printStackTrace();
		}
	}
	
	/**
	 * No exception is caught here. The input name comes from PLOTProperties, while the output name
	 * plot_stopword_2.4.dcd is fixed.
	 */
	public static void compilePLOTStopDic(String txtDicDir, String dcdDicDir) {
		StopwordDic compiler;
		
		compiler = new StopwordDic();
		System.out.print("[DISA] compile PLOT Stopword dictionary...");
		// slashAttacher is applied before concatenation, so the folder may be given with or
		// without a trailing slash.
		String stopwordTxtDicPath = OwnUtil.slashAttacher(txtDicDir) + PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_STOPWORD);
		String stopwordDcdDicPath = OwnUtil.slashAttacher(dcdDicDir) + "plot_stopword_2.4.dcd";
		compiler.compile2(stopwordTxtDicPath, stopwordDcdDicPath);
		System.out.println("OK, " + stopwordDcdDicPath + " file is made.");
	}	

	/**
	 * The folders go to EntityExtractDic.compile unchanged, and FileNotFoundException is reported
	 * apart from other I/O errors.
	 */
	public static void compilePLOTEntityExtractDic(String txtDicDir, String dcdDicDir) {
		EntityExtractDic compiler = new EntityExtractDic();
		
		try {
			compiler.compile(txtDicDir, dcdDicDir);
		}catch(FileNotFoundException e) {
	    	System.err.println("[DISA] need file is not found while compiling PLOT entity extract dictionary.");
	    	e.printStackTrace();
		}catch(IOException e) {
	    	System.err.println("[DISA] I/O exception has occurred while compiling PLOT entity extract dictionary.");
	    	e.printStackTrace();
		}
	}
	
	/**
	 * Uses the three-argument compile overload with an empty category, unlike the named entity and
	 * pattern variants, which also pass a number.
	 */
	public static void compilePLOTDic(String txtDicDir, String dcdDicDir) {
		RegistPLOTDic plotCompiler = new RegistPLOTDic();
		
		try {
			plotCompiler.compile(txtDicDir, dcdDicDir, "");
		}catch(FileNotFoundException e) {
	    	System.err.println("[DISA] PLOT text file is not found while compiling PLOT dictionary.");
	    	e.printStackTrace();
		}catch(IOException e) {
	    	System.err.println("[DISA] I/O exception has occurred while compiling PLOT dictionary.");
	    	e.printStackTrace();
		}
	}

	/**
	 * Reads disa_filter.dic and writes disa_filter_3.2.dcd. The progress text uses print, so the
	 * "OK" line completes it on the same console line.
	 */
	public static void compileDISAFilDic(String txtDicDir, String dcdDicDir) {
		FilterDic compiler;

		compiler = new FilterDic();
		System.out.print("[DISA] compile filter dictionary...");

		String disaFilterTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_filter.dic";
		String disaFilterDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_filter_3.2.dcd";

		compiler.compile(disaFilterTxtDic, disaFilterDcdDic);
		System.out.println("OK, " + disaFilterDcdDic + " filter file is made.");
	}

	/**
	 * Compiles from the lines in filterList. compileDISADic uses this overload with lines
	 * collected in DisaCoreDic, and the text path is still handed to compileList.
	 */
	public static void compileDISAFilDic(ArrayList<String> filterList, String txtDicDir, String dcdDicDir) {
		FilterDic compiler;

		compiler = new FilterDic();
		System.out.print("[DISA] compile filter dictionary...");

		String disaFilterTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_filter.dic";
		String disaFilterDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_filter_3.2.dcd";

		compiler.compileList(filterList, disaFilterTxtDic, disaFilterDcdDic);
		System.out.println("OK, " + disaFilterDcdDic + " filter file is made.");
	}

	
	/**
	 * Reads disa_merge.dic from txtDicDir and writes disa_merge_3.2.dcd into dcdDicDir.
	 */
	public static void compileDISAMerDic(String txtDicDir, String dcdDicDir) {
		MergeDic compiler;

		compiler = new MergeDic();
		System.out.print("[DISA] compile dictionary...");

		String disaMergeTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_merge.dic";
		String disaMergeDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_merge_3.2.dcd";

		compiler.compile(disaMergeTxtDic, disaMergeDcdDic);
		System.out.println("OK, " + disaMergeDcdDic + " file is made.");
	}

	/**
	 * List form used by compileDISADic: mergeList holds the lines and the text path is passed
	 * along to compileList.
	 */
	public static void compileDISAMerDic(ArrayList<String> mergeList, String txtDicDir, String dcdDicDir) {
		MergeDic compiler;

		compiler = new MergeDic();
		System.out.print("[DISA] compile dictionary...");

		String disaMergeTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_merge.dic";
		String disaMergeDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_merge_3.2.dcd";

		compiler.compileList(mergeList, disaMergeTxtDic, disaMergeDcdDic);
		System.out.println("OK, " + disaMergeDcdDic + " file is made.");
	}

	/**
	 * Reads disa_pattern.dic and writes disa_pattern_3.2.dcd, both under slash-normalised folders.
	 */
	public static void compileDISAPatDic(String txtDicDir, String dcdDicDir) {
		PatternDic compiler;

		compiler = new PatternDic();
		System.out.print("[DISA] compile Pattern dictionary...");

		String disaPatTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_pattern.dic";
		String disaPatDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_pattern_3.2.dcd";

		compiler.compile(disaPatTxtDic, disaPatDcdDic);
		System.out.println("OK, " + disaPatDcdDic + " file is made.");
	}
	
	/**
	 * List form used by compileDISADic: patList holds the pattern lines.
	 */
	public static void compileDISAPatDic(ArrayList<String> patList, String txtDicDir, String dcdDicDir) {
		PatternDic compiler;

		compiler = new PatternDic();
		System.out.print("[DISA] compile Pattern dictionary...");

		String disaPatTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_pattern.dic";
		String disaPatDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_pattern_3.2.dcd";

		compiler.compileList(patList, disaPatTxtDic, disaPatDcdDic);
		System.out.println("OK, " + disaPatDcdDic + " file is made.");
	}

	/**
	 * The only compiler in this class that lets checked exceptions reach its caller. plotSynDcdDic
	 * is used only in the message, while compileDic receives the folders and the category.
	 */
	public static void compilePLOTSynDic(String txtDicDir, String dcdDicDir, String category) throws FileNotFoundException, UnsupportedEncodingException, IOException {
		PLOTSynonymDic compiler;
		compiler = new PLOTSynonymDic();
		
		System.out.print("[PLOT] compile Synonym dictionary...");

		String plotSynDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "plot_synonym_2.4.dcd";

		compiler.compileDic(txtDicDir, dcdDicDir, category);
		System.out.println("OK, " + plotSynDcdDic + " file is made.");
	}
	
	/**
	 * Both file names come from DISAProperties under the category text and dcd keys rather than
	 * fixed strings.
	 */
	public static void compileDISACatDic(String txtDicDir, String dcdDicDir) {
		CategoryDic compiler;

		compiler = new CategoryDic();
		System.out.print("[DISA] compile Category dictionary...");

		String disaCatTxtDic = OwnUtil.slashAttacher(txtDicDir) + 
			DISAProperties.getProperty(DISADicResourceType.DIC_TXT_CATEGORY);
		String disaCatDcdDic = OwnUtil.slashAttacher(dcdDicDir)
			 + DISAProperties.getProperty(DISADicResourceType.DIC_DCD_CATEGORY);

		compiler.compile2(disaCatTxtDic, disaCatDcdDic);
		System.out.println("OK, " + disaCatDcdDic + " file is made.");
	}

	/**
	 * The type dictionary is built from two text files, the pattern and macro dictionaries, into
	 * disa_type_3.2.dcd.
	 */
	public static void compileDISATypeDic(String txtDicDir, String dcdDicDir) {
		TypeDic compiler;

		compiler = new TypeDic();
		System.out.print("[DISA] compile Type dictionary...");

		String disaPatTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_pattern.dic";
		String disaMacroTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_macro.dic";
		String disaTypeDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_type_3.2.dcd";

		compiler.compile2(disaPatTxtDic, disaMacroTxtDic, disaTypeDcdDic);
		System.out.println("OK, " + disaTypeDcdDic + " file is made.");
	}
	
	/**
	 * List form used by compileDISADic: it takes pattern and macro lines directly, so no text
	 * folder is needed.
	 */
	public static void compileDISATypeDic(ArrayList<String> patList, ArrayList<String> macroList, String dcdDicDir) {
		TypeDic compiler;

		compiler = new TypeDic();
		System.out.print("[DISA] compile Type dictionary...");

		String disaTypeDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_type_3.2.dcd";

		compiler.compileList(patList, macroList, disaTypeDcdDic);
		System.out.println("OK, " + disaTypeDcdDic + " file is made.");
	}


	/**
	 * Reads the ".pro" companions of the pattern, filter and merge text files in txtDicDir, for
	 * example disa_pattern.dic.pro, and writes disa_pid_3.2.dcd. compileDISADic runs this step
	 * last, after the pattern, filter and merge compiles.
	 */
	public static void compileDISAPidDic(String txtDicDir, String dcdDicDir) {
		PidDic compiler;

		compiler = new PidDic();
		System.out.print("[DISA] compile Pid dictionary...");

		String patternDicTxtPro = OwnUtil.slashAttacher(txtDicDir) + "disa_pattern.dic" + "." + "pro";
		String filterDicTxtPro = OwnUtil.slashAttacher(txtDicDir) + "disa_filter.dic" + "." + "pro";
		String mergeDicTxtPro = OwnUtil.slashAttacher(txtDicDir) + "disa_merge.dic" + "." + "pro";
		String pidDicDcd = OwnUtil.slashAttacher(dcdDicDir) + "disa_pid_3.2.dcd";

		compiler.compile2(patternDicTxtPro, filterDicTxtPro, mergeDicTxtPro, pidDicDcd);
		System.out.println("OK, " + pidDicDcd + " file is made.");
	}
	
	/**
	 * Reads disa_macro.dic and writes disa_macro_3.2.dcd.
	 */
	public static void compileDISAMacroDic(String txtDicDir, String dcdDicDir) {
		MacroDic compiler;

		compiler = new MacroDic();
		System.out.print("[DISA] compile dictionary...");

		String disaMacroTxtDic = OwnUtil.slashAttacher(txtDicDir) + "disa_macro.dic";
		String disaMacroDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_macro_3.2.dcd";

		compiler.compile2(disaMacroTxtDic, disaMacroDcdDic);
		System.out.println("OK, " + disaMacroDcdDic + " file is made.");
	}

	/**
	 * List form used by compileDISADic. Only the output folder is needed, because the lines come
	 * from macroList.
	 */
	public static void compileDISAMacroDic(ArrayList<String> macroList, String dcdDicDir) {
		MacroDic compiler;

		compiler = new MacroDic();
		System.out.print("[DISA] compile dictionary...");

		String disaMacroDcdDic = OwnUtil.slashAttacher(dcdDicDir) + "disa_macro_3.2.dcd";

		compiler.compileList(macroList, disaMacroDcdDic);
		System.out.println("OK, " + disaMacroDcdDic + " file is made.");
	}

	/**
	 * Copies disa_inferObject.map from the text folder to the binary folder line by line, so line
	 * endings become '\n'. On error only a message is printed, without a stack trace.
	 */
	public static void compileInferObjectMap(String txtFolder, String binFolder) {
		String infile = txtFolder + "/" + "disa_inferObject.map";
		String outfile = binFolder + "/" + "disa_inferObject.map";
		String line;
		try (BufferedReader br = FileUtil.getFileReader(infile, "UTF-8");
				BufferedWriter bw = FileUtil.getFileWriter(outfile, "UTF-8")) {
			while( (line = br.readLine()) != null) {
				bw.write(line);
				bw.write("\n");
			}
		} catch(IOException e) {
			System.err.println("[DISA] error has occurred while compiling " + infile);
		}
	}
	
	/**
	 * Starts from disa_core_3.2.dcd if it exists, otherwise from a new DisaCoreDic. It adds the
	 * lines of the four DISA text files to the dictionary's lists and compiles the DISA
	 * dictionaries from those lists.
	 */
	public static void compileDISADic(String txtDicDir, String dcdDicDir) {
		String coreFileName = Utilities.slashAttacher(dcdDicDir) + "disa_core_3.2.dcd";
		File coreFile = new File(coreFileName);		
		DisaCoreDic disaCoreDic = new DisaCoreDic();		
		
		// start from the existing core dictionary, if there is one
		if(coreFile.exists()) {
			try {
				// The object read is cast to DisaCoreDic. On an I/O error the stack trace is
				// printed and the new, empty instance built above is used instead.
				disaCoreDic = (DisaCoreDic) Transmitable.readFrom(new BufferedInputStream(new FileInputStream(coreFileName)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// readTxtFile adds to whatever lists the getters return, and the compile calls below read
		// the getters again. Lines loaded from the core file come before the text-file lines.
		readTxtFile(Utilities.slashAttacher(txtDicDir) + "disa_pattern.dic", disaCoreDic.getPatternList());		
		readTxtFile(Utilities.slashAttacher(txtDicDir) + "disa_merge.dic", disaCoreDic.getMergeList());
		readTxtFile(Utilities.slashAttacher(txtDicDir) + "disa_filter.dic", disaCoreDic.getFilterList());
		readTxtFile(Utilities.slashAttacher(txtDicDir) + "disa_macro.dic", disaCoreDic.getMacroList());
		
		// The type and macro compiles come first, then pattern, filter and merge, and finally pid
		// from the txt folder's .pro files.
		compileDISATypeDic(disaCoreDic.getPatternList(), disaCoreDic.getMacroList(), dcdDicDir);
		compileDISAMacroDic(disaCoreDic.getMacroList(), dcdDicDir);
		
		compileDISAPatDic(disaCoreDic.getPatternList(), txtDicDir, dcdDicDir);
		compileDISAFilDic(disaCoreDic.getFilterList(), txtDicDir, dcdDicDir);
		compileDISAMerDic(disaCoreDic.getMergeList(), txtDicDir, dcdDicDir);
		compileDISAPidDic(txtDicDir, dcdDicDir);
	}

	/**
	 * Appends each line of the UTF-8 file to addList, blank lines included. On an error, lines
	 * already read stay in the list and the stack trace is printed.
	 */
	public static void readTxtFile(String fileName, ArrayList<String> addList) {
		String line;

		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"))) {
			while( (line = br.readLine()) != null) {
				addList.add(line);
			}
		}catch(IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reads the PLOT folders from PLOTProperties and the DISA folders from DISAProperties, while
	 * main reads all six from CommonProperties. The PLOT part runs only compilePLOTDic.
	 */
	public static void compileAll() {
		String jianaTxtDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT);
		String jianaDcdDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);
		String plotTxtDicDir	= PLOTProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_TXT);
		String plotDcdDicDir	= PLOTProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
		String disaTxtDicDir	= DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
		String disaDcdDicDir	= DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
		
		compileJianaDic(jianaTxtDicDir, jianaDcdDicDir);
		compilePLOTDic(plotTxtDicDir, plotDcdDicDir);
		compileDISADic(disaTxtDicDir, disaDcdDicDir);
	}
	
	public static void main(String[] args) {
		// COMPILE_ALL_DIC is the default. Exactly one argument replaces it with a parsed mask, and
		// a non-numeric argument throws NumberFormatException. Any other argument count keeps the
		// default.
		int option = DISAConst.COMPILE_ALL_DIC;
		
		if ( args.length == 1 )
			option = Integer.parseInt(args[0]);
		
		String jianaTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT);
		String jianaDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);
		String plotTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_TXT);
		String plotDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
		String disaTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
		String disaDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
		
		// Each check needs every bit of its group constant set in option, so a combined mask runs
		// several groups in this fixed order: jiana, PLOT entity, PLOT pattern, PLOT stopword,
		// DISA.
		if ( (option & DISAConst.COMPILE_JIANA_DIC) == DISAConst.COMPILE_JIANA_DIC )
			compileJianaDic(jianaTxtDir, jianaDcdDir);
		if ( (option & DISAConst.COMPILE_PLOT_NEDIC) == DISAConst.COMPILE_PLOT_NEDIC )
			compilePLOTNeDic(plotTxtDir, plotDcdDir);
		if ( (option & DISAConst.COMPILE_PLOT_PATDIC) == DISAConst.COMPILE_PLOT_PATDIC )
			compilePLOTPatDic(plotTxtDir, plotDcdDir);		
		if ( (option & DISAConst.COMPILE_PLOT_STOPWORDDIC) == DISAConst.COMPILE_PLOT_STOPWORDDIC )
			compilePLOTStopDic(plotTxtDir, plotDcdDir);					
		
		if ( (option & DISAConst.COMPILE_DISA_DIC) == DISAConst.COMPILE_DISA_DIC ) {
			compileDISADic(disaTxtDir, disaDcdDir);
		}
	}
	
}

/*
 * Rebuilds text dictionaries into binary files and then reloads them from the output directory,
 * for the jiana, PLOT and DISA dictionary families. Most renew methods pair one DicCompiler call
 * with the matching DicReloader call on the same binary folder, in that order, so the reload reads
 * what the compile just wrote. Batch entry points choose a subset from integer bit flags or an
 * NLCompileConfiguration object, and the props-based variants take each family's text and binary
 * directories from CommonProperties. fileCopy stages externally supplied source files into the
 * jiana text directory before infochatterJianaCompile compiles them. The class holds no state, and
 * every method is static.
 */
package com.seldatix.disa.communication;

import com.seldatix.disa.DISAConst;
import com.seldatix.disa.DISADicResourceType;
import com.seldatix.disa.DISAProperties;
import com.seldatix.disa.util.NLCompileConfiguration;
import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.jiana.hdic.english.tool.DicCompilerEng;
import com.seldatix.jiana.hdic.english.tool.DicReloaderEng;
import com.seldatix.plot.prop.PLOTLanguage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DicRenewer {
	
	/**
	 * The compile must finish before the reload, because the reload reads dcdDir. Each helper
	 * reads the language setting on its own.
	 */
	public static void renewJianaDic(String txtDir, String dcdDir) {
		compileJianaDic(txtDir, dcdDir);
		reloadJianaDic(dcdDir);
	}
	
	/**
	 * The LANG property must be non-null, since equalsIgnoreCase is called on it. A value that
	 * matches neither KOREAN nor ENGLISH compiles nothing.
	 */
	private static void compileJianaDic(String txtDir, String dcdDir) {
		String lang = CommonProperties.getProperty(DicResourceType.LANG);
		if(lang.equalsIgnoreCase(PLOTLanguage.KOREAN.name())){
            System.out.println("[DISA] compile jiana user dictionary.");
			DicCompiler.compileJianaUserDic(txtDir, dcdDir);
            System.out.println("[DISA] compile jiana system dictionary.");
			DicCompiler.compileJianaSysDic(txtDir, dcdDir);
            System.out.println("[DISA] compile jiana compound noun dictionary.");
			DicCompiler.compileJianaCnDic(txtDir, dcdDir);
            System.out.println("[DISA] compile jiana pre-dictionary.");
			DicCompiler.compileJianaPreDic(txtDir, dcdDir);
		}else if( lang.equalsIgnoreCase(PLOTLanguage.ENGLISH.name())){
            System.out.println("[DISA] compile jiana user dictionary.");
			
			// The English branch does not use txtDir or dcdDir. Its inputs are the extra user and
			// compound-noun list paths read from DISAProperties.
			DicCompilerEng dicCompiler = new DicCompilerEng();
			String userTxtFilePathAdditional = DISAProperties.getProperty(DISADicResourceType.DIC_TXT_USER_KS);
			String cnlistTxtFilePathAdditional = DISAProperties.getProperty(DISADicResourceType.DIC_TXT_CNLIST_KS);
			
			try {
				// Both compiles share one try block, so an IOException from the user dictionary
				// skips the compound-noun compile. The exception is printed, not rethrown, and the
				// following log line still runs.
				dicCompiler.compileUserDicWithOther(userTxtFilePathAdditional);
				dicCompiler.compileCompoundNounDicWithOther(cnlistTxtFilePathAdditional);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
            System.out.println("[DISA] compile jiana compound noun dictionary.");

		}
	}
	
	/**
	 * Mirrors the language branches of compileJianaDic. For English, one DicReloaderEng call
	 * reloads from dcdDir, and the two log lines surround that call.
	 */
	private static void reloadJianaDic(String dcdDir) {
		String lang = CommonProperties.getProperty(DicResourceType.LANG);
		if(lang.equalsIgnoreCase(PLOTLanguage.KOREAN.name())){
            System.out.println("[DISA] reload jiana user dictionary.");
			DicReloader.reloadJianaUserDic(dcdDir);
            System.out.println("[DISA] reload jiana system dictionary.");
			DicReloader.reloadJianaSysDic(dcdDir);
            System.out.println("[DISA] reload jiana compound noun dictionary.");
			DicReloader.reloadJianaCNDic(dcdDir);
            System.out.println("[DISA] reload jiana pre-dictionary.");
			DicReloader.reloadJianaPreDic(dcdDir);
		}else if( lang.equalsIgnoreCase(PLOTLanguage.ENGLISH.name())){
            System.out.println("[DISA] reload jiana user dictionary.");
			DicReloaderEng.reloadJianaDic(dcdDir);
            System.out.println("[DISA] reload jiana compound noun dictionary.");
		}
	}
	
	/**
	 * Unlike renewJianaDic, this method and the three that follow check no language and always use
	 * the DicCompiler and DicReloader pair.
	 */
	public static void renewJianaUserDic(String txtFolder, String binFolder) {
        System.out.println("[DISA] renew jiana user dictionary.");
		DicCompiler.compileJianaUserDic(txtFolder, binFolder);
		DicReloader.reloadJianaUserDic(binFolder);
	}
	
	public static void renewJianaSysDic(String txtFolder, String binFolder) {
        System.out.println("[DISA] renew jiana system dictionary.");
		DicCompiler.compileJianaSysDic(txtFolder, binFolder);
		DicReloader.reloadJianaSysDic(binFolder);
	}
	
	public static void renewJianaCnDic(String txtFolder, String binFolder) {
        System.out.println("[DISA] renew jiana compound noun dictionary.");
		DicCompiler.compileJianaCnDic(txtFolder, binFolder);
		DicReloader.reloadJianaCNDic(binFolder);
	}
	
	public static void renewJianaPreDic(String txtFolder, String binFolder) {
        System.out.println("[DISA] renew jiana pre-dictionary.");
		DicCompiler.compileJianaPreDic(txtFolder, binFolder);
		DicReloader.reloadJianaPreDic(binFolder);
	}
	
	/**
	 * The named-entity and synonym dictionaries are rebuilt for the "ALL" category. These four
	 * steps run in a fixed order, all with the same pair of folders.
	 */
	public static void renewPLOTDic(String txtDicDir, String dcdDicDir) {
		renewPLOTNeDic(txtDicDir, dcdDicDir, "ALL");
		renewPLOTPatDic(txtDicDir, dcdDicDir);
		renewPLOTStopDic(txtDicDir, dcdDicDir);
		renewPLOTSynDic(txtDicDir, dcdDicDir, "ALL");
	}
	
    public static void renewPLOTTagSpecDic(String txtFolder, String binFolder) {
        System.out.println("[DISA] renew PLOT named entity dictionary.");
        DicCompiler.compilePLOTTagSpec(txtFolder, binFolder);
        DicReloader.reloadPLOTTagSpec(binFolder);
    }

    public static void renewPLOTTagGroupDic(String txtFolder, String binFolder) {
        System.out.println("[DISA] renew PLOT named entity dictionary.");
        DicCompiler.compilePLOTTagGroup(txtFolder, binFolder);
        DicReloader.reloadPLOTTagGroup(binFolder);
    }
    
	/**
	 * The category is passed only to the compiler; the reload takes just the binary folder.
	 */
	public static void renewPLOTNeDic(String txtFolder, String binFolder, String category) {
        System.out.println("[DISA] renew PLOT named entity dictionary.");
		DicCompiler.compilePLOTNeDic(txtFolder, binFolder, category);
		DicReloader.reloadPLOTNEDic(binFolder);
	}
	
	public static void renewPLOTPatDic(String txtFolder, String binFolder) {
        System.out.println("[DISA] renew PLOT pattern dictionary.");
		DicCompiler.compilePLOTPatDic(txtFolder, binFolder);
		DicReloader.reloadPLOTPatDic(binFolder);
	}
	
	public static void renewPLOTStopDic(String txtFolder, String binFolder) {
        System.out.println("[DISA] renew PLOT stopword dictionary.");
		DicCompiler.compilePLOTStopDic(txtFolder, binFolder);
		DicReloader.reloadPLOTStopDic(binFolder);
	}
	
	public static void renewPLOTEntityExtractDic(String txtFolder, String binFolder) {
		System.out.println("[DISA] renew PLOT entity extract dictionary.");
		DicCompiler.compilePLOTEntityExtractDic(txtFolder, binFolder);
		DicReloader.reloadPLOTEntityExtractDic(binFolder);
	}
	
	public static void renewDISADic(String txtFolder, String binFolder) {
		DicCompiler.compileDISADic(txtFolder, binFolder);
		DicReloader.reloadDISADic(binFolder);
	}
	public static void renewDISAMcrDic(String txtFolder, String binFolder) {
		System.out.println("[DISA] renew DISA macro dictionary.");
		DicCompiler.compileDISAMacroDic(txtFolder, binFolder);
        
	}
	
	public static void renewDISAFilDic(String txtFolder, String binFolder) {
		System.out.println("[DISA] renew DISA filter dictionary.");
		DicCompiler.compileDISAFilDic(txtFolder, binFolder);
		DicReloader.reloadDISAFilDic(binFolder);
	}
	
	public static void renewDISAPatDic(String txtFolder, String binFolder) {
		System.out.println("[DISA] renew DISA pattern dictionary.");
		DicCompiler.compileDISAPatDic(txtFolder, binFolder);
		DicReloader.reloadDISAPatDic(binFolder);
	}
	
	/**
	 * Checked exceptions from the compile are printed and swallowed. The reload below still runs,
	 * so after a failed compile it loads whatever synonym binary already sits in binFolder.
	 */
	public static void renewPLOTSynDic(String txtFolder, String binFolder, String category) {
      System.out.println("[PLOT] renew PLOT synonym dictionary.");
         try {
            DicCompiler.compilePLOTSynDic(txtFolder, binFolder, category);
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         } 
      DicReloader.reloadPLOTSynDic(binFolder);
   }
	
	public static void renewDISACatDic(String txtFolder, String binFolder) {
		System.out.println("[DISA] renew DISA category dictionary.");
		DicCompiler.compileDISACatDic(txtFolder, binFolder);
		DicReloader.reloadDISACatDic(binFolder);
	}
	
	public static void renewDISATypeDic(String txtFolder, String binFolder) {
		System.out.println("[DISA] renew DISA type dictionary.");
		DicCompiler.compileDISATypeDic(txtFolder, binFolder);
		DicReloader.reloadDISATypeDic(binFolder);
	}
    
	
	/**
	 * After the pid dictionary, the pattern and filter dictionaries are also reloaded from
	 * binFolder, but they are not recompiled here.
	 */
	public static void renewDISAPidDic(String txtFolder, String binFolder) {
		System.out.println("[DISA] renew DISA pid dictionary.");
		DicCompiler.compileDISAPidDic(txtFolder, binFolder);
		DicReloader.reloadDISAPidDic(binFolder);
		
		DicReloader.reloadDISAPatDic(binFolder);
		DicReloader.reloadDISAFilDic(binFolder);
	}
	
	/**
	 * Each bit selects a group: 1 jiana, 2 named entity plus synonym, 4 PLOT pattern, 0x80 PLOT
	 * stopword, 8 DISA. For example, option 5 (1 | 4) renews jiana and then PLOT pattern. Groups
	 * run in the order of the code, not in bit order, and every group shares the same two folders.
	 */
	public static void renewSelectedDic(String txtFolder, String binFolder, int option) {
        System.out.println("[DISA] renew selected DISA dictionaries.");
		if((option & 1) == 1) renewJianaDic(txtFolder, binFolder);
		if((option & 2)  == 2) {
		    renewPLOTNeDic(txtFolder, binFolder, "ALL");
		    renewPLOTSynDic(txtFolder, binFolder, "ALL");
		}
		if((option & 4) == 4) renewPLOTPatDic(txtFolder, binFolder);
		if((option & 0x80) == 0x80) renewPLOTStopDic(txtFolder, binFolder);
		if((option & 8) == 8) renewDISADic(txtFolder, binFolder);
	}
	
	/**
	 * Same bit meanings as renewSelectedDic, but each family reads its own text and binary
	 * directory from CommonProperties. For example, 0x82 renews named entity and synonym in the
	 * PLOT directories and then the PLOT stopword dictionary.
	 */
	public static void renewSelectedDicByProps(int option) {
	    System.out.println("[DISA] renew selected DISA dictionaries.");
        String jianaTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT);
        String jianaDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);
        String plotTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_TXT);
        String plotDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
        String disaTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
        String disaDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
        
        if((option & 1) == 1) renewJianaDic(jianaTxtDir, jianaDcdDir);
        if((option & 2)  == 2) {
            renewPLOTNeDic(plotTxtDir, plotDcdDir, "ALL");
            renewPLOTSynDic(plotTxtDir, plotDcdDir, "ALL");
        }
        if((option & 4) == 4) renewPLOTPatDic(plotTxtDir, plotDcdDir);
        if((option & 0x80) == 0x80) renewPLOTStopDic(plotTxtDir, plotDcdDir);
        if((option & 8) == 8) renewDISADic(disaTxtDir, disaDcdDir);
    }
	/**
	 * The configuration flags are checked in a fixed sequence. The category is passed only to the
	 * named-entity and synonym renewals, where the integer overload always passes "ALL".
	 */
	public static void renewSelectedDicByProps(NLCompileConfiguration option, String category) {
        System.out.println("[DISA] renew selected DISA dictionaries.");
        String jianaTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT);
        String jianaDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);
        String plotTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_TXT);
        String plotDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
        String disaTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
        String disaDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
        
        if(option.isCompileJianaDic()) renewJianaDic(jianaTxtDir, jianaDcdDir);
        if(option.isCompileTagGroup()) renewPLOTTagGroupDic(plotTxtDir, plotDcdDir);
        if(option.isCompileTagSpec()) renewPLOTTagSpecDic(plotTxtDir, plotDcdDir);
        if(option.isCompileMeanTag()) {
            renewPLOTNeDic(plotTxtDir, plotDcdDir, category);
            renewPLOTSynDic(plotTxtDir, plotDcdDir, category);
        }
        if(option.isCompilePattern()) renewPLOTPatDic(plotTxtDir, plotDcdDir);
        if(option.isCompileEntityExtract()) renewPLOTEntityExtractDic(plotTxtDir, plotDcdDir);
        if(option.isCompileStopwordEntity()) renewPLOTStopDic(plotTxtDir, plotDcdDir);
        if(option.isCompileGrammar()) renewDISADic(disaTxtDir, disaDcdDir);
        if(option.isCompileInferObj()) {
        }
        if(option.isCompileStopwordRelation()) {
        }
    }
	
	// 파일 복사
    public static boolean fileCopy(String srcPath, String destPath, String fileName) {
        
        // src 파일 유무 확인
        if( !new File(srcPath + "/" + fileName).isFile() ) {
            // Reached when the source path does not exist or names a directory. The destination is
            // not touched in that case.
            System.err.println("[DISA] DicRenewer file is not found");
            return false;
        }
        
        // The streams start as null, so the finally block closes only the streams that were
        // actually opened.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath + "/" + fileName);
            // Opening the output creates or truncates the destination file under the same name.
            // The destination directory must already exist, or this throws and the copy fails.
            fos = new FileOutputStream(destPath + "/" + fileName);
            byte[] buffer = new byte[1024];
            int readCnt = 0;
            
            // read returns -1 at end of file and may return fewer than 1024 bytes. Only readCnt
            // bytes are written, so a 2500-byte file is copied as 1024, 1024 and 452 bytes.
            while ((readCnt=fis.read(buffer)) != -1 ) {
                fos.write(buffer, 0, readCnt);
            }
        } catch(Exception e) {
            // Any exception returns false, and a partly written destination file may remain.
            System.err.println("[DISA] DicRenewer fileCopy fail");
            return false;
        } finally {
            // close failures are ignored; the copy result stands
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }

        // Returns true only after the whole source has been written.
        return true;
    }

    
    // Infochatter dictionary compile
    public static void infochatterJianaCompile(String dicPath, short option) {
        // dicPath is where the source files are read from. They are copied into the configured
        // jiana text directory, then compiled into the jiana binary directory.
        String jianaTxtDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT);
        String jianaDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);
        
    
        // Pre사전 컴파일
        if ( (option & DISAConst.INFOCHATTER_COMPILE_OPTION.COMPILE_PREFER) != 0) {
            //  Pre사전 파일을 지정된 디렉토리에 복사 
            if ( fileCopy(dicPath, jianaTxtDir, "infochatter_acc.pre") ) {
                // The compile and reload run only when the copy succeeded, so a missing source
                // leaves the current pre-dictionary binary loaded.
                System.out.println("[DISA] compile jiana pre-dictionary.");
                DicCompiler.compileJianaPreDic(jianaTxtDir, jianaDcdDir);
                DicReloader.reloadJianaPreDic(jianaDcdDir);
            }
        }
        
        // 복합명사 컴파일
        if ( (option & DISAConst.INFOCHATTER_COMPILE_OPTION.COMPILE_COMP) != 0) {
            System.out.println("[DISA] compile jiana cn-dictionary.");
            
            // The log line above prints even if this copy fails and nothing is compiled.
            if ( fileCopy(dicPath, jianaTxtDir, "infochatter.cnlist.ks") ) {
                DicCompiler.compileJianaCnDic(jianaTxtDir, jianaDcdDir);
                DicReloader.reloadJianaCNDic(jianaDcdDir);
            }
        }
        
        // 사용자 사전 컴파일
        if ( (option & DISAConst.INFOCHATTER_COMPILE_OPTION.COMPILE_NOUN) != 0) {

            // The option bits are tested with != 0 and each branch is independent, so several
            // constants can be combined in one call. The branches run in this order: pre, compound
            // noun, user, phrase list.
            if ( fileCopy(dicPath, jianaTxtDir, "infochatter.user.ks") ) {
                System.out.println("[DISA] compile jiana user-dictionary.");
                DicCompiler.compileJianaUserDic(jianaTxtDir, jianaDcdDir);
                DicReloader.reloadJianaUserDic(jianaDcdDir);
            }

        }
        
        // PS-LIST 컴파일
        if ( (option & DISAConst.INFOCHATTER_COMPILE_OPTION.COMPILE_PHRASESYN) != 0) {
            
            if ( fileCopy(dicPath, jianaTxtDir, "infochatter.pslist.ks") ) {
                System.out.println("[DISA] compile jiana user-dictionary.");
                // Compiles from the staged pslist file and reloads the phrase-synonym binary from
                // the same jiana binary directory.
                DicCompiler.compileJianaPhraseSynDic(jianaTxtDir, jianaDcdDir);
                DicReloader.reloadJianaPhraseSynDic(jianaDcdDir);
            }
        }
    }
    
    
	/**
	 * 모든 사전을 재생성한다.
	 */
	public static void renewAllDic() {
        System.out.println("[DISA] renew all DISA dictionaries.");
        // Delegates to the integer overload, so whichever bits DISAConst.COMPILE_ALL_DIC sets
        // decide the dictionaries and their props-based directories.
        renewSelectedDicByProps(DISAConst.COMPILE_ALL_DIC);
	}
}

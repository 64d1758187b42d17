/*
 * Runs dictionary renewal inside the calling process. Each renew path resolves the language from
 * the LANG property and opens a DicLoader on a properties file. The loader downloads dictionary
 * data into files and is finished with fine(), and then DicRenewer rebuilds dictionaries from
 * those files. Every public method is static synchronized on the class, so concurrent callers run
 * one at a time, even across different entry points.
 */
package com.seldatix.disa.communication;

import com.seldatix.disa.DISAConst;
import com.seldatix.disa.util.NLCompileConfiguration;
import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.plot.PLOTDicResourceType;
import com.seldatix.plot.PLOTProperties;
import com.seldatix.plot.prop.PLOTLanguage;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Socket 통신없이 (동기방식) 사전 갱신할때 사용
 */
public class DISASyncRenewer {
	/**
	 * Return values of addMeanDic.
	 */
	private static int FAIL_CODE = -1;
	private static int SUCCESS_CODE = 1;
	public synchronized static void renew(String propertiesFile) throws SQLException, IOException {
		// Defaults the option to COMPILE_ALL_DIC.
		renew(propertiesFile, DISAConst.COMPILE_ALL_DIC);
	}
	
	public synchronized static void renew(String propertiesFile,int option) throws SQLException, IOException {
		// The language comes from the shared LANG property, not from propertiesFile.
		String langProp = CommonProperties.getProperty(DicResourceType.LANG);
		PLOTLanguage lang = PLOTLanguage.getType(langProp);
		System.out.println("############# :"+propertiesFile+","+option+","+lang);
		renew(propertiesFile, option, lang);
		
	}

	public synchronized static void renew(String propertiesFile, int option, PLOTLanguage lang)
			throws SQLException, IOException {
		System.out.println("[DISA] renew selected dictionaries based on DB data.");
		DicLoader loader = new DicLoader();
		loader.init(propertiesFile, lang);
		// The loader's work ends with fine() before DicRenewer runs, so renewal works on the files
		// just downloaded.
		loader.downloadDicByProps(option);
		loader.fine();
		// renew dictionaries for PLOT and JIANA matcher which exist under
		// specified directory
		DicRenewer.renewSelectedDicByProps(option);
		System.out.println("[DISA] renewal finished.");
	}
	
	public synchronized static void renew(
			String propertiesFile,
			String jsonDicCompileConf, 
			boolean allowUpperCase,
			String category) throws SQLException, IOException {
		// Uses 4 as the default compLen.
		renew(propertiesFile, jsonDicCompileConf, allowUpperCase, category, 4);
	}
	
	public synchronized static void renew(
			String propertiesFile,
			String jsonDicCompileConf, 
			boolean allowUpperCase,
			String category, int compLen) throws SQLException, IOException {
		System.out.println("[DISA] renew selected dictionaries based on DB data.");
		String langProp = CommonProperties.getProperty(DicResourceType.LANG);
		PLOTLanguage lang = PLOTLanguage.getType(langProp);
		
		// dic compile options
		NLCompileConfiguration optionCompile = null;
		// A null or empty JSON string falls back to a configuration with every generation option
		// on; otherwise the JSON alone decides what is built.
		if (jsonDicCompileConf != null && !jsonDicCompileConf.isEmpty()) {
			optionCompile = NLCompileConfiguration.fromJson(jsonDicCompileConf);
		}
		else {
			NLCompileConfiguration.Builder optionCompileBuilder = new NLCompileConfiguration.Builder();
			// 기본 값은 모든 사전 자동생성 옵션을 켜두는 경우입니다.
			optionCompile = optionCompileBuilder.turnAllOn();
		}
		
		// download dictionaries from DB and populate files: *.dic. *.dcd
		DicLoader loader = new DicLoader();
		loader.init(propertiesFile, lang);
		// The same compile configuration and category drive both the download and the renewal, so
		// the two stay in step.
		loader.downloadDicByProps(optionCompile, compLen, category);
		loader.fine();
		// renew dictionaries for PLOT and JIANA matcher which exist under
		// specified directory
		DicRenewer.renewSelectedDicByProps(optionCompile, category);
		System.out.println("[DISA] renewal finished.");
	}
	
	
	/**
	 * Adds the synonyms of the category to the DB, then downloads the entity and
	 * synonym dictionaries and renews the PLOT NE and synonym dictionaries.
	 * @param DISA_HOME
	 * @param category
	 * @param addSynonymList
	 * @return result of adding the synonyms, -1 on failure
	 */
	public synchronized static int applyInfoSynonymDic(String DISA_HOME, String category, List<String> addSynonymList){
		// Any exception in adding, downloading or renewing is caught below and yields -1, even
		// when the DB add itself already succeeded.
		int addResult = -1;
		try{
			System.out.println("[DISA] Infochatter SynonymDic Add Databasea.");
			String langProp = CommonProperties.getProperty(DicResourceType.LANG);
			PLOTLanguage lang = PLOTLanguage.getType(langProp);
			
			// download dictionaries from DB and populate files: *.dic. *.dcd
			DicLoader loader = new DicLoader();
			// The DB properties path is derived from DISA_HOME rather than passed in.
			loader.init(DISA_HOME+"/rdbms/disa/disa.rdbms.properties", lang);
			addResult = loader.addInfoSynonymDicList(category, addSynonymList);
			
			String plotTxtDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_TXT);
			loader.downloadEntity(plotTxtDicDir+ File.separator + PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_CATEGORY));
			loader.downloadSubjectFeatureSynonym(plotTxtDicDir+ File.separator +"plot_synonym.dic");

			//TxtTodic
			String plotDcdDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
			// NE and synonym dictionaries are rebuilt only after both text files have been
			// downloaded.
			DicRenewer.renewPLOTNeDic(plotTxtDicDir, plotDcdDicDir, category);
			DicRenewer.renewPLOTSynDic(plotTxtDicDir, plotDcdDicDir, category);

			return addResult;
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}
	
	public synchronized static int addMeanDic(String propertiesFile, String category, 
			List<String> meanTagList, List<String> wordList, List<String> synList, 
			boolean userDicOption, int compLen){
		System.out.println("[DISA] MeanDic add Database.");
		String langProp = CommonProperties.getProperty(DicResourceType.LANG);
		PLOTLanguage lang = PLOTLanguage.getType(langProp);
		
		// add mean dictionary entries to DB
		DicLoader loader = new DicLoader();
		loader.init(propertiesFile, lang);
		
		// Only SQLException and IOException become FAIL_CODE; other exceptions reach the caller.
		// This path writes to the DB only and renews no dictionary files.
		try{
			loader.addMeanDicList(category, meanTagList, wordList, synList, userDicOption, compLen);
		}catch (SQLException e) {
			e.printStackTrace();
			return FAIL_CODE;
		} catch (IOException e) {
			e.printStackTrace();
			return FAIL_CODE;
		}

		System.out.println("[DISA] add finished.");
		return SUCCESS_CODE;
	}
	
	public synchronized static void infochatterJianaRenew(String dicPath, short option){
		System.out.println("[DISA] DISASyncRenewer external jiana renew start");
		// Compiles from dicPath only; no DB access or download happens here.
		DicRenewer.infochatterJianaCompile(dicPath, option);
		System.out.println("[DISA] DISASyncRenewer external Jiana renewal finished.");
	}

}

/*
 * Front end that runs a morphological analysis with PLOT and then pattern stages over the result.
 * The constructor builds the stages and a PLOT analyzer. init must come next: it passes the
 * dictionary folders to PLOT, the preprocessor, extractor, filter and merger, then loads the
 * per-stage NE maps and the pid dictionary. analyze sends text through PLOT, the adapter and the
 * enabled stages in a fixed order and keeps intermediate and final data in a ResultBuffer that the
 * getters expose. setCategory moves every stage and PLOT to another category and refreshes the
 * maps that depend on it.
 */
package com.seldatix.disa;

import com.seldatix.disa.dic.CategoryEntry;
import com.seldatix.disa.dic.PatternDicConst;
import com.seldatix.disa.dic.PidDic;
import com.seldatix.disa.result.DisaSenResult;
import com.seldatix.disa.result.NeEntityBuffer;
import com.seldatix.disa.result.RelationBuffer;
import com.seldatix.disa.result.ResultBuffer;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.dqdic.dic.DicUser;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.jiana.result.JianaResult;
import com.seldatix.plot.PLOT;
import com.seldatix.plot.prop.PLOTLanguage;
import com.seldatix.plot.result.PLOTResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DISA extends DicUser {
	private static final PLOTLanguage DEFAULT_PLOT_LANGUAGE = PLOTLanguage.KOREAN;
	
	/**
	 * Size of neMapArr; each IDX constant gives one stage's slot in it.
	 */
	private static final int NUM_PATTERN_MATCHER = 3;
	private static final int IDX_EXTRACTOR = 0;
	private static final int IDX_MERGER = 1;
	private static final int IDX_FILTER = 2;
	
	private DISAPreprocessor preprocessor;
	private DISAExtractor extractor;
	private DISAFilter filter;
	private DISAMerge merge;
	private DISAAdapter adapter;

	// start,len,token,lexing => nerStr -> (fixation) -> nerNum
	// [idx0=>extractor,idx1=>merger,idx2=>filter][originStart][len][token(0),lexicon-token(1+)]
	// => (useNumber)
	// -> nerNum
	// -> (nerNum2Pid)
	// -> pidKey
	// -> pid
	private Map<String, Integer>[] neMapArr;
	
	// 패턴 사전을 통일등록함.
	private PidDic pidMap;
	private String disaDcdDicDir;
	private String plotDcdDicDir;
	private String jianaDcdDicDir;
	
	private HashMap<String,String> _predMap = null;
	
	ResultBuffer resultBuffer = new ResultBuffer();
	
	PLOT _plot;
	
	// constructor & initializer
	public DISA() {
		this(DEFAULT_PLOT_LANGUAGE);
	}
	
	/**
	 * neMapArr is only allocated here; its slots stay null until loadNeMapList fills them.
	 */
	public DISA(PLOTLanguage lang) {
		preprocessor = new DISAPreprocessor();
		extractor = new DISAExtractor();
		filter = new DISAFilter();
		merge = new DISAMerge();
		adapter = new DISAAdapter();

		neMapArr = new HashMap[NUM_PATTERN_MATCHER];
		pidMap = new PidDic();

		_plot = PLOT.getInstance(lang);
	}

	public void init() {
		init("ALL");
	}
	
	public void init(String disaCategory) {
		String disaDcdDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
		init(disaDcdDicDir, disaCategory);
	}
	
	public void init(String disaDcdDicDir, String disaCategory) {
		String plotDcdDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
		String jianaDcdDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);
		init(disaDcdDicDir, plotDcdDicDir, jianaDcdDicDir, disaCategory);
	}
	
	/**
	 * PLOT is set up first, then the stages, because loadNeMapList reads the stages' category
	 * entries; the result buffer is sized last from the stages' sentence counts.
	 */
	public void init(String disaDcdDicDir, String plotDcdDicDir, String jianaDcdDicDir, String disaCategory) {
		this.disaDcdDicDir = disaDcdDicDir;
		this.plotDcdDicDir = plotDcdDicDir;
		this.jianaDcdDicDir = jianaDcdDicDir;
		
		_plot.init(this.plotDcdDicDir, this.jianaDcdDicDir, disaCategory);

		preprocessor.init(this.disaDcdDicDir, disaCategory);
		extractor.init(this.disaDcdDicDir, disaCategory);
		filter.init(this.disaDcdDicDir, disaCategory);
		merge.init(this.disaDcdDicDir, disaCategory);

		loadNeMapList();

		// 사전간 자동 post 로딩을 위하여.
		registDics();

		// With allowSentN set, the buffer holds as many sentences as the largest sentN-to-pid list
		// among extractor, filter and merger; otherwise it holds one.
		int maxSentNOfInput = allowSentN ? Math.max(extractor.realSizeOfSentN(), Math.max(filter.realSizeOfSentN(),
					merge.realSizeOfSentN())) : 1;
		
		// init resultBuffer.
		MultiInputData mid = new MultiInputData(new InputData(new Tags()),maxSentNOfInput);
		resultBuffer.setMultiModifiedInput(mid);
	}
	
	/**
	 * Reads a UTF-8 file of tab-separated predicate and object pairs, so the line "p\tq" maps p to
	 * q. It skips lines shorter than two characters after trimming, lines starting with '#' and
	 * lines with no tab, ignores extra fields, and lets later duplicates overwrite earlier ones.
	 */
	public void loadPredicateMap(String file) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf8"));
			String line;
			
			while((line = br.readLine()) != null) {
				line = line.trim();
				if(line.length() < 2 || line.charAt(0) == '\n' || line.charAt(0) == '#') continue;
				String[] vals = line.split("\t");
				if(vals.length < 2) continue;
				map.put(vals[0], vals[1]);
			}
			br.close();
			
			// The new map replaces the old one only after the whole file has been read.
			_predMap = map;
		} catch (IOException e) {
			// On an IOException only a warning is printed, and any map loaded earlier stays in
			// use.
			System.out.println("[WARN]DISADocument: loadPredicateMap: no file: file = [" + file + "]");
		}
	}
	
	@Override
	protected void registDics() {
		// The same path is recorded for this object below; reloadDics repeats only this lookup.
		pidMap = (PidDic)DicRepo.getDic(this.disaDcdDicDir + "/" + "disa_pid_3.2.dcd");
		
		DicRepo.recordDic(this.disaDcdDicDir + "/" + "disa_pid_3.2.dcd", this);
	}

	@Override
	protected void reloadDics() {
		pidMap = (PidDic)DicRepo.getDic(this.disaDcdDicDir + "/" + "disa_pid_3.2.dcd");
	}
	
	/**
	 * Returns null when no predicate map is loaded or the predicate is not in it.
	 */
	public String getInferredObject(String predicate) {
		if(_predMap != null) return _predMap.get(predicate);
		else return null;
	}
	
	public PidDic getPIDMap() {
		return pidMap;
	}

	/**
	 * Because of the matchers' fallback, this is "ALL" after an unknown category was set.
	 */
	final public String getCategory(){
		return this.extractor.getCategory();
	}
	
	/**
	 * NE maps and the pid dictionary are refreshed after the stages switch, because loadNeMapList
	 * reads each stage's current category entry.
	 */
	public void setCategory(String category) {
		preprocessor.setCategory(category);
		
		merge.setCategory(category);
		extractor.setCategory(category);
		filter.setCategory(category);
		
		_plot.setDisaCategory(category);

		loadNeMapList();
		
		// 사전간 자동 post 로딩을 위하여.
		registDics();
	}

	public void setDebug(boolean isDebug) {
		extractor.setDebug(isDebug);
		filter.setDebug(isDebug);
		merge.setDebug(isDebug);
	}

	public PLOT getPLOT(){
		return _plot;
	}
	
	public PLOTResult analyzePloOnly(char[] line){
		PLOTResult result = _plot.analyze(new String(line));
		
		return result;
	}
	
	public JianaResult analyzeJianaOnly(char[] line){
		JianaResult result = _plot.analyzeJianaOnly(line);
		return result;
	}
	
	public PLOTResult getPLOTResult(){
		return resultBuffer.plotResult;
	}
	
	public InputData getModifiedPloInputData(){
		return resultBuffer.getModified();
	}
	
	/**
	 * Uses option DISAConst.ALL and asks PLOT for mode 1 (upper-case first eojeol).
	 */
	public List<DisaSenResult> analyze(char[] input){

		return analyze(input,DISAConst.ALL,true);
	}
	
	// option bits: 1 = preprocess, 2 = filter, 4 = extract, 8 = merge
	public List<DisaSenResult> analyze(char[] input, int option,boolean useUpperCase1stEojeol) {
		
		// initialize.
		resultBuffer.init(input);

		// call PLOT morphemeAnalyzer.
		resultBuffer.plotResult = _plot.analyze(new String(input),useUpperCase1stEojeol ? 1 : 2);

		// get modifiedResult.
		/*
		 * modifiedInput
		 * input format
		 * [sent(MAX)][Token][lex0|lex1][1(fmNum),word,pos]
		 */
		InputData inputData  = adapter.adaptPLOT(resultBuffer.plotResult,neMapArr);
		// Every enabled stage below works on this same InputData object in turn, so the stage
		// order decides what each one sees. NE entities are recorded after preprocessing but
		// before merging and filtering.
		resultBuffer.setModified(inputData);
		
		// cleanse patterns.
		if (OwnUtil.isFlag(option,DISAConst.PREPROCESS))
			preprocessor.analyze(inputData);
		
		 // set ne result.
		resultBuffer.setNEEntity(inputData);

		// merge patterns.
		if (OwnUtil.isFlag(option,DISAConst.MERGE))
			merge.analyze(inputData);

		// filter patterns.
		if (OwnUtil.isFlag(option,DISAConst.FILTER))
			filter.analyze(inputData);

		// extract patterns.
		if (OwnUtil.isFlag(option,DISAConst.EXTRACT)){
			// Only extraction produces a return value; the multi-sentence buffer is then rebuilt
			// so the next call starts from a fresh one.
			List<DisaSenResult> listSenResult = extractor.analyze(input,resultBuffer,pidMap);
			
			// init resultBuffer.
			int maxSentNOfInput = allowSentN ? Math.max(extractor.realSizeOfSentN(), Math
					.max(filter.realSizeOfSentN(), merge.realSizeOfSentN())) : 1;
			
			MultiInputData mid = new MultiInputData(new InputData(new Tags()),maxSentNOfInput);
			resultBuffer.setMultiModifiedInput(mid);

			return listSenResult;
		}
		
		// Without the extract bit the caller gets null and reads results through the getters.
		return null;
	}
	
	/**
	 * Read by init and analyze to decide whether the result buffer spans several sentences.
	 */
	boolean allowSentN = true;
	/**
	 * Takes the NE-tag transition map from each stage's category entry; a stage with no entry
	 * keeps its previous slot value.
	 */
	private void loadNeMapList() {

		CategoryEntry cat = null;
		
		cat = extractor.getCategoryEntry();
		if(cat != null) neMapArr[IDX_EXTRACTOR] = cat.trans[PatternDicConst.NE_TAG_POS];

		cat = filter.getCategoryEntry();
		if(cat != null) neMapArr[IDX_FILTER] = cat.trans[PatternDicConst.NE_TAG_POS];

		cat = merge.getCategoryEntry();
		if(cat != null) neMapArr[IDX_MERGER] = cat.trans[PatternDicConst.NE_TAG_POS];
	}
	
	public NeEntityBuffer getNeEntityBuffer(){
		return resultBuffer._entityBuffer;
	}
	
	public RelationBuffer getRelationBuffer(){
		return resultBuffer._relationBuffer;
	}
	
	public String getResultString(){
		return resultBuffer.toString();
	}
	
	public String getResultStringSimple(){
		return resultBuffer.toStringSimple();
	}
	
	public String printPocket() {
		return extractor.printPocket();
	}
	
	public String printPocket(PidDic dic) {
		return extractor.printPocket(dic);
	}

	/**
	 * Calls fine on all four stages; PLOT is not included.
	 */
	public void fine() {
		preprocessor.fine();
		extractor.fine();
		filter.fine();
		merge.fine();
	}

	public List<String> getSATagAll(String category) {
		return extractor.getSATagAll(category);
	}

	public List<String> getSATagAll() {
		return extractor.getSATagAll(extractor.getCategory());
	}
	
	/**
	 * Demonstration: enables debug output, initializes with the defaults, analyzes one sample
	 * sentence and prints the results and the extractor's pocket.
	 */
	public static void main(String[] args) {
		DISA disa = new DISA();
		disa.setDebug(true);
		disa.init();

		String[] tests = new String[10];
		tests[0] = "무엇보다 승차감이 좋았습니다";
		tests[1] = "승차감과 디자인이 좋았습니다";
		tests[2] = "승차감이 좋고 디자인이 좋았습니다";
		tests[3] = "뛰어난 주행성";
		tests[4] = "그랜저는 디자인과 가격이 좋아요";

		String input = tests[4];

		List<DisaSenResult> result = disa.analyze(input.toCharArray());
		if (result != null)
			System.out.println(result);
		
		System.out.println(disa.printPocket());
	}
}

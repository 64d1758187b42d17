/*
 * Compiles a text pattern dictionary into a binary category dictionary and reads it back for
 * matching. compile and compileList preprocess the source, then pass over the preprocessed file in
 * a fixed order: makeMap counts categories and gives each pattern element an id from one counter;
 * loadPattern hands each line to the subclass's putPattern and records multi-sentence pids;
 * seperateTransMap gives each category its own id maps and head list. The subclass's
 * findSubPattern then runs before the result is written. At match time getKeys turns each morpheme
 * of an InputData into ids through a category's maps, and getStarts ORs the head bytes of those
 * ids.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.InputData;
import com.seldatix.disa.result.RelationEntry;
import com.seldatix.disa.util.ByteUtilExtentions;
import com.seldatix.disa.util.NEMatcher;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.dic.DQDictionary;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class AbstractPatternDic extends Transmitable implements DQDictionary{
	
	/* 사전 직렬화 항목 설정 클래스 */
	public class DataDefition {
		/**
		 * Ten flags that choose which CategoryEntry arrays serializeCategoryMap writes; the flags
		 * are written ahead of the entries, so a reader follows the writer's choice.
		 */
		private boolean useAutomata;
		private boolean useRange;
		private boolean useSkip;
		private boolean useAutomataOrderIgn;
		private boolean useType;
		private boolean useNeNum;
		private boolean useDecision;
		private boolean usePid;
		private boolean useNe;
		private boolean useRelation;
		
		public DataDefition() {
		}
		/**
		 * useType comes before useAutoOrderIgn here, while serialize writes the order-ignore flag
		 * before the type flag, so callers must pass arguments by this signature.
		 */
		public DataDefition(boolean useAuto, boolean useRange, boolean useSkip, boolean useType,
				boolean useAutoOrderIgn, boolean useNeNum, boolean useDec, boolean usePid, boolean useNe, boolean useRel) {
			this.useAutomata = useAuto;
			this.useRange = useRange;
			this.useSkip = useSkip;
			this.useAutomataOrderIgn = useAutoOrderIgn;
			this.useType = useType;
			this.useNeNum = useNeNum;
			this.useDecision = useDec;
			this.usePid = usePid;
			this.useNe = useNe;
			this.useRelation = useRel;
		}
		public boolean isUseAutomata() {
			return useAutomata;
		}
		public boolean isUseRange() {
			return useRange;
		}
		public boolean isUseSkip() {
			return useSkip;
		}
		public boolean isUseAutomataOrderIgn() {
			return useAutomataOrderIgn;
		}
		public boolean isUseType() {
			return useType;
		}
		public boolean isUseNeNum() {
			return useNeNum;
		}
		public boolean isUseDecision() {
			return useDecision;
		}
		public boolean isUsePid() {
			return usePid;
		}
		public boolean isUseNe() {
			return useNe;
		}
		public boolean isUseRelation() {
			return useRelation;
		}
		/**
		 * Compares all ten flags by value; true only when both definitions would write and read
		 * the same set of arrays.
		 */
		public boolean equalTo(DataDefition o) {
			if (useAutomata != o.isUseAutomata()) return false;
			if (useRange != o.isUseRange()) return false;
			if (useSkip != o.isUseSkip()) return false;
			if (useAutomataOrderIgn != o.isUseAutomataOrderIgn()) return false;
			if (useType != o.isUseType()) return false;
			if (useNeNum != o.isUseNeNum()) return false;
			if (useDecision != o.isUseDecision()) return false;
			if (usePid != o.isUsePid()) return false;
			if (useNe != o.isUseNe()) return false;
			if (useRelation != o.isUseRelation()) return false;
			return true;
		}
		/**
		 * The ten flags go out in a fixed order that deserialize reads back one for one, so adding
		 * a flag means changing both methods together.
		 */
		public void serialize(OutputStream out) throws IOException {
			ByteUtil.writeBoolean(out, useAutomata);
			ByteUtil.writeBoolean(out, useRange);
			ByteUtil.writeBoolean(out, useSkip);
			ByteUtil.writeBoolean(out, useAutomataOrderIgn);
			ByteUtil.writeBoolean(out, useType);
			ByteUtil.writeBoolean(out, useNeNum);
			ByteUtil.writeBoolean(out, useDecision);
			ByteUtil.writeBoolean(out, usePid);
			ByteUtil.writeBoolean(out, useNe);
			ByteUtil.writeBoolean(out, useRelation);
		}
		public void deserialize(InputStream in) throws IOException {
			useAutomata = ByteUtil.readBoolean(in);
			useRange = ByteUtil.readBoolean(in);
			useSkip = ByteUtil.readBoolean(in);
			useAutomataOrderIgn = ByteUtil.readBoolean(in);
			useType = ByteUtil.readBoolean(in);
			useNeNum = ByteUtil.readBoolean(in);
			useDecision = ByteUtil.readBoolean(in);
			usePid = ByteUtil.readBoolean(in);
			useNe = ByteUtil.readBoolean(in);
			useRelation = ByteUtil.readBoolean(in);
		}
	}
	
	/**
	 * Next id to hand out; one counter feeds all four transMap maps, so an id is unique across
	 * them, and its final value is the number of ids, which is passed to makeHeadList.
	 */
	protected int curId;
	/**
	 * Global id maps: index 0 holds '%' items without the sign; index 2 holds '@', '#' and '%'
	 * items as written; index 3 holds '$' NE tags without a '_X' role suffix. getKeys looks up
	 * Jtag values in index 1, which putTransfers does not fill.
	 */
	protected Map<String, Integer>[] transMap;
	/**
	 * Category name to entry; 'ALL' counts every pattern line and, after seperateTransMap, shares
	 * transMap itself, while 'COMMON' patterns are merged into the other categories.
	 */
	protected Map<String, CategoryEntry> catMap;
	/**
	 * Three pid lists indexed by SENT_N minus 2; loadPattern fills index 0 for SENT_N 2 and index
	 * 1 for SENT_N 3.
	 */
	protected Vector<List<Integer>> sentN2PidList; /* 문장 단위로 검색할 Pid을 관리하기 위한 변수 */
	/**
	 * Must be non-null before serialize, since serializeCategoryMap writes it and reads its flags
	 * without a check.
	 */
	protected DataDefition definition;
	/**
	 * Resets the id counter and allocates the four-slot array; the maps themselves are created in
	 * makeMap. The unchecked warning comes from creating a generic array.
	 */
	@SuppressWarnings("unchecked")
	
	public void init() {
		curId = 0;
		transMap = new HashMap[4];
	}
	
	/**
	 * Same pipeline as compile, but the given pattern lines are preprocessed together with txtDic;
	 * I/O failures are printed and swallowed, so callers cannot tell success from failure.
	 */
	public final void compileList(ArrayList<String> patList, String txtDic, String dcdDic) {
		this.init();
		try {
			/* 패턴 사전을 전처리한다. */
			PatternDicPreprocessor preprocessor = new PatternDicPreprocessor();
			/* 매크로, 타입 dcd 사전 경로를 지정한다.*/
			String dcdDicDir = dcdDic.substring(0, dcdDic.lastIndexOf("/"));
			// The macro and type dictionaries are expected next to the output file; dcdDic must
			// contain '/', since lastIndexOf returns -1 otherwise and substring throws.
			String mcrDicName = dcdDicDir+"/"+"disa_macro_3.2.dcd";
			String typeDicName = dcdDicDir+"/"+"disa_type_3.2.dcd";
			
			 preprocessor.init2(mcrDicName, typeDicName);
			 String filename = preprocessor.process(patList, txtDic);
			
			//패턴 텍스트를 읽고 각 패턴을 Token(패턴구성요소)로 분석하여 두 종류의 맵을 결정한다. 
			makeMap(filename); 
			// makeMap must come first: putPattern and the SENT_N bookkeeping use catMap and
			// sentN2PidList, and seperateTransMap needs the sizes and ids counted there.
			loadPattern(filename); //패턴들을 패턴사전에 등록한다.
			seperateTransMap(filename);
			// Runs once every category has its id maps and head list, and before writing, so
			// sub-pattern data reaches the binary file.
			findSubPattern();
			
			writeDic(dcdDic);//패턴사전 결과를 파일로 작성한다.
			
		} catch (FileNotFoundException fe) {
			System.err.println("[DISA] needed file is not found.");
			fe.printStackTrace();
		} catch (IOException ie) {
			System.err.println("[DISA] I/O exception has occurred.");
			ie.printStackTrace();
		}
	}
	
	/**
	 * Returns false when a file is missing or I/O fails; other runtime exceptions, such as a
	 * non-numeric pid on a SENT_N line, propagate.
	 */
	public final boolean compile(String txtDic, String dcdDic) {
		this.init();
		try {
			/* 패턴 사전을 전처리한다. */
			PatternDicPreprocessor preprocessor = new PatternDicPreprocessor();
			/* 매크로, 타입 dcd 사전 경로를 지정한다.*/
			String dcdDicDir = dcdDic.substring(0, dcdDic.lastIndexOf("/"));
			String mcrDicName = dcdDicDir+"/"+"disa_macro_3.2.dcd";
			String typeDicName = dcdDicDir+"/"+"disa_type_3.2.dcd";
			
			 preprocessor.init2(mcrDicName, typeDicName);
			 String filename = preprocessor.process(txtDic);
			
			//패턴 텍스트를 읽고 각 패턴을 Token(패턴구성요소)로 분석하여 두 종류의 맵을 결정한다. 
			makeMap(filename); 
			loadPattern(filename); //패턴들을 패턴사전에 등록한다.
			seperateTransMap(filename);
			findSubPattern();
			
			writeDic(dcdDic);//패턴사전 결과를 파일로 작성한다.
			
		} catch (FileNotFoundException fe) {
			System.err.println("[DISA] needed file is not found.");
			fe.printStackTrace();
			return false;
		} catch (IOException ie) {
			System.err.println("[DISA] I/O exception has occurred.");
			ie.printStackTrace();
			return false;
		}
		return true;
	}
	
	/* 하위 클래스별로 subpat을 찾아주는 메소드 */
	protected abstract void findSubPattern();
	
	/**
	 * Only lines carrying both #CAT and #DEC are counted, the same filter seperateTransMap uses,
	 * so the category counts and the copied maps agree.
	 */
	private void makeMap(String txtFile)throws FileNotFoundException, IOException{
		catMap = new HashMap<String, CategoryEntry>();
		transMap[0] = new HashMap<String, Integer>();
		transMap[1] = new HashMap<String, Integer>();
		transMap[2] = new HashMap<String, Integer>();
		transMap[3] = new HashMap<String, Integer>();
		// Pre-sized with three empty lists, so loadPattern can index by SENT_N minus 2 without
		// growing the vector.
		sentN2PidList = new Vector<List<Integer>>() {
			private static final long serialVersionUID = 1L;

			{
				for (int i=0; i<3; i++) add(new ArrayList<Integer>());
			}
		};
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(txtFile), "utf8"));
		
		String line = null;
		while((line = br.readLine()) != null){
			if (FormattedDic.getData("#CAT", line) == null || FormattedDic.getData("#DEC", line) == null) continue;
			putCategory(FormattedDic.getData("#CAT", line));
			putTransfers(FormattedDic.getData("#PAT", line));
		}
		br.close();
		
		// catMap is empty only when no line qualified, because putCategory always counts ALL; a
		// lone initialized ALL entry then keeps later lookups working.
		if (catMap.size()==0){
			 CategoryEntry allEnt = new CategoryEntry();
			 allEnt.init();
			 catMap.put("ALL", allEnt);
		}
			
	}
	
	/**
	 * Lines starting with '--' are skipped; a line lacking #CAT, #PAT or #DEC, or one rejected by
	 * putPattern, is reported and ignored. #ORDER_IGNORE is true only for text
	 * Boolean.parseBoolean accepts, and #SENT_N defaults to 1.
	 */
	private final void loadPattern(String txtFile) throws FileNotFoundException, IOException{
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(txtFile), "utf8"));
		String line = null;
		while((line = br.readLine()) != null){
			if (line.startsWith("--")) continue;
			String category = FormattedDic.getData("#CAT", line);
			String pattern = FormattedDic.getData("#PAT", line);
			String decision = FormattedDic.getData("#DEC", line);
			String relation = FormattedDic.getData("#REL", line);
			String pid = FormattedDic.getData("#PID", line);
			String orderIgnStr = FormattedDic.getData("#ORDER_IGNORE", line);
			boolean orderIgnore = false;
			if(orderIgnStr != null) orderIgnore = Boolean.parseBoolean(orderIgnStr);
			
			String sentNStr = FormattedDic.getData("#SENT_N", line); 
			int sentN = 1; 
			if(sentNStr != null) {
				sentN = Integer.parseInt(sentNStr); 
			}
			
			if (!(category==null || pattern==null || decision==null)){
				// 하위 클래스단에서 Pattern 을 넣어줌.
				if(!putPattern(category, pattern, decision, relation, pid, orderIgnore)) {
					System.err.println("[DISA] '"+line+"' is not supported format.");
					continue;
				}
				// Only SENT_N 2 and 3 are recorded, at indexes 0 and 1; #PID must then be a
				// decimal integer, or Integer.valueOf throws and the compile aborts.
				if(sentN > 1 && sentN < 4) {
					sentN2PidList.get(sentN-2).add(Integer.valueOf(pid)); 
				}
			}
			else	System.err.println("[DISA] '"+line+"' is not supported format.");
		}
		// Runs after all lines are loaded, so the COMMON entry is complete before it is merged
		// into the others.
		inheritMap();
		br.close();
	}
	/* "COMMON"이라는 키가 카테고리 사전에 있을 경우 그 카테고리의 패턴은 모든 카테고리가 상속받게 된다. */
	private void inheritMap(){
		// Nothing is merged when no COMMON line was counted; ALL and COMMON are skipped, so COMMON
		// patterns are not added to themselves or to the all-category entry.
		CategoryEntry commonEnt = catMap.get("COMMON");
		if(commonEnt == null || commonEnt.size == 0) return;
		//ALL, COMMON을 제외한 모든 카테고리에 common을 더해준다.
		for(Iterator<Entry<String, CategoryEntry>> itr=catMap.entrySet().iterator();itr.hasNext();){
			Entry<String, CategoryEntry> en = itr.next();
			String key = en.getKey();
			if(key.equals("ALL") || key.equals("COMMON")) continue;
			CategoryEntry data = en.getValue();
			if(data != null) data.add(commonEnt);
		}
	}
	
	/* 하위 클래스단에서 패턴을 종류에 맞게 넣어주기 위한 추상메소드	 */
	protected abstract boolean putPattern(String category, String pattern, String decision, String relation, String pid, boolean orderIgnore);
	
	/**
	 * Counts one for each comma-separated, trimmed name and one for ALL; e.g. 'A, B' raises A, B
	 * and ALL by one each, so ALL.size equals the number of counted lines.
	 */
	protected final void putCategory(String line){
		if (line.indexOf(',')>-1){
			StringTokenizer st = new StringTokenizer(line, ",");
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				countPut(token.trim(), catMap);
			}
		}
		else
		{
				countPut(line.trim(), catMap);
		}
		countPut("ALL", catMap);
	}
	
	/**
	 * size is a line count here; seperateTransMap later initializes entries whose count is not
	 * positive.
	 */
	private final void countPut(String token, Map<String, CategoryEntry> map){
		if(map.containsKey(token)){
			CategoryEntry ent = map.get(token);
			ent.size++;
		}
		else{
			CategoryEntry catEnt = new CategoryEntry();
			catEnt.size = 1;
			map.put(token, catEnt);
		}
	}
	
	/**
	 * Splits #PAT on spaces and tabs and gives each new element the next id. '%x' is stored twice,
	 * as 'x' in map 0 and as '%x' in map 2, taking two ids. For '$' tags a trailing '_' plus one
	 * character is dropped, e.g. '$PS_A' becomes '$PS', while '$PSA' stays whole. '[' items add
	 * only the NE tags they contain to map 3.
	 */
	protected final void putTransfers(String line){
		final String[] entries = line.split("[ \t]+");
		for(String item : entries){
			char c = item.charAt(0);
			switch(c){
			case '@':
			case '#':
				if(!transMap[2].containsKey(item))
					transMap[2].put(item, curId++);
				break;
			case '%':
				String elim = item.substring(1, item.length()); 
				if(!transMap[0].containsKey(elim))
					transMap[0].put(elim, curId++);
				if(!transMap[2].containsKey(item))
					transMap[2].put(item, curId++);
				break;
			case '$':
				String meanTag = item.substring(0,item.length()-2);
				String roleTag = item.substring(item.length()-2);
				if(roleTag.charAt(0)!='_') meanTag = item;
				
				if(transMap[3].containsKey(meanTag)) break;
				transMap[3].put(meanTag, curId++);
				break;
			case '[':
				String skip = "";
				String[] skipNEs = null;
				// NE 에 해당하는 부분 추출
				if( item.contains("$")) { 
					skip =  OwnUtil.extractNE(item);
					skipNEs = getNEIds(skip);
					for (int i = 0; i < skipNEs.length; i++) {
						if(!transMap[3].containsKey(skipNEs[i]))
							transMap[3].put(skipNEs[i], curId++);
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Splits on '$', drops the text before the first sign and puts the sign back, e.g. '$PS$LC'
	 * gives {'$PS', '$LC'}; text with no '$' yields an empty array.
	 */
	private String[] getNEIds(String NEs) {
		String[] nes = NEs.split("[$]");
		String[] neStrings = new String[nes.length-1];
		
		for (int i = 0; i < neStrings.length; i++) {
			neStrings[i] = "$"+nes[i+1];
		}
		return neStrings;
	}
	
	/**
	 * COMMON lines are copied into every category, ALL and COMMON included; other lines only into
	 * their own categories. Afterwards ALL's trans becomes the global transMap array, entries with
	 * no counted lines are initialized, each entry builds its head list over curId ids, and the
	 * subclass sorts.
	 */
	private final void seperateTransMap(String filename) throws FileNotFoundException, IOException{
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "utf8"));
		String line = null;
		while((line = br.readLine()) != null){
			String category = FormattedDic.getData("#CAT", line);
			String pattern = FormattedDic.getData("#PAT", line);
			if(category == null || FormattedDic.getData("#DEC", line) == null) continue;
			if(category.equals("COMMON")){
				copyAllTransMap(pattern);
			}else{
				// The split tolerates spaces around commas, matching the trimming in putCategory.
				copyTransMap(pattern, category.split("[ \t]*[,][ \t]*"));
			}
		}
		br.close();
		CategoryEntry cEnt = catMap.get("ALL");
		if(cEnt==null) return;
		// ALL and the compiler share the same map objects, so ALL resolves every id in the
		// dictionary.
		cEnt.trans = transMap;
		
		Set<Entry<String, CategoryEntry>> set = catMap.entrySet();
		for(Iterator<Entry<String, CategoryEntry>> iter = set.iterator(); iter.hasNext();){
			Entry<String, CategoryEntry> ent = iter.next();
			CategoryEntry e = ent.getValue();
			if(e.size <= 0) e.init();
			e.makeHeadList(curId);
		}
		
		sortCategory();
	}
	
	/**
	 * Counts terms whose first character is one of the four element signs; e.g. {'%a', '[x]',
	 * '$PS_A'} gives 2.
	 */
	protected int countPattern(String[] terms) {
		int patCnt = 0; 
		for(int i=0, j = terms.length ; i < j ; i++){
			char c = terms[i].charAt(0);
			if(c=='%' || c=='@' || c=='$' || c=='#') patCnt++;
		}
		return patCnt; 
	}
	
	/* category entr를 정렬한다. 정렬 방법은 하위 객체에서 결정한다. */
	protected abstract void sortCategory();
	
	private final void copyTransMap(String pattern, String[] categories){
		for(int i=0, j = categories.length; i<j; i++){
			copySingleTransMap(pattern, categories[i]);
		}
	}
	
	private final void copyAllTransMap(String pattern){
		for (Entry<String, CategoryEntry> en : catMap.entrySet()){
			copySingleTransMap(pattern, en.getKey());
		}
	}
	
	/**
	 * The category must exist in catMap and already have trans maps. A '%' token fills map 0 and
	 * falls through to map 2; the continue on an existing map-0 key also skips map 2, which relies
	 * on both keys always being added together. Tokens starting with any other character are only
	 * reported.
	 */
	private void copySingleTransMap(String pattern, String category){
		CategoryEntry ent = catMap.get(category);
		Map<String, Integer>[] map = ent.trans;
		NEMatcher m = new NEMatcher(pattern);
		while(m.find()) {
			String token = m.group();
			char c = token.charAt(0);
			if(c == '%') {
				String tokenSub = token.substring(1, token.length()); 
				if (map[0].containsKey(tokenSub)) continue;
				map[0].put(tokenSub, transMap[0].get(tokenSub));
			}
			
			if(c == '@' || c == '%' || c == '#') {
				if (map[2].containsKey(token)) continue;
				map[2].put(token, transMap[2].get(token));
			} else if(c == '$') {
				// Same role-suffix rule as putTransfers, so the key matches the one stored in
				// transMap[3].
				String meanTag = token.substring(0,token.length()-2);
				String roleTag = token.substring(token.length()-2);
				if(roleTag.charAt(0)!='_') meanTag = token;
				
				if (map[3].containsKey(meanTag)) continue;
				map[3].put(meanTag, transMap[3].get(meanTag));
			}else {
				System.err.println("[DISA] unknown tag "+token+" is found.");
			}
		}
	}

	private final void writeDic(String binFile) throws FileNotFoundException, IOException{
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(binFile));
		writeTo(out);
	}
	
	/**
	 * Fills keys[i][0..3] for the first len morphemes with the ids of lexeme, Jtag, Mtag and NE
	 * tag, using -1 when the category lacks the key; keys needs at least len rows of four. Since
	 * ids come from one counter, any non-negative value also indexes cEnt.heads.
	 */
	public final void getKeys(int[][] keys, InputData result, CategoryEntry cEnt, int len){
		Map<String, Integer>[] trans = cEnt.trans;
		int neCnt = 0;
		for(int i=0, j=len; i<j; i++){
			if(trans[0].containsKey(result.getLex(i)))
				keys[i][0] = trans[0].get(result.getLex(i)).intValue();
			else
				keys[i][0] = -1;
			
			if(trans[3].containsKey(result.getNtag(i))){
				keys[i][3] = trans[3].get(result.getNtag(i)).intValue();
			}else{
				keys[i][3] = -1;
			}
			
			if(trans[2].containsKey(result.getMtag(i)))
				keys[i][2] = trans[2].get(result.getMtag(i)).intValue();
			else
				keys[i][2] = -1;
			
			if(trans[1].containsKey(result.getJtag(i)))
				keys[i][1] = trans[1].get(result.getJtag(i)).intValue();
			else
				keys[i][1] = -1;
		}
	}

	/**
	 * The category must exist, since getCategoryEntry returns null for an unknown one; the result
	 * is the NE id in that category, or -1.
	 */
	public final int getNEKey(String category, String entity){
		CategoryEntry cEnt = getCategoryEntry(category); 
		Map<String, Integer>[] trans = cEnt.trans;
		if(trans[3].containsKey(entity))
			return trans[3].get(entity).intValue();
		else
			return -1;
	}
	
	/**
	 * Only the lexeme and NE columns are used: neither present gives 0, one present gives its head
	 * byte, both give the OR, e.g. heads[5]=1 and heads[9]=2 give 3.
	 */
	public final void getStarts(final int[][] keys, int[] starts, CategoryEntry cEnt, int len){
		final byte[] heads = cEnt.heads;
		for(int i=0; i < len; i++){
			if(keys[i][0] < 0 && keys[i][3] < 0) starts[i] = 0;
			else if( -1 < keys[i][0] && keys[i][3] < 0) starts[i] = heads[keys[i][0]];
			else if( keys[i][0] < 0 && -1 < keys[i][3]) starts[i] = heads[keys[i][3]];
			else starts[i] = (byte)(heads[keys[i][0]] | heads[keys[i][3]]);
		}
	}
	
	public final CategoryEntry getCategoryEntry(String category){
		if (!catMap.containsKey(category)) return null;
		return catMap.get(category);
	}

	public final Vector<List<Integer>> getSentN2PidList(){
		return sentN2PidList; 
	}
	
	/**
	 * Scans from the last list down and returns the largest SENT_N that has pids: with only index
	 * 1 non-empty it returns 3; -1 when no list has entries or the vector is null.
	 */
	public final int realSizeOfSentN2PidList() {
		if(sentN2PidList != null ){
			Vector<List<Integer>> vecList = sentN2PidList;
			int vecSize = vecList.size();
			for (int i = vecSize-1; i > -1 ; i--) {
				int vecListSize = vecList.get(i).size();
				if(vecListSize > 0){ 
					return i+2;
				}
			}
		} 
		return -1;
	}
	
	/**
	 * The argument is used directly as the vector index, so the pids of SENT_N 2 sit at index 0.
	 */
	public List<Integer> getSentN2PidList(int sentN) {
		return sentN2PidList.get(sentN); 
	}
	
	abstract String getPatternText(String...args);
	
	/**
	 * Closes the stream after writing the category map and the SENT_N lists, so the caller must
	 * not write more to it; deserialize reads the same two parts and also closes.
	 */
	public void serialize(OutputStream os) throws IOException {
		serializeCategoryMap(os, catMap);
		serializeSentN2PidList(os, sentN2PidList);
		os.flush();
		os.close();
	}

	public void deserialize(InputStream is) throws IOException {
		catMap = deserializeCategoryMap(is); 
		sentN2PidList = deserializeSentN2PidList(is);
		is.close();
	}
	
	/**
	 * Writes -1 for a null or all-null array; otherwise the length, then per slot a presence flag
	 * and the entry. Flushing the wrapper pushes the bytes into the caller's stream before it
	 * writes the next field.
	 */
	private final void serializeRelations(OutputStream os, RelationEntry[] relation) throws IOException{
		if(relation == null) {
			ByteUtil.writeInt(os, -1);
			return;
		}
		
		boolean isUsed = false;
		for (int i = 0, j = relation.length; i < j; i++) {
			if(relation[i] == null)continue;
			isUsed = true;
			break;
		}
		
		if(!(os instanceof BufferedOutputStream)) os = new BufferedOutputStream(os);
		
		if(relation == null || !isUsed){
			ByteUtil.writeInt(os, -1);
			os.flush();
			return;
		}
		
		ByteUtil.writeInt(os, relation.length);
		for (int i = 0, j = relation.length; i < j; i++) {
			ByteUtil.writeBoolean(os, relation[i] != null);
			if(relation[i] != null) relation[i].serialize(os);
		}
		os.flush();
	}
	/**
	 * Reverses serializeRelations: -1 yields null, and slots whose flag is false stay null.
	 */
	private final RelationEntry[] deserializeRelations(InputStream is) throws IOException{
		RelationEntry[] relation;
		
		if(!(is instanceof BufferedInputStream)) is = new BufferedInputStream(is);
		int size = ByteUtil.readInt(is);
		if(size == -1 ) return null;
		relation = new RelationEntry[size];
		for (int i = 0, j = relation.length; i < j; i++) {
			if(!ByteUtil.readBoolean(is)) continue;
			relation[i] = new RelationEntry();
			relation[i].deserialize(is);
		}
		return relation;
	}
	
	
	/**
	 * Layout: entry count, the definition flags, then per entry its key, the arrays selected by
	 * the flags in a fixed order, the head bytes and the four trans maps; deserializeCategoryMap
	 * reads them in exactly this order.
	 */
	private final void serializeCategoryMap(OutputStream os, Map<String, CategoryEntry> map) throws IOException{
		Set<Entry<String, CategoryEntry>> set = map.entrySet();
		Iterator<Entry<String, CategoryEntry>> iter = set.iterator();
		ByteUtil.writeInt(os, set.size());
		definition.serialize(os);
		
		while(iter.hasNext()){
			Entry<String, CategoryEntry> ent = iter.next();
			ByteUtil.writeString(os, ent.getKey());
			CategoryEntry cEnt = ent.getValue();
			if(definition.isUseAutomata()){
				ByteUtilExtentions.writeIntDoubleArray(os, cEnt.automata);
				ByteUtilExtentions.writeIntDoubleArray(os, cEnt.subPats);
			}
			if(definition.isUseRange())
				ByteUtilExtentions.writeIntDoubleArray(os, cEnt.range);
			if(definition.isUseSkip())
				ByteUtilExtentions.writeIntTripleArray(os, cEnt.skip);
			if(definition.isUseAutomataOrderIgn())
				ByteUtilExtentions.writeIntDoubleArray(os, cEnt.automataOrderIgn);
			if(definition.isUseType())
				ByteUtilExtentions.writeStringDoubleArray(os, cEnt.type);
			if(definition.isUseNeNum())
				ByteUtilExtentions.writeIntArray(os, cEnt.neNum);
			if(definition.isUseDecision())
				ByteUtilExtentions.writeStringArray(os, cEnt.decision);
			if(definition.isUseNe())
				ByteUtilExtentions.writeStringArray(os, cEnt.ne);
			if(definition.isUsePid())
				ByteUtilExtentions.writeIntArray(os, cEnt.pid);
			if(definition.isUseRelation())
				serializeRelations(os, cEnt.relation);
			ByteUtilExtentions.writeByteArray(os, cEnt.heads);
			serializeTransMap(os, cEnt.trans[0]);
			serializeTransMap(os, cEnt.trans[1]);
			serializeTransMap(os, cEnt.trans[2]);
			serializeTransMap(os, cEnt.trans[3]);
		}
		os.flush();
	}
	
	/**
	 * Uses the flags stored in the stream, not this object's definition, so a file is read with
	 * the layout it was written with.
	 */
	private final Map<String, CategoryEntry> deserializeCategoryMap(InputStream is) throws IOException{
		int size = ByteUtil.readInt(is);
		Map<String, CategoryEntry> map = new HashMap<String, CategoryEntry>(size*2);
		String key;
		DataDefition def = new DataDefition();
		def.deserialize(is);
		while(0<size--){
			CategoryEntry cEnt = new CategoryEntry();
			key = ByteUtil.readString(is);
			if(def.isUseAutomata()){
				cEnt.automata = ByteUtilExtentions.readIntDoubleArray(is);
				cEnt.subPats = ByteUtilExtentions.readIntDoubleArray(is);
			}
			if(def.isUseRange())
				cEnt.range = ByteUtilExtentions.readIntDoubleArray(is);
			if(def.isUseSkip())
				cEnt.skip = ByteUtilExtentions.readIntTripleArray(is);
			if(def.isUseAutomataOrderIgn())
				cEnt.automataOrderIgn = ByteUtilExtentions.readIntDoubleArray(is);
			if(def.isUseType())
				cEnt.type = ByteUtilExtentions.readStringDoubleArray(is);
			if(def.isUseNeNum())
				cEnt.neNum = ByteUtilExtentions.readIntArray(is);
			if(def.isUseDecision())
				cEnt.decision = ByteUtilExtentions.readStringArray(is);
			if(def.isUseNe())
				cEnt.ne = ByteUtilExtentions.readStringArray(is);
			if(def.isUsePid())
				cEnt.pid = ByteUtilExtentions.readIntArray(is);
			if(def.isUseRelation())
				cEnt.relation = deserializeRelations(is);
			cEnt.heads = ByteUtilExtentions.readByteArray(is);
			cEnt.trans = new HashMap[4];
			cEnt.trans[0] = new HashMap<String, Integer>();
			cEnt.trans[1] = new HashMap<String, Integer>();
			cEnt.trans[2] = new HashMap<String, Integer>();
			cEnt.trans[3] = new HashMap<String, Integer>();
			cEnt.trans[0] = deserializeTransMap(is);
			cEnt.trans[1] = deserializeTransMap(is);
			cEnt.trans[2] = deserializeTransMap(is);
			cEnt.trans[3] = deserializeTransMap(is);
			map.put(key, cEnt);
		}
		return map;
	}
	
	/**
	 * Writes the count and key/id pairs; iteration order does not matter, because the reader
	 * rebuilds the map by key.
	 */
	private final void serializeTransMap(OutputStream os, Map<String, Integer> map) throws IOException{
		Set<Entry<String, Integer>> set = map.entrySet();
		ByteUtil.writeInt(os, set.size());
		for(Entry<String, Integer> entry:set){
			ByteUtil.writeString(os, entry.getKey());
			ByteUtil.writeInt(os, entry.getValue().intValue());
		}
	}
	
	/**
	 * A null vector is written as size 0; e.g. three lists [7], [], [] give the ints 3, 1, 7, 0,
	 * 0.
	 */
	private final void serializeSentN2PidList(OutputStream os, Vector<List<Integer>> vec) throws IOException{
		if(vec != null) {
			ByteUtil.writeInt(os, vec.size());
			for(Iterator<List<Integer>> itrVec = vec.iterator() ; itrVec.hasNext();){
				List<Integer> pidList = itrVec.next();
				ByteUtil.writeInt(os, pidList.size());
				for (int pid: pidList) {
					ByteUtil.writeInt(os, pid);
				}
			}
		} else {
			ByteUtil.writeInt(os, 0);
		}
	}
	
	private final Map<String, Integer> deserializeTransMap(InputStream is) throws IOException{
		int size = ByteUtil.readInt(is);
		String key; 
		int value; 
		Map<String, Integer> map = new HashMap<String, Integer>(size*2);
		while(0<size--){
			key = ByteUtil.readString(is);
			value = ByteUtil.readInt(is);
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * A size of 0 or less returns null, so an empty vector and a null one read back the same;
	 * otherwise the lists are created first and then filled in stream order.
	 */
	private final Vector<List<Integer>> deserializeSentN2PidList(InputStream is) throws IOException {
		int size = ByteUtil.readInt(is); 
		
		if(size > 0){
			final int finalSize = size;
			Vector<List<Integer>> vecList = new Vector<List<Integer>>(){
				private static final long serialVersionUID = 1L;

				{
					for (int i = 0 ; i < finalSize ; i++){
						add(new ArrayList<Integer>());
					}
				}
			};
			for (List<Integer> pidList: vecList){
				int pidListSize = ByteUtil.readInt(is);
				for (int i = 0 ; i < pidListSize; i++){
					pidList.add(ByteUtil.readInt(is));
				}
			}	
			return vecList;
		}
		return null;
	}
	
}

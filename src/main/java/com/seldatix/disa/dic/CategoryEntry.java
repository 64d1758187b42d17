/*
 * Holds a dictionary of category patterns as parallel arrays, where each index describes one
 * pattern: its automata node ids, pattern text, count, range, skip data, types, decision and
 * pattern id. Callers set size, then call add once per pattern; the first add allocates every
 * array with length size through init, and each add fills the next slot. sort reorders entries by
 * descending patCnt, findSubPattern links each pattern to later ones it contains, and makeHeadList
 * marks the first node ids recorded by add. At matching time getKeys maps each input token's
 * values to ids through the four trans tables, and getStarts flags tokens that have any id.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.InputData;
import com.seldatix.disa.result.RelationEntry;
import com.seldatix.disa.util.MyIntBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CategoryEntry
{
	public int [][] automata; // 형태소 정보
	public String [] pat;	// 사전에 등록한 분류 이름 ex)plants_2 ex)apple
	public int [][] subPats; //하위 어휘 패턴 번호 저장
	public int [] patCnt;	// 몇개 분류어가 겹치는지 count
	public int [][] range;	// covering range, ex)[0 , 5]
	public int [][][] skip;	// skip array, ex)[0 , 2]
	public int [][] automataOrderIgn;	// 패턴의 형태소들의 포지션이 변경될 수 있을 때 정보를 담은 array
	public String [][] type; // type array(분석 가능하면BA, ANA(), 불가능하면 NONE())
	public int [] neNum;	// 구에서 등장하는 노드의 개수
	public String [] decision;	// 분류어 이름
	/**
	 * Distinct decision values in first-seen order, built lazily by makeDecisionAll and returned
	 * by getDecisionAll.
	 */
	private List<String> decisionAll;
	public int [] pid;	// 패턴 아이디
	public String [] ne;	// 분류어 type
	
	// 매핑 테이블
	public Map<String,Integer> [] trans;
	
	// first node에서 등장하는 단어를 저장하는 테이블
	public byte [] heads;
	
	// 사전에 저장된 분류어의 개수
	public int size = 0;
	/**
	 * Next free slot for add; it is separate from size, which only sets array lengths at init and
	 * grows in add(CategoryEntry).
	 */
	private int pos = 0;
	/**
	 * Receives automata[0] of each added pattern, in add order, for makeHeadList.
	 */
	private MyIntBuffer mib = new MyIntBuffer();
	public RelationEntry [] relation;
	
	/**
	 * Passes null for relation and ne, and this path never sets automataOrderIgn for the slot, so
	 * it stays null in a fresh array.
	 */
	public void add(int [] automata, String pat, int patCnt, int[] range, int[][] skip, String[] type, int neNum, String decision, int pid){
		add(automata, pat, patCnt, range, skip, type, neNum, decision, null, null, pid);
	}
	
	public void add(int [] automata, String pat, int patCnt, int[] range, int[][] skip, String[] type, int neNum, String decision, RelationEntry relation, String ne, int pid){
		// Arrays are allocated from the current size, so size must already hold the total pattern
		// count; adding more than size patterns throws ArrayIndexOutOfBoundsException.
		if(this.automata == null)	init();
		// first node의 단어만 저장하기 위함
		mib.append(automata[0]);
		// 비어있는 가장 낮은 인덱스를 찾아서 저장
		this.automata[pos] = automata;
		this.pat[pos] = pat;
		this.patCnt[pos] = patCnt;
		this.range[pos] = range;
		this.skip[pos] = skip;
		this.type[pos] = type;
		this.neNum[pos] = neNum;
		this.decision[pos] = decision;
		this.relation[pos] = relation;
		this.ne[pos] = ne;
		this.pid[pos] = pid;
		pos++;
	}
	
	/**
	 * Same as the overload above but also stores automataOrderIgn; add(CategoryEntry) uses this
	 * one.
	 */
	public void add(int[] automata, String pat, int patCnt, int[] range, int[][] skip, int [] automataOrderIgn, String[] type, int neNum, String decision, RelationEntry relation, String ne, int pid){
		if(this.automata == null)	init();
		// first node의 단어만 저장하기 위함
		mib.append(automata[0]);
		// 비어있는 가장 낮은 인덱스를 찾아서 저장
		this.automata[pos] = automata;
		this.pat[pos] = pat;
		this.patCnt[pos] = patCnt;
		this.range[pos] = range;
		this.skip[pos] = skip;
		this.automataOrderIgn[pos] = automataOrderIgn;
		this.type[pos] = type;
		this.neNum[pos] = neNum;
		this.decision[pos] = decision;
		this.relation[pos] = relation;
		this.ne[pos] = ne;
		this.pid[pos] = pid;
		pos++;
	}
	
	public void add(CategoryEntry ent){
		// Needs this entry to be initialized, since System.arraycopy throws NullPointerException
		// on a null source array. Each array is regrown to the combined size with the first size
		// slots copied. Then ent's patterns are appended from pos. For example, size 3 and
		// ent.size 2 give length 5, with the new patterns at 3 and 4 when pos is 3.
		int newsize = this.size + ent.size;
		
		int [][] tmp = this.automata;
		this.automata = new int [newsize][];
		System.arraycopy(tmp, 0, this.automata, 0, this.size);
		
		String [] patTmp = this.pat;
		this.pat = new String [newsize];
		System.arraycopy(patTmp, 0, this.pat, 0, this.size);
		
		int [][] subPatsTmp = this.subPats;
		this.subPats = new int [newsize][];
		System.arraycopy(subPatsTmp, 0, this.subPats, 0, this.size);
		
		int [] patCntTmp = this.patCnt;
		this.patCnt = new int [newsize];
		System.arraycopy(patCntTmp, 0, this.patCnt, 0, this.size);
		
		tmp = this.range;
		this.range = new int [newsize][];
		System.arraycopy(tmp, 0, this.range, 0, this.size);
		
		int [][][] skipTmp = this.skip;
		this.skip = new int [newsize][][];
		System.arraycopy(skipTmp, 0, this.skip, 0, this.size);
		
		int [][] tmpAutomataOrderIgn = this.automataOrderIgn;
		this.automataOrderIgn = new int [newsize][];
		System.arraycopy(tmpAutomataOrderIgn, 0, this.automataOrderIgn, 0, this.size);
		
		String [][] tmpType = this.type;
		this.type = new String [newsize][];
		System.arraycopy(tmpType, 0, this.type, 0, this.size);
		
		int [] tmpNeNum = this.neNum;
		this.neNum = new int [newsize];
		System.arraycopy(tmpNeNum, 0, this.neNum, 0, this.size);
		
		String [] tmpDecision = this.decision;
		this.decision = new String [newsize];
		System.arraycopy(tmpDecision, 0, this.decision, 0, this.size);
		
		RelationEntry [] tmpRelEntry = this.relation;
		this.relation = new RelationEntry [newsize];
		System.arraycopy(tmpRelEntry, 0, this.relation, 0, this.size);
		
		String [] tmpNe = this.ne;
		this.ne = new String [newsize];
		System.arraycopy(tmpNe, 0, this.ne, 0, this.size);
		
		int [] tmpPid = this.pid;
		this.pid = new int [newsize];
		System.arraycopy(tmpPid, 0, this.pid, 0, this.size);
		
		// New slots of subPats stay null, and ent's trans tables and heads are not merged, while
		// mib does receive ent's first node ids through add.
		for(int i=0;i<ent.size;i++){
			this.add(ent.automata[i], ent.pat[i], ent.patCnt[i], ent.range[i], ent.skip[i], ent.automataOrderIgn[i], ent.type[i], ent.neNum[i], ent.decision[i], ent.relation[i], ent.ne[i], ent.pid[i]);
		}
		this.size = newsize;
	}
	
	public void init(){
		this.automata = new int [size][];
		this.pat = new String [size];
		this.subPats = new int [size][];
		this.patCnt = new int [size];
		this.range = new int [size][];
		this.skip = new int [size][][];
		this.automataOrderIgn = new int [size][];
		this.type = new String [size][];
		this.neNum = new int [size];
		this.decision = new String [size];
		this.relation = new RelationEntry[size];
		this.ne = new String [size];
		this.pid = new int [size];
		// Four tables feed getKeys: index 0 for getLex, 1 for getJtag, 2 for getMtag values and 3
		// for getNtag.
		this.trans = new HashMap[4];
		this.trans[0] = new HashMap<String,Integer>();
		this.trans[1] = new HashMap<String,Integer>();
		this.trans[2] = new HashMap<String,Integer>();
		this.trans[3] = new HashMap<String,Integer>();
		// A new buffer drops any first node ids recorded before this init.
		this.mib = new MyIntBuffer();
	}
	
	public void makeHeadList(int size){
		// size must exceed every recorded first node id, or the marking loop goes out of bounds;
		// e.g. ids 2 and 5 with size 6 give heads {0,0,1,0,0,1}.
		this.heads = new byte [size];
		Arrays.fill(this.heads, (byte) 0);
		for(int i=0,j=this.mib.getSize();i<j;i++){
			this.heads[this.mib.getAt(i)] = 1;
		}
	}
	
	public final void getKeys(int [][][] keys, InputData result, int len){
		// For each of the first len tokens, each keys[i][k] gets its matching ids followed by a -1
		// terminator, or just -1 at index 0 when nothing matches. Slots after the terminator keep
		// old values. keys[i][k] needs length at least 2, and keys[i][2] needs one more slot than
		// the number of Mtag parts.
		for(int i=0,j=len;i<j;i++){
			if(trans[0].containsKey(result.getLex(i))){
				keys[i][0][0] = trans[0].get(result.getLex(i));
				keys[i][0][1] = -1;
			}else{
				keys[i][0][0] = -1;
			}
			
			if(trans[3].containsKey(result.getNtag(i))){
				keys[i][3][0] = trans[3].get(result.getNtag(i));
				keys[i][3][1] = -1;
			}else{
				keys[i][3][0] = -1;
			}
			
			
			if(result.getMtag(i) != null){
				// Mtag may hold several values split on '|', and each known one adds an id; e.g.
				// "A|B" where only B maps to 7 gives {7, -1}.
				String [] mStrList = result.getMtag(i).split("\\|");
				int keyMeanCnt = 0;
				for(String str : mStrList)	if(trans[2].containsKey(str))	keys[i][2][keyMeanCnt++] = trans[2].get(str);
				keys[i][2][keyMeanCnt] = -1;
			}else{
				// Reached only for a null Mtag, so this checks whether the table holds a null key.
				if(trans[2].containsKey(result.getMtag(i))){
					keys[i][2][0] = trans[2].get(result.getMtag(i));
					keys[i][2][1] = -1;
				}else{
					keys[i][2][0] = -1;
				}
			}
			
			if(trans[1].containsKey(result.getJtag(i))){
				keys[i][1][0] = trans[1].get(result.getJtag(i));
				keys[i][1][1] = -1;
			}else{
				keys[i][1][0] = -1;
			}
		}
	}
	
	public int [] getStarts(int [][][] keys, int len){
		int [] starts = new int [len];
		for(int i=0;i<len;i++){
			// A token is a possible start when at least one of its four kinds has a known id.
			if(keys[i][0][0] < 0 && keys[i][1][0] < 0 && keys[i][2][0] < 0 && keys[i][3][0] < 0){
				starts[i] = 0;
			}else{
				starts[i] = 1;
			}
		}
		return starts;
	}
	
	/**
	 * 각 패턴에 포함되는 뒤쪽 패턴들의 아이디를 subPats에 저장하는 함수
	 */
	public void findSubPattern(){
		// Only later indices are compared, so a pattern is linked to later patterns whose text
		// appears inside its own; the last slot's subPats is never set here, and null pat[j]
		// entries are skipped.
		for(int i=0;i<pat.length-1;i++){
			MyIntBuffer subs = new MyIntBuffer(2);
			for(int j=i+1;j<pat.length;j++){
				if(pat[j] == null)	continue;
				if(pat[i].contains(pat[j]))	subs.append(pid[j]);
			}
			subPats[i] = subs.toArray();
		}
	}
	
	/**
	 * Copy of one slot, so sort can move all fields of a pattern together; decision is set after
	 * construction.
	 */
	class OneEntry implements Comparable<OneEntry> {
		int [] automata;
		String pat;
		int [] range;
		int [][] skip;
		int [] automataOrderIgn;
		String [] type;
		int neNum;
		int patCnt;
		String decision;
		RelationEntry relation;
		String ne;
		int pid;
		
		public OneEntry(int [] automata, String pat, int patCnt, int[] range, int[][] skip, int [] automataOrderIgn, String [] type, int neNum, RelationEntry relation, String ne, int pid){
			this.automata = automata;
			this.pat = pat;
			this.patCnt = patCnt;
			this.range = range;
			this.skip = skip;
			this.automataOrderIgn = automataOrderIgn;
			this.type = type;
			this.neNum = neNum;
			this.relation = relation;
			this.ne = ne;
			this.pid = pid;
		}
		
		@Override
		public int compareTo(OneEntry o) {
			// Returns 1 for equal counts and never 0, so the TreeSet keeps patterns with the same
			// patCnt and places the later one after the earlier; e.g. counts 1, 3, 3 come out as
			// the first 3, the second 3, then 1.
			if(this.patCnt <= o.patCnt) return 1;
			else return -1;
		}
	}

	public void sort(){
		// subPats and mib are not reordered, so a subPats computed before sort no longer lines up
		// with its slots.
		TreeSet<OneEntry> set = new TreeSet<OneEntry>();
		for(int i=0;i<this.size;i++){
			OneEntry one = new OneEntry(this.automata[i], this.pat[i], this.patCnt[i], this.range[i], this.skip[i], this.automataOrderIgn[i], this.type[i], this.neNum[i], this.relation[i], this.ne[i], this.pid[i]);
			one.decision = this.decision[i];
			set.add(one);
		}
		int idx = 0;
		// The set iterates in descending patCnt, and its entries overwrite slots 0 to size-1 in
		// that order.
		Iterator<OneEntry> iter = set.iterator();
		OneEntry one = null;
		
		while(iter.hasNext()){
			one = iter.next();
			this.automata[idx] = one.automata;
			this.pat[idx] = one.pat;
			this.patCnt[idx] = one.patCnt;
			this.range[idx] = one.range;
			this.skip[idx] = one.skip;
			this.automataOrderIgn[idx] = one.automataOrderIgn;
			this.type[idx] = one.type;
			this.neNum[idx] = one.neNum;
			this.decision[idx] = one.decision;
			this.relation[idx] = one.relation;
			this.ne[idx] = one.ne;
			this.pid[idx] = one.pid;
			idx++;
		}
	}
	
	// 사전에서 등장하는 모든 탭을 분류
	public void makeDecisionAll()
	{
		// Repeated calls rebuild the same list in place.
		if(this.decisionAll == null)
			this.decisionAll = new ArrayList<String>();
		else
			this.decisionAll.clear();
		
		HashSet<String> checkDuplicated = new HashSet<String>();
		
		// Loops over the full array length, not size, so unfilled slots contribute a null decision
		// once.
		for(int i=0;i<this.automata.length;i++) {
			if(!checkDuplicated.contains(decision[i])){
				this.decisionAll.add(decision[i]);
				checkDuplicated.add(decision[i]);
			}
		}
	}
	
	// 사전에서 등장하는 모든 탭을 분류 + RM 탭
	public void makeDecisionAll(List<String> rms)
	{
		if(this.decisionAll == null)
			this.decisionAll = new ArrayList<String>();
		else
			this.decisionAll.clear();
		
		HashSet<String> checkDuplicated = new HashSet<String>();
		
		// rms values come first, in their order, and a decision equal to one of them is not added
		// again.
		for(int i=0;i<rms.size();i++) 
			if(checkDuplicated.add(rms.get(i))) this.decisionAll.add(rms.get(i));
		
		for(int i=0;i<this.automata.length;i++) {
			if(!checkDuplicated.contains(decision[i])){
				this.decisionAll.add(decision[i]);
				checkDuplicated.add(decision[i]);
			}
		}
	}
	
	public List<String> getDecisionAll()
	{
		// The list is built only while null or empty; afterwards the cached list is returned
		// without rebuilding.
		if(this.decisionAll == null || this.decisionAll.size() == 0)
			makeDecisionAll();

		return this.decisionAll;
	
	}
	
	// 사전에서 등장하는 모든 탭을 분류 + RM 탭
	public List<String> getDecisionAll(List<String> rms)
	{
		// rms is used only when no list exists yet; a list built earlier, with or without rms, is
		// returned unchanged.
		if(this.decisionAll == null || this.decisionAll.size() == 0)
			makeDecisionAll(rms);

		return this.decisionAll;
	
	}
	
}

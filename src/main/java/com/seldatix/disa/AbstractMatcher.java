/*
 * Base class for matchers that scan an analyzed sentence for one category's patterns taken from a
 * pattern dictionary. init sets up a StateManager with normal, max and min states, registers
 * dictionaries, sizes the key and start buffers and selects a category, then lets the subclass
 * finish in initOwn. run has the category entry fill per-position keys and start flags, then calls
 * the subclass's matchPatterns at each flagged position. Subclasses drive automata through
 * matchPattern and undo partial progress with rollback; the manager's current-input position is
 * the state they all share.
 */
package com.seldatix.disa;

import com.seldatix.disa.automata.State;
import com.seldatix.disa.automata.StateManager;
import com.seldatix.disa.automata.StateMax;
import com.seldatix.disa.automata.StateMin;
import com.seldatix.disa.automata.StateNormal;
import com.seldatix.disa.dic.AbstractPatternDic;
import com.seldatix.disa.dic.CategoryEntry;
import com.seldatix.disa.dic.PatternDicConst;
import com.seldatix.dqdic.dic.DicUser;

import java.util.List;

public abstract class AbstractMatcher extends DicUser {
	protected boolean isDebug = false;

	/**
	 * Last input given to run, also read for debug output.
	 */
	protected InputData result;

	/**
	 * For each input position, a NUM_TAGS by MAX_KEY_LOOP table that the category entry fills
	 * before each run.
	 */
	protected int[][][] keys;
	/**
	 * One flag per position; findNextStart treats only the value 1 as a place to begin matching.
	 */
	protected int[] starts;

	protected StateManager manager = null;

	protected String categoryName;
	protected Category category;

	protected String dicFolder;
	protected AbstractPatternDic dic;
	
	protected int currentSentN;

	public void init(String dicFolder) {
		init(dicFolder, "ALL");
	}

	public void init(String dicFolder, String category) {
		initAbstract(dicFolder, category);
		initOwn(dicFolder, category);
	}

	/**
	 * setCategory dereferences dic, so it runs after registDics; the buffers start at
	 * DEFAULT_INPUT_LEN and grow later as needed.
	 */
	private void initAbstract(String dicFolder, String category) {
		this.dicFolder = dicFolder;

		// init manager
		manager = new StateManager();

		manager.registState(new StateNormal());
		manager.registState(new StateMax());
		manager.registState(new StateMin());
		
		// 의존하는 사전 등록.
		registDics();
		// init keys
		initKeys(DISAConst.DEFAULT_INPUT_LEN);
		// init start
		initStarts(DISAConst.DEFAULT_INPUT_LEN);

		setCategory(category);
	}

	abstract protected void initOwn(String dicFolder, String category);

	public abstract void reset();

	public final void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	
	public int realSizeOfSentN(){
		return dic.realSizeOfSentN2PidList();
	}
	
	public List<Integer> getPidList(int numIdx){
		return dic.getSentN2PidList().get(numIdx);
	}
	
	public void setCurrentSentN(int sentN){
		currentSentN = sentN;
	}
	
	final public String getCategory(){
		return categoryName;
	}
	
	public CategoryEntry getCategoryEntry(String category){
		return dic.getCategoryEntry(category);
	}

	public CategoryEntry getCategoryEntry() {
		return dic.getCategoryEntry(categoryName);
	}

	/**
	 * An unknown name falls back to "ALL" and "ALL" is then stored as the name. Fields are
	 * assigned by reference, so Category shares its arrays with the dictionary entry.
	 */
	public final void setCategory(String categoryName) {
		this.categoryName = categoryName;

		category = new Category();

		CategoryEntry ent = dic.getCategoryEntry(categoryName);

		// unknown category falls back to "ALL"
		if (ent == null) {
			ent = dic.getCategoryEntry("ALL");
			this.categoryName = "ALL";
		}

		category.automata = ent.automata;
		category.range = ent.range;
		category.skip = ent.skip;
		category.type = ent.type;
		category.neNum = ent.neNum;

		category.decision = ent.decision;

		category.relation = ent.relation;

		category.ne = ent.ne;
		category.pid = ent.pid;

		category.automataOrderIgn = ent.automataOrderIgn;
		
		category.subPats = ent.subPats;
	}

	/**
	 * Grows once the input length reaches the capacity, to exactly that length: 100 slots and a
	 * 120-token input give 120. Old key rows are reused, and starts is not copied because
	 * runPreprocess replaces it right after.
	 */
	private final void increase(int len) {
		if (len < keys.length)
			return;

		keys = increaseKeys(len);
		starts = increaseStarts(len);
	}

	private final int[][][] increaseKeys(int newSize) {
		int[][][] arrays = new int[newSize][][];

		int oldSize = keys.length;

		for (int i = 0; i < oldSize; ++i) {
			arrays[i] = keys[i];
		}

		for (int i = keys.length; i < newSize; ++i) {
			arrays[i] = new int[PatternDicConst.NUM_TAGS][DISAConst.MAX_KEY_LOOP];
		}

		return arrays;
	}

	private final int[] increaseStarts(int newSize) {
		int[] arrays = new int[newSize];

		return arrays;
	}

	protected final void initKeys(int size) {
		keys = new int[size][][];
		for (int i = 0; i < size; ++i)
			keys[i] = new int[PatternDicConst.NUM_TAGS][DISAConst.MAX_KEY_LOOP];
	}

	protected final void initStarts(int size) {
		starts = new int[size];
	}

	protected final void setAndMarkCurInput(int pos){
		manager.setCurInput(pos);
		manager.markCurStart();
	}
	
	/**
	 * Returns true if any match succeeded. After a failure the scan resumes one position later;
	 * after a success it resumes at the manager's current input, where the match ended.
	 */
	protected final boolean run(InputData input) {
		boolean isMatchedOnce = false;
		boolean isMatched = false;

		runPreprocess(input);

		int idx = 0;
		int len = input.size();
		while (idx < len) {
			idx = findNextStart(idx, len);
			if (idx < len) {
				setAndMarkCurInput(idx);

				if (isDebug)
					System.out.println("start from : "
							+ manager.getCurInput() + " ("
							+ result.getLex(manager.getCurInput()) + ")");

				isMatched = matchPatterns(input, len, idx);

				if (!isMatched) {
					setAndMarkCurInput(++idx);
				} else {
					idx = manager.getCurInput();
					manager.resetCur();
					isMatched = false;
					isMatchedOnce = true;
				}
			} else {
				break;
			}
		}

		return isMatchedOnce;
	}

	/**
	 * Keys and starts come from the entry for categoryName, which setCategory keeps at a known
	 * name.
	 */
	final private void runPreprocess(InputData input) {

		// 마지막 save result.
		this.result = input;

		int len = this.result.size();

		increase(len);

		CategoryEntry cEnt = dic.getCategoryEntry(categoryName);

		cEnt.getKeys(keys, input, len);

		starts = cEnt.getStarts(keys, len);
	}

	public final boolean contains(String category, String token) {
		// A key of -1 means the token is not listed under that category.
		if (-1 < dic.getNEKey(category, token)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first index at or after start whose flag is 1, or max if there is none: with
	 * starts [0,0,1,0,1], start 0 gives 2, start 3 gives 4 and start 5 gives 5.
	 */
	final private int findNextStart(int start, int max) {
		while (start < max) {
			if (starts[start++] == 1)
				return start - 1;
		}

		return max;
	}

	/**
	 * When this returns true, run continues scanning from the manager's current input.
	 */
	abstract protected boolean matchPatterns(InputData input, int len, int start);

	// runs the automaton until a terminal state is reached; -1 on failure or end of input
	final protected int matchPattern(int[] automata) {

		// The first element picks the initial state; the do-while makes at least one transition,
		// and each transition returns the next state.
		State state = manager.stateFinder(automata[0]);

		do {
			state = state.transfer();

			if (manager.isTerminal()) {
				return manager.getCurInput();
			}
		} while (!manager.isFail() && !manager.isInputEmpty());

		return -1;
	}

	final protected int matchPattern() {

		State state = manager.stateFinder();

		do {
			state = state.transfer();

			if (manager.isTerminal()) {
				return manager.getCurInput();
			}
		} while (!manager.isFail() && !manager.isInputEmpty());

		return -1;
	}

	protected void rollback(){
		// 실패시 진입지점으로 이동.
		manager.resetCurInput();
		// from 도 리셋.
		manager.resetCur();
	}
	
	// implements Dic user.

	public void registDics2(String className) {
	}
	
	public final void reloadDISADics(){
		reloadDics();
	}

	public final void clear(){
		reset();
	}
	
	abstract public void fine();
}

/*
 * Drives matching of one pattern from a category against a per-position key table, with
 * StateNormal, StateMax and StateMin doing the steps. init loads pattern idx and the keys,
 * registState wires the three states, and stateFinder or nextState picks the state for an
 * automaton value: a non-negative value means a plain match and the MAX_MARK and MIN_MARK markers
 * select the range states. The states move the shared input and automaton cursors through this
 * manager, which raises isInputEmpty and isTerminal as each cursor reaches its end and isFail on a
 * mismatch; these flags stay set until a reset. Range, skip and type lists are consumed in order,
 * one entry per use.
 */
package com.seldatix.disa.automata;

import com.seldatix.disa.Category;
import com.seldatix.disa.DISAConst;
import com.seldatix.disa.EntryPocket;

import java.util.Arrays;

public class StateManager {
	private State stateNormal;
	private State stateMax;
	private State stateMin;

	private StateData data;
	private boolean isTerminal = false;
	private boolean isInputEmpty = false;
	private boolean isFail = false;
	private boolean isExtractEntry = true;

	public StateManager() {
		this.data = new StateData();
	}
	
	/**
	 * Tracks which order-ignoring automata were seen; indexes at or past size are ignored, and
	 * with size 0 checkIfAllOccur reports true.
	 */
	class StateNormalOccurrence {
		boolean[] occurs;
		int size;

		public void initialize(int size) {
			occurs = new boolean[size];
			this.size = size;
		}
		public void setOccur(int i) {
			if (i < size)
				occurs[i] = true;
		}
		// true when every order-ignoring automaton has occurred
		public boolean checkIfAllOccur() {
			boolean occurrences = true;
			for (int i = 0; i < size && occurrences; i++)
				occurrences &= occurs[i];
			return occurrences;
		}
	}	// end class

	/**
	 * Scans from the current input to the end, marking each order-ignoring automaton found at
	 * positions that are not lexical-only. Returns the input length when all were seen, and -1
	 * otherwise, including when the pattern has no order-ignoring list.
	 */
	public int recognizeIgnoreOrder() {
		if (isCurOrderIgnoreAutomata()) {
			StateNormalOccurrence occurObj = new StateNormalOccurrence();
			occurObj.initialize(data.automataOrderIgn.length);
			while (data.inputLen > data.curInput) {
				if (!isCurLexicalOnly() && isExtractEntry()) {
					checkStateIfExist(occurObj);
				}
				nextInput();
			}
			if (occurObj.checkIfAllOccur()) {
				return getInputLen();
			}
		}
		return -1;	// fail
	}
	
	/**
	 * Checks only the first value of each key row and marks at most one automaton per position;
	 * binarySearch needs automataOrderIgn sorted ascending, otherwise matches may be missed.
	 */
	public void checkStateIfExist(StateNormalOccurrence occurObj) {
		int curPos = getCurInput();
		int[][] keys = data.keys[curPos];
		int autoIdx = -1;
		for (int i = 0; i < keys.length; i++) {
			autoIdx = Arrays.binarySearch(data.automataOrderIgn,
					keys[i][0]);
			if (autoIdx > -1) {
				occurObj.setOccur(autoIdx);
				break;
			}
		}
	}
	
	/**
	 * Also consumes the next type entry, so each pocket append advances the type cursor by one.
	 */
	public void appendPocket() {
		data.pocket.append(data.keys[data.curInput][3][0], getCurInput(), data.automata[data.curAuto], getNextType());
	}

	public void init(Category cat, int idx, int[][][] keys, int len) {
		init(cat, idx, keys, len, true);
	}

	/**
	 * A null category array leaves the value loaded for an earlier index in place.
	 */
	public void init(Category cat, int idx, int[][][] keys, int len, boolean isExtractEntry) {
		if(cat.automata != null) { data.automata = cat.automata[idx]; }
		if(cat.range != null) { data.range = cat.range[idx]; }
		if(cat.skip != null) { data.skip = cat.skip[idx]; }
		if(cat.getAutomataOrderIgn() != null) { data.automataOrderIgn = cat.getAutomataOrderIgn()[idx]; }
		if(cat.type != null) { data.type = cat.type[idx]; }
		data.keys = keys;
		data.inputLen = len;
		this.isExtractEntry = isExtractEntry;
	}

	/**
	 * Accepts when any key row at inputPos holds the automaton value, scanning each row up to
	 * MAX_KEY_LOOP values and stopping that row at -1. Out-of-range positions or automaton indexes
	 * give false instead of throwing.
	 */
	public boolean isAccepted(int inputPos, int automataIdx) {
		if(data.automata.length <= automataIdx) {
			return false;
		}
		if(data.inputLen <= inputPos) {
			return false;
		}
		
		int[][] keys = data.keys[inputPos];
		int[] automata = data.automata;
		
		for(int i = 0, j = keys.length; i < j; i++) {
			for(int k = 0; k < DISAConst.MAX_KEY_LOOP; k++) {
				if(keys[i][k] == -1) {
					break;
				}
				if(keys[i][k] == automata[automataIdx]) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCurAccepted() {
		return isAccepted(data.curInput, data.curAuto);
	}

	/**
	 * Checks in order: end of input never breaks, the last automaton always breaks, input matching
	 * the next automaton breaks, and otherwise a non-negative row-3 value breaks unless it is in
	 * skip. For example with skip {4}, a row-3 value of 4 continues and 5 breaks.
	 */
	public boolean isBreak(int[] skip) {
		if(data.curInput == data.inputLen) {
			return false;
		}
		
		else if(data.curAuto + 1 == data.automata.length) {
			return true;
		}

		else if(isAccepted(getCurInput(), data.curAuto+1)) {
			return true;
		}

		else if(0 <= data.keys[getCurInput()][3][0]) {
			for(int i = 0; i < skip.length; i++) {
				if(data.keys[getCurInput()][3][0] == skip[i]) {
					return false;
				}
			}
			return true;
		}
		return false;
		
	}

	public boolean isFail() {
		return this.isFail;
	}

	public boolean isInputEmpty() {
		return isInputEmpty;
	}
	
	public boolean isTerminal() {
		return isTerminal;
	}

	/**
	 * Lexical-only means row 0 starts with a non-negative value while rows 1 to 3 start with a
	 * negative one.
	 */
	public boolean isCurLexicalOnly() {
		if(0 <= data.keys[data.curInput][0][0]
			&& data.keys[data.curInput][3][0] < 0
			&& data.keys[data.curInput][2][0] < 0
			&& data.keys[data.curInput][1][0] < 0) {
			return true;
		} else {
			return false;
		} 
	}
	
	public boolean isExtractEntry() {
		return isExtractEntry;
	}
	
	public boolean isCurOrderIgnoreAutomata() {
		return data.automataOrderIgn != null;
	}

	public int getCurInput() {
		return data.curInput;
	}
	
	public void setCurInput(int idx) {
		data.curInput = idx;
	}

	public void increaseCurInput() {
		data.curInput++;
	}

	public void markCurStart() {
		data.markedCurInput = data.curInput;
	}

	/**
	 * Sets isTerminal once the cursor passes the last automaton; the cursor is not clamped, so
	 * data.automata[curAuto] must not be read afterwards.
	 */
	public int nextAuto() {
		data.curAuto++;
		if(data.curAuto == data.automata.length) {
			isTerminal = true;
		}
		return data.curAuto;
	}

	public int nextInput() {
		increaseCurInput();
		int input = this.getCurInput();
		if(input == data.inputLen) {
			isInputEmpty = true;
		}
		return input;
	}

	/**
	 * The terminal check comes first because curAuto equals automata.length then. Negative values
	 * other than the two markers give null.
	 */
	public State nextState() {
		if(isTerminal()) {
			isFail = false;
			return this.getNormal();
		}
		
		if( 0 <= data.automata[data.curAuto]) {
			isFail = false;
			return this.getNormal();
		} else if( data.automata[data.curAuto] == DISAConst.MAX_MARK) {
			isFail = false;
			return this.getMax();
		} else if( data.automata[data.curAuto] == DISAConst.MIN_MARK) {
			isFail = false;
			return this.getMin();
		}
		return null;

	}

	/**
	 * Needs curAuto+1 to lie within the automata array.
	 */
	public int peekNextAuto() {
		return data.automata[data.curAuto+1];
	}

	/**
	 * Each of the three states must be registered before lookups, or the matching getter returns
	 * null.
	 */
	public void registState(State state) {
		if(state instanceof StateNormal) {
			stateNormal = state;
		} else if(state instanceof StateMax) {
			stateMax = state;
		} else if(state instanceof StateMin) {
			stateMin = state;
		}
		state.manager = this;
	}
	
	public void resetAll() {
		this.data.resetDataAll();
		resetFlags();
	}

	public void resetCur() {
		this.data.resetDataCur();
		resetFlags();
	}
	
	/**
	 * Restores the input cursor to where markCurStart last set it, or 0 after resetAll.
	 */
	public void resetCurInput() {
		data.curInput = data.markedCurInput;
	}

	public void resetCurAuto() {
		data.curAuto = 0;
	}

	public void resetFlags() {
		this.isFail = false;
		this.isTerminal = false;
		this.isInputEmpty = false;
	}

	public void setFail() {
		isFail = true;
	}
	
	public void setPocket(EntryPocket pocket) {
		data.pocket = pocket;
	}

	public State stateFinder(int value) {
		if(value >= 0) {
			return getNormal();
		} else if(value == DISAConst.MAX_MARK) {
			return getMax();
		} else if(value == DISAConst.MIN_MARK) {
			return getMin();
		}
		return null;
	}

	public State stateFinder() {
		int automataHead = data.automata[0];
		if(automataHead >= 0) {
			return getNormal();
		} else if(automataHead == DISAConst.MAX_MARK) {
			return getMax();
		} else if(automataHead == DISAConst.MIN_MARK) {
			return getMin();
		}
		return null;
	}

	
	public int getInputLen() {
		return data.inputLen;
	}

	public State getNormal() {
		return stateNormal;
	}

	public State getMax() {
		return stateMax;
	}

	public State getMin() {
		return stateMin;
	}

	
	public int getNextRange() {
		return data.range[data.curRange++];
	}

	int[] getNextSkip() {
		return data.skip[data.curSkip++];
	}

	public String getNextType() {
		return data.type[data.curType++];
	}
}

/*
 * Holds the matching state for one pattern: its automata, ranges, skip lists and types, the
 * per-position key table, and cursors into each. resetDataAll also rewinds the input cursors and
 * length, while resetDataCur rewinds only the pattern cursors.
 */
package com.seldatix.disa.automata;

import com.seldatix.disa.EntryPocket;

public class StateData {
	int[] automata;
	int curAuto;
	
	int[] range;
	int[][] skip;
	int[] automataOrderIgn;
	String[] type;

	int curRange = 0;
	int curSkip = 0;
	int curType = 0;

	int[][][] keys;
	int inputLen;

	int curInput;
	int curNe;
	int markedCurInput;
	public EntryPocket pocket;
	
	void setPocket(EntryPocket pocket) {
		this.pocket = pocket;
	}

	void resetDataAll() {
		this.curInput = 0;
		this.markedCurInput = 0;
		this.inputLen = 0;
		resetDataCur();
	}
	
	void resetDataCur() {
		this.curAuto = 0;
		this.curRange = 0;
		this.curSkip = 0;
		this.curType = 0;
	}
}

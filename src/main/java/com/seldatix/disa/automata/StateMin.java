/*
 * Handles a min-marked automaton by requiring a stretch of inputs with no break, then consuming
 * further inputs up to the next break.
 */
package com.seldatix.disa.automata;

public class StateMin extends State {
	public State transfer() {
		int range = manager.getNextRange();
		int[] skip = manager.getNextSkip();

		if(!underMin(range, skip)) {
			manager.setFail();
			return this;
		} else if(!overMin(range, skip)) {
			manager.setFail();
			return this;
		} else {
			return manager.getNormal();
		}
	}

	/**
	 * Checks for a break before each of range+1 advances, so range 2 needs three positions without
	 * a break; reaching the end of input or the last automaton early fails.
	 */
	private boolean underMin(int range, int[] skip) {
		for(int i = 0, j = range; i <= j; i++) {
			if(manager.isBreak(skip)) {
				return false;
			}
			else if(manager.isInputEmpty() && manager.isTerminal()) {
				return true;
			}
			else if(manager.isInputEmpty()) {
				return false;
			}
			else if(manager.isTerminal()) {
				return false;
			}
			manager.nextInput();
		}
		return true;
	}

	/**
	 * Continues from the current input until a break or the end, then advances to the next
	 * automaton.
	 */
	private boolean overMin(int range, int[] skip) {
		for(int i = manager.getCurInput(), j = manager.getInputLen(); i < j && !manager.isBreak(skip); i++) {
			if(manager.isInputEmpty() && manager.isTerminal()) {
				return true;
			}
			else if(manager.isInputEmpty()) {
				return false;
			}
			else if(manager.isTerminal()) {
				return false;
			}
			manager.nextInput();
		}
		manager.nextAuto();
		return true;
	}
}

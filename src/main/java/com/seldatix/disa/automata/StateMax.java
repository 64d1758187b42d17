/*
 * Handles a max-marked automaton: it advances past up to range-1 inputs until a break, then moves
 * to the next automaton.
 */
package com.seldatix.disa.automata;

public class StateMax extends State {
	@Override
	public State transfer() {
		int range = manager.getNextRange();
		int[] skip = manager.getNextSkip();
		if(!underMax(range, skip)) {
			manager.setFail();
			return this;
		} else {
			return manager.getNormal();
		}
	}

	/**
	 * With range 3 the loop advances at most twice; reaching the end of input counts as success
	 * only if the automata are also finished.
	 */
	private boolean underMax(int range, int[] skip) {
		while(!manager.isBreak(skip) && range - 1 > 0) {
			if(range-1 <= 0) {
				return false;
			}
			manager.nextInput();

			if(manager.isInputEmpty() && manager.isTerminal()) {
				return true;
			} else if(manager.isInputEmpty()) {
				return false;
			} else if(manager.isInputEmpty() && !manager.isTerminal()) {
				return false;
			}
			range--;
		}
		manager.nextAuto();
		return true;
	}
}

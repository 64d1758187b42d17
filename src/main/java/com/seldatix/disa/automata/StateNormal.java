/*
 * Matches one input against the current automaton, records non-lexical matches in the pocket when
 * extraction is on, then advances both cursors.
 */
package com.seldatix.disa.automata;

public class StateNormal extends State {

	@Override
	public State transfer() {
		
		if(!manager.isCurAccepted()) {
			manager.setFail();		
			return this;
		} else {
			if(!manager.isCurLexicalOnly() && manager.isExtractEntry()) {
				manager.appendPocket();
			}
		}

		manager.nextInput();
		manager.nextAuto();
		return manager.nextState();
	}
}

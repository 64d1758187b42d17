/*
 * Base type for automaton states: each transfer acts through the manager set at registration and
 * returns the state to run next.
 */
package com.seldatix.disa.automata;

public abstract class State {
	StateManager manager;
	public abstract State transfer();
}

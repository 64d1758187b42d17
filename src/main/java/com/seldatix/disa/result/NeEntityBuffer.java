/*
 * Builds NeEntity objects from addNE's arguments and keeps them in insertion order; size and
 * getCurrent both return the count, which is also the index the next addNE will take.
 */
package com.seldatix.disa.result;

import java.util.ArrayList;

public class NeEntityBuffer {
	ArrayList<NeEntity> neBuffer = new ArrayList<NeEntity>();
	
	public NeEntityBuffer() {
		
	}
	
	public void addNE(String ne, String type, String pattern, int start, int end) {
		neBuffer.add(new NeEntity(ne, type, pattern, start, end));
	}
	
	public NeEntity getNE(int pos) {
		return neBuffer.get(pos);
	}

	public String getNEType(int pos) {
		return neBuffer.get(pos).getType();
	}
	
	public int size() {
		return neBuffer.size();
	}
	
	public int getCurrent() {
		return neBuffer.size();
	}
	
	public void clear() {
		neBuffer.clear();
	}
	
	public NeEntity[] toArray() {
		return neBuffer.toArray(new NeEntity[0]);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, j = neBuffer.size(); i < j; i++) {
			// Each row is the index, a tab, the entity text and a newline, for example 0, tab, [x,
			// T, p, 0, 3].
			sb.append(Integer.toString(i) + "\t" + getNE(i).toString() + "\n");
		}
		return sb.toString();
	}
}

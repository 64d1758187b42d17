/*
 * Keeps a list of DisaRelation objects and offers static factories that turn a pattern's terms and
 * role types into a RelationEntry. createRelationEntry first runs getNeIndex to pick out the typed
 * terms. With no rel string it wraps all of them into a single relation; otherwise it builds one
 * relation per comma-separated group in rel. Every relation it makes receives the same decision
 * and pid.
 */
package com.seldatix.disa.result;

import com.seldatix.disa.InputData;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;

import java.util.ArrayList;

public class RelationBuffer{	
    ArrayList<DisaRelation> rBuffer;
    
    public RelationBuffer() {
        rBuffer = new ArrayList<DisaRelation>();
    }

    public DisaRelation getAt(int i){
        return rBuffer.get(i);
    }

    public void append(DisaRelation rel) {        
        rBuffer.add(rel);
    }

    public void clear() {
        rBuffer.clear();
    }

    public int size() {
        return rBuffer.size();
    }

    public DisaRelation[] toArray() {
        return rBuffer.toArray(new DisaRelation[0]);
    }

    @Override
    public String toString(){
        StringBuilder sb= new StringBuilder();
        for(int i=0;i<rBuffer.size();i++){
            sb.append(getAt(i).toString()+"\n");
        }
        
        return sb.toString();
    }
    
    private void adjustIndex(RelationEntry rEnt, InputData data, int index, MyIntBuffer neIdx) {
        int start = rEnt.getNext(index);
        int end = rEnt.getNext(index + 1);
        int newPos;
        
        for ( ; start < end; start++) {
            // Only slots with a non-empty role are remapped, and each one has its stored position
            // replaced by that position's entry in neIdx.
            if (!rEnt.getRoles(start).equals("")) {
                newPos = neIdx.getAt(rEnt.getNePos(start));
                rEnt.setNePos(start, newPos);
            }           
        }
    }
    
    private static void getNeIndex(int[] terms, String[] types, 
    		MyIntBuffer nes, MyStringBuffer roles, MyIntBuffer nePos) {
    	int j = terms.length;
        int cnt = 0;
        // cnt counts only non-negative terms and indexes types by that count. For terms 4, -1, 7,
        // 9 and types A, empty, B, the result is nes 4, 9, roles A, B and nePos 0, 2; types needs
        // an entry for each non-negative term.
        for (int i = 0; i < j; i++) {
            if (terms[i] >= 0) {
                if (types[cnt] != null && types[cnt].length() > 0) {
                    nes.append(terms[i]);
                    roles.append(types[cnt]);
                    nePos.append(cnt);
                }
                cnt++;
            }
        }
    }
    
    public static RelationEntry createRelationEntry(
    		String rel, int[] terms, String[] types, String deci, int pid)  
    		throws NumberFormatException, ArrayIndexOutOfBoundsException {
    	
    	int[] tempNe;
        MyIntBuffer nes = new MyIntBuffer();
        MyStringBuffer roles = new MyStringBuffer();        
        MyIntBuffer nePos = new MyIntBuffer();
        
        getNeIndex(terms, types, nes, roles, nePos);

        tempNe = nes.toArray();
        // A null from toArray is replaced by an empty array.
        if (tempNe == null)
            tempNe = new int[0];
        String[] tempRole = roles.toArray();
        int[] tempNePos = nePos.toArray();
        
        if (rel == null) {
        	return createDefaultRelationEntry(tempNe, 
        			tempRole, tempNePos, deci, pid);
        } else {
        	// Commas with any spaces around them separate relations, and colons separate tokens
        	// within a group, so "0 : 2 : X, 1:Y" gives one group with tokens 0, 2, X and another
        	// with 1, Y.
        	String[] rels = rel.split("[ ]*[,][ ]*");
            RelationEntry rEnt = new RelationEntry(rels.length);
            String[] tokens;
            int m;
            
            for (int i = 0, j = rels.length; i < j; i++) {
                tokens = rels[i].split("[ ]*[:][ ]*");
                
                // the last token is not an entity index
                tempNe = new int[tokens.length - 1];
                m = tokens.length - 1;
                // an entity index counts the pattern's terms as types[] and nePos do
                tempRole = new String[m];
                tempNePos = new int[m];
                for (int k = 0; k < m; k++) {
                    // For "0:2:X" this yields entities 0 and 2 with roles types[0] and types[2]; a
                    // non-numeric token throws NumberFormatException, and an index past the end of
                    // types throws ArrayIndexOutOfBoundsException.
                    tempNe[k] = Integer.parseInt(tokens[k]);
                    tempRole[k] = types[tempNe[k]];
                    tempNePos[k] = tempNe[k];
                }
                rEnt.appendRelation(tempNe, tempRole, tempNePos, deci, pid);
            }

            return rEnt;
        }
    	
    }
    
    private static RelationEntry createDefaultRelationEntry(
    		int[] ne, String[] role, int[] nePos, String deci, int pid) {
    	RelationEntry rEnt = new RelationEntry(1);
    	rEnt.appendRelation(ne, role, nePos, deci, pid);
    	return rEnt;
    }
}

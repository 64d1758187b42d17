/*
 * Collects DisaRelation objects in insertion order and hands them out as an array through toArray;
 * clear empties it for reuse.
 */
package com.seldatix.disa.result;

import java.util.ArrayList;

public class DisaRelationBuffer {
    ArrayList<DisaRelation> _list = new ArrayList<DisaRelation>();
	
    public void clear() {
        _list.clear();
    }
    
    public void add(DisaRelation relation) {
        _list.add(relation);
    }
    
    public int size() {
        return _list.size();
    }
    
    public DisaRelation[] toArray() {
        return _list.toArray(new DisaRelation[0]);
    }
}

/*
 * A relation: an ordered list of DisaEntity plus a decision string and a pid. serialize writes the
 * entity count, each entity, then decision and pid; deserialize replaces the list and reads the
 * same order back. getInstance supplies an empty decision and pid 0, whereas the no-argument
 * constructor leaves decision null.
 */
package com.seldatix.disa.result;

import com.seldatix.frame.util.common.ByteUtil;
import com.seldatix.frame.util.msg.Transmitable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DisaRelation extends Transmitable {
    ArrayList<DisaEntity> entities = new ArrayList<DisaEntity>();
    String decision;
    int pid;
    
    public DisaRelation() {
    }
    
    public DisaRelation(String decision, int pid) {
        this.decision = decision;
        this.pid = pid;
    }
    
    public void addEntity(DisaEntity ent) {
        entities.add(ent);
    }
    
    public DisaEntity getEntity(int idx) {
        return entities.get(idx);
    }
    
    
    /**
     * Clears first, so afterwards the relation holds exactly the given list's entities in that
     * list's order.
     */
    public void copyEntities(List<DisaEntity> listEntity) {
    	entities.clear();
    	entities.addAll(listEntity);
    }
    
    public String getDecision() {
        return decision;
    }
    
    public int getPid() {
        return pid;
    }
    
    public int size() {
        return entities.size();
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A relation with decision D, pid 2 and one entity prints as { decision:D, pid:2, A:[x, T,
        // 0, 3] }.
        sb.append("{ decision:"+decision).append(", pid:" + pid);
        for (int i = 0; i < entities.size(); i++) {
            sb.append(", ");
            sb.append(entities.get(i).toString());
        }
        sb.append(" }");
        return sb.toString();
    }
    
    public void deserialize(InputStream is) throws IOException {
        entities = new ArrayList<DisaEntity>();
        // A count of zero or less leaves the fresh list empty before decision and pid are read.
        int size = ByteUtil.readInt(is);
        for(int i=0;i<size;i++){
            DisaEntity disaEntity = new DisaEntity();
            disaEntity.deserialize(is);
            entities.add(disaEntity);
        }
        decision = ByteUtil.readString(is);
        pid = ByteUtil.readInt(is);
    }

    @Override
    public Transmitable getInstance() {
        return new DisaRelation("", 0);
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public void serialize(OutputStream os) throws IOException {
        ByteUtil.writeInt(os, entities.size());
        for (int i = 0; i < entities.size(); i++) {
        	entities.get(i).serialize(os);
        }
        ByteUtil.writeString(os, decision);
        ByteUtil.writeInt(os, pid);
    }
}

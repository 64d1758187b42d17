/*
 * Stores relations between named entities in flat buffers, where each relation owns a contiguous
 * run of entity ids, roles and token positions, plus one decision and one pid. appendRelation
 * extends those runs and records where each run ends in next, so relation i spans next[i] up to
 * next[i+1]. serialize and deserialize write and read the same seven fields in the same order, so
 * either can read back what the other wrote.
 */
package com.seldatix.disa.result;

import com.seldatix.disa.util.ByteUtilExtentions;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.dqdic.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RelationEntry {
    /**
     * With two relations of 2 and 3 entities, next holds 0, 2, 5, so size() is 2 and the second
     * relation reads nes[2..5).
     */
    private MyIntBuffer next;   // size is n_rels + 1, last next points to nes size
    private MyIntBuffer nes;    // nes[next[i], next[i+1]) is nes in i-th relation
    private MyStringBuffer roles;   // roles[i] is role of nes[i]
    private MyIntBuffer nePos; // nePos[i] is token pos of nes[i]
    private String decision[];      // n_rels decisions
    private int pid[];      // n_rels pids

    /**
     * Leaves every field null, so deserialize must run before any other method.
     */
    public RelationEntry() {
    }

    /**
     * size fixes the length of the decision and pid arrays, which caps how many relations can be
     * appended; the seed 0 marks where the first relation starts.
     */
    public RelationEntry(int size) {
        assign(size);
        next.append(0);
    }

    private void assign(int size) {
        nes = new MyIntBuffer();
        roles = new MyStringBuffer();
        nePos = new MyIntBuffer();
        decision = new String[size];
        pid = new int[size];
        next = new MyIntBuffer();
    }

    public int size() {
        return next.getSize() - 1;
    }

    public void appendRelation(int neHashId[], String role[], int nePos[], String dec, int pid) {
        int next = this.next.getAt(this.next.getSize() - 1);
        for (int i = 0, j = neHashId.length; i < j; i++) {
            nes.append(neHashId[i]);
            roles.append(role[i]);
            this.nePos.append(nePos[i]);
        }
        // size() still counts only the earlier relations, so it is the new relation's index; the
        // append to next must come after these two writes or the index would move by one.
        this.decision[size()] = dec;
        this.pid[size()] = pid;
        this.next.append(next + neHashId.length);
    }

    public int getNes(int index) {
        return nes.getAt(index);
    }

    public String getRoles(int index) {
        return roles.getAt(index);
    }

    public int getNePos(int index) {
        return nePos.getAt(index);
    }
    
    public void setNePos(int index, int value) {
    	nePos.setAt(index, value);
    }

    public String getDecision(int index) {
        return decision[index];
    }
    
    public int getPid(int index) {
    	return pid[index];
    }   

    public int getNext(int index) {
        return next.getAt(index);
    }

    public void serialize(OutputStream os) throws IOException {
        ByteUtil.writeInt(os, size());
        ByteUtilExtentions.writeIntArray(os, next.toArray());
        int arNes[] = nes.toArray();
        // A buffer with nothing in it may give null from toArray; an empty array is written
        // instead so deserialize finds an array at this point of the stream.
        if (arNes == null) arNes = new int[0];
        ByteUtilExtentions.writeIntArray(os, arNes);
        ByteUtilExtentions.writeStringArray(os, roles.toArray());
        int arNePos[] = nePos.toArray();
        if (arNePos == null) arNePos = new int[0];
        ByteUtilExtentions.writeIntArray(os, arNePos);
        ByteUtilExtentions.writeStringArray(os, decision);
        ByteUtilExtentions.writeIntArray(os, pid);
        os.flush();
    }
    
    
    public void deserialize(InputStream is) throws IOException {
        int size = ByteUtil.readInt(is);
        // All buffers are rebuilt, so earlier contents are lost; decision and pid made here are
        // then replaced by the arrays read from the stream.
        assign(size);
        next.append(ByteUtilExtentions.readIntArray(is));
        nes.append(ByteUtilExtentions.readIntArray(is));
        roles.append(ByteUtilExtentions.readStringArray(is));
        nePos.append(ByteUtilExtentions.readIntArray(is));
        decision = ByteUtilExtentions.readStringArray(is);
        pid = ByteUtilExtentions.readIntArray(is);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int idx = 0;
        // idx is not reset per relation because the entities of consecutive relations sit back to
        // back.
        for (int i = 0; i < size(); i++) {
            int size = next.getAt(i + 1) - next.getAt(i);
            for (int m = 0; m < size; m++) {
                sb.append(roles.getAt(idx) + ":").append(nePos.getAt(idx)).append(' ');
                idx++;
            }
            sb.append("decision:").append(this.decision[i]).append(", pid :" + this.pid[i]);
            sb.append("\r\n");
        }
        return sb.toString();
    }
}

/*
 * Holds the state of one sentence's analysis: the PLOT result, the modified input data, and the
 * entity and relation buffers built from them, plus the sentence bounds. init sets the bounds and
 * clears both buffers so the object can be reused. setModified or setMultiModifiedInput supply the
 * input, and setNEEntity copies tagged tokens into the entity buffer. hasResult and isCandidate
 * then inspect what has been collected.
 */
package com.seldatix.disa.result;

import com.seldatix.disa.InputData;
import com.seldatix.disa.MultiInputData;
import com.seldatix.plot.result.PLOTResult;

/**
 * InputData+OutputData=ResultBuffer
 *
 */
public class ResultBuffer {
    /**
     * result of the PLOT analysis
     */
    public PLOTResult plotResult;
    /**
     * immediate data from morphological analysis and tag-setting modules.
     */
    private InputData sentiInput;
    private MultiInputData multiSentInput;
    public NeEntityBuffer _entityBuffer = new NeEntityBuffer();
    public RelationBuffer _relationBuffer = new RelationBuffer();
    private int senStart;
    private int senEnd;

    public void init(String line, int start) {
        senStart = start;
        // senEnd is the full length of line, not an offset from start: start 3 on a 10-character
        // line gives bounds 3 and 10.
        senEnd = line.length();
        clear();
    }

    public void init(String line) {
        init(line, 0);
    }

    public void init(char line[], int start) {
        senStart = start;
        senEnd = line.length;
        clear();
    }

    public void init(char line[]) {
        init(line, 0);
    }

    public InputData getModified() {
        return sentiInput;
    }

    public void setModified(InputData data) {
        sentiInput = data;
    }

    public MultiInputData getMultiModifiedInput() {
        return multiSentInput;
    }

    public void setMultiModifiedInput(MultiInputData m) {
        multiSentInput = m;
    }

    public PLOTResult getPLOTResult() {
        return plotResult;
    }

    public void setResult(RelationBuffer item) {
        _relationBuffer = item;
    }

    public RelationBuffer getRelation() {
        return _relationBuffer;
    }

    public NeEntityBuffer getEntity() {
        return _entityBuffer;
    }

    public int getSenStart() {
        return senStart;
    }
    
    public int getSenEnd() {
        return senEnd;
    }

    /**
     * A null relation buffer and an empty one both count as no result.
     */
    public boolean hasResult() {
        if (_relationBuffer == null) return false;
        if (_relationBuffer.size() < 1) return false;
        return true;
    }
    
    /**
     * setModified must have been called first. Returns true only when leftNeNum(0) on the modified
     * input is at least 1 and no relation is stored yet.
     */
    public boolean isCandidate(int flag) {
    	if (sentiInput.leftNeNum(0) < 1) return false;
    	if (hasResult()) return false;
    	return true;
    }


    /**
     * Tokens whose ntag is null or empty are skipped, so after wipeOffTag this adds nothing from
     * the same input.
     */
    public void setNEEntity(InputData data) {
        for (int i = 0; i < data.size(); i++) {
            String ne = data.getLex(i);
            String type = data.getNtag(i);
            if (type == null || type.equals("")) continue;
            String pat = data.getNOrigin(i);
            int start = data.getPatternStart(i);
            int end = data.getPatternEnd(i);
            _entityBuffer.addNE(ne, type, pat, start, end);
        }

    }
    
    /**
     * Sets the ntag of every token in the modified input to null; setModified must have been
     * called first.
     */
    public void wipeOffTag() {
        int j = sentiInput.size();
        for (int i = 0; i < j; i++) {
            sentiInput.setNtag(i, null);
        }
    }

    public void clear() {
        if (_entityBuffer != null)
            _entityBuffer.clear();
        if (_relationBuffer != null)
            _relationBuffer.clear();
    }

    public boolean isNull() {
        if (sentiInput == null) return true;
        return false;
    }

    /**
     * Prints each relation's entities separated by spaces, then its decision and pid, one relation
     * per line.
     */
    public String toStringSimple() {
        if (_entityBuffer == null || _relationBuffer == null) return "no result";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _relationBuffer.size(); i++) {
            DisaRelation rel = _relationBuffer.getAt(i);
            for (int j = 0; j < rel.size(); j++) {
                sb.append(rel.getEntity(j)).append(' ');
            }
            sb.append(" decision = " + rel.decision).append(", pid = "+rel.pid);
            sb.append("\r\n");
        }
        return sb.toString();
    }


    @Override
    public String toString() {
        if (_entityBuffer == null || _relationBuffer == null) return "no result";
        StringBuilder sb = new StringBuilder();
        sb.append(_entityBuffer.toString());
        sb.append(_relationBuffer.toString());
        return sb.toString();
    }
}

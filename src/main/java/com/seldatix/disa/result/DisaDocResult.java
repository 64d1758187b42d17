/*
 * Gathers the per-sentence results of one document, storing beside each DisaSenResult the start
 * and end of the span it came from in two parallel lists. append keeps index i in _result,
 * _senStarts and _senEnds on the same entry, and the getters and toString rely on that. serialize
 * writes three count-prefixed sections, results then starts then ends, and deserialize reads them
 * back in that order.
 */
package com.seldatix.disa.result;

import com.seldatix.frame.util.common.ByteUtil;
import com.seldatix.frame.util.msg.Transmitable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DisaDocResult extends Transmitable {
	
    ArrayList<DisaSenResult> _result = new ArrayList<DisaSenResult>();
    ArrayList<Integer> _senStarts = new ArrayList<Integer>();
    ArrayList<Integer> _senEnds = new ArrayList<Integer>();
    
    public int size() {
        return _result.size();
    }
    
    public DisaSenResult get(int index) {
        return _result.get(index);
    }
    
    public int getSenStart(int index) {
		return _senStarts.get(index);
	}
    
    public int getSenEnd(int index) {
		return _senEnds.get(index);
	}
    
    public void clear() {
        _result.clear();
        _senStarts.clear();
        _senEnds.clear();
    }
    
    /**
     * Every result in the list gets the same span: append(10, 25, list of 2) adds 10, 10 to the
     * starts and 25, 25 to the ends, and an empty list adds nothing.
     */
    public void append(int start, int end, List<DisaSenResult> sresult) {
    	for (int i = 0; i < sresult.size(); i++) {
    		_senStarts.add(start);
    		_senEnds.add(end);
    	}
        _result.addAll(sresult);
    }
    
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[\n");
        for (int i = 0; i < _result.size(); i++) {
            if (i > 0) {
                buffer.append(",\n\n");
            }
            DisaSenResult senResult = _result.get(i);
            buffer.append("{");
            // Each entry prints its span and input sentence before its own toString, so every
            // result must carry a non-null inputSentence.
            buffer.append("input: {start:" + _senStarts.get(i) + ", end:" + _senEnds.get(i) + ", sentence:" + new String(senResult.inputSentence) + "},\n");
            buffer.append(senResult.toString());
            buffer.append("}");
        }
        buffer.append("\n]");
        return buffer.toString();
    }
    
    
    public String toStringOutlined() {
    	StringBuilder builder = new StringBuilder();
    	for (int i = 0; i < _result.size(); i++) {
    		DisaSenResult senRes = _result.get(i);
    		builder.append(senRes.toStringOutlined()).append('\n');
    	}
    	return builder.toString();
    }
    
    public void deserialize(InputStream is) throws IOException {        
        // Fresh lists replace any previous contents before reading.
        _result = new ArrayList<DisaSenResult>();
        _senStarts = new ArrayList<Integer>();
        _senEnds = new ArrayList<Integer>();
        
        int numRes = ByteUtil.readInt(is);
        // A zero or negative count reads no results, but the start and end sections are still
        // read.
        if(numRes > 0) {            
            for (int i = 0; i < numRes; i++) {                
                // The anonymous subclass runs deserialize in its initializer, so each element
                // consumes its own record from the stream in order.
                _result.add(new DisaSenResult() {
                    {
                        deserialize(is);
                    }
                });
            }
        }
        
        // senStart 
        int startSize = ByteUtil.readInt(is);
        // The start and end counts come from the stream and are not checked against the number of
        // results.
        for(int i = 0; i < startSize; i++){
        	_senStarts.add(ByteUtil.readInt(is));
        }
        
        // senEnd
        int endSize = ByteUtil.readInt(is);
        for(int i = 0; i < endSize; i++){
        	_senEnds.add(ByteUtil.readInt(is));
        }
    }

    public void serialize(OutputStream os) throws IOException {
        
        // A null list is written as count 0, which deserialize reads back as an empty section.
        if (_result != null) {
            ByteUtil.writeInt(os, _result.size());
            for (int i = 0; i < _result.size(); i++) {
                _result.get(i).serialize(os);
            }
        } else {
            ByteUtil.writeInt(os, 0);
        }
        
        // senStart 
        if(_senStarts != null){
        	ByteUtil.writeInt(os, _senStarts.size());
        	for(int i = 0; i < _senStarts.size(); i++){
        		ByteUtil.writeInt(os, _senStarts.get(i));
        	}
        } else {
        	ByteUtil.writeInt(os, 0);
        }
        
        // senEnd
        if(_senEnds != null){
        	ByteUtil.writeInt(os, _senEnds.size());
        	for(int i = 0; i < _senEnds.size(); i++){
        		ByteUtil.writeInt(os, _senEnds.get(i));
        	}
        } else {
        	ByteUtil.writeInt(os, 0);
        }
    }

    public Transmitable getInstance() {
        return new DisaDocResult();
    }
    
    public boolean isNull() {
        return false;
    }
}

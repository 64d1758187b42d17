/*
 * Splits a document's characters into lines by wrapping them in a DelimReader, and keeps the
 * offsets that reader records in lineOffset. init clears old state, builds the reader from
 * DocuConst's cutDelim and consume tables plus this object's saveDelim, then stores the flag.
 * readLine returns null until init has run, and again after clear. saveDelim is read only when the
 * reader is built, so setDelim must come before init to take effect.
 */
package com.seldatix.disa.result;

import com.seldatix.disa.document.DocuConst;
import com.seldatix.disa.util.DelimReader;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;

import java.io.IOException;

public class DisaDocBuffer {
    /**
     * Four parallel buffers that only append fills, and it fills them together, so position i in
     * each describes the same line; size is read from lineId alone.
     */
    public class Context {
        private MyIntBuffer lineId = new MyIntBuffer();
        private MyStringBuffer line = new MyStringBuffer();
        private MyStringBuffer subject = new MyStringBuffer();
        private MyIntBuffer decision = new MyIntBuffer();
        
        public Context() {
        }
        
        public int size() {           
            return lineId.getSize();
        }
        
        public void append(int id, String s, String subject, int dec) {
            lineId.append(id);
            line.append(s);
            this.subject.append(subject);
            decision.append(dec);
        }
        
        public int getLineId(int index) {
            return lineId.getAt(index);
        }
        
        public String getLine(int index) {
            return line.getAt(index);
        }
        
        public String getSubject(int index) {
            return subject.getAt(index);
        }
        
        public int getDecision(int index) {
            return decision.getAt(index);
        }
        
        public void clear() {
            lineId.clear();
            line.clear();
            subject.clear();
            decision.clear();
        }
        
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0, j = size(); i < j; i++) {
                if (i > 0) {
                    sb.append("\r\n");
                }
                sb.append("[line ").append(lineId.getAt(i)).append(" ] ");
                sb.append(decision.getAt(i)).append(' ');
                sb.append(line.getAt(i));
            }
            return sb.toString();
        }
    }

    
    
    public String[] saveDelim = {
        "다.", "가.", ". ",
    };
    private String category;
    private int flag;
    private DelimReader charStream;
    private MyIntBuffer lineOffset;
    
    public DisaDocBuffer() {
        lineOffset = new MyIntBuffer();
    }

    public void setDelim(String[] delim) {
    	// Stores the caller's array itself, and only the next init uses it.
    	saveDelim = delim;
    }

    public void init(String data, int flag) {
    	init(data.toCharArray(), flag);
    }

    public void init(char[] data, int flag) {
        // Runs clear first so the flag and offsets of an earlier document do not carry into this
        // one.
        clear();
        charStream = setStream(data);
        setFlag(flag);
    }
    
	public int getFlag() {
        return flag;
    }
    
    public String getCategory() {
        return category;
    }
    
    private void setCategory(String category) {
        this.category = category;
    }
    
    public int getCurLineOffset() {
        // The newest offset is the last one in the buffer; when there is none yet, -1 is returned.
        if (lineOffset != null && lineOffset.getSize() != 0 ) {
            return lineOffset.getAt(lineOffset.getSize() - 1);
        } else {
            return -1;
        }
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
    
    private DelimReader setStream(char[] doc) {
        charStream = new DelimReader(doc, DocuConst.cutDelim, saveDelim, DocuConst.consume);
        return charStream;
    }
    
    public char[] readLine() throws IOException {
    	if (charStream == null)
			return null;

		return charStream.readLine(lineOffset);
    }

    public void clear() {
        charStream = null;
        flag = 0;
        lineOffset.clear();
    }

}

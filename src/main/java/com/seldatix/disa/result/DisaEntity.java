/*
 * One entity inside a relation: surface text, tag, role and start and end offsets, which can be
 * written to and read from a byte stream. serialize writes the three strings and then the two
 * ints, and deserialize reads them in that same order, so the two methods must change together.
 */
package com.seldatix.disa.result;

import com.seldatix.frame.util.common.ByteUtil;
import com.seldatix.frame.util.msg.Transmitable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DisaEntity extends Transmitable {
    public String lexical;
    public String neTag;
    public String role;  
	public int start;
	public int end;
	
	public DisaEntity() {
	}
	
	public DisaEntity(String lex, String tag, String role, int start, int end) {
	       this.lexical = lex;
	       this.neTag = tag;
	       this.role = role;
	       this.start = start;
	       this.end = end;
	}
	
	@Override
	public String toString() {
		// Role "A", text "x", tag "T" and offsets 0 and 3 print as A:[x, T, 0, 3].
		return role + ":[" + lexical + ", "+ neTag +", " +start+", " + end + "]";
	}

	@Override
	public void deserialize(InputStream is) throws IOException {
		lexical = ByteUtil.readString(is);
		neTag = ByteUtil.readString(is);
		role = ByteUtil.readString(is);
		start = ByteUtil.readInt(is);
		end = ByteUtil.readInt(is);
	}

	@Override
	public Transmitable getInstance() {
		return new DisaEntity();
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public void serialize(OutputStream os) throws IOException {
		ByteUtil.writeString(os, lexical);
		ByteUtil.writeString(os, neTag);
		ByteUtil.writeString(os, role);
		ByteUtil.writeInt(os, start);
		ByteUtil.writeInt(os, end);
	}

}

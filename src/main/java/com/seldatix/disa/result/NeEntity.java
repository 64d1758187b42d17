/*
 * One named entity: its text, type, pattern and start and end offsets, with stream serialization.
 * serialize writes three strings and then two ints, and deserialize reads them in the same order,
 * so both must change together. getNE returns the lexical text.
 */
package com.seldatix.disa.result;

import com.seldatix.frame.util.common.ByteUtil;
import com.seldatix.frame.util.msg.Transmitable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NeEntity extends Transmitable {

	public String lexical;
	public String type;
	public String pattern;
	public int start;
	public int end;
	
	public NeEntity() {
	}
	
	public NeEntity(String ne, String type, String pattern, int start, int end) {
		this.lexical = ne;
		this.type = type;
		this.pattern = pattern;
		this.start = start;
		this.end = end;
	}
	
	public String getNE() {
		return lexical;
	}
	
	public String getType() {
		return type;
	}
	
	public String getPattern() {
		return pattern;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Text x, type T, pattern p and offsets 0 and 3 print as [x, T, p, 0, 3].
		sb.append("[" + lexical + ", " + type + ", " + pattern +", " + start + ", " + end + "]");
		return sb.toString();
	}
	
	@Override
	public void deserialize(InputStream is) throws IOException {
		lexical = ByteUtil.readString(is);
		type = ByteUtil.readString(is);
		pattern = ByteUtil.readString(is);
		start = ByteUtil.readInt(is);
		end = ByteUtil.readInt(is);
	}

	@Override
	public Transmitable getInstance() {
		// getInstance hands out an empty entity, and isNull always answers false.
		return new NeEntity();
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public void serialize(OutputStream os) throws IOException {
		ByteUtil.writeString(os, lexical);
		ByteUtil.writeString(os, type);
		ByteUtil.writeString(os, pattern);
		ByteUtil.writeInt(os, start);
		ByteUtil.writeInt(os, end);
	}

}

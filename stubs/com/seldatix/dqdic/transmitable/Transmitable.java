/*
 * Stand-in for the maker's dqdic Transmitable (com.seldatix.dqdic, not available): an object
 * written to a stream as a header naming its class followed by its own serialize(), and read
 * back by readFrom() into a new instance of that class.
 */
package com.seldatix.dqdic.transmitable;

import com.seldatix.dqdic.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Transmitable {

	public abstract void serialize(OutputStream out) throws IOException;

	public abstract void deserialize(InputStream in) throws IOException;

	public abstract Transmitable getInstance();

	public abstract boolean isNull();

	public void writeTo(OutputStream out) throws IOException {
		ByteUtil.writeString(out, getClass().getName());
		serialize(out);
		out.flush();
	}

	public static Transmitable readFrom(InputStream in) throws IOException {
		String className = ByteUtil.readString(in);
		Transmitable t;
		try {
			t = (Transmitable) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
			throw new IOException("not a transmitable stream: " + className, e);
		}
		t.deserialize(in);
		return t;
	}
}

/*
 * Builds and parses the framed binary messages of the DISA protocol. Every frame is an 8-byte
 * header (the four label bytes, then a big-endian int counting the bytes after the header),
 * followed by an int type code and fields that depend on the type. Strings travel as an int byte
 * count followed by UTF-8 bytes. decoding peeks at the type without consuming it and dispatches to
 * a private decoder. That decoder rereads the type and every field in the order the matching
 * encoder wrote them, and stores them in a Tuple under fixed keys.
 */
package com.seldatix.disa.communication;

import com.seldatix.disa.util.Tuple;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/*
 * DISA Protocol message
 * 
 * Header
 * - label (4byte) : always "DISA"
 * - content-length (4byte integer) 
 * Body
 * - type (4byte)
 * - length (4byte)
 * - data string
 * 
 */
public class DISAProtocol {
	
	/**
	 * Four bytes that open every header; getLength rejects any header whose first four bytes
	 * differ from these.
	 */
	public final static byte[] label = new byte[]{0x44,0x49,0x53,0x41};
	
	public final static String enc = "utf-8";
	
	// Data types
	public final static int SHORT_DATA = 1; 
	public final static int SIMPLE_DATA = 2; 
	public final static int DOCUMENT_DATA = 4; 
	/**
	 * Covers the three data-type bits (1|2|4); the work-order codes below are higher powers of two
	 * and fall outside this mask.
	 */
	public final static int dataMask = 0x07;
	/**
	 * Label plus content length; the same 8 bytes also equal a type int plus one more int, which
	 * is why several size formulas add headerSize twice.
	 */
	public final static int headerSize = 8;
	
	// WORK ORDER
	public final static int RELOAD_DIC = 8;
	public final static int DOWNLOAD_DIC = 16;
	public final static int COMPILE_DIC = 32;
	public final static int RESET = 64;
	public final static int RENEW_DIC = 128;
	public final static int FIN_ACK = 0x400;
	public final static int COMMAND_OK = 0x800;
	public final static int ECHO = 0x1000;
	
	// NULL String
	public final static String nullString = "$NULL";
	
	// BUFFERS
	public static byte[] nullStr;
	/**
	 * Prebuilt 8-byte frames that hold FIN_ACK or COMMAND_OK where a normal header holds the
	 * content length, so getLength on them returns 0x400 or 0x800.
	 */
	public static byte[] fin;
	public static byte[] ok;
	
	static{
		ByteBuffer b = ByteBuffer.allocate(headerSize);
		b.put(label);
		b.putInt(FIN_ACK);
		fin = b.array();
		
		b = ByteBuffer.allocate(headerSize);
		b.put(label);
		b.putInt(COMMAND_OK);
		ok = b.array();
		
		// Written in place of a null optional field of a document message; decodingDocument turns
		// a field equal to nullString back into null.
		nullStr = nullString.getBytes();
	}
	
	/**
	 * ByteBuffer writes len big-endian after the label.
	 */
	public static byte[] getHeader(int len){
		byte[] buf = new byte[headerSize];
		ByteBuffer b = ByteBuffer.wrap(buf);
		b.put(label);
		b.putInt(len);
		return b.array();
	}

	public static byte[] encodingEcho(String body) throws UnsupportedEncodingException{
		byte[] bodyString = body.getBytes(enc);
		// Header, type int and length prefix take 16 bytes; a 2-byte body gives a size of 18, and
		// the header announces 10.
		int size = headerSize*2 + bodyString.length;
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(getHeader(size-headerSize));
		// TYPE
		b.putInt(ECHO);
		// BODY
		b.putInt(bodyString.length);
		b.put(bodyString);
		return b.array();
	}
	
	// SHORT_DATA encoder
	public static byte[] encodingShort(String body, String category, int option) throws UnsupportedEncodingException{
		byte[] bodyString = body.getBytes(enc);
		byte[] catString = category.getBytes(enc);
		
		// Type, length-prefixed body, length-prefixed category and option: a 2-byte body and
		// 1-byte category give 8+(4+2)+4+(4+1)+4 = 27, and the header announces 19.
		int size = headerSize + (4 + bodyString.length) + 4
				   + (4 + catString.length) + 4;
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(getHeader(size-headerSize));
		// TYPE
		b.putInt(SHORT_DATA);
		// BODY
		b.putInt(bodyString.length);
		b.put(bodyString);
		// CATEGORY
		b.putInt(catString.length);
		b.put(catString);
		// OPTION
		b.putInt(option);
		return b.array();
	}
	
	// DOCUMENT_DATA encoder
	public static byte[] encodingDocument(String body, String category, String subject, 
			String session, String docId, String docDate, int option) throws UnsupportedEncodingException{
		// body and category are encoded directly and must not be null; the four optional strings
		// fall back to nullStr so the decoder can restore null.
		byte[] bodyString = body.getBytes(enc);
		byte[] catString = category.getBytes(enc);
		byte[] dateString = docDate!=null? docDate.getBytes(enc):nullStr;
		byte[] docIdString = docId!=null? docId.getBytes(enc):nullStr;
		byte[] sessionString = session!=null? session.getBytes(enc):nullStr;
		byte[] subjectString = subject!=null? subject.getBytes(enc):nullStr;
		
		// After the type, the wire order is body, category, subject, session, docId, date, option;
		// decodingDocument reads in exactly this order, so the two must change together.
		int size = headerSize + 4
				   + (4 + bodyString.length)
				   + (4 + catString.length)
				   + (4 + subjectString.length)
				   + (4 + sessionString.length)
				   + (4 + docIdString.length)
				   + (4 + dateString.length) + 4;
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(getHeader(size-headerSize));
		// TYPE
		b.putInt(DOCUMENT_DATA);
		// BODY
		b.putInt(bodyString.length);
		b.put(bodyString);
		// CATEGORY
		b.putInt(catString.length);
		b.put(catString);
		// SUBJECT
		b.putInt(subjectString.length);
		b.put(subjectString);
		// SESSION
		b.putInt(sessionString.length);
		b.put(sessionString);
		// DOCUMENT_ID
		b.putInt(docIdString.length);
		b.put(docIdString);
		// DOCUMENT_DATE
		b.putInt(dateString.length);
		b.put(dateString);
		// OPTION
		b.putInt(option);
		return b.array();
	}
	
	public static byte[] encodingDocument(String body, String category, String subject, 
			String docId, String docDate, int option) throws UnsupportedEncodingException{
		// Writes the session field as nullStr.
		return encodingDocument(body, category, subject, null, docId, docDate, option);
	}
	
	// SIMPLE_DATA encoder 
	public static byte[] encodingSimple(String body) throws UnsupportedEncodingException{
		byte[] bodyString = body.getBytes(enc);
		int size = headerSize*2 + bodyString.length;
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(getHeader(size-headerSize));
		// TYPE
		b.putInt(SIMPLE_DATA);
		// BODY
		b.putInt(bodyString.length);
		b.put(bodyString);
		return b.array();
	}
	
	public static byte[] encodingReloadDic(int option) throws UnsupportedEncodingException{
		// Fixed 16-byte frame: a header announcing 8, the type and the option.
		ByteBuffer b = ByteBuffer.allocate(headerSize+headerSize);
		b.put(getHeader(headerSize));
		// TYPE
		b.putInt(RELOAD_DIC);
		// OPTION
		b.putInt(option);
		return b.array();
	}
	
	public static byte[] encodingDownloadDic(String txtFolder) throws UnsupportedEncodingException{
		byte[] txtFolderBase = txtFolder.getBytes(enc);
		int txtFolderLength = txtFolderBase.length;
		// Header, type and the folder's length prefix take 16 bytes before the folder bytes.
		int size = headerSize + headerSize + txtFolderBase.length;
		
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(getHeader(size-headerSize));
		// TYPE
		b.putInt(DOWNLOAD_DIC);
		// BODY
		b.putInt(txtFolderLength);
		b.put(txtFolderBase);
		return b.array();
	}
	
	public static byte[] encodingCompileDic(String txtFolder, String binFolder, int option) throws UnsupportedEncodingException{
		byte[] txtBase = txtFolder.getBytes(enc);
		byte[] binBase = binFolder.getBytes(enc);
		
		// Same layout as encodingRenewDic; only the type code differs, so the receiver tells them
		// apart by type alone.
		int size = headerSize + 4 + (4 + txtBase.length) + (4 + binBase.length) + 4;
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(getHeader(size-headerSize));
		// Dictionary command {compile}
		b.putInt(COMPILE_DIC);
		b.putInt(txtBase.length);
		b.put(txtBase);
		b.putInt(binBase.length);
		b.put(binBase);
		// option
		b.putInt(option);
		return b.array();
	}
	
	public static byte[] encodingReset(int readyState) throws UnsupportedEncodingException{
		// header | 64 | readyState
		int size = headerSize+headerSize;
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(getHeader(size-headerSize));
		// Reset command
		b.putInt(RESET);
		b.putInt(readyState);
		return b.array();
	}
	
	public static byte[] encodingRenewDic(String txtFolder, String binFolder, int option) throws UnsupportedEncodingException{
		byte[] txtBase = txtFolder.getBytes(enc);
		byte[] binBase = binFolder.getBytes(enc);
		
		int size = headerSize + 4 + (4 + txtBase.length) + (4 + binBase.length) + 4;
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(getHeader(size-headerSize));
		// DISA DICTIONARY RENEW
		b.putInt(RENEW_DIC);
		b.putInt(txtBase.length);
		b.put(txtBase);
		b.putInt(binBase.length);
		b.put(binBase);
		// option
		b.putInt(option);
		return b.array();
	}
	
	public static Tuple decoding(byte[] subject) throws UnsupportedEncodingException{
		return decoding(subject, 0);
	}
	
	/**
	 * offset must point at the type int, that is, past the 8-byte header when the array holds a
	 * whole frame; decoding(subject) therefore expects an array starting at the type. Any type not
	 * listed, including FIN_ACK, COMMAND_OK or combined bits, yields null.
	 */
	public static Tuple decoding(byte[] subject, int offset) throws UnsupportedEncodingException{
		ByteBuffer buf = ByteBuffer.wrap(subject);
		Tuple data = null;
		buf.position(offset);
		// peep leaves the position at the type, so each decoder below reads the type as its first
		// field.
		int type = peep(buf);
		
		if(type == SHORT_DATA){
			data = decodingShort(buf);
		}
		else if(type == SIMPLE_DATA){
			data = decodingSimple(buf);
		}
		else if(type == DOCUMENT_DATA){
			data = decodingDocument(buf);
		}
		else if(type == RELOAD_DIC){
			data = decodingReloadDic(buf);
		}
		else if(type == DOWNLOAD_DIC){
			data = decodingDownloadDic(buf);
		}
		else if(type == COMPILE_DIC){
			data = decodingCompileDic(buf);
		}
		else if(type == ECHO){
			data = decodingEcho(buf);
		}
		else if(type == RESET){
			data = decodingReset(buf);
		}
		else if(type == RENEW_DIC){
			data = decodingRenewDic(buf);
		}
		return data;
	}
	
	private static Tuple decodingEcho(ByteBuffer buf) throws UnsupportedEncodingException{
		Tuple data = new Tuple();
		int type = buf.getInt();
		String body = getString(buf);
		data.putInt("type", type);
		data.put("body", body);
		return data;
	}
	
	private static Tuple decodingShort(ByteBuffer buf) throws UnsupportedEncodingException{
		Tuple data = new Tuple();
		int type = buf.getInt();
		String body = getString(buf);
		String cat = getString(buf);
		int option = buf.getInt();
		
		data.putInt("type", type);
		data.putString("body", body);
		data.putString("category", cat);
		data.putInt("option", option);
		return data;
	}
	
	private static Tuple decodingDocument(ByteBuffer buf) throws UnsupportedEncodingException{
		Tuple data = new Tuple();
		int type = buf.getInt();
		String body = getString(buf);
		String cat = getString(buf);
		String sub = getString(buf);
		String ses = getString(buf);
		String docId = getString(buf);
		String date = getString(buf);
		int option = buf.getInt();
		
		data.putInt("type", type);
		data.putString("body", body);
		data.putString("category", cat);
		// A field whose text is exactly nullString decodes to null, so a real value equal to that
		// string cannot be told apart from a missing one.
		if(sub.equals(nullString)) data.putString("subject", null);
		else data.putString("subject", sub);
		if(date.equals(nullString)) data.putString("date", null);
		else data.putString("date", date);
		if(ses.equals(nullString)) data.putString("session", null);
		else data.putString("session", ses);
		if(docId.equals(nullString)) data.putString("docId", null);
		else data.putString("docId", docId);
		data.putInt("option", option);
		
		return data;
	}
	
	private static Tuple decodingSimple(ByteBuffer buf) throws UnsupportedEncodingException{
		Tuple data = new Tuple();
		int type = buf.getInt();
		String body = getString(buf);
		data.putInt("type", type);
		data.putString("body", body);
		return data;
	}
	
	private static Tuple decodingReloadDic(ByteBuffer buf) throws UnsupportedEncodingException{
		Tuple data = new Tuple();
		int type = buf.getInt();
		int option = buf.getInt();
		data.putInt("type", type);
		data.putInt("option", option);
		return data;
	}
	
	private static Tuple decodingDownloadDic(ByteBuffer buf) throws UnsupportedEncodingException{
		Tuple data = new Tuple();
		int type = buf.getInt();
		String txtFolder = getString(buf);
		data.putInt("type", type);
		data.putString("folder", txtFolder);
		return data;
	}
	
	private static Tuple decodingCompileDic(ByteBuffer buf) throws UnsupportedEncodingException{
		Tuple data = new Tuple();
		int type = buf.getInt();
		String txtFolder = getString(buf);
		String binFolder = getString(buf);
		int option = buf.getInt();
		data.putInt("type", type);
		data.putString("txt_folder", txtFolder);
		data.putString("bin_folder", binFolder);
		data.putInt("option", option);
		return data;
	}
	
	private static Tuple decodingReset(ByteBuffer buf) throws UnsupportedEncodingException{
		Tuple data = new Tuple();
		int type = buf.getInt();
		int option = buf.getInt();
		data.putInt("type", type);
		data.putInt("option", option);
		return data;
	}
	
	private static Tuple decodingRenewDic(ByteBuffer buf) throws UnsupportedEncodingException{ 
		Tuple data = new Tuple();
		int type = buf.getInt();
		String txtFolder = getString(buf);
		String binFolder = getString(buf);
		int option = buf.getInt();
		data.putInt("type", type);
		data.putString("txt_folder", txtFolder);
		data.putString("bin_folder", binFolder);
		data.putInt("option", option);
		return data;
	}
	
	/**
	 * A negative count or one larger than the remaining bytes throws BufferUnderflowException
	 * before any array is allocated, so a corrupt length cannot force a large allocation.
	 */
	public static String getString(ByteBuffer buffer) throws UnsupportedEncodingException{
		int length = buffer.getInt();
		if(length < 0 || length > buffer.remaining()){
			throw new BufferUnderflowException();
		}
		byte[] data = new byte[length];
		buffer.get(data);
		String str = new String(data, enc);
		return str;
	}
	
	/**
	 * Writes the count-plus-bytes layout that getString reads; the buffer needs room for 4 plus
	 * the encoded length, or ByteBuffer throws BufferOverflowException.
	 */
	public static void putString(String str, ByteBuffer buffer)
			throws UnsupportedEncodingException {
		byte[] data = str.getBytes(enc);
		buffer.putInt(data.length);
		buffer.put(data);
	}
	
	/**
	 * Returns -1 for a null array, one that is not exactly 8 bytes, or one not starting with
	 * label; a header that itself carries -1 looks the same as a rejected one.
	 */
	public static int getLength(byte[] header) {
		if(header==null || header.length!=headerSize) return -1;
		ByteBuffer buf = ByteBuffer.wrap(header);
		for(int i=0, j=label.length; i<j; i++){
			if(buf.get()!=label[i]) return -1;
		}
		int length = buf.getInt();
		return length;
	}
	
	// it's NOT shift
	public static int peep(ByteBuffer buf){
		// mark and reset restore the position, so the type is read without being consumed; any
		// mark the caller had set is replaced, and fewer than four remaining bytes throw
		// BufferUnderflowException.
		buf.mark();
		int type = buf.getInt();
		buf.reset();
		return type;
	}
}

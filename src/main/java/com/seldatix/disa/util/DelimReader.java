/*
 * Splits a char array into lines at configurable delimiters and returns each line as a new char
 * array; it also works as a plain Reader over the same array. The inner Delimeter files every
 * delimiter under its first character, in ascending order, so a binary search finds the
 * candidates. It stores a signed length per delimiter: negative for cut delimiters, which are
 * dropped from the line, and positive for save delimiters, which stay at its end. readLine asks
 * getPosition for the next length. getPosition advances the shared pos through read() until
 * Delimeter.match reports a hit, steps over the delimiter, then skips consume characters. The only
 * state is one forward cursor, so lines come out strictly in order.
 */
package com.seldatix.disa.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DelimReader extends Reader {
	
	/**
	 * Built once per reader. index holds the distinct first characters in ascending order. At the
	 * same position, delim holds every delimiter starting with that character and offset holds
	 * each one's signed length.
	 */
	private class Delimeter {

		private char[] index;
		private MyCharArrayBuffer[] delim;
		private int[][] offset;
	
		/**
		 * Both lists go into one TreeMap keyed by first character, so index comes out sorted for
		 * match. Each delimiter must be non-empty because its first character is taken. A string
		 * in both lists is stored twice and gets the cut sign both times.
		 */
		public void setDelim(String[] cutDelim2, String[] saveDelim2) {
			Map<String, MyCharArrayBuffer> map = new TreeMap<String, MyCharArrayBuffer>();
			map = makeMap(cutDelim2, map);
			map = makeMap(saveDelim2, map);
			
			makeStructure(map);
		}

		private void makeStructure(Map<String, MyCharArrayBuffer> map) {
			int size = map.size();
			
			index = new char[size];
			delim = new MyCharArrayBuffer[size];
			offset = new int[size][];
					
			Set<Map.Entry<String, MyCharArrayBuffer>> set = map.entrySet();
			Iterator<Map.Entry<String, MyCharArrayBuffer>> iter = set.iterator();
			
			int i = 0;
			while ( iter.hasNext() ) {
				Map.Entry<String, MyCharArrayBuffer> ent = iter.next();
				
				index[i] = ent.getKey().charAt(0);
				delim[i] = ent.getValue();
				offset[i] = new int[delim[i].size()];
				
				int k = delim[i].size();
				for ( int j = 0 ; j < k ; j++ ) {
					char[] delim2 = delim[i].getAt(j);
					// The sign carries the kind: "\r\n" as a cut delimiter becomes -2, and a
					// two-character save delimiter becomes +2.
					if ( isCutDelim(delim2) ) {
						offset[i][j] = delim2.length * -1;
						
					} else {
						offset[i][j] = delim2.length;
					}
				}
				
				i++;
			}
			
			
		}

		/**
		 * Checks against the reader's cutDelim field, the same array passed to setDelim, so
		 * membership in that list alone decides the sign.
		 */
		private boolean isCutDelim(char[] delim) {
			int j = cutDelim.length;
			for ( int i = 0 ; i < j ; i++ ) {
				if ( isSame(delim, cutDelim[i]) ) {
					return true;
				}
			}
			return false;
		}

		private boolean isSame(char[] chars, String text) {
			if ( chars.length != text.length() ) {
				return false;
			}
			
			int j = chars.length;
			for ( int i = 0 ; i < j ; i++ ) {
				if ( chars[i] != text.charAt(i) ) {
					return false;
				}
			}
			return true;
		}

		private Map<String, MyCharArrayBuffer> makeMap(String[] delim2, Map<String, MyCharArrayBuffer> map) {
			int j = delim2.length;
			for ( int i = 0 ; i < j ; i++ ) {
				String key = delim2[i].substring(0, 1);
				if ( map.containsKey(key) ) {
					MyCharArrayBuffer buf = map.get(key);
					buf.append(delim2[i].toCharArray());
				} else {
					MyCharArrayBuffer buf = new MyCharArrayBuffer();
					buf.append(delim2[i].toCharArray());
					map.put(key, buf);
				}
			}
			return map;
		}

		/**
		 * Returns the signed length of the longest delimiter that starts at start, or 0 when none
		 * does. On equal lengths the earlier entry wins because the comparison is strict. With cut
		 * delimiters "\r" and "\r\n", input "\r\n" matches both and yields -2. start must lie
		 * inside data.
		 */
		public int match(char[] data, int start) {
			char c = data[start];
			
			int pos = Arrays.binarySearch(index, c);
		
			if ( pos < 0 ) {
				return 0;
			} else {
				
				MyCharArrayBuffer buffer = delim[pos];
				
				int max = 0;
				
				for ( int i = 0 ; i < buffer.size() ; i++ ) {
					if ( match(data, start, buffer.getAt(i)) ) {
						int size = offset[pos][i];
						if ( Math.abs(max) < Math.abs(size) ) {
							max = size;
						}
					}
				}
				
				return max;
			}
			
		}
		
		/**
		 * A delimiter that would run past the end of data never matches.
		 */
		private boolean match(char[] data, int start, char[] delim) {
			
			if ( data.length - start - delim.length < 0 ) {
				return false;
			}
			
			int i = start;
			int j = i + delim.length;
			for ( ; i < j ; i++ ) {
				if (data[i] != delim[i - start]) {
					return false;
				}
			}
			
			return true;
		}

		public void clear() {
			this.index = null;
			this.delim = null;
			this.offset = null;
		}
	}
	
	private static final String[] defaultCutDelim = new String[] {"\r", "\n", "\r\n" };
	private static final String[] defaultSaveDelim = new String[] { "\ub2e4." }; 
	/**
	 * Characters skipped after each delimiter, so blanks between lines never begin the next line.
	 */
	private static final char[] defaultConsume = new char[] {'\r','\n','\t','\f',' '};
	
	private String[] cutDelim = defaultCutDelim;
	private String[] saveDelim = defaultSaveDelim;
	private char[] consume = defaultConsume;
	
	private Delimeter delim;
	private char[] buf;
	
	private int pos;
	private int count;
	protected int markedPos = 0;
	
	public DelimReader(char[] data) {
		init( data );
	}

	/**
	 * The setters run before init because init builds the delimiter table from the fields they
	 * assign.
	 */
	public DelimReader(char[] data, String[] cutDelim, String[] saveDel, char[] consumeChar) {
		setCutDelim(cutDelim);
		setSaveDelim(saveDel);
		setConsumeChar( consumeChar );
		init( data );
	}

	public DelimReader(char[] data, String[] cutDelim, String[] saveDel) {
		setCutDelim(cutDelim);
		setSaveDelim(saveDel);
		init( data );
	}
	
	private void init(char[] data) {
		buf = data;
		count = data.length;
		// consume() binary-searches this array, so it must be sorted; an array passed in by the
		// caller is reordered in place.
		Arrays.sort(consume);
		
		delim = new Delimeter();
		
		delim.setDelim(cutDelim, saveDelim);
	}

	private void setConsumeChar(char[] chars) {
		consume = chars;
	}

	private void setCutDelim( String[] delim ) {
		cutDelim = delim;
	}
	
	private void setSaveDelim( String[] delim ) {
		saveDelim = delim;
	}

	@Override
	public void close() throws IOException {
		// After close, read and peep throw, while readLine returns null because count is zero.
		buf = null;
		count = 0;
		delim.clear();
	}

	/**
	 * Returns the next line as a fresh array, or null at end of input. For "ab\r\ncd" with "\r\n"
	 * as a cut delimiter: 'a' and 'b' match nothing, "\r\n" gives -2, so the first line is "ab".
	 * The rest has no delimiter, so "cd" follows, then null.
	 */
	public char[] readLine() throws IOException {
		int start = pos;
		int length = getPosition();
		
		if ( length < 0 ) {
			return null;
		}
		
		char[] ret = new char[length];
		System.arraycopy(buf, start, ret, 0, length);
		
		return ret;
	}

	/**
	 * Same as readLine, but first appends the line's start index within the array to offset.
	 */
	public char[] readLine(MyIntBuffer offset) throws IOException {
		int start = pos;
		int length = getPosition();
		
		if ( length < 0 ) {
			return null;
		}
		
		offset.append(start);
		
		char[] ret = new char[length];
		System.arraycopy(buf, start, ret, 0, length);
		
		return ret;	
	}
	
	/**
	 * Returns the next line's length and leaves pos past the delimiter and any consume characters
	 * after it. Each read() moves pos in step with i, so match always tests the current position.
	 * Without a delimiter, the rest of the array is the line. Back-to-back cut delimiters not in
	 * consume, as in "a;;b", yield "a", an empty line, then "b".
	 */
	private int getPosition() throws IOException {
		if ( count <= pos ) {
			return -1;
		}
	
		int prev = pos;
		
		int ret = 0;
		
		int len = 0;
		int i = pos;
		int j = count;
		for ( ; i < j ; i++ ) {
			len = delim.match(buf, pos);
			
			if ( 0 != len ) {
				break;
			}
			
			read();
		}
	
		// A cut delimiter is left out of the length and a save delimiter is counted in. Either way
		// its characters are skipped below, using the absolute length.
		if ( len < 0 ) {
			ret = pos - prev;
			len = -1 * len;
		} else {
			ret = (pos - prev) + len;
		}
		
		for ( int i1 = 0 ; i1 < len ; i1++ ) {
			read();
		}
		
		consume();
		
		return ret;
	}


	/**
	 * Skips a run of consume characters at pos; getPosition ignores the count it returns.
	 */
	private int consume() throws IOException {
		int prev = pos;
		while ( -1 < Arrays.binarySearch( consume, (char) peep() ) ) {
			read();
		}
		return (pos - prev);
	}

	/**
	 * Uses the same cursor as readLine, so mixing the two continues from wherever the other
	 * stopped.
	 */
	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		ensureOpen();
        if ((off < 0) || (off > cbuf.length) || (len < 0) ||
            ((off + len) > cbuf.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
        
        if (pos >= count)
            return -1;
        if (pos + len > count)
            len = count - pos;
        if (len <= 0)
            return 0;
        System.arraycopy(buf, pos, cbuf, off, len);
        pos += len;
        
        return len;
	}
	
	@Override
	public int read() throws IOException {
		ensureOpen();
		if ( pos >= count ) {
			return -1;
		}
		
		return buf[pos++];
	}

	private int peep() throws IOException {
		ensureOpen();
		if ( count <= pos ) {
			return -1;
		}
		
		return buf[pos];
	}
	
	private void ensureOpen() throws IOException {
		if ( buf == null ) {
			throw new IOException("Stream closed");
		}
	}
	
	/**
	 * Demo that prints each line of a sample string split with cut, save and consume lists.
	 */
	public static void main(String[] args) {
		
		String test = "강아지와\r\n망아지가\r살았습니다.그중에\"멍멍\"짖은건 누구일까요\n?";
		
		String[] cutDelim = new String[] {"\r", "\n", ";", "\"", "\r\n"};
		String[] saveDelim = new String[] { "다.", "가.", ". " }; 
		char[] consume = new char[] {'\r','\n','\t','\f',' '};
		
		DelimReader reader = new DelimReader(test.toCharArray(), cutDelim, saveDelim, consume);
	
		char[] line = null;
		try {
			while((line = reader.readLine()) != null) {
				System.out.println(new String(line));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}

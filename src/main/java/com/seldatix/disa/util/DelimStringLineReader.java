/*
 * Splits a char array into sentence-like lines at line breaks and at two-character delimiters,
 * such as a period followed by a blank, and returns each line as a new array. init derives three
 * tables from the delimiter list. prefix holds the sorted distinct first characters. postfix
 * holds, for each prefix, the sorted second characters. saveDelim records whether a prefix has any
 * delimiter whose second character is not blank. readLine asks getPosition for the next length;
 * getPosition reads forward through the shared pos, uses those tables to decide where the line
 * stops, then skips blanks so the next line begins at a non-blank character.
 */
package com.seldatix.disa.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

public class DelimStringLineReader extends Reader {
	
	private int pos;
	private int count;
	private char[] buf;
	/**
	 * Sorted in the static block so isBlank can binary-search it.
	 */
	private static final char[] blank;
	private static final String[] defaultDelims;
	private String[] delims = defaultDelims;
	private char[] prefix;
	private boolean[] saveDelim;
	private char[][] postfix;
	
	static {
		blank = new char[] {' ', '\t', '\f', '\r','\n'}; 
		Arrays.sort(blank);
		
		defaultDelims = new String[] {". ",".\t",".\f","; ",";\t",";\f","다."};
	}
	
	public DelimStringLineReader(char[] buf) {
		init(buf);
	}

	public DelimStringLineReader(String buf) {
		init(buf.toCharArray());
	}

	/**
	 * Extra delimiters are appended after the defaults rather than replacing them; null or empty
	 * leaves the defaults.
	 */
	public DelimStringLineReader(char[] buf, String[] delim) {
		this.delims = this.appendDelim(delim);
		init(buf);
	}

	public DelimStringLineReader(String buf, String[] delim) {
		this.delims = this.appendDelim(delim);
		init(buf.toCharArray());
	}
	
	private String[] appendDelim(String[] strs) {
		if ( strs == null || strs.length < 1 ) {
			return this.delims;
		}
		
		int size = strs.length;
		String[] temp = new String[delims.length + size];
		
		int j = this.delims.length;
		for ( int i = 0 ; i < j ; i++ ) {
			temp[i] = this.delims[i];
		}
		
		int i = this.delims.length;
		for ( int j2 = temp.length, k = 0 ; i < j2 ; i++, k++ ) {
			temp[i] = strs[k];
		}
		
		return temp;
	}

	/**
	 * The tables must exist before any read, because getPosition consults them for every
	 * character.
	 */
	private void init(char[] buf) {
		
		prefix = makePrefix(delims);
		saveDelim = makeSaveDelim(delims, prefix);
		postfix = makePostfix(delims, prefix);

		pos = 0;
		
		if ( buf == null ) {
			return;
		}
		
		this.buf = buf;
		this.count = buf.length;
	}
	
	/**
	 * Keeps only the first character of each non-empty delimiter. Delimiters that are not two
	 * characters long still add it here but give nothing to postfix.
	 */
	private char[] makePrefix(String[] str) {
		MyCharBuffer buffer = new MyCharBuffer();
		
		int j = str.length;
		for ( int i = 0 ; i < j ; i++ ) {
			if ( str[i] == null || str[i].length() < 1 ) {
				continue;
			}
			buffer.append(str[i].charAt(0));
		}
		
		return OwnUtil.dupElimSorted(buffer.getArray());
	}
	
	/**
	 * 길이가 2이고 두 번째 글자가 공백이 아닌 구분자의 첫 글자 위치는 true, 
	 * 그렇지 않으면 false 로 배열을 만들어준다.
	 */
	private boolean[] makeSaveDelim(String[] delim, char[] prefix) {
		boolean[] temp = new boolean[prefix.length];
		Arrays.fill(temp, false);
		
		int j = delim.length;
		for ( int i = 0 ; i < j ; i++ ) {
			if ( delim[i].length() == 2 ) {
				char head = delim[i].charAt(0);
				char tail = delim[i].charAt(1);
				
				// For "다." the tail '.' is not blank, so '다' is flagged and its tail stays in the
				// line. For '.', every default tail is blank, so its flag stays false. One
				// non-blank tail is enough to flag a prefix.
				if (! isBlank(tail)) {
					int prepos = getPrefixPos( prefix, head );
					temp[prepos] = true;
				}
			}
		}
		
		return temp;
	}

	/**
	 * prefix 배열을 통해 postfix 배열을 생성한다. 
	 */
	private char[][] makePostfix(String[] delim, char[] prefix) {
		char[][] postfix = new char[prefix.length][];
		MyCharBuffer[] buffers = new MyCharBuffer[prefix.length];
		
		// buffers init
		for ( int i = 0, j = prefix.length ; i < j ; i++ ) {
			buffers[i] = new MyCharBuffer();
		}
		
		for ( int i = 0, j = delim.length ; i < j ; i++ ) {
			if ( delim[i] != null && delim[i].length() == 2 ) {
				char head = delim[i].charAt(0);
				char tail = delim[i].charAt(1);
				
				int prepos = getPrefixPos(prefix, head);
				if (prepos < 0) {
					continue;
				}
				
				buffers[prepos].append(tail);
			}
		}
		
		// Sorted so isNextPostfix can binary-search each row.
		for ( int i = 0, j = prefix.length ; i < j ; i++ ) {
			postfix[i] = buffers[i].getArray();
			Arrays.sort(postfix[i]);
		}
		
		return postfix;
	}

	private int getPrefixPos(char[] prefix, char c) {
		return Arrays.binarySearch(prefix, c);
	}

	private void ensureOpen() throws IOException {
		if ( buf == null ) {
			throw new IOException("Stream closed");
		}
	}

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
	 * Returns the next line's length from start and leaves pos after the line and its trailing
	 * blanks. A '\r' or '\n' ends the line without being counted. A prefix ends the line when the
	 * next character is one of its tails or a line break. With the defaults, "ab. cd" gives "ab."
	 * (length 3, space skipped) and then "cd", taken to end of input.
	 */
	private int getPosition() throws IOException {
		if ( pos == buf.length ) {
			return -1;
		}
	
		int start = pos;
		int len = 0;
		
		int c = 0;
		while ( c != -1 ) {
			c = read();

			if ( c == -1 ) {
				return (pos-start);
			}
			
			int prePos = getPrefixPos((char)c);
			
			if ( c == '\r' || c == '\n' ) {
				len = pos - start - 1;
				blankRead();
				return len;
			} else if ( prePos >= 0 && isNextPostfix(prePos) ) {
				// A save prefix followed by its tail takes that tail into the line. If a line
				// break follows instead, only the prefix is counted and blankRead removes the
				// break.
				if ( saveDelim[prePos] && peep() != '\r' && peep() != '\n' ) {
					read();
					len = pos - start;
					blankRead();
					return len;
				} else {
					len = pos - start;
					blankRead();
					return len;
				}
			}
		}
		
		return (pos-start);
	}
	
	private int getPrefixPos(char c) {
		int temp = Arrays.binarySearch(prefix, c);
		if ( 0 <= temp ) {
			return temp;
		} else {
			return temp;
		}
	}

	/**
	 * A line break counts as a tail, so a prefix at the end of a physical line ends the sentence
	 * there; end of input does not.
	 */
	private boolean isNextPostfix(int pos) throws IOException {
		int c = peep();
		
		if ( c == -1 ) {
			return false;
		}
		
		if ( c == '\r' || c == '\n' ) {
			return true;
		}
		
		if ( 0 <= Arrays.binarySearch(postfix[pos], (char)c) ) {
			return true;
		} else {
			return false;
		}
	}


	private int peep() throws IOException {
		ensureOpen();
		if ( count <= pos ) {
			return -1;
		}
		
		return buf[pos];
	}
	
	/**
	 * Also skips line breaks, so a blank run between sentences never produces an empty line. The
	 * returned count is unused.
	 */
	private int blankRead() throws IOException {
		int c = -1;
		int count = 0;

		while((c = peep()) >= 0 ) {
			if ( !isBlank((char)c) ) {
				return count;
			}
			
			count++;
			read();
		}
		
		return count;
	}


	private boolean isBlank(char c) {
		if ( 0 <= Arrays.binarySearch(blank, c) ) {
			return true;
		}
		
		return false;
	}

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

	
	@Override
	public void close() throws IOException {
		pos = 0;
		count = 0;
		buf = null;
		prefix = null;
		postfix = null;
	}

}

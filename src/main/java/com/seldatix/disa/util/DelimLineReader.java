package com.seldatix.disa.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * char 배열이나 CharSequence 객체를 입력으로 받아서
 * 개행문자 또는 문장구분자로 구분되어진 하나의 라인씩 읽을 수 있는 Reader 클래스이다
 *
 * @see java.io.Reader
 * @see java.io.BufferedReader
 */
public class DelimLineReader extends Reader
{

	/** 기본 문장구분자 배열 */
	public final char[] defaultDelim = {'.', '!', '?', ';'};

	/** 입력버퍼 */
	private char[] buf;

	/** 문장구분자 배열 */
	private char[] delim;

	/** 전체 데이터 크기 */
	private int count;

	/** 현재 버퍼 작업 위치 */
	private int pos;

	/** 문장구분자 배열에서 가장 큰 값을 저장함 */
	private int delimMax;

	/** 현재 버퍼 마크 위치 */
	protected int markedPos = 0;

	/**
	 * DelimLineReader 생성자. 이미 char배열에 읽혀진 데이터를 입력받으면 주어진 문장 구분자로 데이터의 끝을 판단한다.
	 *
	 * @param	buf		: 입력 문자열
	 * @param	delim	: 문장구분자 배열
	 */
	public DelimLineReader(char[] buf, char[] delim)
	{
		init(buf, delim);
		// init calls setDelim only when buf is not null, so this second call sets delim in every
		// case. setDelim sorts the given array in place, defaultDelim included.
		setDelim(delim);
	}

	/**
	 * DelimLineReader 생성자. 이미 char 배열에 읽혀진 데이터를 입력받으면.
	 * 다음과 같은 문장 구분자를 지니고 있음.
	 * ['.', '!', '?', ';']
	 *
	 * @param	buf		: 입력 문자열
	 */
	public DelimLineReader(char[] buf) {
		init(buf, defaultDelim);
		setDelim(defaultDelim);
	}

	/**
	 * DelimLineReader 생성자. 입력받은 데이터를 주어진 문장 구분자로 데이터의 끝을 판단한다.
	 * char 배열로 데이터를 바꾼 후에 init 함수 호출
	 *
	 * @param	buf		: 입력 문자열
	 * @param	delim	: 문장구분자 배열
	 */
	public DelimLineReader(CharSequence buf, char[] delim) {
		char[] data = initCharSequence( buf );
		init(data, delim);
		setDelim(delim);
	}

	/**
	 * DelimLineReader 생성자. 다음과 같은 문장 구분자를 지니고 있음.
	 * ['.', '!', '?', ';']
	 * char 배열로 데이터를 바꾼 후에 init 함수 호출
	 *
	 * @param	buf		: 입력 문자열
	 */
	public DelimLineReader(CharSequence buf) {
		char[] data = initCharSequence( buf );
		init(data, defaultDelim);
		setDelim(defaultDelim);
	}

	/**
	 * CharSequence 에서 Char 배열 변환 함수. null 인 경우 null 반환
	 *
	 * @param	cs		: CharSequence 객체
	 */
	private char[] initCharSequence(CharSequence cs) {
		if( cs == null )
			return null;

		final int count = cs.length();
		char[] data = new char[count];
		for ( int i=0; i < count; i++ ){
			data[i] = cs.charAt(i);
		}

		return data;
	}

	/**
	 * 입력 버퍼, 문장구분자 배열, 필드변수 초기화
	 *
	 * @param	buf		: 입력 문자열
	 * @param	delim	: 문장구분자 배열
	 */
	private void init(char[] buf, char[] delim){
		this.buf = buf;	// 버퍼 바인딩
		this.pos = 0;

		if( buf == null )
			return;

		this.count = buf.length;
		setDelim( delim );
	}

	/**
	 * 문서 1차 파싱. 한 라인을 읽어서 char 배열을 반환. 
	 *
	 * @return 한라인을 반환하고 끝난 경우 return null
	 */
	public char[] readLine() throws IOException {
		// start is taken before getPosition moves pos. The returned line is buf[start,
		// start+length): the terminator ("\n", "\r", "\r\n") and the blanks after a delimiter are
		// consumed but not counted, while the delimiter itself is kept.
		final int start = pos;
		final int length = getPosition();

		// 라인 길이가 0 보다 작으면 더 읽을 라인이 없음
		if( length < 0 )
			return null;

		// An empty line gives a zero-length array; only the end of data gives null.
		final char[] ret = new char[length];
		System.arraycopy( buf, start, ret, 0, length );

		return ret;
	}

	/**
	 * Read characters into a portion of an array.
	 * 
	 * @param      cbuf  Destination buffer
	 * @param      off   Offset at which to start storing characters
	 * @param      len   Maximum number of characters to read
	 * @return     The number of characters read, or -1 if the end of the
	 *             stream has been reached
	 * @exception  IOException  If the stream is closed
	 */
    public int read(char cbuf[], int off, int len) throws IOException {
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

    /**
     * Read a single character.
     *
     * @return     The character read, as an integer in the range 0 to 65535
     *             (<tt>0x00-0xffff</tt>), or -1 if the end of the stream has
     *             been reached
     *
     * @exception  IOException  If the stream is closed
     */
    public int read() throws IOException {
        ensureOpen();
        if (pos >= count)
            return -1;
        return buf[pos++];
    }

	/** mark 기능 지원 여부 */
    public boolean markSupported() {
        return true;
    }

	/**
	 * Mark the present position in the stream.  Subsequent calls to <tt>reset()</tt>
	 * will reposition the stream to this point.
	 *
	 * @param readAheadLimit Unused.
	 *
	 * @exception IOException If the stream is closed
	 *
	 * @see #reset()
	 */
    public void mark(int readAheadLimit) throws IOException {
        ensureOpen();
		// readAheadLimit is ignored, so the mark stays valid for any amount of reading.
		markedPos = pos;
    }

	/**
	 * Reset the stream to the most recent mark, or to the beginning
	 * if it has never been marked.
	 * 
	 * @exception  IOException  If the stream is closed
	 * @see #mark(int) 
	 */
	public void reset() throws IOException {
		ensureOpen();
		pos = markedPos;
	}

	/** Close the stream. */
	public void close() {
		pos = 0;
		count = 0;
		buf = null;
		delim = null;
	}

	/* 현재 작업 라인의 길이 리턴. -1 리턴인 경우는 버퍼 끝에 도달하였음을 표시함 */
	private int getPosition() throws IOException{
		// Input ending in a line break yields no trailing empty line. "a\nb\n" gives "a" and "b",
		// while "a\n\nb" gives "a", "" and "b".
		if ( pos == buf.length )
			return -1;
		
		int len = 0;
		for ( int c=0; c!=-1; ){
			c = this.read();
			if ( c==-1 ) return len;

			if ( c == '\n' )	// \n 에서 라인이 끝남
				break;

			if ( c == '\r' ){	// \r 또는 \r\n 에서 라인이 끝남
				// A lone '\r' also ends a line, and "\r\n" is consumed as one break.
				int p = peep();
                if (p == '\n')
					this.read();

				break;
			} else if (isDelim(c)) {
				// 문장구분자 '.'의 처리에서, . 다음에 한글이 붙어서 나오는 경우를 방지
				if ( isBlank(peep()) ){
					blankReader();
					len++;
					break;
				} else {
					len++;
				} // '.'(delimiter)처리 가드

			} else {
                len++;
            }
		}// for(line_parsing)

        return len;
	}


	/* 탭이나 공백 무시 */
    private int blankReader() throws IOException {
		int p = peep();
		int count = 0;
		for ( ; isBlank(p); ){
			this.read();
			count++;
			p = peep();
		}
        // The caller does not use the result.
        return ++count;
	}

	/* 문장구분자 체크 */
	private boolean isDelim(int c) {
		// Characters above the largest delimiter are rejected early. With a null or empty delim,
		// delimMax is -1 and no character is a delimiter.
		if ( delimMax < c )
			return false;
		else if (-1 < Arrays.binarySearch(delim, (char)c))
			return true;
		return false;
	}

	/* 문자열 구분자 세팅 및 최대값 체크 */
	private void setDelim(char[] delim) {
		this.delimMax = -1;

		this.delim = delim;
		if ( delim == null )
			return;
		
		for ( int i=0, n=delim.length; i<n; i++ ){
			if ( delimMax<=delim[i] ){
				delimMax = delim[i];
			}
		}

		// binarySearch in isDelim needs the array sorted.
		Arrays.sort(this.delim);
	}

	/* 스페이스 0x20, 탭 0x09, 폼피드 0x0c 값 체크 */
	private boolean isBlank(int c){
		if ( c == 0x20 || c == 0x09 || c == 0x0c )
			return true;
		return false;
	}

	/* 위치 이동 없이 다음 문자를 확인함 */
	private int peep() throws IOException {
		ensureOpen();
		// -1 cannot clash with a character, which read returns as 0 to 65535.
		if (count <= pos)
			return -1;

		return buf[pos];
	}

    /** Check to make sure that the stream has not been closed */
    private void ensureOpen() throws IOException {
        if (buf == null)
            throw new IOException("Stream closed");
    }

}

package com.seldatix.disa.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * diSA 유틸함수들
 */
public class DISAUtil {

	/**
	 * 주어진 문자열에서 태깅하려는 문자열 매칭 결과의 라인정보를 이용하여 해당 라인에만 태깅을 수행함
	 * 문서인지 아닌지에 대한 검색은 수행하지 않음
	 * @param data 하나의 문서 정보
	 * @param lineNum 태깅할 문자열 매칭 결과의 라인번호
	 * @param startTag 시작태깅
	 * @param endTag 종료태깅
	 * @return 태깅이 수행된 문서내용, 에러발생시 null 반환함
	 * @throws IOException 라인 읽기 에러
	 */
	public static char[] tagLine( 
		char[] data,
		int[] lineNum,
		char[] startTag,
		char[] endTag
	) throws IOException {
		// If any argument is null the result is null. All four checks are evaluated.
		if ( data==null | startTag==null | endTag==null | lineNum==null ){
			return null;
		}
		
		// With no line numbers the input is returned as is, the same array with its original line
		// endings. Otherwise every line ends in "\r\n".
		if ( lineNum.length < 1 )
			return data;

		// 라인 파서
		DelimLineReader reader = new DelimLineReader(data);
		MyCharArrayBuffer buffer = new MyCharArrayBuffer();

		char[] line = null;
		while ( (line=reader.readLine())!=null ){
			buffer.append(line);
		}

		// This sorts the caller's array in place, which binarySearch needs. Numbers that are
		// negative or past the last segment match nothing.
		Arrays.sort(lineNum);
		final int size = buffer.size();
		
		for ( int i=0; i<size; i++ ){
			if ( 0 <= Arrays.binarySearch(lineNum, i) ){
				buffer.setAt(i, attachTag(startTag, endTag, buffer.getAt(i)));	
			}
		}

		// 배열/버퍼 머지
		return mergeArrays(buffer);
	}
	
	/**
     * 주어진 문자열에서 태깅하려는 문자열 매칭 결과의 라인정보를 이용하여 해당 라인에만 태깅을 수행함
     * 문서인지 아닌지에 대한 검색은 수행하지 않음
     * @param data 하나의 문서 정보
     * @param lineNum 태깅할 문자열 매칭 결과의 라인번호
     * @param startTag 시작태깅
     * @param endTag 종료태깅
     * @return 태깅이 수행된 문서내용, 에러발생시 null 반환함
     * @throws IOException 라인 읽기 에러
     */
	public static String tagLine( 
		CharSequence data,
		int[] lineNum,
		CharSequence startTag,
		CharSequence endTag
	) throws IOException {
		if ( data==null | startTag==null | endTag==null | lineNum==null ){
			return null;
		}
		
		if ( lineNum.length < 1 )
			return data.toString();

		// 라인 파서
		DelimLineReader reader = new DelimLineReader(data);
		MyCharArrayBuffer buffer = new MyCharArrayBuffer();
		
		char[] line = null;
		while ( (line=reader.readLine())!=null ){
			buffer.append(line);
		}

		Arrays.sort(lineNum);
		final int size = buffer.size();
		
		for ( int i=0; i<size; i++ ){
			if ( 0 <= Arrays.binarySearch(lineNum, i) ){
				buffer.setAt(i, attachTag(startTag, endTag, buffer.getAt(i)));
			}
		}

		// 배열/버퍼 머지
		return new String(mergeArrays(buffer));
	}
	
	
	/**
	 * 주어진 문자열에서 태깅하려는 문자열 매칭 결과의 라인정보를 이용하여 해당 라인에만 태깅을 수행함
	 * 진단의 결과로 사용할 수 있는 로그를 결과 뒤에 붙여 반환함
	 * @param data 문서내용
	 * @param lineNum 태깅할 문자열 매칭 결과의 라인번호
	 * @param startTag 시작태깅
	 * @param endTag 종료태깅
	 * @return 태깅이 수행된 문서내용, 에러발생시 null 반환함 
	 * @throws IOException 라인 읽기 에러
	 */
	public static String tagLineLog (
        CharSequence data,
        int[] lineNum,
        CharSequence startTag,
        CharSequence endTag
    ) throws IOException {
        if ( data==null | startTag==null | endTag==null | lineNum==null ){
            return null;
        }
        
        if ( lineNum.length < 1 )
            return data.toString();
        // The log is appended after the tagged text, not returned separately, and is absent when
        // lineNum is empty.
        StringBuffer log = new StringBuffer();

        log.append("----------------- input data ----------------- \r\n");
        // 라인 파서
        DelimLineReader reader = new DelimLineReader(data);
        MyCharArrayBuffer buffer = new MyCharArrayBuffer();
        
        char[] line = null;
        int i = 0;
        while ( (line=reader.readLine())!=null ){
            buffer.append(line);
            log.append("["+i+"] " + new String(line) + "\r\n");
            i++;
        }

        Arrays.sort(lineNum);
        log.append("----------------- line num ----------------- \r\n");
        int lineNumCount = lineNum.length;
        for ( int k=0; k<lineNumCount; k++ ){
            log.append("line: " + lineNum[k] + "\r\n");
        }
        
        log.append("----------------- tag line ----------------- \r\n");
        final int size = buffer.size();
        for ( int k=0; k<size; k++ ){
            if ( 0 <= Arrays.binarySearch(lineNum, k) ){
                buffer.setAt(k, attachTag(startTag, endTag, buffer.getAt(k)));
                log.append("[tagged "+k+"] " + new String(buffer.getAt(k)) + "\r\n");
            } else {
                log.append("[untagged "+k+"] " + new String(buffer.getAt(k)) + "\r\n");
            }
        }

        // 배열/버퍼 머지
        return new String(mergeArrays(buffer))+log.toString();
    }

	/**
	 * 버퍼 내 라인 배열의 머지 
	 * 각 라인 끝에 \r\n 개행문자를 붙인다.
	 */
	private static char[] mergeArrays(MyCharArrayBuffer buffer) {
		// Each line adds 2 for "\r\n", the last line too. Example: lines "ab" and "c" give 7
		// chars, "ab\r\nc\r\n".
		int size = 0;
		final int n = buffer.size();
		for( int i=0 ; i<n ; i++ ){
			size += buffer.getAt(i).length+2;
		}
		
		char[] newData = new char[size];
		int pos = 0;
		final int m = buffer.size();
		for( int i=0 ; i<m ; i++ ){
			char[] src = buffer.getAt(i);
			System.arraycopy( src, 0, newData, pos, src.length );
			newData[pos+src.length] = '\r';
			newData[pos+src.length+1] = '\n';
			pos += src.length+2;
		}
		return newData;
	}

	/**
	 * 주어진 라인에 시작태그와 종료태그를 붙여서 반환함
	 */
	private static char[] attachTag(
		CharSequence startTag,
		CharSequence endTag,
		char[] line
	){
		int startTagLen = startTag.length();
		int endTagLen = endTag.length();
		int lineLen = line.length;
		// Example: tags "<b>" and "</b>" around line "xy" give 3+2+4 = 9 chars, "<b>xy</b>".
		char[] taggedLine = new char[startTagLen+lineLen+endTagLen];

		int idx = 0;
		for ( int i=0, startBound=startTagLen; i<startBound; i++ ){
			taggedLine[idx++] = startTag.charAt(i);
		}
		for ( int i=0, lineBound=lineLen; i<lineBound; i++ ){
			taggedLine[idx++] = line[i];
		}
		for ( int i=0, endBound=endTagLen; i<endBound; i++ ){
			taggedLine[idx++] = endTag.charAt(i);
		}

		return taggedLine;
	}

	
	/**
	 * 주어진 라인에 시작태그와 종료태그를 붙여서 반환함
	 */
	private static char[] attachTag(
		char[] startTag,
		char[] endTag,
		char[] line
	){
		int startTagLen = startTag.length;
		int endTagLen = endTag.length;
		int lineLen = line.length;
		char[] taggedLine = new char[startTagLen+lineLen+endTagLen];

		int idx = 0;
		for ( int i=0, startBound=startTagLen; i<startBound; i++ ){
			taggedLine[idx++] = startTag[i];
		}
		for ( int i=0, lineBound=lineLen; i<lineBound; i++ ){
			taggedLine[idx++] = line[i];
		}
		for ( int i=0, endBound=endTagLen; i<endBound; i++ ){
			taggedLine[idx++] = endTag[i];
		}

		return taggedLine;
	}
	
	/**
	 * 주어진 문자열 배열에서 같은 내용이 나오면 최초로 등장한 문자열 객체로 나머지를 교체한다.
	 */
	public static String[] elimEquiv(String[] array){
		// Works in place and returns the same array. Afterwards equal strings share the first
		// instance, so == holds between them; null entries stay null.
		if ( array==null )
			return null;
		Map<String, String> map = new HashMap<String, String>();
		
		for ( int i=0, len=array.length; i<len; i++ ){
			if ( map.containsKey(array[i]) ){
				array[i] = map.get(array[i]);
			} else {
				map.put(array[i], array[i]);
			}
		}
		
		return array;
	}
}

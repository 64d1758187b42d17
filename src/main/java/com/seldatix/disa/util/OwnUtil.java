package com.seldatix.disa.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @doc 공통으로 사용되는 유틸리티 클래스
 *
 */

public class OwnUtil {

	/**
	 * @doc extracting word numbers under <> characters 
	 */
	public static int extractNum(String word) {
		// The number starts after whichever of '<' or '>' comes later. It ends at the first '$' if
		// there is one, otherwise at the first ']'. For example, "[<a>12]" gives 12.
		int a = word.indexOf('<');
		int b = word.indexOf('>');
		int start = Math.max(a, b);
		int end = -1;
		if(word.contains("$")) {
			end = word.indexOf('$');
		} else {
			end = word.indexOf(']');
		}
		
		// Throws NumberFormatException when the span is not an integer, and
		// StringIndexOutOfBoundsException when neither '$' nor ']' occurs.
		return Integer.parseInt(word.substring(start + 1, end));
	}
	
	/**
	 * @doc extracting entities such as $xxx from [$xxx]
	 * @param word
	 * @return
	 */
	public static String extractNE(String word) {
		// The result keeps the '$' and drops the ']'; "[$loc]" gives "$loc".
		int start = word.indexOf('$');
		int end = word.indexOf(']');
		
		return word.substring(start, end);
	}
	
	/**
	 * @doc extract strings between start and end indices from string array and merge them using delim char.
	 * @param start
	 * @param end
	 * @param strs
	 * @param delim
	 * @return
	 */
	public static String mergeString(int start, int end, String[] strs, char delim) {
		// end is inclusive. Merging indices 1 to 2 of {"a","b","c"} with '_' gives "b_c".
		if(end < start) return null; // real end index can be smaller than start index.
		
		StringBuffer sb = new StringBuffer();
		for(int i = start; i <= end; i++) {
			sb.append(strs[i]);
			sb.append(delim);
		}
		
		// A delimiter follows every element, so the last one is removed here.
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	public static String slashAttacher(
			String path
	) {
		if (path == null) {
			return "";
		}
		
		// An empty path stays empty instead of becoming "/".
		if ( path.equals("") ) {
			return path;
		}
		if ( !path.endsWith("/") 
				&& !path.endsWith("\\") ) {
			return path + "/";
		}

		return path;
	}
	
	/**
	 * @doc 3자리 숫자로 변환
	 * @param num
	 * @return
	 */
	public static String get3wordString(int num) {
		// Pads to at least three digits: 7 gives "007", 42 gives "042", and 1234 stays "1234".
		String ret = "";
		if (num < 10) {
			ret = "00" + Integer.toString(num);
		} else if (num < 100) {
			ret = "0" + Integer.toString(num);
		} else {
			ret = Integer.toString(num);
		}
		return ret;
	}
	
	/**
	 * @doc 4자리 숫자로 변환
	 * @param num
	 * @return
	 */
	public static String get4wordString(int num) {
		// Pads to at least four digits: 7 gives "0007", 123 gives "0123".
		String ret = "";
		if (num < 10) {
			ret = "000" + Integer.toString(num);
		} else if (num < 100) {
			ret = "00" + Integer.toString(num);
		} else if(num < 1000) {
			ret = "0" + Integer.toString(num);
		} else {
			ret = Integer.toString(num);
		}
		return ret;
	}
	
	/**
	 * @param s - 문자열
	 * @param p - 패턴
	 * @return
	 */
	public static List<String> getTokens(String s, Pattern p) {
		Matcher m = p.matcher(s);
		ArrayList<String> list = new ArrayList<String>();

		while (m.find()) {
			list.add(m.group());
		}

		return list;
	}

	/**
	 * @doc 옵션중 특정 플래그를 가지고 있는지 여부 확인하기
	 * @param option
	 * @param flag
	 * @return
	 */
	public static boolean isFlag(int option, int flag) {
		// True only when every bit of flag is set in option. A flag of 0 is always reported as
		// set.
		if ( (option & flag) == flag ) return true;
		else return false;
	}
	
	/**
	 * @doc 옵션에서 특정 플래그 지우기
	 * @param target
	 * @param flag
	 * @return
	 */
	public static int removeFlag(int target, int flag) {
		return target & ~flag;
	}
	
	/**
	 * @doc remove duplicates and leave only one for each string.
	 * 
	 * <pre>
	 * 1. store only one of duplicated strings to the list
	 * 2. store the list to file.
	 * </pre>
	 * @param sort
	 * @throws IOException 
	 */
	public static void dupElim(String filename, boolean sort) throws IOException {
		// Lines are trimmed and blank lines dropped. The first occurrence wins, and input order is
		// kept unless sort is true. The file is rewritten in place, so its content lives only in
		// memory between removal and rewrite.
		Set<String> set = new HashSet<String>();
		
		// load
		BufferedReader br = FileUtil.getFileReader(filename);
		List<String> list = new ArrayList<String>();
		String line = null;
		try {
			while( (line = br.readLine()) != null ) {
				line = line.trim();
				if(line.length() < 1) continue; // skip blank lines
				
				if(!set.contains(line)) {
					set.add(line);
					list.add(line);
				}
			}
		} finally {
			br.close();
		}
		if(sort) Collections.sort(list);
		
		// write
		FileUtil.removeFile(filename);
		BufferedWriter bw = FileUtil.getFileWriter(filename);
		Iterator<String> iter = list.iterator();
		
		try {
			while(iter.hasNext()) {
				bw.write(iter.next());
				bw.newLine();
			}
			bw.flush();
		} finally {
			bw.close();
		}
		
	}
	
	/**
	 * @doc remove \" from string and replace it with blank
	 * @param str
	 * @return : string without \"
	 */
	public static String quateRemover(String str) {
		
		// Every double quote becomes a space, including inner ones, and the ends are then trimmed.
		// "\"ab\"" gives "ab".
		str = str.replace('"', ' ');
		
		return str.trim();
	}
	
	/**
	 * @doc sort integer array and remove duplicated values.
	 * @param arr
	 * @return
	 */
	public static int[] dupElimSorted(int[] arr) {
		
		if(arr == null || arr.length < 1) return arr;
		// Sorts the caller's array in place. When there are no duplicates, that same array is
		// returned.
		Arrays.sort(arr);
		
		boolean dupExist = false;
		
		for(int i = 0, j = arr.length; i < j - 1; i++) {
			if(arr[i] == arr[i+1]) {
				dupExist = true;
				break;
			}
		}
		
		if(dupExist == false) return arr;
		else {
			MyIntBuffer mib = new MyIntBuffer(arr.length);
			// Appends each value at the end of its run. {3,1,3} sorts to {1,3,3}; the loop appends
			// 1, and the last 3 is added below, giving {1,3}.
			for(int i = 0, j = arr.length; i < j - 1; i++) {
				if(arr[i] != arr[i+1]) {
					mib.append(arr[i]);
				}
			}
			
			// last element
			if(mib.getSize() == 0 || mib.getAt(mib.getSize() - 1) != arr[arr.length - 1]) {
				mib.append(arr[arr.length - 1]);
			}
			
			return mib.toArray();
		}
		
	}
	
	/**
	 * @doc sort char array and delete duplicates.
	 * @param arr
	 * @return
	 */
	public static char[] dupElimSorted(char[] arr) {
		if( arr == null || arr.length < 1 ) return arr;
		// Sorts the caller's array in place. Runs collapse the same way as in the int version.
		Arrays.sort(arr);
		
		boolean dupExist = false;
		
		for(int i = 0, j = arr.length; i < j - 1; i++) {
			if(arr[i] == arr[i+1]) {
				dupExist = true;
				break;
			}
		}
		
		if(dupExist == false) return arr;
		else {
			MyCharBuffer mcb = new MyCharBuffer(arr.length);
			for(int i = 0, j = arr.length; i < j - 1; i++) {
				if(arr[i] != arr[i+1]) {
					mcb.append(arr[i]);
				}
			}
			
			// last element
			if(mcb.getSize() == 0 || mcb.getAt(mcb.getSize() - 1) != arr[arr.length - 1]) {
				mcb.append(arr[arr.length - 1]);
			}
			
			return mcb.getArray();
		}
	}
	
	/**
	 * @doc merge the given files into one utf8 file.
	 * @param list
	 * @param mergedName
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static File mergeFile(String[] list, String mergedName) throws FileNotFoundException, IOException {
		// The target is created if missing and otherwise truncated by FileOutputStream. The method
		// returns null if the target cannot be written. Entries that are not regular files are
		// skipped. Every copied line ends with the platform line separator.
		BufferedWriter bw = null;
		
		File file = new File(mergedName);
		if(!file.exists()) {
			file.createNewFile();
		}
		
		if(!file.canWrite()) return null;
		
		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf8"));
		
		try {
			for( int i = 0, j = list.length ; i < j ; i++ ) {
				File target = new File(list[i]);
				if(target.isFile()) {
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(target), "utf8"));
					
					try {
						String line = null;
						while((line = br.readLine()) != null) {
							bw.write(line);
							bw.newLine();
						}
					} finally {
						br.close();
					}
				}
			}
			
			bw.flush();
		} finally {
			bw.close();
		}
		
		return file;
	}
	
	/**
	 * 
	 * @param filename
	 * @return
	 */
	public static String getBaseFolder(String filename) {
		
		// Returns null when the name has no parent part, for example "a.txt".
		File file = new File(filename);
		String parent = file.getParent();
		
		return parent;
		
	}
		
}

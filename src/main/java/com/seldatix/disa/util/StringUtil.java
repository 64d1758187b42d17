/*
 * Gathers stateless static text helpers: Hangul and cased-letter tests, upper-casing, parenthesis
 * stripping, splitting into one-character strings, order-preserving de-duplication, and conversion
 * between delimiter-joined lists and maps. The CharVector overloads inspect only the window of
 * length chars starting at start in its vector. The array versions of toUpper change the passed
 * array in place.
 */
package com.seldatix.disa.util;

import com.seldatix.dqdic.util.CharVector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StringUtil {

    static public boolean isKorean(String word){
        if(word == null) return false;

        int size = word.length();
        if(size == 0)   return false;
        for(int i = 0, j = size ; i < j ; i++){
                char c = word.charAt(i);
                if(!isKorean(c))  return false;
        }
        return true;
    }
 	
    static public boolean isKoreanExist(String word){
        if(word == null) return false;

        int size = word.length();
        if(size == 0)   return false;
        for(int i = 0, j = size ; i < j ; i++){
                char c = word.charAt(i);
                if(isKorean(c))  return true;
        }
        return false;
    }

    /**
     * Accepts only the precomposed Hangul syllable block U+AC00 to U+D7A3, so standalone jamo,
     * digits and spaces return false.
     */
    static public boolean isKorean(char c){
        if(c > '\ud7a3' ) return false;
        if(c < '\uac00') return false;
        return true;
    }

    static public boolean isAlphaExist(String word){
        if(word == null) return false;
        if(word.length() == 0)  return false;

        for(int i = 0, j = word.length() ; i < j ; i++){
                char ch = word.charAt(i);
                // Only Unicode lowercase and uppercase letter categories count, so Hangul
                // syllables and digits do not qualify while Greek or Cyrillic letters do.
                int c = Character.getType(ch);
                if(c == Character.LOWERCASE_LETTER) return true;
                if(c == Character.UPPERCASE_LETTER) return true;
        }
        return false;
    }

    /**
     * Runs only when both '(' and ')' occur; each '(' skips characters through the next ')', so
     * for "ab(cd)ef" the buffer receives a, b, e, f, and an unclosed '(' drops the rest.
     */
    public static String removeBraket(String input){
        String output;
        if( ( 0 <= input.indexOf('(') ) 
        	&&  ( 0 <= input.indexOf(')') ) ){
                int size = input.length();
                MyCharBuffer mcb = new MyCharBuffer(size);        
                for(int i = 0 ; i < size ; i++){
                        if(input.charAt(i) == '('){
                                while(i < size && input.charAt(i) != ')'){
                                        i++;
                                }
                        }else{
                                mcb.append(input.charAt(i));
                        }
                }
                output = new String(mcb.getArray());
        }else{
                output = input;
        }
        return output;
    }

    public static boolean isAlphaExist(CharVector cv){
        if(cv == null)	return false;
        if(cv.vector == null)   return false;
        for(int i = cv.start, j = cv.start + cv.length ; i < j ; i++){
	        int c = Character.getType(cv.vector[i]);
	        if(c == Character.LOWERCASE_LETTER) return true;
	        if(c == Character.UPPERCASE_LETTER) return true;
        }
        return false;
    }

    /**
     * A zero-length window returns true because the loop never runs.
     */
    public static boolean isNum(CharVector s){    	  
    	for(int i = s.start, j = i + s.length; i < j ; i++){
    		char c = s.vector[i];
    		if(!CharacterUtil.isAsciiNum(c))    return false;
    	}    	
    	return true;
    }
    
    /**
     * Changes the given array in place and returns that same array.
     */
    public static char[] toUpper(char[] word){
    	for(int i = 0, j = word.length ; i < j ; i++){
    		if(Character.isLowerCase(word[i])){
    			word[i] = Character.toUpperCase(word[i]);
    		}
	    }
    	return word;
    }

    /**
     * With no lowercase character, the same String is returned without copying.
     */
    public static String toUpper(String word){
		if(!containsLower(word)) return word;
		char[] result = toUpper(word.toCharArray());
		return new String(result);
    }

    public static boolean containsLower(String word){
    	for(int i = 0, j = word.length(); i < j; i++){
    		char c = word.charAt(i);
    		if(Character.isLowerCase(c))	return true;
    	}
    	return false;
    }

	public static String[] toUpper(String[] str){
		for(int i = 0, j = str.length ; i < j ; i++){
			str[i] = toUpper(str[i]);
		}
		return str;
	}

    /**
     * Splits per char, so "한글" gives {"한", "글"} and an empty key gives an empty array.
     */
    public static String[] wordBreaker(String key){
        if(key == null) return null;
        int len = key.length();
        String[] str = new String[len];
        for(int i = 0, j = len ; i < j ; i++){
                str[i] = key.substring(i,i+1);
        }
        return str;
    }
    
	/**
	 * Keeps the first occurrence of each term in original order, comparing with equals through
	 * List.contains.
	 */
	public static String[] removeDups(String[] terms) {
		if(terms == null)   return null;
		
		List<String> list = new ArrayList<String>();
		for(String term : terms){
			if(!list.contains(term))	list.add(term);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * @doc 맵을 정렬된 리스트로 바꾸기
  	 * @param map 키값, value값 두가지가 모두 있어야 한다.
  	 * @param delim 키,값 사이의 구분자
  	 * @return
 	*/
	public static List<String> map2List(Map<String, String> map, char delim) {
		
		Set<Map.Entry<String, String>> set = map.entrySet();
		List<String> list = new ArrayList<String>(set.size());
		
		for(Map.Entry<String,String> entry : set) {
			String key = entry.getKey();
			String value = entry.getValue();
			list.add(key+ delim + value);
		}
		
		Collections.sort(list);
		
		return list;
		
	}

	/**
	 * @doc 리스트를 맵으로 바꾸어 주기
  	 * @param list 키값, value값 두가지가 모두 있어야 한다.
  	 * @param delim 키,값 사이의 구분자
  	 * @return
 	*/
	public static Map<String, String> list2Map(List<String> list, char delim) {
		Map<String,String> map = new HashMap<String,String>();
		for(int i = 0, j = list.size(); i < j ; i++) {
			String body = list.get(i);
			// Splits at the first delim only, so with '=' "k=a=b" maps k to "a=b"; a repeated key
			// keeps its last value.
			int idx = body.indexOf(delim);
			// One entry without the delimiter makes the whole call return null, discarding entries
			// already parsed.
			if(idx < 0) return null;
			String key = body.substring(0, idx);
			String value = body.substring(idx + 1, body.length());
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * Returns only the keys in natural order, and null instead of an empty list for an empty map;
	 * keys that are not mutually Comparable make the sort throw ClassCastException.
	 */
	public static List mapToSortedList(Map map){
        if(map.size() == 0) return null;
        Set set = map.entrySet();
        List list = new ArrayList(set.size());
        Iterator iter = set.iterator();
        while(iter.hasNext()){
                Map.Entry ent = (Map.Entry)iter.next();
                list.add(ent.getKey());
        }
        Collections.sort(list);
		return list;
	}
	
	public static boolean contains(String s, CharSequence cs) {
		return (s.indexOf(cs.toString()) > -1);
	}
	
	/**
	 * Counts occurrences rather than testing presence, e.g. "banana" with 'a' gives 3.
	 */
	public static int contains(String s, char c) {
		int num = 0;
		for(int i = 0, j = s.length(); i < j; i++) {
			if(s.charAt(i) == c) num++;
		}
		return num;
	}
}

package com.seldatix.disa.dic;

import com.seldatix.disa.InputData;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.dic.DQDictionary;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps category to token to type code. Every token is also kept under ALL, and COMMON entries are
 * copied into every other category.
 */
public class TypeDic extends Transmitable implements DQDictionary {

    /**
     * Key 1   : category
     * ,         COMMON / ALL / ...
     * Key 2   : token
     * Value   : Type Code
     * 	               S / O / P / F
     */
    private Map<String, Map<String, Integer>> typeMap;

    /**
     * Reads the pattern file and then the macro file from textFolder. For the same category and
     * token, the later value overwrites the earlier one. Returns false on any I/O failure, in
     * which case the binary file may be missing or partial.
     */
    public boolean compile(String textFolder, String binFolder) {
        // 타입 딕셔너리를 생성, 서비스별 텍스트 파일로부터 읽음, 바이너리 딕셔너리 화일을 생성
		// 입력 화일로 부터 각 service 의 dictionary를 생성한다.

		typeMap = new HashMap<String, Map<String, Integer>>();

		String patTxtFile = OwnUtil.slashAttacher(textFolder) + "disa_pattern.dic";
		String mcrTxtFile = OwnUtil.slashAttacher(textFolder) + "disa_macro.dic";
        String binFile = OwnUtil.slashAttacher(binFolder) + "disa_type_3.2.dcd";

		try {
			// input files.
			readTextFile(patTxtFile);

			// macro information is kept in this file.
			readTextFile(mcrTxtFile);

			// 	각 타입에 대해 COMMON 관련 정보는 모든 타입이 상속한다.
			inheritMap();

			// binary dictionary 생성.
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(binFile));
			try {
				// binary 화일을 쓴다. serialize()에 의해 dump된다.
				writeTo(out);

				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			System.err.println("[DISA] needed file is not found.");
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			System.err.println("[DISA] I/O exception has occurred.");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Same steps as compile, but lines come from lists. Failures are only printed and nothing is
	 * returned.
	 */
	public void compileList(ArrayList<String> patList, ArrayList<String> macroList, String dcdDic) {
		// 타입 딕셔너리를 생성, 서비스별 텍스트 파일로부터 읽음, 바이너리 딕셔너리 화일을 생성
		// 입력 화일로 부터 각 service 의 dictionary를 생성한다.

		typeMap = new HashMap<String, Map<String, Integer>>();

		try {
			// input lists are being used.
			readList(patList);

			// macro information is kept in this list.
			readList(macroList);

			// 	각 타입에 대해 COMMON 관련 정보는 모든 타입이 상속한다.
			inheritMap();

			// binary dictionary 생성.
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dcdDic));
			try {
				// binary 화일을 쓴다. serialize()에 의해 dump된다.
				writeTo(out);

				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			System.err.println("[DISA] macro text or disa-related text pattern dictionary file is not found.");
			e.printStackTrace();
			return;
		} catch (IOException e) {
			System.err.println("[DISA] I/O exception has occurred.");
			e.printStackTrace();
		}
	}

    public void compile2(String patTxtDic, String macroTxtDic, String dcdDic) {
        // 타입 딕셔너리를 생성, 서비스별 텍스트 파일로부터 읽음, 바이너리 딕셔너리 화일을 생성
		// 입력 화일로 부터 각 service 의 dictionary를 생성한다.

		typeMap = new HashMap<String, Map<String, Integer>>();

        try {
			// input files.
			readTextFile(patTxtDic);

			// macro information is kept in this file.
			readTextFile(macroTxtDic);

			// 	각 타입에 대해 COMMON 관련 정보는 모든 타입이 상속한다.
			inheritMap();

			// binary dictionary 생성.
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dcdDic));
			try {
				// binary 화일을 쓴다. serialize()에 의해 dump된다.
				writeTo(out);

				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			System.err.println("[DISA] macro text or disa-related text pattern dictionary file is not found.");
			e.printStackTrace();
			return;
		} catch (IOException e) {
			System.err.println("[DISA] I/O exception has occurred.");
			e.printStackTrace();
		}
	}

	/**
	 * Lines without #TYPE are skipped.
	 */
	private void readList(ArrayList<String> list) throws FileNotFoundException, IOException {
		String typeLine;
		String catLine;

		// service txt file 들로부터  category, token, token type 정보를 추출한다.
		for(String line : list) {
			typeLine = FormattedDic.getData("#TYPE", line);
			catLine  = FormattedDic.getData("#CAT", line);

			// 유의미한 정보가 없다면 무시한다.
			if(typeLine == null)
				continue;
			else
				putItems(catLine, typeLine);
		}
	}

    private void readTextFile(String patTxtFile) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(patTxtFile), "utf8"));
        String typeLine = null;
        String catLine = null;

		// service txt 파일들로부터 category, token, token 정보를 추출한다.
        String line = null;

		try {
			while ((line = br.readLine()) != null) {
				typeLine = FormattedDic.getData("#TYPE", line);
				catLine = FormattedDic.getData("#CAT", line);

				// 유의미한 정보가 없다면 무시한다.
				if (typeLine == null)
					continue;
				else
					putItems(catLine, typeLine);
			}
		} finally {
			// 다 쓴후 reader 를 닫아준다.
			br.close();
		}
    }

    /**
     * Must run after all input is read so that every category already exists. A COMMON value
     * overwrites a category's own value for the same token. COMMON and ALL are left as they are.
     * Does nothing if no COMMON category was read. This step is not repeated on deserialize,
     * because the binary already holds the inherited entries.
     */
    private void inheritMap() {

        // 타입 딕셔너리 (하나의 딕셔너리 안에서)
        // 각각의 COMMON 엔트리를 COMMON, ALL 외의 각 카테고리에 넣는다.
        Map<String, Integer> cmap = typeMap.get("COMMON");
        if(cmap == null)
            return;
        
        // Snapshot of the COMMON entries that are copied into each category below.
        String[] names = new String[cmap.size()];
        Integer[] values = new Integer[cmap.size()];
        Iterator<Map.Entry<String, Integer>> itr1 = cmap.entrySet().iterator();
        int i = 0;
        while (itr1.hasNext()) {
            Map.Entry<String, Integer> e = itr1.next();
            names[i] = e.getKey();
            values[i] = e.getValue();
            i++;            
        }

        String cat;

		// 각 엔트리에 대해...
        Iterator<Map.Entry<String, Map<String, Integer>>> itr = typeMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Map<String, Integer>> en = itr.next();
            cat = en.getKey();
            
			// 공통된 엔트리가 아닌 것들에 대해 공통 엔트리 추가.
            if (!(cat.equals("COMMON") || cat.equals("ALL"))) {
                Map<String, Integer> map = en.getValue();
                for (i = 0; i < names.length; i++) {
                    map.put(names[i], values[i]);
                }
            }
        }
    }

    private void putItems(String catLine, String typeLine) {
        // Categories are separated by commas with optional spaces, so "A , B" gives A and B. Type
        // entries are separated by spaces.
        String cats[] = catLine.split("[ ]*[,][ ]*");

		// 각 엔트리를 공백으로 나눈다.
		String entries[] = typeLine.split("[ ]+");

		int j = entries.length;
		for (int i=0; i<j; i++) {
			// An entry is a type char, one separator char, then the token, so "S_word" gives type
			// 'S' and token "word". Each token goes into every listed category.
			char type = entries[i].charAt(0);
			String token = entries[i].substring(2);

			for (int k = 0; k<cats.length; k++)
				putItem(cats[k], token, type);
		}
	}

    /**
     * The category map is created before the type is checked, so an unknown type char can still
     * leave an empty category behind. Every accepted token is also written to ALL, where the last
     * category written wins.
     */
    private void putItem(String category, String token, char type) {
        
		// 해당 엔트리가 아직 없다면 새로 만들어 typeMap에 추가한다.
        Map<String, Integer> map = typeMap.get(category);
        if(map == null) {
            map = new HashMap<String, Integer>();
            typeMap.put(category, map);
        }
        
		// 타입 값을 결정한다.
        Integer value = type2Int(type);
        if(value == null)
            return;
        
		// 그 후 엔트리를 넣는다.
        map.put(token, value);
        
		// ALL에 해당하는 엔트리를 그 후 넣는다. 만약 없다면 새로 만들고 만들어진 엔트리를 넣는다.
        map = typeMap.get("ALL");
        if(map == null) {
            map = new HashMap<String, Integer>();
            typeMap.put("ALL", map);
        }
        
        map.put(token, value);        
    }
    
	// type을 정수값으로 변환한다.
    public static Integer type2Int(char c) {
        int v;
        if(c == 'S') {
            v = TypeDic.SUBJECT;
        } else if (c == 'O') {
            v = TypeDic.OBJECT;
        } else if (c == 'P') {
            v = TypeDic.PREDICATE;
        } else if (c == 'F') {
            v = TypeDic.FUNCWORD;
        } else {
            return null;   
        }
        return new Integer(v);
    }
    
    /**
     * Inverse of type2Int. Unknown codes give an empty string.
     */
    public static String type2Char(int v) {
        if(v == TypeDic.SUBJECT)
            return "S";
        if(v == TypeDic.OBJECT)
            return "O";
        if(v == TypeDic.PREDICATE)
            return "P";
        if(v == TypeDic.FUNCWORD)
            return "F";
        return "";
    }

	// maps(각각의 region 당) 에서 token에 대한 type을 찾는다.
    public int getType(String category, String token) {
        Map<String, Integer> map = typeMap.get(category);
        if(map == null)
            map = typeMap.get("COMMON");
        if(map == null)
            return -1;
        
        Integer value = map.get(token);
        if(value == null)
            return -1;
        return value.intValue();
    }
    
    /**
     * Only S, O and P count as triples. FUNCWORD and null do not.
     */
    private boolean isTriple(Integer value) {
        if(value == null)
            return false;
        int v = value.intValue();
        if(v != TypeDic.SUBJECT && v != TypeDic.OBJECT && v != TypeDic.PREDICATE)
            return false;
        return true;
    }
    
    public boolean isTriple(String category, String token) {
        Map<String, Integer> map = typeMap.get(category);
        if(map == null)
            map = typeMap.get("COMMON");
        if(map == null)
            return false;
        
        Integer value= map.get(token);
        return isTriple(value);
    }
	
    /**
     * Returns true at the first non-null ntag whose type is S, O or P. Uses the same COMMON
     * fallback as getType.
     */
    public boolean hasTriple(String category, InputData data) {
        Map<String, Integer> map = typeMap.get(category);
        if(map == null)
            map = typeMap.get("COMMON");
        if(map == null)
            return false;
        
        for(int i = 0, j = data.size(); i < j; i++) {
            String nTag = data.getNtag(i);
            if(nTag != null && map.containsKey(nTag)) {
                Integer value = map.get(nTag);
                if(isTriple(value))
                    return true;
            }
        }
        return false;
    }
    
	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public Transmitable getInstance() {
		return new TypeDic();
	}

	/**
	 * Layout: the category count, then for each category its name, its entry count and its
	 * token/type pairs. HashMap iteration order decides the entry order, and deserialize does not
	 * depend on it.
	 */
	@Override
	public void serialize(OutputStream out) throws IOException {

		// category 개수를 쓴다.
		ByteUtil.writeInt(out, typeMap.size());

		// 최초 엔트리인 category가 key, token이 value값이다.
        for(Map.Entry<String, Map<String, Integer>> ent: typeMap.entrySet()) {
			// string 형태로 category를 표시한다.
        	String cat = ent.getKey();
        	ByteUtil.writeString(out, cat);

			// service별 서브 엔트리의 크기를 구한다.
        	Map<String, Integer> map = ent.getValue();
        	ByteUtil.writeInt(out, map.size());

			// token 엔트리들과 그 타입 값을 쓴다.
        	for(Map.Entry<String, Integer> entry: map.entrySet()) {
                ByteUtil.writeString(out, entry.getKey());
                ByteUtil.writeInt(out, entry.getValue());
            }
        }
        
        out.flush();
	}

	/**
	 * Rebuilds the maps exactly as written, including the inherited COMMON entries and ALL.
	 */
	@Override
	public void deserialize(InputStream in) throws IOException {

        int catSize = ByteUtil.readInt(in);
		typeMap = new HashMap<String, Map<String, Integer>>();

		// file로 부터 읽어들이기.
        for(int i = 0, j = catSize; i < j; i++) {
			String category = ByteUtil.readString(in);
			int entSize = ByteUtil.readInt(in);

            Map<String, Integer> map = new HashMap<String, Integer>();
        	for(int k = 0, l = entSize; k < l; k++) {
        		String token = ByteUtil.readString(in);
        		int value = ByteUtil.readInt(in);

                map.put(token, new Integer(value));
            }

            typeMap.put(category, map);
        }
	}
    
    public static void main(String args[]) {
        // Expects the text folder and the binary folder, which are passed to compile.
        if(args == null || args.length != 2) {
            System.err.println("[DISA] usage: [TARGET_FILE] [DEST_FILE]");
            return;
        }

        System.out.print("[DISA] compile dictionary...");
        TypeDic compiler = new TypeDic();
        if (compiler.compile(args[0], args[1]))
            System.out.println("OK, " + args[1] + " file is made.");
    }

	// SUBJECT, OBJECT, PREDICATE, FUNCWORD
	public static final int SUBJECT   = 1;
	public static final int OBJECT    = 2;
	public static final int PREDICATE = 4;
	public static final int FUNCWORD  = 8;
}

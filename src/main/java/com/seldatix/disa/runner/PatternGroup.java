/*
 * Counts how often each run of two to five consecutive tokens occurs among the first six tokens of
 * every pattern line, and writes the counts to a CSV file. run preprocesses the dictionary first,
 * then buildMap fills the shared counter map and printMap writes and empties it, so printMap must
 * come after buildMap.
 */
package com.seldatix.disa.runner;

import com.seldatix.disa.DISADicResourceType;
import com.seldatix.disa.DISAProperties;
import com.seldatix.disa.dic.FormattedDic;
import com.seldatix.disa.dic.PatternDicPreprocessor;
import com.seldatix.disa.util.FileUtil;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.jiana.DicResourceType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class PatternGroup {
	/**
	 * Keys are n-grams with a space before each token, e.g. " A B"; the one-element array is a
	 * mutable counter, so an increment needs no second put.
	 */
	private Map<String, int[]> map = new HashMap<String, int[]>();

	private final int min = 2;
	private final int max = 6;
	
	private void run(String infile, String outfile)
	throws FileNotFoundException, IOException {
		String disaDcdDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
		PatternDicPreprocessor preprocessor = new PatternDicPreprocessor();
		preprocessor.init(disaDcdDicDir);
		// The preprocessor returns the path to read, and that path replaces the one built here.
		infile = preprocessor.process(infile + "/" + DISAProperties.getProperty(DISADicResourceType.DIC_TXT_PATTERN));
		
		try (BufferedReader br = FileUtil.getFileReader(infile);
				BufferedWriter bw = FileUtil.getFileWriter(outfile)) {
			buildMap(br);
			printMap(bw);
		}
	}
	
	private void buildMap(BufferedReader br)
	throws IOException {
		String line;
		while ( (line = br.readLine()) != null) {
			String s = FormattedDic.getData("#PAT", line);
			StringTokenizer st = new StringTokenizer(s);
			MyStringBuffer msb = new MyStringBuffer();
			// Only the first max (six) tokens are used. After each token the prefix so far is
			// expanded into the n-grams ending at that token, so each occurrence of an n-gram in
			// the window is counted once.
			for (int i = 0; st.hasMoreTokens() && i < max; i++) {
				String token = st.nextToken();
				// Any token starting with '[' is counted as the single token "[?]".
				if (token.indexOf('[') == 0)
					token = "[?]";
				msb.append(token);
				String[] expands = expander(msb);
				if (expands != null) {
					for (String ent:expands) {
						if (map.containsKey(ent)) {
							int[] count = map.get(ent);
							count[0]++;
						} else
							map.put(ent, new int[]{1});
					}
				}
			}
		}
		
	}
	
	/**
	 * For the prefix A B C it returns " B C" and " A B C". Only i = size - num passes the inner
	 * bound, so it yields one suffix for each length from 2 to 5. It returns null below two
	 * tokens.
	 */
	private String[] expander(MyStringBuffer msb) {
		if (msb.getSize() < min)
			return null;
		MyStringBuffer result = new MyStringBuffer();
		for (int num = min; num < max; num++) {	
			for (int i = msb.getSize() - num; 0 <= i && i < msb.getSize(); i++) {
				StringBuilder sb = new StringBuilder();
				for (int j = i; j < i + num && j < msb.getSize() && i + num <= msb.getSize(); j++) {
					sb.append(' ').append(msb.getAt(j));
				}
				if (0 < sb.length())
					result.append(sb.toString());
			}
		}
		return result.toArray();
	}
	
	private void printMap(BufferedWriter bw)
	throws IOException {
		List<String> list = new ArrayList<String>();
		Set<Map.Entry<String, int[]>> set = map.entrySet();
		for (Map.Entry<String, int[]> entry:set) {
			String key = entry.getKey();
			int count = entry.getValue()[0];
			// Each line reads "count, tokens": the key's leading space follows the comma. Lines
			// come out in HashMap iteration order.
			list.add(Integer.toString(count) + ',' + key);
		}
		map.clear();
		for (String item:list) {
			bw.write(item);
			bw.newLine();
		}
		bw.flush();
	}

	
	public static void main(String[] args) {
		String infile = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
		String outfile = "group.csv";
		PatternGroup grouper = new PatternGroup();
		try {
			grouper.run(infile, outfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

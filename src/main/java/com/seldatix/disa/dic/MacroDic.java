/*
 * Holds macro definitions grouped by category: for each category, each macro name maps to the list
 * of distinct pattern strings read from the #CAT, #MCR and #PAT fields of formatted lines. The
 * compile methods fill the map from a text file or a list of lines and write it out through the
 * inherited writeTo. serialize and deserialize store and rebuild the same map as counts and
 * strings via ByteUtil. getPattern answers lookups once the map has been filled by a compile
 * method or by deserialize.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.DISAProperties;
import com.seldatix.disa.util.Tuple;
import com.seldatix.dqdic.dic.DQDictionary;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;
import com.seldatix.jiana.DicResourceType;

import java.io.BufferedInputStream;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * extension Macro Dictionary
 */
public class MacroDic extends Transmitable implements DQDictionary {

	/**
	 * Maps category name to macro name to pattern list. It is null until a compile method or
	 * deserialize sets it, and each of those starts from a fresh map.
	 */
	Map<String, Map<String, List<String>>> map;
	
	public MacroDic() {
	}
	
	/**
	 * Returns null when either the category or the macro name is absent, otherwise the stored list
	 * itself.
	 */
	public List<String> getPattern(String category, String name) {
		Map<String, List<String>> map;
		
		map = this.map.get(category);
		if (map == null) return null;
		
		if (!map.containsKey(name)) return null;

		return map.get(name);
	}
	
	/**
	 * compile macro dic file to binary format from text dic file.
	 * this method don't require to give dic file path.
	 * @param textFolder 
	 * @param binFolder
	 */
	public void compile(String textFolder, String binFolder) {
		
		map = new HashMap<String, Map<String, List<String>>>();
		
		// The file names are fixed, so only the folders can change; the text file is read as
		// UTF-8.
		String textFile = textFolder + "/" + "disa_macro.dic";
		String binFile = binFolder + "/" + "disa_macro_3.2.dcd";
		
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFile), "utf8"));
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(binFile))) {
			
			// Reading finishes before writing starts, so the output holds the whole map. The
			// output file is opened when the try begins, even if reading then fails.
			readFile(br);
			writeFile(bos);
			
		} catch (FileNotFoundException e) {
			System.err.println("[DISA] needed files for macro dic have been missed.");
			
			e.printStackTrace();
			return;
		} catch (IOException e) {
			System.err.println("[DISA] I/O error occurred while compiling macro dic.");
			
			e.printStackTrace();
			return;
		}
		
	}
	
	/**
	 * compile macro dic file to binary format from text dic file.
	 * this method require to give dic file path.
	 * @param txtDic
	 * @param dcdDic
	 */
	public void compile2(String txtDic, String dcdDic) {
		// Works like compile, but takes full file paths for both the text and the binary file.
		map = new HashMap<String, Map<String, List<String>>>();
		
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(txtDic), "utf8"));
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dcdDic))) {
			
			readFile(br);
			writeFile(bos);
			
		} catch (FileNotFoundException e) {
			System.err.println("[DISA] needed files for macro dic have been missed.");
			
			e.printStackTrace();
			return;
		} catch (IOException e) {
			System.err.println("[DISA] I/O error occurred while compiling macro dic.");
			
			e.printStackTrace();
			return;
		}
		
	}

	/**
	 * batch compile of macro rules from the runtime array
	 * @param macroList
	 * @param dcdDic
	 */
	public void compileList(ArrayList<String> macroList, String dcdDic) {
		// Lines come from the list instead of a file, and only the output file is opened; an empty
		// list leaves map empty before writing.
		map = new HashMap<String, Map<String, List<String>>>();
		
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dcdDic))) {
			
			readList(macroList);
			writeFile(bos);
			
		} catch (FileNotFoundException e) {
			System.err.println("[DISA] needed files for macro dic have been missed.");
			
			e.printStackTrace();
			return;
		} catch (IOException e) {
			System.err.println("[DISA] I/O error occurred while compiling macro dic.");
			
			e.printStackTrace();
			return;
		}
	}

	
	private void readList(ArrayList<String> macroList) throws IOException {
		String cat, mcr, pat;
		Tuple tuple;
		
		// Each line is parsed the same way as in readFile, and a missing tag gives null for that
		// value.
		for (String line : macroList) {
			tuple = FormattedDic.getParsed(line);
			
			cat = tuple.getString(FormattedDic.CATEGORY_TAG);
			mcr = tuple.getString(FormattedDic.MACRO_TAG);
			pat = tuple.getString(FormattedDic.PATTERN_TAG);
						
			putPattern(cat, mcr, pat);
		}
	}
	
	private void readFile(BufferedReader br) throws IOException {
		String line, cat, mcr, pat;
		Tuple tuple;
		
		while ( (line = br.readLine()) != null) {
			
			tuple = FormattedDic.getParsed(line);
			
			cat = tuple.getString(FormattedDic.CATEGORY_TAG);
			mcr = tuple.getString(FormattedDic.MACRO_TAG);
			pat = tuple.getString(FormattedDic.PATTERN_TAG);
						
			putPattern(cat, mcr, pat);
		}
	}
	
	/**
	 * Adds patLine under catLine and mcrLine, creating the inner map or list on first use. A
	 * pattern already in the list is skipped, so repeats keep their first position. Null keys or
	 * values from lines missing a tag are stored like any other, since HashMap and ArrayList
	 * accept null.
	 */
	private void putPattern(String catLine, String mcrLine, String patLine) {
		Map<String, List<String>> map;
		List<String> list;
		
		map = this.map.get(catLine);
		if (map == null) {
			map = new HashMap<String, List<String>>();
			list = new ArrayList<String>();
			
			list.add(patLine);
			map.put(mcrLine, list);
			
			this.map.put(catLine, map);
			
			return;
		}
		
		list = map.get(mcrLine);
		if (list == null) {
			list = new ArrayList<String>();
			list.add(patLine);
			
			map.put(mcrLine, list);
			
			return;
		}
		
		if (list.contains(patLine)) return;
		
		list.add(patLine);
	}
	
	private void writeFile(BufferedOutputStream bos) throws IOException {
		// writeTo is inherited from Transmitable; the flush pushes the buffered bytes to the file.
		writeTo(bos);
		bos.flush();
	}
	
	@Override
	public void serialize(OutputStream out) throws IOException {
		
		final OutputStream bos;
		
		// A stream that is not already buffered is wrapped, and the final flush writes the
		// wrapper's buffer through to out; out itself is not closed here.
		if ( !(out instanceof BufferedOutputStream)) {
			bos = new BufferedOutputStream(out);
		} else {
			bos = out;
		}
		
		Set<Map.Entry<String, Map<String, List<String>>>> set = map.entrySet();
		Set<Map.Entry<String, List<String>>> subSet;
				
		List<String> list;
		Map<String, List<String>> map;
		
		String catName, macroName;
		
		// Layout: the category count, then per category its name and macro count, then per macro
		// its name, pattern count and patterns. catSize is reused for all three counts.
		// deserialize reads exactly this order, so both methods must change together.
		int catSize = set.size();
		ByteUtil.writeInt(bos, catSize);

		// HashMap iteration order is unspecified, so the byte order of categories and macros can
		// differ between runs; deserialize rebuilds HashMaps, so lookups are unaffected.
		for (Map.Entry<String, Map<String, List<String>>> entry : set) {
			map = entry.getValue();
			
			catName = entry.getKey();
			ByteUtil.writeString(bos, catName);
			
			subSet = map.entrySet();
			catSize = subSet.size();
			ByteUtil.writeInt(bos, catSize);
			
			for (Map.Entry<String, List<String>> mEntry : subSet) {
				
				list = mEntry.getValue();
				macroName = mEntry.getKey();
				
				ByteUtil.writeString(bos, macroName);
				
				catSize = list.size();
				ByteUtil.writeInt(bos, catSize);
				
				for (String string : list) {
					ByteUtil.writeString(bos, string);
				}
				
			}
			
		}
		bos.flush();
	}

	@Override
	public void deserialize(InputStream in) throws IOException {
		
		final InputStream bin;
		
		if (in instanceof BufferedInputStream) {
			bin = in;
		} else {
			bin = new BufferedInputStream(in);
		}

		// The previous map is replaced, not merged into.
		this.map = new HashMap<String, Map<String, List<String>>>();
		
		String catName, macroName;
		Map<String, List<String>> map;
		List<String> list;
				
		int catNum = ByteUtil.readInt(bin);
		
		for (int i = 0; i < catNum; i++) {
			map = new HashMap<String, List<String>>();
			
			catName = ByteUtil.readString(bin);
			int catSize = ByteUtil.readInt(bin);
			
			for (int j = 0; j < catSize; j++) {
				
				macroName = ByteUtil.readString(bin);
			
				int listSize = ByteUtil.readInt(bin);
				list = new ArrayList<String>();
				
				for (int k = 0; k < listSize; k++) {
					list.add(ByteUtil.readString(bin));
				}
				
				// A macro name read again replaces the earlier list under that name in this
				// category.
				map.put(macroName, list);
			}
			
			this.map.put(catName, map);
			
		}
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public Transmitable getInstance() {
		return new MacroDic();
	}
	
	/**
	 * Takes the text and binary dictionary folders from DISAProperties and compiles the fixed-name
	 * files in them.
	 */
	public static void main(String[] args) {
		MacroDic compiler = new MacroDic();
		String txtDicDir, dcdDicDir;
		
		txtDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
		dcdDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
		
		compiler.compile(txtDicDir, dcdDicDir);
	}
	
}

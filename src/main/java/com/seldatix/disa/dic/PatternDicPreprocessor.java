/*
 * Expands pattern-dictionary text in three passes over two line buffers. Macro calls are replaced
 * by bodies from MacroDic, and brace loops are unrolled into repeated copies. Range tokens are
 * then trimmed and merged while lines are written to filename + ".pro", each with a running #PID
 * tag. Each pass reads isb and appends to osb, then swapBuffer makes osb the new input; dupElim
 * runs after the macro and loop passes. init or init2 must run before process, and because process
 * leaves both buffers null, init is needed again before reuse.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.util.FileUtil;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.disa.util.Tuple;
import com.seldatix.dqdic.dic.DicRepo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternDicPreprocessor {

	private MacroDic mcrDic;
	private TypeDic typeDic;
	private Macro macro;
	private Loop loop;
	private RangeTrim rangeTrim;
	/**
	 * Next id written as #PID; it is reset only by init or init2, so it keeps counting across
	 * lines.
	 */
	int pid;
	
	private MyStringBuffer isb;  //in string buffer
	/**
	 * Output buffer of the current pass; it becomes isb after swapBuffer.
	 */
	private MyStringBuffer osb;
	
	private class Macro
	{
		private void process() 
		{
			// Repeats passes until one expands nothing, so macros that appear inside macro bodies
			// are expanded too.
			int found = 1;
			while(found > 0) {
				found = procImpl();
				if(found == 0)
					break;
			}
			dupElim();
		}
		
		private int procImpl() 
		{
			int found = 0;
			Pattern macroPattern = FormattedDic.macroPattern;			
			String line = null, category, macro, tag;
			int start, end;
			
			for(int i = 0, size = isb.getSize(); i < size; ++i) {
				
				line = isb.getAt(i);
				// Empty lines and '%' comment lines are not copied to osb, so they vanish after
				// the first pass.
				if(line.length() == 0 || line.charAt(0) == '%') 
					continue;
				category = FormattedDic.getData("#CAT", line);
				Matcher m = macroPattern.matcher(line);
				if(!m.find()) {
					osb.append(line);
					continue;
				}
				start = m.start();
				end = m.end();
				// Matches that fall inside a #PORI tag are left as written.
				tag = FormattedDic.tagName(line, start);
				if(tag.equals("#PORI")) {
					osb.append(line);
					continue;
				}
				macro = m.group();
				macro = macro.substring(macro.indexOf('(') + 1, macro.lastIndexOf(')'));
				
				// Only the first match on a line is replaced, once per macro body; later matches
				// are handled by the next pass.
				String[] exp = expandBody(category, macro);
				// When the macro is unknown, the line is dropped after the message is printed.
				if(exp == null) {
					System.err.print("[DISA] error: unknown macro '" + macro + "'");
					System.err.println("in category '" + category + "'");
				} else {
					for(int k = 0, expLen = exp.length; k < expLen; ++k)
						osb.append(line.substring(0, start) + exp[k] + line.substring(end, line.length()));
					found += exp.length;
				}
			}
			swapBuffer();
			return found;
		}
		
		private String[] expandBody(String category, String name) {
			List<String> list = mcrDic.getPattern(category, name);
			if(list == null || list.size() == 0) return null;
			String[] result = new String[list.size()];
			for(int i = 0, size = result.length; i < size; ++i)
				result[i] = list.get(i);
			return result;
		}
	}
	
	private class Loop {
		private void process() {
			int found = 1;			
			
			while(found > 0) {
				found = procImpl();
				if(found == 0)
					break;
			}
			
			dupElim();
		}
		
		private int procImpl() {
			String line;
			// Matches "{body} N" with optional spaces before the count. The body may not contain
			// braces.
			Pattern loopPattern = Pattern.compile("[{][^{}]+[}][ ]*[0-9]+");
			Pattern numPattern = Pattern.compile("[0-9]+");
			Matcher m;
			int found = 0, start, end;
			int i, j;
			
			for(int k = 0; k < isb.getSize(); ++k) {
				line = isb.getAt(k);
					
				if(line.length() == 0 || line.charAt(0) == '%') continue;

				m = loopPattern.matcher(line);
				if(!m.find()) {
					osb.append(line);
					continue;
				}

				start = m.start();
				end = m.end();
				
				String tag = FormattedDic.tagName(line, start);
				if(tag.equals("#PORI")) {
					osb.append(line);
					continue;
				}
				
				String loop = m.group(), count = null;
				m = numPattern.matcher(loop);
				
				// The last run of digits in the match is taken as the count, so digits inside the
				// body are not mistaken for it.
				while(m.find())
					count = m.group();
				
				if(count == null){
					System.err.println("[DISA] loop expression error, missing loop count.");
					System.err.println("[DISA] line: " + line);
				} else {
					loop = loop.substring(loop.indexOf('{') + 1, loop.lastIndexOf('}'));
					String[] exp = expandedBody(loop, Integer.parseInt(count));
					// Copies are written from the longest repetition to the shortest.
					for(i = exp.length - 1, j = -1; i > j; --i)
						osb.append(line.substring(0, start) + exp[i] + line.substring(end, line.length()));
					
					found += exp.length;
				}
			}
			swapBuffer();
			return found;
		}
		
		private String[] expandedBody(String line, int count)
		{
			// exp[k] holds k+1 copies of the body joined by single spaces: body "@n" with count 3
			// gives "@n", "@n @n" and "@n @n @n". A count of 0 yields no copies, so the line is
			// dropped.
			String body = line;
			StringBuffer[] exp = new StringBuffer[count];

			for(int i = 0, size = exp.length; i < size; ++i)
				exp[i] = new StringBuffer("");
			
			for(int i = 0, j; i < count; ++i) {
				for(j = i; j < count; ++j) {
					exp[j].append(body);
					if(i < j)
						exp[j].append(" ");
				}
			}
			
			String[] ret = new String[count]; 
			
			for(int i = 0; i < count; ++i)
				ret[i] = exp[i].toString();
			
			return ret;
		}
		
	}

	public class RangeTrim
	{ 
		private String process(String filename) throws IOException
		{
			// No further pass writes to osb, so it is released here.
			osb = null;
			String outfile = filename + "." + "pro";
			BufferedWriter bw = FileUtil.getFileWriter(outfile, "utf8");
			
			for(int i = 0, size = isb.getSize(); i < size; ++i) {
				String line = isb.getAt(i);
				// Each input slot is cleared as soon as it is read, freeing the lines while the
				// file is written.
				isb.setAt(i, null);
				Tuple tuple = FormattedDic.getParsed(line);
				
				procImpl(tuple);
				
				bw.write(FormattedDic.getLine(tuple));
				bw.write(' ');
				bw.write(FormattedDic.tagWrap("#PID", Integer.toString(pid++)));
				bw.newLine();
			}
			
			bw.close();
			isb = null; // garbage collect.
			return outfile;
		}
		
		private void procImpl(Tuple tuple)
		{
			String pat = tuple.getString("#PAT");
			
			// Splits on each single space or tab.
			String[] tokens = 
				pat.split("[ \t]");
			
			int start = 0;
			int end = tokens.length - 1;
			
			// drop max-range tokens at both ends of the pattern
			while(start < tokens.length) {
				if(FormattedDic.isMaxRange(tokens[start]) == false) break;
				tokens[start] = null;
				++start;
			}
			// Requiring start < end stops the trailing scan from crossing tokens the leading scan
			// already removed.
			while(start < end) {
				if(FormattedDic.isMaxRange(tokens[end]) == false) break;
				tokens[end] = null;
				--end;
			}
			
			// Adjacent ranges of the same kind are merged as they are appended.
			RangeBuffer buffer = new RangeBuffer();
			
			for(int i = start; i <= end; ++i) {
				buffer.append(tokens[i]);
			}
			
			StringBuilder sb = new StringBuilder();
			int size = buffer.getSize();
			for(int i = 0; i < size; ++i) {
				sb.append(buffer.getAt(i));
				if(i < size - 1) sb.append(' ');
			}
			
			tuple.putString("#PAT", sb.toString());
		}
	}
	
	// merges adjacent ranges of the same type into one
	class RangeBuffer extends MyStringBuffer
	{
		@Override
		public void append(String token)
		{
			if(getSize() < 1) {
				super.append(token); return;
			}
			String prev = getAt(getSize() - 1);
			
			// Two same-type neighbours become one range built from the sum of their values; for
			// example, max ranges 2 and 3 become maxRange(5).
			if(FormattedDic.isSameTypeRange(prev, token)) {
				int a = FormattedDic.getRangeValue(prev);
				int b = FormattedDic.getRangeValue(token);
				
				if(FormattedDic.isMaxRange(prev))
					setAt(getSize() - 1, FormattedDic.maxRange(a + b));
				if(FormattedDic.isMinRange(prev))
					setAt(getSize() - 1, FormattedDic.minRange(a + b));
			}
			else
				super.append(token);
		}
	}

	
	////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////public interface///////////////
	///////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	

	public void init(String binFolder) throws FileNotFoundException, IOException
	{
		// The two dictionaries are loaded from fixed file names under binFolder; init2 takes
		// explicit paths instead.
		String mcrDicName = binFolder + "/" + "disa_macro_3.2.dcd";
		String typeDicName = binFolder + "/" + "disa_type_3.2.dcd";
		
		this.mcrDic = (MacroDic)DicRepo.getDicOnly(mcrDicName);
		this.typeDic = (TypeDic)DicRepo.getDicOnly(typeDicName);
		this.macro = new Macro();
		this.loop = new Loop();
		this.rangeTrim = new RangeTrim();
		this.isb = new MyStringBuffer();
		this.osb = new MyStringBuffer();
		this.pid = 0;
	}
	
	public void init2(String mcrDicName, String typeDicName) throws FileNotFoundException, IOException
	{
		this.mcrDic = (MacroDic)DicRepo.getDicOnly(mcrDicName);
		this.typeDic = (TypeDic)DicRepo.getDicOnly(typeDicName);
		this.macro = new Macro();
		this.loop = new Loop();
		this.rangeTrim = new RangeTrim();
		this.isb = new MyStringBuffer();
		this.osb = new MyStringBuffer();
		this.pid = 0;
	}
	
	public String process(ArrayList<String> patList, String filename) throws FileNotFoundException, IOException
	{
		String file = filename;
		// Each list entry is trimmed, just as lines read from a file are.
		isb = loader(patList);
		macro();
		loop();
		file = rangeTrim(filename);
		
		return file;
	}
	
	public String process(String filename) throws FileNotFoundException, IOException
	{
		String file = filename;
		isb = loader(file);
		macro();
		loop();
		file = rangeTrim(filename);

		return file;
	}
	
	private void swapBuffer()
	{
		// The old input becomes the new output and is cleared, so each pass starts with an empty
		// osb.
		MyStringBuffer temp = isb;
		isb = osb;
		osb = temp;
		osb.clear();
	}
	
	private MyStringBuffer loader(ArrayList<String> patList) throws IOException
	{
		for(String line : patList){
			isb.append(line.trim());
		}
		return isb;
	}
	
	private MyStringBuffer loader(String file) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf8"));
		String line = "";
		
		while((line = br.readLine()) != null) {
			isb.append(line.trim());
		}
		br.close();
		
		return isb;		
	}
	
	private void loop() throws FileNotFoundException, IOException
	{
		loop.process();
	}
	
	private void macro() throws FileNotFoundException, IOException
	{
		macro.process();
	}
	   
	private String rangeTrim(String filename) throws IOException
	{
		return rangeTrim.process(filename);
	}
	
	// keeps only the first line for each pattern within a category
	private void dupElim()
	{
		// Keyed by category and then by pattern text, so the same pattern may survive once in each
		// category. Within a category, the first line kept wins.
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		int size = isb.getSize();
		
		for(int i = 0; i < size; ++i) {
			String line = isb.getAt(i);
			
			String pat = FormattedDic.getData("#PAT", line);
			String cat = FormattedDic.getData("#CAT", line);
			
			Set<String> set;
			
			if(map.containsKey(cat) == false) {
				set = new HashSet<String>(); 
				map.put(cat, set);
			}
			else
				set = map.get(cat); 
			
			if(set.contains(pat) == false) {
				osb.append(line);
				
				set.add(pat);
			}
		}
		
		swapBuffer();
	}

	public static void main(String[] args) throws IOException
	{
		// Uses fixed relative paths and prints the name of the ".pro" file it writes.
		PatternDicPreprocessor ps = new PatternDicPreprocessor();
		ps.init("./data/");
		String filename = ps.process("./text/disa_pattern.dic");
		System.out.println(filename);
	}
}

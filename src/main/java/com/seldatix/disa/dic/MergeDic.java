/*
 * Compiles merge pattern entries for an AbstractPatternDic in the same way as FilterDic, with one
 * addition: a range term may name NEs, whose ids become that range's skip array. putPattern splits
 * categories and terms, and parsePattern fills the term, range and skip buffers in step. The entry
 * goes to every listed category and to "ALL", with "-1" and null passed for the extra add
 * arguments. getPatternText returns null, and main compiles fixed relative paths.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.DISAConst;
import com.seldatix.disa.util.MyIntArrayBuffer;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.transmitable.Transmitable;

public class MergeDic extends AbstractPatternDic {

		@Override
		public void init() {
			super.init();
			definition = new DataDefition(true, true, true, true, false, true, true, true, true, true);
		}
		
		@Override
		protected boolean putPattern(String category, String pattern, String option, String relation, String pid, boolean orderIgnore) {
			String[] categories = category.split("[ \t]*[,][ \t]*");
			
			String[] terms = pattern.split("[ \t]+");
					
			MyIntBuffer rangeBuffer = new MyIntBuffer(5);
			MyIntBuffer termBuffer = new MyIntBuffer(5);
			MyIntArrayBuffer skipBuffer = new MyIntArrayBuffer(5);
			
			// this buffer is for string type representation for dic file of pattern.
			StringBuilder patBuffer = new StringBuilder();
			
			// neNum counts only $ terms; NEs named inside range terms are not counted.
			int neNum = parsePattern(terms, rangeBuffer, skipBuffer, termBuffer, patBuffer);
			if (neNum < 0) return false;

			int patCnt = countPattern(terms);
			int[] term = termBuffer.toArray(); 
			int[] range = rangeBuffer.toArray();
			// skip has one row per range term, in the same order as range, so skip[k] belongs to
			// range[k].
			int[][] skip = skipBuffer.toArray();
			
			// pid must be a decimal integer; otherwise parseInt throws NumberFormatException
			// before anything is added.
			int id = Integer.parseInt(pid);

			String pat = patBuffer.toString().trim();

			if (term == null) {
				System.err.println("[DISA] pattern: " + pattern + " was not able to parse.");
				return false;
			}
			
			CategoryEntry ent;
			int j = categories.length;
			for (int i = 0; i < j; i++) {
				ent = catMap.get(categories[i]);
				ent.add(term, pat, patCnt, range, skip, null, neNum, "-1", null, option, id);
			}
			ent = catMap.get("ALL");
			ent.add(term, pat, patCnt, range, skip, null, neNum, "-1", null, option, id);

			return true;
		}

		private int parsePattern(String[] terms, MyIntBuffer rangeBuffer,
				MyIntArrayBuffer skipBuffer, MyIntBuffer termBuffer, StringBuilder patBuffer) {
			int neNum = 0; // count total number of NE in pattern
			char c;
			int j = terms.length;
			int value;
			for (int i = 0; i < j; i++) {
				c = terms[i].charAt(0);

				if (c == '%') {
					String item = terms[i].substring(1, terms[i].length());
					
					value = transMap[PatternDicConst.LEX_POS].get(item);
					termBuffer.append(value);
					patBuffer.append(Integer.toString(value) + " ");

				} else if (c == '@') {
					String item = terms[i];
					
					value = transMap[PatternDicConst.M_TAG_POS].get(item);
					termBuffer.append(value);
					patBuffer.append(Integer.toString(value) + " ");

				} else if (c == '$') {
					
					value = transMap[PatternDicConst.NE_TAG_POS].get(terms[i]);
					termBuffer.append(value);
					
					neNum++;
					patBuffer.append(Integer.toString(value) + " ");
					
				} else if (c == '[' && terms[i].charAt(1) == '<') {
					// if MAX range description appears like [<1]
					
					termBuffer.append(DISAConst.MAX_MARK);
					// A range term without '$' gets the skip row {-1}; a range term with '$' gets
					// the ids of the NEs that OwnUtil.extractNE takes from it. Since terms are
					// split on whitespace, those NEs must be written inside the same token as the
					// range.
					rangeBuffer.append(OwnUtil.extractNum(terms[i]));
					
					String skippableNE = "";
					int[] skipId = { -1 };
					if (terms[i].contains("$")) {
						skippableNE = OwnUtil.extractNE(terms[i]);
						skipId = getNEIds(skippableNE);
					}
					skipBuffer.append(skipId);

				} else if (c == '[' && terms[i].charAt(1) == '>') {
					termBuffer.append(DISAConst.MIN_MARK);
					rangeBuffer.append(OwnUtil.extractNum(terms[i]));
					
					String skippableNE = "";
					int[] skipId = { -1 };
					if (terms[i].contains("$")) {
						skippableNE = OwnUtil.extractNE(terms[i]);
						skipId = getNEIds(skippableNE);
					}
					skipBuffer.append(skipId);
					
				} else {
					System.err.println("[DISA] unknouwn term '" + terms[i] + "'");
					return -1;
				}
			}
			
			return neNum;
			
		}
		
		/**
		 * Splits on '$', drops the first piece (the text before the first '$'), then looks each
		 * name up with '$' put back. "$PER$LOC" splits into "", "PER" and "LOC" and gives the ids
		 * of "$PER" and "$LOC"; a string with no '$' gives an empty array.
		 */
		private int[] getNEIds(String NEs) {
			String[] nes = NEs.split("[$]");
			int[] neIDs = new int[nes.length - 1];
			
			for (int i = 0; i < neIDs.length; i++) {
				neIDs[i] = transMap[PatternDicConst.NE_TAG_POS].get("$" + nes[i + 1]);
			}
			
			return neIDs;
		}
		
		@Override
		protected void sortCategory() {
		}

		@Override
		protected void findSubPattern() {
		}
		
		/**
		 * Returns null; no pattern text is built for this dictionary.
		 */
		@Override
		String getPatternText(String... entries) {
			return null;
		}

		@Override
		public Transmitable getInstance() {
			return new MergeDic();
		}


		@Override
		public boolean isNull() {
			return false;
		}

		/**
		 * Compiles text/disa_merge.dic into data/disa_merge_3.2.dcd, relative to the working
		 * directory, and ignores the result of compile.
		 */
		public static void main(String[] args) {
			MergeDic compiler = new MergeDic();
			
			compiler.compile("text/disa_merge.dic", "data/disa_merge_3.2.dcd");
		}
		
}

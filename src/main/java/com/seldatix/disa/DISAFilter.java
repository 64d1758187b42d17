/*
 * Filters a tagged input sequence with the patterns of a filter dictionary and edits the sequence
 * by each match's decision. analyze clears earlier state, then runs the inherited matcher, and
 * matchPatterns records each match as a span with its decision in a FilterRegion. If the run
 * succeeds, filterInputData applies the spans. A SKIP decision anywhere detags the whole input,
 * DETAG detags its span, and CUT spans are removed together. The region is created only in
 * initOwn, so init must be called before analyze, reset or fine.
 */
package com.seldatix.disa;

import com.seldatix.disa.dic.DISADicConst;
import com.seldatix.disa.dic.FilterDic;
import com.seldatix.disa.dic.PatternDicConst;
import com.seldatix.disa.result.ResultBuffer;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.plot.PLOT;
import com.seldatix.plot.prop.PLOTLanguage;

import java.util.Map;

public class DISAFilter extends AbstractMatcher {
	private FilterDic fDic;
	
	/**
	 * Keeps three parallel buffers indexed alike, one entry per matched span: the start index, the
	 * exclusive end index and the decision string.
	 */
	private class FilterRegion{
		private MyIntBuffer 	from;
		private MyIntBuffer   	to;
		private MyStringBuffer 	option;
		
		private FilterRegion(){
			from =  new MyIntBuffer();
			to	=   new MyIntBuffer();
			option = new MyStringBuffer();
		}
		
		private void append(int from, int to, String option){
			this.from.append(from);
			this.to.append(to);
			this.option.append(option);
		}
		
		/**
		 * A single SKIP anywhere in the region overrides every other recorded option.
		 */
		private boolean isSkip(){
			for (int i = 0, j = size(); i < j; i++) {
				if (option.getAt(i).equals("SKIP"))
					return true;
			}
			return false;
		}
		
		private int getFrom(int index){
			return from.getAt(index);
		}
		
		private int getTo(int index){
			return to.getAt(index);
		}
		
		private String getOption(int index){
			return option.getAt(index);
		}
		
		private int size(){
			return from.getSize();
		}
		
		private void clear(){
			from.clear();
			to.clear();
			option.clear();
		}		
	}
	
	private FilterRegion region = null;
	@Override
	protected void initOwn(String dicFolder, String category) {
		this.region = new FilterRegion();
	}
	
	@Override
	public void reset() {
		manager.resetAll();
		region.clear();		
	}

	public InputData analyze(InputData data) {
		if (data == null)
			return data;
		// Clears spans left from the previous input so they are not applied to this one.
		reset();
		if (run(data)) {
			this.filterInputData(data, region);
		}
		return data;
	}

	private void filterInputData(InputData data, FilterRegion region) {
		if (region.isSkip()) {
			data.detagAll();
			return;
		}
		// Indices from every CUT span are collected first and cut in one call after the loop, so
		// no index is removed while later spans are still being read; CUT [2,4) and CUT [7,8) give
		// {2,3,7}.
		MyIntBuffer cutIdx = new MyIntBuffer();
		String opt;
		int m, n;
		for (int i = 0, j = region.size(); i < j; i++) {
			opt = region.getOption(i);
			if (opt.equals("DETAG")) {
				detagger(data, region.getFrom(i), region.getTo(i));
			} else if (opt.equals("CUT")) {
				m = region.getFrom(i);
				n = region.getTo(i);
				// The end index is exclusive, matching the detagger loop.
				for (; m < n; m++)
					cutIdx.append(m);
			}
		}
		if (0 < cutIdx.getSize()) {
			data.cut(cutIdx.toArray());
		}
	}
	
	private InputData detagger(InputData data, int from, int to) {
		for (int i = from, j = to; i < j; i++) {
			data.detag(i);
		}
		return data;
	}
	
	@Override
	protected boolean matchPatterns(InputData input, int len, int idx) {
    	// Patterns that need more NEs than remain from idx onward are skipped without running
    	// their automaton.
    	int curNeNum = input.leftNeNum(idx); 
    	for (int i = 0, j = category.automata.length; i < j; i++) {
    		int pid = this.category.pid[i];
    		if (isDebug) System.out.println("test pattern: " + pid);
    		if (curNeNum < this.category.neNum[i]) {
        		if (isDebug) System.out.println("pattern: " + pid + " skipped");
    			continue; // skipped because of ne count
    		}
    		this.manager.init(category, i, keys, len, false);
    		int pos;
    		// The first pattern in category order whose match end pos is positive wins; its span
    		// [idx, pos) and decision are recorded and the rest are not tried.
    		if ((pos = matchPattern()) > 0) { // handle matched pattern
    			setAndMarkCurInput(pos);
    			region.append(idx, pos, this.category.decision[i]);
        		if (isDebug) System.out.println("pattern: " + pid + " matched.");
    			return true;
    		} else {
    			// Restores the marked state so the next pattern starts from the same position.
    			rollback(); // mark-reset to initial state
    		}
    		if (isDebug) System.out.println("pattern: " + pid + " is failed");
    	}
		return false;
	}
	
	@Override
	protected void registDics() {
		// The dictionary path is the folder with a trailing separator attached plus the filter
		// dictionary file name.
		String fDicName = OwnUtil.slashAttacher(this.dicFolder) + "disa_filter_3.2.dcd";
		fDic = (FilterDic) DicRepo.getDic(fDicName);
		// A null lookup only prints a message; the dictionary is still recorded for this user and
		// assigned.
		if (fDic == null)
			System.err.println("[DISA] null filter pattern dictionary reference.");
		DicRepo.recordDic(fDicName, this);
		this.dic = fDic;
	}
	
	@Override
	protected void reloadDics() {
		fDic = (FilterDic) DicRepo.getDic(OwnUtil.slashAttacher(this.dicFolder) + "disa_filter_3.2.dcd");
		// On a failed lookup the previous dictionary and category stay in place.
		if (fDic == null){
			System.err.println("[DISA] process: filter pattern dictionary reference.");
			return;
		}
		this.dic = fDic;
		// Re-applies the current category name so the category refers to the reloaded dictionary.
		this.setCategory(this.categoryName);
	}
	
	@Override
	public void fine() {
		String fDicName = OwnUtil.slashAttacher(this.dicFolder) + "disa_filter_3.2.dcd";
		DicRepo.freeDic(fDicName, this);
		String cDicName = OwnUtil.slashAttacher(this.dicFolder) + "disa_category_3.2.dcd";
		// Frees both the filter and the category dictionary for this user. The reset that follows
		// needs the region from initOwn.
		DicRepo.freeDic(cDicName, this);
		this.dic = null;
		this.reset();
	}
	
	/**
	 * Demo run: the input is built from a Korean PLOT analysis adapted with the category's NE tag
	 * map, then filtered and printed before and after.
	 */
	public static void main(String[] args){
		ResultBuffer rb = new ResultBuffer();
		DISAFilter filter = new DISAFilter();
		filter.init(DISADicConst.getBinDicFolder(), "ALL");
		String[] tests = new String[10];
		tests[0] = "\ubaa8\ud558\ube44\ub294 \ubca0\ub77c\ud06c\ub8e8\uc988\ubcf4\ub2e4 \ub514\uc790\uc778\uc774 \uc88b\uad70\uc694";
		tests[1] = "\uc2b9\ucc28\uac10\uacfc \ub514\uc790\uc778\uc774 \uc88b\uc558\uc2b5\ub2c8\ub2e4";
		tests[2] = "\uc2b9\ucc28\uac10\uc774 \uc88b\uace0 \ub514\uc790\uc778\uc774 \uc88b\uc558\uc2b5\ub2c8\ub2e4";
		tests[3] = "\ub6f0\uc5b4\ub09c \uc8fc\ud589\uc131";
		tests[4] = "\uc2b9\ucc28\uac10\uc774 \uc88b\uc9c0\ub9cc \uc2b9\ucc28\uac10\uc774 \ub098\ube74\uc2b5\ub2c8\ub2e4.";
		tests[5] = "\ubca0\ub77c\ud06c\ub8e8\uc988\ub294 \ubaa8\ud558\ube44\ubcf4\ub2e4 \ub514\uc790\uc778\uc774 \uc88b\uad70\uc694.";
		rb.init(tests[5]);
		PLOT plot = PLOT.getInstance(PLOTLanguage.KOREAN);
		plot.init();
		rb.plotResult = plot.analyze(tests[5]);
		rb.setModified(new DISAAdapter().adaptPLOT(rb.plotResult, new Map[] { filter.getCategoryEntry().trans[PatternDicConst.NE_TAG_POS] }));
		System.out.println(rb.getModified());
		InputData data = filter.analyze(rb.getModified());
		System.out.println(data);
	}
}

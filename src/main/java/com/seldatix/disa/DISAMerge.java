package com.seldatix.disa;

import com.seldatix.disa.dic.MergeDic;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.dic.DicRepo;

/**
 * The Class DISAMerge represents a merging process, 
 * which merges several continuing NEs into a single NE.
 */
public class DISAMerge extends AbstractMatcher {
	
	/** The merge dictionary. */
	private MergeDic mDic;
	
	/**
	 * Reused for every merge and cleared before each one, so its contents are only valid inside
	 * mergeInputData.
	 */
	StringBuilder _buffer = new StringBuilder();
	
	/**
	 * The Class MergeRegion.
	 */
	private class MergeRegion{
		/** The from. */
		private MyIntBuffer from;
		
		/** The to. */
		private MyIntBuffer to;
		
		/** The tagname. */
		private MyStringBuffer tag;
		
		/**
		 * Constructor
		 */
		private MergeRegion() {
			from =  new MyIntBuffer();
			to =   	new MyIntBuffer();
			tag =	new MyStringBuffer();
		}
		
		/**
		 * Append.
		 *
		 * @param from the from
		 * @param to the to
		 * @param tag the tagname
		 */
		private void append(int from, int to, String tag){
			this.from.append(from);
			this.to.append(to);
			this.tag.append(tag);
		}
		
		/**
		 * Gets the from.
		 *
		 * @param index the index
		 * @return the from
		 */
		private int getFrom(int index){
			return from.getAt(index);
		}
		
		/**
		 * Gets the to.
		 *
		 * @param index the index
		 * @return the to
		 */
		private int getTo(int index){
			return to.getAt(index);
		}
		
		/**
		 * Gets the tag.
		 *
		 * @param index the index
		 * @return the tag
		 */
		private String getTag(int index){
			return tag.getAt(index);
		}
		
		/**
		 * Size.
		 *
		 * @return the int
		 */
		private int size(){
			return from.getSize();
		}
		
		/**
		 * Clear.
		 */
		private void clear(){
			from.clear();
			to.clear();
			tag.clear();
		}
		
		/**
		 * Example output: "PER(2~5),LOC(7~9)". An empty region gives "".
		 */
		@Override
		public String toString(){
			if (size() == 0)
				return "";
			StringBuilder sb = new StringBuilder();
			int j = size();
			for (int i = 0; i < j; i++) {
				sb.append(tag.getAt(i));
				sb.append('(').append(from.getAt(i));
				sb.append('~');
				sb.append(to.getAt(i)).append(')');
				if (i + 1 < j)
					sb.append(',');
			}
			return sb.toString();
		}
	}
	
	/** The merge region. */
	private MergeRegion region = null;
	
	@Override
	protected void initOwn(String dicFolder, String category){
		region = new MergeRegion();
	}
	
	@Override
	protected boolean matchPatterns(InputData input, int len, int idx){
    	int curNeNum = input.leftNeNum(idx); 
    	for (int i = 0, j = category.automata.length; i < j; i++) {
    		int pid = this.category.pid[i];
    		if (isDebug) {
    			System.out.println("test pattern: " + pid);
    		}
    		if (curNeNum < this.category.neNum[i]) {
    			if (isDebug) {
    				System.out.println("pattern: " + pid + " skipped");
    			}
    			continue; // skipped because of ne count
    		}
    		this.manager.init(category, i, keys, len, false);
    		int pos;
    		if ((pos = matchPattern()) > 0) { // handle matched pattern
    			setAndMarkCurInput(pos);
    			// The stored tag is the NE of the matched pattern; it becomes the tag of the
    			// merged token.
    			region.append(idx, pos, this.category.ne[i]);
    			if (isDebug) {
    				System.out.println("pattern: " + pid + " matched.");
    			}
    			return true;
    		} else {
    			rollback(); // mark-reset to initial state
    		}
    		if (isDebug) {
    			System.out.println("pattern: " + pid + " is failed");
    		}
    	}
		return false;
	}

/**
 * A null input is returned as is. Regions are cleared first, and merging happens only when run
 * reports a match.
 */
public InputData analyze(InputData data) {
    if (data == null)
      return data;
    reset();
    if (this.run(data)) {
      this.mergeInputData(data, region);
    }
    return data;
  }
  
  
  /**
   * Merge input data.
   *
   * @param data the input data
   * @param region the region
   */
  private void mergeInputData(InputData data, MergeRegion region) {
		int from, to;
		int base = 0;
		for (int i = 0; i < region.size(); i++) {
			
      // Regions are recorded against the unmerged indices. Each earlier merge of [from, to) turns
      // to - from tokens into one, moving later tokens left by to - from - 1. For example, with
      // regions [1,4) and [5,7), the first merge makes base 2, so the second becomes [3,5). This
      // relies on regions being in ascending, non-overlapping order.
      from = region.getFrom(i) - base;
      to = region.getTo(i) - base;
      
      // make a merged lex string
      _buffer.setLength(0);
      // The lexes are joined with no separator, and before data.merge, while indices still point
      // at the separate tokens.
      for (int k = from; k < to; k++) {
        _buffer.append(data.getLex(k));
      }
      
      // save a merged result into input data structure
      data.merge(from, to); // merge on this index
      base += to - from - 1; // different between bases, because of merging
      // After the merge, the surviving token at from gets the pattern's tag and the joined lex.
      data.setNtag(from, region.getTag(i));
      data.setLex(from, _buffer.toString());
		}
	}
  
@Override
public void reset() {
    manager.resetAll();
    region.clear();
  }

@Override
protected void registDics(){
	String mDicName = OwnUtil.slashAttacher(this.dicFolder) + "disa_merge_3.2.dcd";
	mDic = (MergeDic) DicRepo.getDic(mDicName);
	// When the dictionary is missing, the method returns without recording it, and dic is left
	// unchanged.
	if (mDic == null) {
		System.err.println("[DISA] null pattern dictionary reference.");
		return;
	}
	DicRepo.recordDic(mDicName, this);
	this.dic = mDic;
  }
  
@Override
protected void reloadDics(){
	mDic = (MergeDic) DicRepo.getDic(OwnUtil.slashAttacher(this.dicFolder) + "disa_merge_3.2.dcd");
	if (mDic == null){
		System.err.println("[DISA] process: null category dictionary reference.");
		return;
	}
	this.dic = mDic;
	this.setCategory(this.categoryName);
  }
  
@Override
public void fine() {
	// Frees only the merge dictionary; dic and the region state are kept.
	DicRepo.freeDic(OwnUtil.slashAttacher(this.dicFolder) + "disa_merge_3.2.dcd", this);
  }
}

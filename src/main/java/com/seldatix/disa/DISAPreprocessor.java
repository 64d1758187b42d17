package com.seldatix.disa;

import com.seldatix.dqdic.dic.DicUser;

/**
 * The Class DISAPreprocessor is reserved.
 */
public class DISAPreprocessor extends DicUser {
	
	/** The dic folder. */
	private String dicFolder;		
	
	/** The category name. */
	private String categoryName;
	
	/**
	 * Initialize analyzer.
	 *
	 * @param dicFolder the dic folder
	 */
	public void init(String dicFolder){
		// Uses the "ALL" category.
		this.init(dicFolder, "ALL");
	}
	
	/**
	 * Initialize analyzer.
	 *
	 * @param dicFolder the dic folder
	 * @param category the category
	 */
	public void init(String dicFolder, String category){
		// Resets before storing the new folder. registDics does nothing in this class.
		this.reset();
		this.dicFolder = dicFolder;
		this.categoryName = category;
		this.registDics();
	}
	
	/**
	 * Sets the category.
	 *
	 * @param category : 처리하고자 하는 category
	 */
	public void setCategory(String category){
		this.categoryName = category;
	}
	
	/**
	 * Reset all state.
	 */
	void reset(){
		// Clears only dicFolder; categoryName keeps its last value.
		dicFolder = null;
	}
	
	/**
	 * Clear Analyze State
	 */
	public final void clear() {
		this.reset();
	}
	
/**
 * Returns the input unchanged, including null.
 */
public InputData analyze(InputData data) {
		if (data == null)
			return data;
		return data;
	}

	@Override
	protected void registDics() {
		// do nothing
	}

	@Override
	protected void reloadDics() {
		// do nothing
	}

	public void fine() {
		this.reset();
	}

}

package com.seldatix.disa;

import com.seldatix.disa.dic.PidDic;
import com.seldatix.disa.result.DisaEntity;
import com.seldatix.disa.result.DisaRelation;
import com.seldatix.disa.result.DisaRelationBuffer;
import com.seldatix.disa.result.RelationBuffer;
import com.seldatix.disa.result.RelationEntry;
import com.seldatix.disa.util.MarkBehavior;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.disa.util.MyObjectBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects matched entries in parallel buffers (NE index, lex index, entry id, role type). Each
 * matched pattern records the range of those buffers it filled. Mark and reset roll back unsaved
 * entries.
 */
public class EntryPocket implements MarkBehavior{
	/** The top. */
	private int top = 0;
	
	/** The _ne indexes. */
	private MyIntBuffer _neIndexes,
	                    
	                    /** The lex indices. */
	                    lexIndices,
	                    
	                    /** The entry i ds. */
	                    entryIDs;
	                    
	                    /** The role types. */
	                    private MyStringBuffer roleTypes;
	                    
	                    /** The input. */
	                    private InputData input;
	                    
	                    /** The _match patterns. */
	                    private MatchedPatterns _matchPatterns;
	                    
	                    /** The relation. */
	                    private RelationBuffer relation;
	                    
	                    /** The relation index of rentry. */
	                    int startREnt = 0;
	                                                                                                                                                                                      
	                    
	                    
	/**
	 * Instantiates a new Entry pocket.
	 */
	public EntryPocket(){
		_neIndexes 		= new MyIntBuffer();
		lexIndices		= new MyIntBuffer();
		entryIDs 		= new MyIntBuffer();
		roleTypes 		= new MyStringBuffer();
		_matchPatterns 	= new MatchedPatterns();
		relation 		= new RelationBuffer();
	}
	
	void setInputData(InputData src) {
		this.input = src;
	}	
	
	/**
 * Append.
 *
 * @param ne the ne
 * @param lex the lex
 * @param ent the ent
 * @param type the type
 */
public void append(int ne, int lex, int ent, String type){
		// All four buffers grow together so that index i refers to the same entry in each.
		_neIndexes.append(ne);
		lexIndices.append(lex);
		entryIDs.append(ent);
		roleTypes.append(type);
	}
	
	/**
	 * Clear.
	 */
	public void clear(){
		_neIndexes.clear();
		lexIndices.clear();
		entryIDs.clear();
		roleTypes.clear();
		_matchPatterns.clear();
		relation.clear();
		// top returns to 0 so the next saved pattern starts at the first entry.
		top = 0;
	}
	
	/**
	 * Mark clear.
	 */
	public void markClear(){
		// Only the role buffer's mark is cleared.
		roleTypes.markClear();
	}
	
	/**
	 * Size.
	 * @return the int
	 */
	public int size(){
		return lexIndices.getSize();
	}
	
	/**
	 * Gets the pattern size.
	 *
	 * @return the pattern size
	 */
	public int getPatSize(){
		return _matchPatterns.size();
	}
	
	/**
	 * Gets the lex.
	 *
	 * @param i the i
	 * @return the lex
	 */
	public int getLex(int i){
		return(lexIndices.getAt(i));
	}
	
	/**
	 * Gets the ent.
	 *
	 * @param i the i
	 * @return the ent
	 */
	public int getEnt(int i){
		return(entryIDs.getAt(i));
	}
	
	/**
	 * Gets the type.
	 *
	 * @param i the i
	 * @return the type
	 */
	public String getType(int i){
		return(roleTypes.getAt(i));
	}
	
	/**
	 * Gets the matched patterns.
	 *
	 * @return the matched patterns
	 */
	public MatchedPatterns getMatchedPatterns(){
		return _matchPatterns;
	}
	
@Override
public void mark(){
		// Mark and reset cover the lex, entry and role buffers; _neIndexes is outside them.
		lexIndices.mark();
		entryIDs.mark();
		roleTypes.mark();
	}
	
	/**
	 * Save pattern.
	 *
	 * @param decision the decision
	 * @param rEnt the r ent
	 * @param pid the pid
	 */
	void savePattern(String decision, RelationEntry rEnt, int pid){
		// The mark lets a later reset drop only entries added after this save. The pattern covers
		// [top, size()): with top 3 and size 5, it covers entries 3 and 4, and top becomes 5.
		mark();		
		_matchPatterns.append(top, size(), decision, rEnt, pid);
		top = size();
	}
	
	
	
	/**
	 * Matched patterns
	 */
	public class MatchedPatterns {
		
		/** The start. */
		MyIntBuffer start,
        
        /** The end. */
        end;
		
		/** The decision. */
		private MyStringBuffer decision;
		
		/** The pid. */
		private MyIntBuffer pid;
		
		/** The relation. */
		MyObjectBuffer relation;
		
		/**
		 * Instantiates a new matched patterns.
		 */
		private MatchedPatterns(){
			start 		= new MyIntBuffer();
			end 		= new MyIntBuffer();
			decision	= new MyStringBuffer();
			pid			= new MyIntBuffer();
			relation	= new MyObjectBuffer();
		}
		
		/**
		 * Append.
		 *
		 * @param start the start
		 * @param end the end
		 * @param decision the decision
		 * @param rEnt the r ent
		 * @param pid the pid
		 */
		private void append(int start, int end, String decision, RelationEntry rEnt, int pid){
			this.start.append(start);
			this.end.append(end);
			this.decision.append(decision);
			this.pid.append(pid);
			this.relation.append(rEnt);
		}
		
		/**
		 * Clear.
		 */
		private void clear(){
			start.clear();
			end.clear();
			decision.clear();
			pid.clear();
			relation.clear();
		}
		
		/**
		 * Size.
		 *
		 * @return the int
		 */
		int size(){
			return start.getSize();
		}
		
		/**
		 * Gets the pid.
		 *
		 * @param i the i
		 * @return the pid
		 */
		private int getPID(int i){return pid.getAt(i);}
		
	}
	
	
@Override
public boolean markSupported(){
		return(true);
	}
	
@Override
public void reset(){
		lexIndices.reset();
		entryIDs.reset();
		roleTypes.reset();
	}
	
	/**
	 * Decision type.
	 *
	 * @param type the type
	 * @return the string
	 */
	private String decisionType(int type){
		if(type > 0)
			return "POSITIVE";
		if(type == 0)
			return "NEUTRAL";
		if(type < 0)
			return "NEGATIVE";
		return null;
	}
	
	/**
	 * Make relation.
	 *
	 * @param input the input
	 * @return the disa relation buffer
	 */
	public DisaRelationBuffer makeRelation(InputData input){
		// Builds one DisaRelation per saved pattern. The decision and pid come from position 0 of
		// the pattern's RelationEntry, and the roles come from roleTypes in saved order.
		DisaRelationBuffer relation = new DisaRelationBuffer();
		startREnt = 0;
		for(int i=0; i<_matchPatterns.size(); i++){
			int start 		= _matchPatterns.start.getAt(i);
			int end			= _matchPatterns.end.getAt(i);
			RelationEntry rEnt 	= (RelationEntry) _matchPatterns.relation.getAt(i);
			relation.add(buildRelationAll(start, end, rEnt, input));
		}
		return relation;		
	}
	
	/**
	 * Builds the relation all.
	 *
	 * @param start the start
	 * @param end the end
	 * @param rEnt the r ent
	 * @param input the input
	 * @return the disa relation
	 */
	private DisaRelation buildRelationAll(int start, int end, RelationEntry rEnt, InputData input){
		
		String decision =  rEnt.getDecision(0);
		int pid = rEnt.getPid(0);
		DisaRelation reln = new DisaRelation(decision, pid);
		
		List<DisaEntity> listEntities= new ArrayList<DisaEntity>();
		
		// startREnt moves with nidx, so roles are read in the same order that entries were
		// appended.
		for(int nidx=start; nidx<end; nidx++, startREnt++){
			String role = getType(startREnt);
			// A missing role is stored as "".
			if( role == null ) role = "";
			// lexIndices holds positions in the input; lex, tag and pattern bounds are read at
			// that position.
			int hashIdx = lexIndices.getAt(nidx);
			String lexical = input.getLex(hashIdx);
			String ntag = input.getNtag(hashIdx);
			int sp = input.getPatternStart(hashIdx);
			int ep = input.getPatternEnd(hashIdx);
			listEntities.add(new DisaEntity(lexical, ntag, role, sp, ep));
		}
		reln.copyEntities(listEntities);
		return reln;			
	}
	
  /**
   * Make relation all.
   */
  public void makeRelation() {
    // Replaces the contents of the relation buffer. This uses the input given to setInputData, so
    // that must be called first.
    relation.clear();
    for (int i = 0; i < _matchPatterns.size(); i++) {
      appendRelation(i);
    }
  }

  /**
   * Append relation.
   *
   * @param idx the idx
   */
  private void appendRelation(int idx) {
    RelationEntry rEnt = (RelationEntry) _matchPatterns.relation.getAt(idx);
    int start = _matchPatterns.start.getAt(idx);
    int end = _matchPatterns.end.getAt(idx);
    String decision = rEnt.getDecision(0);
    int pid = rEnt.getPid(0);
    // Unlike makeRelation(InputData), role positions restart at 0 for each pattern and are read
    // from the RelationEntry.
    int startREnt = 0;
    DisaRelation rel = new DisaRelation(decision, pid);
    for (int nidx = start; nidx < end; nidx++, startREnt++) {
      String role = rEnt.getRoles(startREnt);
      if (role == null)
        role = "";
      int hashIdx = lexIndices.getAt(nidx);
      String lexical = input.lex[hashIdx];
      String ntag = input.nTag[hashIdx];
      int sp = input.pStart[hashIdx];
      int ep = input.pEnd[hashIdx];
      rel.addEntity(new DisaEntity(lexical, ntag, role, sp, ep));
    }
    relation.append(rel);
  }
  
  public RelationBuffer getRelation() {
    return relation;
  }
  
  /**
   * to string
   * @param dic : pattern dictionary
   * @return
   */
  public String toString(PidDic dic){
    // Per pattern, prints the pid, the defined and actual pattern text from dic, then one line per
    // entry as "_role: lex (ntag:mtag)". Patterns are separated by a blank CRLF line.
    if (input == null) {
      return "input data has not been set yet.";
    }

    int start;
    int end;
    String type;
    StringBuilder sb = new StringBuilder();
    String text[];
    for (int i = 0, j = _matchPatterns.size(); i < j; i++) {
      start = _matchPatterns.start.getAt(i);
      end = _matchPatterns.end.getAt(i);
      _matchPatterns.decision.getAt(i);
      if (i > 0) sb.append("\r\n\r\n");
      text = dic.getExtractPatText(this._matchPatterns.getPID(i));
      sb.append("pattern ID: ").append(_matchPatterns.getPID(i));
      sb.append("\r\n");
      sb.append("pattern(defined): ").append(text[0]);
      sb.append("\r\n");
      sb.append("pattern(actual): ").append(text[1]);
      sb.append("\r\n");
      for(int m=start; m < end; m++){
        int key = lexIndices.getAt(m);
        type = roleTypes.getAt(m);
        sb.append("_" + type + ": ");
        sb.append(input.getLex(key)).append(" (");
        sb.append(input.getNtag(key)).append(":");
        sb.append(input.getMtag(key));
        sb.append(")\r\n");
      }
    }
    return sb.toString();
  }
  
  
@Override
public String toString(){
		// Per pattern, prints a header with index, decision and pid, then one line per entry as
		// "role: lex ntag mtag".
		if(input == null) {
			return "input data has not been set yet.";
		}
		
		int start;
		int end;
		int lex;
		String type;
		String decision;
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0, j = _matchPatterns.size(); i < j; i++) {
			start = _matchPatterns.start.getAt(i);
			end = _matchPatterns.end.getAt(i);
			decision = _matchPatterns.decision.getAt(i);
			
			sb.append("pattern: " + i + " decision: " + decision);
			sb.append("\r\n");
			sb.append("pattern ID: ").append(_matchPatterns.getPID(i));
			sb.append("\r\n");
			
			for(int m=start; m<end; m++){
				lex = lexIndices.getAt(m);
				type = roleTypes.getAt(m);
				
				sb.append(type + ": ");
				sb.append(input.getLex(lex)).append(' ');
				sb.append(input.getNtag(lex)).append(' ');
				sb.append(input.getMtag(lex)).append("\r\n");
			}
			sb.append("\r\n");
		}
		return(sb.toString());
	}
}

/*
 * Holds the analysis of one sentence: its input characters, named entities, relations, a pattern
 * detail text and a tagged form. entities and relations may be null, and the size and get
 * accessors treat null as empty, returning 0 or null. serialize writes the entity count and
 * records, the relation count and records, the input chars, patternDetail and sentWithTag, and
 * deserialize reads them in the same order; correctTypingSentence is not written. getRelationBrat
 * and the two toString methods only read these fields.
 */
package com.seldatix.disa.result;

import com.seldatix.frame.util.common.ByteUtil;
import com.seldatix.frame.util.msg.Transmitable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DisaSenResult extends Transmitable {
	public NeEntity[] entities = null;
	public DisaRelation[] relations = null;
	public char[] inputSentence = null;
	public String patternDetail = null;
	public String sentWithTag = null;
	
	public String correctTypingSentence;
	
	public DisaSenResult() {
	}
	
	public DisaSenResult(
		char[] input, 
		NeEntity[] entities, 
		DisaRelation[] relations,
		String patternDetail,
		String sentWithTag) {
		this.inputSentence = input;
		this.entities = entities;
		this.relations = relations;
		this.patternDetail = patternDetail;
		this.sentWithTag = sentWithTag;
	}
	
	public int getEntitySize() {
		if (entities == null) {
			return 0;
		} else {
			return entities.length;
		}
	}
	
	public int getRelationSize() {
		if (relations == null) {
			return 0;
		} else {
			return relations.length;
		}
	}
	
	public NeEntity getEntity(int index) {
		if (entities == null) {
			return null;
		} else {
			return entities[index];
		}
	}
	
	public DisaRelation getRelation(int index) {
		if (relations == null) {
			return null;
		} else {
			return relations[index];
		}
	}
	
	public void setCorrectTypingSentence(String correctTypingSentence) {
	    this.correctTypingSentence = correctTypingSentence;
	}
	
	public String getCorrectTypingSentence() {
	    return correctTypingSentence;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();		
		
		buffer.append("entity: [ ");
		
		for(int i=0; i<getEntitySize(); i++){
		    if(i>0)buffer.append(',');
		    buffer.append(entities[i].toString()).append(' ');
		}
		buffer.append("],\n");
		
		buffer.append("relation: [");
		
        for(int i=0; i<getRelationSize(); i++){
            if(i>0)buffer.append(',');
            buffer.append(relations[i].toString());
            
        }
        buffer.append(']');
        // The pattern detail follows a blank line and is left out when null or empty.
        if (patternDetail != null && patternDetail.length() > 0) {
		    buffer.append("\r\n\r\n" + patternDetail);
        }

		return buffer.toString();
	}
	
		/**
		 * Scratch state of getRelationBrat; each call replaces both, so a list returned by an
		 * earlier call is left untouched.
		 */
		ArrayList<String> termList = null;
		ArrayList<String> resultList = null;

		public ArrayList<String> getRelationBrat(ArrayList<String> bratList, int offsetFlag) {
			termList = null;
			resultList = new ArrayList<String>();

			int count = 0;	
			String str = "";

			for (int i = 0; i < getRelationSize(); i++) {
				termList = new ArrayList<String>();
				for(DisaEntity de : this.relations[i].entities) {
					str = "N: "+de.lexical+"/"+de.neTag;
					// entityCnt starts at offsetFlag and rises once per bratList line, so a match
					// on the third line with offsetFlag 5 gives T8; only the first line that
					// contains the N: text/tag key and whose range covers the entity's start and
					// end counts.
					int entityCnt = offsetFlag;
					for(String s : bratList) {
						entityCnt++;
						if(s.contains(str)) {
							// The range is the text between the first [[ and the first ]], split
							// on comma-space; a line that holds the key but lacks two integers
							// there throws.
							String rangeCheck = s.substring(s.indexOf("[[")+2, s.indexOf("]]"));
							String[] range = rangeCheck.split(", ");
							if(Integer.parseInt(range[0]) <= de.start && de.end <= Integer.parseInt(range[1])) {
								termList.add("T"+entityCnt); break;
							}
						}
					}
				}
				// A single term pairs with itself; otherwise neighbours are paired, so T1, T2, T3
				// give T1 to T2 and T2 to T3, and no terms give no lines.
				if(termList.size() == 1) {
					StringBuffer sb = new StringBuffer();
					count++;
					// With decision D the line reads 'D', [['Anaphor', 'T8'], ['Entity', 'T8']].
					sb.append("'"+this.relations[i].decision+"', [['Anaphor', '"+termList.get(0)+"'], ['Entity', '"+termList.get(0)+"']]");				
					resultList.add(sb.toString());
				}else{
					for(int j=0; j<termList.size()-1; j++) {
						StringBuffer sb = new StringBuffer();
						count++;
						sb.append("'"+this.relations[i].decision+"', [['Anaphor', '"+termList.get(j)+"'], ['Entity', '"+termList.get(j+1)+"']]");				
						resultList.add(sb.toString());
					}
				}
			}

			return resultList;
		}

	
	
	public String toStringOutlined() {
		StringBuilder buffer = new StringBuilder();
		// The relation block is nested inside the entity check, so relations are printed only when
		// there is at least one entity.
		if (entities != null && entities.length > 0) {
			buffer.append("(ENTITY").append('\n');
			for (int i = 0; i < entities.length; i++) {								
				buffer.append(entities[i].lexical).append('\t').append(entities[i].getType()).append('\n');
			}
			buffer.append("ENTITY)").append('\n');
			if (relations != null && relations.length > 0) {				
				buffer.append("(RELATION").append('\n');
				for (int i = 0; i < relations.length; i++) {					
					for (int j = 0; j < relations[i].entities.size(); j++) {
						DisaEntity ent = relations[i].getEntity(j);
						buffer.append(ent.lexical).append('(').append(ent.neTag).append(')').append('\t');						
					}					
					buffer.append('\n');
				}
				buffer.append("RELATION)").append('\n');
			}
		}
		return buffer.toString();
	}
	
	public void deserialize(InputStream is) throws IOException {
        // Resetting first means a zero count leaves the field null instead of keeping an earlier
        // array.
        entities = null;
        relations = null;
        inputSentence = null;
        patternDetail = null;
        sentWithTag = null;
		
		int numEnt = ByteUtil.readInt(is);
		if (numEnt > 0) {
			entities = new NeEntity[numEnt];
			for (int i = 0; i < numEnt; i++) {
				entities[i] = new NeEntity();
				entities[i].deserialize(is);
			}
		}		
		int numReln = ByteUtil.readInt(is);
		if (numReln > 0) {
			relations = new DisaRelation[numReln];
			for (int i = 0; i < numReln; i++) {
				relations[i] = new DisaRelation();
				relations[i].deserialize(is);
			}
		}
		
		inputSentence = ByteUtil.readChars(is);

		patternDetail = ByteUtil.readString(is);
		sentWithTag = ByteUtil.readString(is);
		
	}

	public void serialize(OutputStream os) throws IOException {
		
		// A null array is written as count 0, and deserialize turns a count of 0 into null, so an
		// empty array also comes back as null.
		if (entities != null) {
			ByteUtil.writeInt(os, entities.length);
			for (int i = 0; i < entities.length; i++) {
				entities[i].serialize(os);
			}
		} else {
			ByteUtil.writeInt(os, 0);
		}
		
		if (relations != null) {
			ByteUtil.writeInt(os, relations.length);
			for (int i = 0; i < relations.length; i++) {
				relations[i].serialize(os);
			}
		} else {
			ByteUtil.writeInt(os, 0);
		}
		ByteUtil.writeChars(os, inputSentence);
		ByteUtil.writeString(os, patternDetail);
		ByteUtil.writeString(os, sentWithTag);			
	}

	@Override
	public Transmitable getInstance() {
	    return new DisaSenResult();
	}
	
	@Override
	public boolean isNull() {
	    return false;
	}
}

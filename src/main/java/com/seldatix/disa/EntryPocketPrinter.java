/*
 * Renders the patterns matched in an EntryPocket as CRLF-separated text, one block per pattern.
 * Each block names the pattern index, then the decision and pattern ID of the match's first
 * relation entry. It then lists the pocket entries in that match's start-to-end range, each with
 * its lexeme and its named-entity, morpheme and josa tags looked up in InputData. The PidDic
 * overload also prints the defined and actual pattern text.
 */
package com.seldatix.disa;

import com.seldatix.disa.dic.PidDic;
import com.seldatix.disa.result.RelationEntry;
import com.seldatix.disa.util.Preconditions;

public class EntryPocketPrinter {


  /**
   * Blocks are separated by a blank line placed before every block after the first, so the result
   * has no trailing blank line; with no matches the result is empty.
   */
  public static String toString(InputData input, EntryPocket pocket, PidDic dic) {
    Preconditions.checkNotNull(input);
    Preconditions.checkNotNull(pocket);
    Preconditions.checkNotNull(dic);
    StringBuffer sb = new StringBuffer();
    EntryPocket.MatchedPatterns matchPatterns = pocket.getMatchedPatterns();
    int count = matchPatterns.size();

    for(int i = 0; i < count; ++i) {
      int m;
      int start = matchPatterns.start.getAt(i);
      int end = matchPatterns.end.getAt(i);
      RelationEntry reln = (RelationEntry)matchPatterns.relation.getAt(i);
      int pid = reln.getPid(0);
      if(i > 0) {
        sb.append("\r\n\r\n");
      }

      String decision = reln.getDecision(0);
      sb.append("pattern: " + i + " decision: " + decision);
      sb.append("\r\n");
      // Element 0 of the returned array is printed as the defined pattern and element 1 as the
      // actual one.
      String[] text = dic.getExtractPatText(pid);
      sb.append("pattern ID: ").append(pid);
      sb.append("\r\n");
      sb.append("pattern(defined): ").append(text[0]);
      sb.append("\r\n");
      sb.append("pattern(actual): ").append(text[1]);
      sb.append("\r\n");

      for(m = start; m < end; ++m) {
        int key = pocket.getLex(m);
        String type = pocket.getType(m);
        // Each pocket entry stores an index into the input, and missing tags print as empty, so a
        // line reads like "_type: lex (n:m:j)". With a MultiInputData these lookups are relative
        // to its offset, because the getters used here are overridden there.
        String lex = input.getLex(key) != null?input.getLex(key):"";
        String nTag = input.getNtag(key) != null?input.getNtag(key):"";
        String mTag = input.getMtag(key) != null?input.getMtag(key):"";
        String jTag = input.getJtag(key) != null?input.getJtag(key):"";
        sb.append("_" + type + ": ").append(lex).append(" (").append(nTag).append(":").append(mTag).append(":").append(jTag).append(")\r\n");
      }
    }

    return sb.toString();
  }

  public static String toString(InputData input, EntryPocket pocket) {
    Preconditions.checkNotNull(input);
    Preconditions.checkNotNull(pocket);
    StringBuilder sb = new StringBuilder();
    EntryPocket.MatchedPatterns matchPatterns = pocket.getMatchedPatterns();
    int count = matchPatterns.size();

    for(int i = 0; i < count; ++i) {
      int m;
      int start = matchPatterns.start.getAt(i);
      int end = matchPatterns.end.getAt(i);
      RelationEntry reln = (RelationEntry)matchPatterns.relation.getAt(i);
      String decision = reln.getDecision(0);
      int pid = reln.getPid(0);
      sb.append("pattern: " + i + " decision: " + decision);
      sb.append("\r\n");
      sb.append("pattern ID: ").append(pid);
      sb.append("\r\n");

      for(m = start; m < end; ++m) {
        int key = pocket.getLex(m);
        String type = pocket.getType(m);
        String lex = input.getLex(key) != null?input.getLex(key):"";
        String nTag = input.getNtag(key) != null?input.getNtag(key):"";
        String mTag = input.getMtag(key) != null?input.getMtag(key):"";
        String jTag = input.getJtag(key) != null?input.getJtag(key):"";
        sb.append("_" + type + ": ").append(lex).append(" (").append(nTag).append(":").append(mTag).append(":").append(jTag).append(")\r\n");
      }

      // Unlike the PidDic overload, each block ends with a blank line, the last one included.
      sb.append("\r\n");
    }

    return sb.toString();
  }
}

/*
 * Holds one tokenized input as parallel arrays indexed by token position: lexeme, josa, morpheme
 * and named-entity tags, the pattern origin of each entity, an index into the PLOT pattern range,
 * span start and end, and replacement entity text. Methods rewrite these arrays together, so they
 * must stay aligned to the same token order. cut and merge drop or collapse positions, and
 * lexicalResize removes the tail tokens of multi-token entities. recordPosition fills the spans
 * from a PLOTResult, and the to-string methods print tokens with their highest-priority tag.
 */
package com.seldatix.disa;

import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.plot.result.PLOTResult;

import java.util.Arrays;

/**
 * 태그와 함께 입력 문장 데이터를 가지고 있는 클래스
 */
public class InputData{

  protected int len;                // length of text
  public String[] lex;              // text string
  protected String[] lexOrigin;
  protected String[] jTag;          // josa tag
  protected String[] mTag;          // morpheme tag
  public String[] nTag;             // named entity tag
  public String[] nOrigin;          // named entity ept pattern
  protected int[] plotBase;
  public int[] pStart;
  public int[] pEnd;
  public String[] ne;

  /**
   * pStart and pEnd stay null here; recordPosition or the copy constructor sets them, and cut,
   * merge and MultiInputData.append read them.
   */
  public InputData(Tags tags) {
    lex = tags.getlex();
    jTag = tags.getJtag();
    mTag = tags.getMtag();
    nTag = tags.getNtag();
    nOrigin = tags.getNOriginTag();
    plotBase = tags.getPlotBase();
    len = tags.size();
    ne = tags.getNE();
 }
  
  /**
   * Takes the source's array references rather than copying them, so changes through setNtag or
   * setLex on either object show in both until a method replaces the arrays.
   */
  public InputData(InputData inputData) {
    lex = inputData.getLex();
    jTag = inputData.getJtag();
    mTag = inputData.getMtag();
    nTag = inputData.getNtag();
    nOrigin = inputData.getNOriginTag();
    plotBase = inputData.getPlotBase();
    len = inputData.size();
    ne = inputData.getNE();
    pStart = inputData.pStart;
    pEnd = inputData.pEnd;
  }
  
  /**
   * Swaps in a whole new set of aligned arrays; ne and len are not touched, so callers set len
   * themselves.
   */
  private void setArrays(String[] lex, String[] jTag, String[] mTag
      , String[] nTag, String[] nOrigin, int[] pBase, int[] pStart, int[] pEnd) {
    this.lex = lex;
    this.jTag = jTag;
    this.mTag = mTag;
    this.nTag = nTag;
    this.nOrigin = nOrigin;
    this.plotBase = pBase;
    this.pStart = pStart;
    this.pEnd = pEnd;
  }

  public int size() { return len; };
  /**
   * Counts positions from start to the end of the arrays whose named-entity tag begins with '$';
   * indices are absolute, not shifted by a MultiInputData view.
   */
  public int leftNeNum(int start) {
    int left = 0;
    for(int i = start, 
        count = len; i < count; ++i) {
      if(nTag[i] != null && nTag[i].charAt(0) == '$') { left++; }
    }
    return left;
  }

  public String getLex(int idx) { return lex[idx]; }
  public final String[] getLex() { return lex; }
  public String[] getJtag() { return jTag; }
  public String[] getMtag() { return mTag; }
  public String[] getNtag() { return nTag; }
  public String getLexOrigin(int idx) { return lexOrigin[idx];};
  public String[] getNOriginTag() { return nOrigin; }
  public int[] getPlotBase() { return plotBase; }
  public String[] getNE() { return ne; }

  public void setLex(int idx, String lex) { this.lex[idx] = lex; }
  public String getJtag(int idx) { return jTag[idx]; }
  public String getMtag(int idx) { return mTag[idx]; }
  public String getNtag(int idx) { return nTag[idx]; }
  public String getNOrigin(int idx) { return nOrigin[idx]; }
  public void setNtag(int idx, String tag) { nTag[idx] = tag; }

  /**
   * 주어진 인덱스에 해당하는 가장 상위 태그를 구한다.
   *
   * @param idx 태그가 저장되서 있는 어미열 인덱스
   * @return 주어진 인덱스에 해당하는 가장 상위 태그
   */
  public String getHighTag(int idx) {
    // Priority is named-entity tag, then morpheme tag, then josa tag; the result is null only when
    // all three are null.
    if(nTag[idx] != null) { return nTag[idx]; }
    else if(mTag[idx] != null) { return mTag[idx]; }
    else if(jTag[idx] != null) { return jTag[idx]; }
    return null;
  }
  
  public String getHighTagWithOrigin(int idx) {
    if(nTag[idx] != null) { return nTag[idx] + ":" + nOrigin[idx] ; }
    else if(mTag[idx] != null) { return mTag[idx]; }
    else if(jTag[idx] != null) { return jTag[idx]; }
    return null;
  }
  
  public int getPatternStart(int index) {
    return pStart[index];
  }
  
  public int getPatternEnd(int index) {
    return pEnd[index];
  }

  /**
   * 주어진 인덱스에 해당하는 개체명 태그 및 형태소태그를 없앤다.
   *
   * @param index 태그를 없앨 어미열 인덱스
   */
  public void detag(int index) {
    // Each array is bounds-checked on its own, so an index past a shorter array is skipped instead
    // of throwing; the josa tag is kept.
    if(index < mTag.length) { mTag[index] = null; }
    if(index < nTag.length) { nTag[index] = null; }
    if(index < nOrigin.length) { nOrigin[index] = null; }
  }

  /**
   * 주어진 인덱스 범위에 해당하는 개체명 태그와 형태소태그를 없앤다.
   *
   * @param from 태그를 없앨 어미열 시작 인덱스
   * @param to 태그를 없앨 어미열 끝 인덱스
   */
  public void detag(int from, int to) {
    for(int i = from, count = to; i < count; ++i) {
      detag(i);
    }
  }

  /**
   * 모든 어미열  개체명 태그와 형태소태그를 없앤다.
   * In a MultiInputData, those of the current input: len - size() is its offset.
   */
  public void detagAll() {
    detag(len - size(), len);
  }

  /**
   * 입력 문장의 인덱스 집합을 주어서 해당되지 않는 문장 데이터를 재배치한다.
   *
   * @param cutItem 입력문장의 인덱스 집합
   */
  public void cut(int[] cutItem) {
    if((cutItem == null) || (cutItem.length < 1) || (size() < 1)) {
      return;
    }

    MyStringBuffer lex = new MyStringBuffer();
    MyStringBuffer jTag = new MyStringBuffer();
    MyStringBuffer mTag = new MyStringBuffer();
    MyStringBuffer nTag = new MyStringBuffer();
    MyStringBuffer nOriTag = new MyStringBuffer();
    MyIntBuffer pStart = new MyIntBuffer();
    MyIntBuffer pEnd = new MyIntBuffer();
    MyIntBuffer pBase = new MyIntBuffer();

    for(int i = 0, count = size(); i < count; ++i) {

      // Arrays.binarySearch needs cutItem sorted ascending. Positions found in it are dropped and
      // the rest are kept in order: for size 5 and cutItem {1,3}, positions 0, 2 and 4 remain and
      // len becomes 3. pStart and pEnd are read for every kept position, so they must already be
      // set.
      if(Arrays.binarySearch(cutItem, i) < 0) {
        lex.append(this.lex[i]);
        jTag.append(this.jTag[i]);
        mTag.append(this.mTag[i]);
        nTag.append(this.nTag[i]);
        nOriTag.append(this.nOrigin[i]);
        pBase.append(this.plotBase[i]);
        pStart.append(this.pStart[i]);
        pEnd.append(this.pEnd[i]);
      }
    }

    setArrays(lex.toArray(), jTag.toArray(), mTag.toArray(), nTag.toArray(), nOriTag.toArray()
        , pBase.toArray(), pStart.toArray(), pEnd.toArray());
    this.len = lex.getSize();
  }

  public int merge(int from, int to) {
    if(((to - from) < 1) || (size() < to) || (from < 0)) {
      return -1;
    }

    // Positions from through to-1 collapse into one slot at from. For size 6, merge(2,5) gives
    // size 4, holding positions 0 and 1, the merged slot, and position 5.
    int newSize = this.size() - (to - from) + 1;
    String[] newLex = new String[newSize];
    String[] newJTag = new String[newSize];
    String[] newMTag = new String[newSize];
    String[] newNTag = new String[newSize];
    String[] newNOriTag = new String[newSize];
    int[] newPBase = new int[newSize];
    int[] newPStart = new int[newSize];
    int[] newPEnd = new int[newSize];
    int start = pStart[from];
    int end = pEnd[to - 1];
    int k = 0;

    for(int i = 0, count = this.size(); i < count; ++i) {
      // Keeps every i up to from and every i from to onward. The slot for i == from becomes the
      // merged one, with null text and tags, plotBase -1, and a span from the first member's start
      // to the last member's end.
      if((from >= i) || (i >= to)) {
        if(from == i) {
          newLex[k] = null;
          newJTag[k] = null;
          newMTag[k] = null;
          newNTag[k] = null;
          newNOriTag[k] = null;
          newPBase[k] = -1;
          newPStart[k] = start;
          newPEnd[k] = end;
          ++k;
        } else {
          newLex[k] = this.lex[i];
          newJTag[k] = this.jTag[i];
          newMTag[k] = this.mTag[i];
          newNTag[k] = this.nTag[i];
          newNOriTag[k] = this.nOrigin[i];
          newPBase[k] = this.plotBase[i];
          newPStart[k] = this.pStart[i];
          newPEnd[k] = this.pEnd[i];
          ++k;
        }
      }
    }

    setArrays(newLex, newJTag, newMTag, newNTag, newNOriTag
        , newPBase, newPStart, newPEnd);
    this.len = newSize;

    return from;
  }
  
  public void lexicalResize(PLOTResult result) throws IndexOutOfBoundsException {
    int[] pSize = result.getPatternSize();
    int[] pPos = result.getPatternPos();
    int size = result.getNENum();
    boolean[] del = new boolean[lex.length];
    int delSize = 0;
    Arrays.fill(del, false);
    for(int i = 0, count = size; i < count; i++) {
      int base = (i * 4);
      // PLOTResult arrays hold four ints per named entity. An entity whose pPos[base] is not -1
      // and whose pSize[base+2] is above 1 keeps its head token at pPos[base+2] and loses the
      // rest.
      if((pPos[base] != -1) &&
          1 < pSize[base + 2]) {
        delSize += markRemove(pPos[base + 2], pSize[base + 2], del);
      }
    }
    if(delSize == 0) {
      return;
    }
    resizeImpl(del, delSize);
  }
  
  /**
   * For pos 3 and size 3, positions 4 and 5 are marked and 2 is returned; a span reaching past the
   * arrays throws the declared IndexOutOfBoundsException.
   */
  private int markRemove(int pos, int size, boolean[] del) {
    int count = 0;
    // keep the head, mark the rest for removal
    for(int i = 1, limit = size; i < limit; i++) {
      del[pos + i] = true;
      count++;
    }
    return count;
  }
  
  /**
   * Compacts lex, the three tag arrays, nOrigin and plotBase by skipping marked positions while
   * keeping order, then sets len to the new length.
   */
  private void resizeImpl(boolean[] del, int delSize) {
    int newSize = lex.length - delSize;
    String[] tempLex = new String[newSize];
    String[] tempJTag = new String[newSize];
    String[] tempMTag = new String[newSize];
    String[] tempNTag = new String[newSize];
    String[] tempNOri = new String[newSize];
    int[] pBase = new int[newSize];
    
    for(int i = 0, k = 0, count = lex.length; i < count; i++) {
      if(!del[i]) {
        tempLex[k] = lex[i];
        tempJTag[k] = jTag[i];
        tempMTag[k] = mTag[i];
        tempNTag[k] = nTag[i];
        tempNOri[k] = nOrigin[i];
        pBase[k] = plotBase[i];
        k++;
      }
    }
    lex = tempLex;
    jTag = tempJTag;
    mTag = tempMTag;
    nTag = tempNTag;
    nOrigin = tempNOri;
    plotBase = pBase;
    len = newSize;
  }
  
  public void changeLex() {
    // Covers only the current input: len - size() is 0 in this class and the view's offset in a
    // MultiInputData.
    for(int i = len - size(), count = len; i < count; ++i) {
      if(ne[i] != null) {
        lex[i] = ne[i];
      }
    }
  }

  /**
   * Works on every position and then drops ne, so changeLex and MultiInputData.append, which both
   * read ne, must not run on this object afterwards.
   */
  public void assignNE() {
    for(int i = 0, count = lex.length; i < count; ++i) {
      if(ne[i] != null) {
        lex[i] = ne[i];
      }
    }
    ne = null;
  }
  
  public void recordPosition(PLOTResult result, Tags tags) {
    int[] pRange = result.getPatternRange();
    // Non-entity positions keep the values Tags supplies. Positions whose named-entity tag begins
    // with '$' take their span from pRange at plotBase+1 and plotBase+2.
    pStart = tags.getPStart(len);
    pEnd = tags.getPEnd(len);
    for(int i = 0, count = this.len; i < count; i++) {
      if(nTag[i] != null && nTag[i].charAt(0) == '$') {
        int base = plotBase[i];
        pStart[i] = pRange[base + 1];
        pEnd[i] = pRange[base + 2];
      }
    }
  }

  public String toParenString() {
    StringBuffer sb = new StringBuffer();
    for(int i = 0, count = len; i < count; ++i) {
      // A null highest tag prints as "null", since StringBuffer.append writes that for a null
      // String; every token is followed by a space and the line ends with CRLF.
      sb.append(lex[i]).append('(').append(getHighTag(i)).append(')');
      sb.append(' ');
    }
    sb.append("\r\n");
    return sb.toString();
  }
  
  public String toParenStringWithOrigin() {
    StringBuffer sb = new StringBuffer();
    for(int i = 0, count = len; i < count; ++i) {
      sb.append(lex[i]).append('(').append(getHighTagWithOrigin(i)).append(')');
      sb.append(' ');
    }
    sb.append("\r\n");
    return sb.toString();
  }

  public String toSepLineString() {
    StringBuffer sb = new StringBuffer();
    for(int i = 0, count = len; i < count; ++i) {
      sb.append(lex[i]);
      sb.append(' ');
    }
    sb.append("\r\n");
    
    for(int i = 0, count = len; i < count; ++i) {
      sb.append(getHighTag(i));
      sb.append(' ');
    }
    sb.append("\r\n");
    return sb.toString();
  }

  public String toString() {
    return toParenStringWithOrigin();
  }
}

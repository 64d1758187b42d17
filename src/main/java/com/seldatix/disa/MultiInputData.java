/*
 * Keeps a sliding window of up to numLimit inputs by concatenating their aligned arrays into the
 * inherited fields, with sizeList holding each input's length, oldest first. setNumFromLast picks
 * a starting input and sets offset to the sum of the earlier lengths. The overridden getters and
 * size() then address positions from that input through the newest one. Alongside this, a ring
 * buffer of raw sentences is kept, in which each slot holds its own sentence joined with every
 * later one.
 */
package com.seldatix.disa;

import com.seldatix.disa.result.NeEntity;
import com.seldatix.disa.result.NeEntityBuffer;

import java.util.ArrayList;

public class MultiInputData extends InputData {
  private int numLimit;
  private int numOfInput;
  private int current;
  private ArrayList<Integer> sizeList;
  private int offset;

  private char[][] sentenceBuffer = new char[][]{ new char[0] };
  private int cursorSent = -1;
  private int numOfSent = 0;

  private int[] startSent;
  private int[] endSent;

  public MultiInputData(InputData inputData, int numLimit) {
    super(inputData);
    // A non-positive limit becomes 1. The first input already fills one place in the window, so
    // numOfInput starts at 1 while no sentence is stored yet.
    this.numLimit = (numLimit > 0) ? numLimit : 1;
    this.sizeList = new ArrayList<Integer>(this.numLimit);
    this.sizeList.add(Integer.valueOf(inputData.len));
    this.current = 0;
    this.offset = 0;
    this.len = inputData.len;
    this.numOfInput = 1;
    this.sentenceBuffer = new char[this.numLimit][];
    this.cursorSent = -1;
  }

  public final int limit() {
    return numLimit;
  }

  public final int numOfInput() {
    return numOfInput;
  }

  public final int numOfSent() {
    return numOfSent;
  }

  public final int current() {
    return current;
  }

  /**
   * A num above numLimit is ignored and a num below 1 selects the newest input. For sizes [3,4,5],
   * num 2 gives current 1 and offset 3, so size() is 9 and covers the last two inputs. A num above
   * numOfInput but within the limit leaves current negative and offset 0.
   */
  public void setNumFromLast(int num) {
    if(num > numLimit) {
      return;
    }
    if(num < 1) {
      current = numOfInput - 1;
    } else {
      current = numOfInput - num;
    }
    offset = 0;

    for(int i = 0; i < current; ++i) {
      offset += sizeList.get(i).intValue();
    }
  }

  public void append(InputData inputData) {
    if((inputData == null) || (inputData.len < 1)) {
      return;
    }
    // When the window is full, the oldest input's length leaves sizeList and is passed on as the
    // count of leading positions to drop. current and offset are not updated here, so
    // setNumFromLast is needed afterwards to re-aim the view.
    if(numOfInput == numLimit) {
      appendAfterShiftIfFull((sizeList.remove(0)).intValue(), inputData);
    } else {
      appendAfterShiftIfFull(0, inputData);
      numOfInput += 1;
    }
  }

  public void append(InputData inputData, char[] sentence) {
    // The sentence is stored even when the input is null or empty.
    if((inputData == null) || (inputData.len < 1)) {
      appendSentence(sentence);
      return;
    }
    if(numOfInput == numLimit) {
      appendAfterShiftIfFull((sizeList.remove(0)).intValue(), inputData);
    } else {
      appendAfterShiftIfFull(0, inputData);
      numOfInput += 1;
    }
    appendSentence(sentence);
  }

  private void appendSentence(char[] sentence) {
    if(sentence == null) {
      return;
    }

    // cursorSent wraps modulo numLimit and numOfSent stops at numLimit, so once the buffer is full
    // the newest sentence overwrites the oldest slot.
    cursorSent = (cursorSent + 1) % numLimit;
    sentenceBuffer[cursorSent] = sentence;

    increaseNumOfSent();

    if(numOfSent < 2) {
      return;
    }

    // append the new sentence to each earlier buffered sentence
    for(int cnt = numOfSent - 1, i = (numOfSent + cursorSent - 1) % numOfSent
        ; cnt > 0; --cnt, i = ((i - 1) + numOfSent) % numOfSent) {
      char[] curSent = sentenceBuffer[i];
      sentenceBuffer[i] = append2CurSent(curSent, sentence);
    } 
    
  }
  
  private char[] append2CurSent(char[] curSent, char[] sentence) {
    char[] newLine = System.getProperty("line.separator").toCharArray();
    char[] mergedCurSent = 
        new char[curSent.length + newLine.length + sentence.length];
    System.arraycopy(curSent, 0, mergedCurSent, 0, curSent.length);
    System.arraycopy(newLine, 0
        , mergedCurSent, curSent.length, newLine.length);
    System.arraycopy(sentence, 0
        , mergedCurSent
        , curSent.length + newLine.length
        , sentence.length);
    return mergedCurSent;
  }

  private void increaseNumOfSent() {
    if(numOfSent < numLimit) {
      numOfSent += 1;
    }
  }

  public char[] getSentencesFrom(int idxFromLast) {
    // Returns the newest idxFromLast+1 sentences joined. After A to D above, 0 gives D, 1 gives C
    // and D, and 2 gives B, C and D. Before any sentence is stored, numOfSent is 0 and the modulo
    // throws ArithmeticException.
    int idxSent = (numOfSent + (cursorSent - idxFromLast)) % numOfSent;
    return sentenceBuffer[idxSent];
  }

  private void appendAfterShiftIfFull(int from, InputData inputData) {
    if((inputData == null) || (inputData.len < 1)) {
      return;
    }

    // Example: sizes [3,4] at limit 2 with a new input of 5. from is 3, so the old 7 positions
    // shrink to 4 at the front and the new ones follow, giving length 9 and sizeList [4,5]. The
    // appended input must have ne, pStart and pEnd set, since all nine arrays are copied.
    int newSize = this.lex.length - from + inputData.len;
    String[] tempLex = new String[newSize];
    String[] tempJTag = new String[newSize];
    String[] tempMTag = new String[newSize];
    String[] tempNTag = new String[newSize];
    String[] tempNOri = new String[newSize];
    int[] tempPBase = new int[newSize];
    String[] tempNE = new String[newSize];
    int[] tempPStart = new int[newSize];
    int[] tempPEnd = new int[newSize];
    int k = 0;

    for(int i = from, count = this.lex.length; i < count; ++i) {
      tempLex[k] = this.lex[i];
      tempJTag[k] = this.jTag[i];
      tempMTag[k] = this.mTag[i];
      tempNTag[k] = this.nTag[i];
      tempNOri[k] = this.nOrigin[i];
      tempPBase[k] = this.plotBase[i];
      tempNE[k] = this.ne[i];
      tempPStart[k] = this.pStart[i];
      tempPEnd[k] = this.pEnd[i];
      ++k;
    }

    this.lex = tempLex;
    this.jTag = tempJTag;
    this.mTag = tempMTag;
    this.nTag = tempNTag;
    this.nOrigin = tempNOri;
    this.plotBase = tempPBase;
    this.ne = tempNE;
    this.pStart = tempPStart;
    this.pEnd = tempPEnd;
    this.len = this.lex.length - inputData.len;
    System.arraycopy(inputData.lex, 0, this.lex, len, inputData.len);
    System.arraycopy(inputData.jTag, 0, this.jTag, len, inputData.len);
    System.arraycopy(inputData.mTag, 0, this.mTag, len, inputData.len);
    System.arraycopy(inputData.nTag, 0, this.nTag, len, inputData.len);
    System.arraycopy(inputData.nOrigin, 0, this.nOrigin, len, inputData.len);
    System.arraycopy(inputData.plotBase, 0, this.plotBase, len, inputData.len);
    System.arraycopy(inputData.ne, 0, this.ne, len, inputData.len);
    System.arraycopy(inputData.pStart, 0, this.pStart, len, inputData.len);
    System.arraycopy(inputData.pEnd, 0, this.pEnd, len, inputData.len);
    this.len += inputData.len;
    this.sizeList.add(Integer.valueOf(inputData.len));
  }

  public NeEntity[] buildCurrentNeEntities() {
    NeEntityBuffer neEntityBuffer = new NeEntityBuffer();
    // Runs over the current view, so i is relative to offset through the overridden getters; null
    // or empty tags are skipped.
    for(int i = 0; i < size(); ++i) {
      String type = getNtag(i);
      if(type != null && !type.equals("")) {
        String ne = getLex(i);
        String pat = getNOrigin(i);
        int start = getPatternStart(i);
        int end = getPatternEnd(i);
        neEntityBuffer.addNE(ne, type, pat, start, end);
      }
    }
    return neEntityBuffer.toArray();
  }

  public String getLex(int idx) {
    return this.lex[offset + idx];
  }

  public String getJtag(int idx) {
    return this.jTag[offset + idx];
  }

  public String getMtag(int idx) {
    return this.mTag[offset + idx];
  }

  public String getNtag(int idx) {
    return this.nTag[offset + idx];
  }

  public int size() {
    return len - offset;
  }

  public String getNOrigin(int idx) {
    return this.nOrigin[offset + idx];
  }

  @Override
  public int getPatternStart(int idx) {
    return this.pStart[offset + idx];
  }

  @Override
  public int getPatternEnd(int idx) {
    return this.pEnd[offset + idx];
  }
  
  @Override
  public String toParenStringWithOrigin() {
    StringBuffer sb = new StringBuffer();
    // Here i is absolute, and the inherited getHighTagWithOrigin reads the raw arrays, so no
    // offset is added twice.
    for(int i = offset, count = len; i < count; ++i) {
      sb.append(lex[i]).append('(').append(getHighTagWithOrigin(i)).append(')');
      sb.append(' ');
    }
    sb.append("\r\n");
    return sb.toString();
  }
}

/*
 * Runs the DISA pattern automata over tagged input and turns matches into relations. Both analyze
 * methods clear all matcher state, hand the input to the shared EntryPocket and call the inherited
 * run. matchPatterns is the override that tries this class's patterns; matched patterns are saved
 * in the pocket, and their sub-pattern ids are remembered so those patterns are not tried again
 * until the next reset. The multi-sentence analyze repeats this once per buffered input count and
 * builds one DisaSenResult per pass.
 */
package com.seldatix.disa;

import com.seldatix.disa.dic.PatternDic;
import com.seldatix.disa.dic.PidDic;
import com.seldatix.disa.result.DisaRelation;
import com.seldatix.disa.result.DisaRelationBuffer;
import com.seldatix.disa.result.DisaSenResult;
import com.seldatix.disa.result.NeEntity;
import com.seldatix.disa.result.ResultBuffer;
import com.seldatix.disa.util.MyIntArrayBuffer;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.dic.DicRepo;

import java.util.ArrayList;
import java.util.List;

public class DISAExtractor extends AbstractMatcher {
    /**
     * Set only when registDics or reloadDics finds the dictionary in DicRepo.
     */
    private PatternDic pDic;

    /**
     * Created in initOwn and shared with the manager. It collects matched patterns and builds the
     * relations.
     */
    private EntryPocket pocket = null;

    /**
     * Sub-pattern id arrays of every pattern matched since the last reset.
     */
    private MyIntArrayBuffer subPatterns = new MyIntArrayBuffer();

    public DISAExtractor() {
    }

    @Override
    protected void initOwn(String dicFolder, String category) {
        pocket = new EntryPocket();
        manager.setPocket(pocket);
    }

    /**
     * Clears the manager, the pocket, the collected sub-patterns and the pocket marks, so each
     * analysis starts fresh.
     */
    @Override
    public void reset() {
        manager.resetAll();
        pocket.clear();
        subPatterns.clear();
        pocket.markClear();
    }

    /**
     * Returns rb unchanged when there is no modified input. Relations are stored into rb only when
     * run reports a match.
     */
    public ResultBuffer analyze(ResultBuffer rb) {
        InputData input = rb.getModified();

        if (input == null) {
            return rb;
        }
        reset();
        pocket.setInputData(input);

        if (run(input)) {
            if (isDebug) {
                System.out.println(pocket.toString());
            }
            pocket.makeRelation();
            rb.setResult(pocket.getRelation());
        }

        return rb;
    }

    /**
     * Returns null when there is no modified input. Otherwise the input is appended to the
     * multi-input buffer, and each pass sets num counted from the last input with setNumFromLast,
     * so a buffer holding three inputs gives three passes and three results.
     */
    public List<DisaSenResult> analyze(char[] sentence, ResultBuffer rb, PidDic pidDic) {
        List<DisaSenResult> listSenRes = new ArrayList<>(1);

        InputData input = rb.getModified();
        MultiInputData multiInput = rb.getMultiModifiedInput();

        if (input == null) {
            return null;
        }

        multiInput.append(input, sentence);

        int numOfSentN = multiInput.numOfInput();

        for (int num = 1; num <= numOfSentN; num++) {
            multiInput.setNumFromLast(num);
            setCurrentSentN(num);

            // State is reset on every pass, so matches from one pass do not carry into the next.
            reset();
            pocket.setInputData(multiInput);
            if (run(multiInput) && isDebug) {
                System.out.println(pocket.toString());
            }

            // Entities and relations are built whether or not run reported a match. Every relation
            // is also appended to rb's relation buffer.
            NeEntity[] neEntities = multiInput.buildCurrentNeEntities();
            DisaRelationBuffer relnBuf = pocket.makeRelation(multiInput);
            DisaRelation[] relns = relnBuf.toArray();

            for (DisaRelation reln : relns) {
                rb._relationBuffer.append(reln);
            }

            String patternDetail = EntryPocketPrinter.toString(multiInput, getPocket(), pidDic);
            String sentWithTag = multiInput.toParenStringWithOrigin();
            DisaSenResult senResult = new DisaSenResult(multiInput.getSentencesFrom(num - 1),
                    neEntities, relns, patternDetail, sentWithTag);
            senResult.setCorrectTypingSentence(rb.plotResult.getCorrectTypingSentence());

            listSenRes.add(senResult);
        }

        return listSenRes;
    }

    /**
     * Tries the category's patterns in order and stops at the first one that matches at idx. A
     * pattern is skipped when fewer entities remain from idx than it needs, or when an earlier
     * match listed it as a sub-pattern. A failed attempt rolls back the manager and the pocket.
     */
    @Override
    protected boolean matchPatterns(InputData input, int len, int idx) {
        boolean matched = false;
        int curNeNum = input.leftNeNum(idx);
        for (int i = 0, j = category.automata.length; i < j; i++) {
            int pid = category.pid[i];
            if (isDebug) {
                System.out.println("test pattern: " + pid);
            }
            if (curNeNum < category.neNum[i]) {
                if (isDebug) {
                    System.out.println("Pattern: " + pid + " skipped");
                }

                continue;
            }

            if (checkSubPattern(pid, subPatterns)) {
                continue;
            }

            manager.init(category, i, keys, len);
            int pos = -1;
            if (manager.isCurOrderIgnoreAutomata()) {
                pos = manager.recognizeIgnoreOrder();
            }
            else {
                pos = matchPattern();
            }
            // Only a positive position counts as a match, so 0 is treated like a failure.
            if (pos > 0) {
                setAndMarkCurInput(pos);
                pocket.savePattern(category.decision[i], category.relation[i], pid);
                // Recording the sub-patterns here makes checkSubPattern skip them until the next
                // reset.
                subPatterns.append(category.subPats[i]);
                manager.resetCur();
                matched = true;

                return matched;
            }
            else {
                rollback();
                if (isDebug) {
                    System.out.println("pattern: " + pid + " is failed");
                }
            }
        }
        return matched;
    }

    /**
     * Scans every recorded sub-pattern array in turn, skipping null entries. After a match whose
     * sub-patterns are {12, 15}, pid 15 returns true.
     */
    private boolean checkSubPattern(int pid, MyIntArrayBuffer subPatterns) {
        int[] subPat;
        for (int k = 0; k < subPatterns.size(); k++) {
            subPat = subPatterns.getAt(k);
            if (subPat != null) {
                for (int m = 0; m < subPat.length; m++) {
                    if (subPat[m] == pid) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Also drops the pocket's partial entries from the failed attempt.
     */
    @Override
    protected void rollback() {
        super.rollback();
        pocket.reset();
    }

    /**
     * Looks up the pattern dictionary at the folder plus disa_pattern_3.2.dcd. If it is missing,
     * the method only reports to stderr and leaves dic unchanged; otherwise it records this
     * extractor as a user of the dictionary.
     */
    @Override
    protected void registDics() {
        String pDicName = OwnUtil.slashAttacher(this.dicFolder) + "disa_pattern_3.2" + ".dcd";
        this.pDic = (PatternDic) DicRepo.getDic(pDicName);

        if (pDic == null) {
            System.err.println("[DISA] null pattern dictionary reference.");

            return;
        }

        DicRepo.recordDic(pDicName, this);
        this.dic = pDic;
    }

    /**
     * Fetches the dictionary again without recording this extractor as a user, then calls
     * setCategory with the current category name.
     */
    @Override
    protected void reloadDics() {
        pDic = (PatternDic) DicRepo.getDic(OwnUtil.slashAttacher(dicFolder) + "disa_pattern_3.2" + ".dcd");

        if (pDic == null) {
            System.err.println("[DISA] process: null pattern dictionary reference.");

            return;
        }

        dic = pDic;
        this.setCategory(categoryName);
    }

    public String printPocket() {

        return this.pocket.toString();
    }

    public String printPocket(PidDic dic) {

        return this.pocket.toString(dic);
    }

    final EntryPocket getPocket() {

        return pocket;
    }

    /**
     * Frees the pattern and category dictionaries held under this extractor, then clears dic and
     * all matcher state.
     */
    @Override
    public void fine() {

        String pDicName = OwnUtil.slashAttacher(dicFolder) + "disa_pattern_3.2" + ".dcd";
        DicRepo.freeDic(pDicName, this);

        String cDicName = OwnUtil.slashAttacher(dicFolder) + "disa_category_3.2" + ".dcd";
        DicRepo.freeDic(cDicName, this);

        dic = null;
        reset();
    }

    /**
     * Requires pDic to have been set by a successful registDics or reloadDics.
     */
    public List<String> getSATagAll(String category) {
        return this.pDic.getSATagAll(category);
    }

}

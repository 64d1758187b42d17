/*
 * Converts a PLOT analysis result into DISA InputData, after pruning the named-entity candidates.
 * Each entity owns four consecutive slots in the pattern arrays: slot 0 holds its category tag and
 * the -1 deletion marker, and slots 1 to 3 hold its left, center and right parts. The private
 * passes edit these arrays in place in a fixed order: sizes are recounted, entities whose category
 * is in no supplied map are dropped, then entities whose center span is enclosed by, or starts
 * inside, another span are dropped. The survivors are attached to a Tags list built from the
 * lexical arrays, and the slot-0 markers are finally reset to 0.
 */
package com.seldatix.disa;

import com.seldatix.disa.util.IntegerPool;
import com.seldatix.plot.result.PLOTResult;

import java.util.Map;

public class DISAAdapter {
    /**
     * Pool that supplies the per-token claim array used by assignNE.
     */
    private IntegerPool flag = new IntegerPool();

    /**
     * Reused by every conversion; saveTags clears and refills it.
     */
    private Tags tags = new Tags();

    public DISAAdapter() {
    }

    /**
     * The order matters: sizes must be recounted before spans are computed from them, and pruning
     * must finish before assignNE reads the surviving entries. Any IndexOutOfBoundsException, for
     * example from a tag array shorter than the lexical array, is reported on stderr and the
     * method returns null. By then r may already have been partly modified.
     */
    public InputData adaptPLOT(PLOTResult r, Map<String, Integer>[] neMapArr) {
        InputData data = null;

        try {
            this.repairSize(r);

            this.removeNEResultsCategory(r, neMapArr);
            this.removeNEResultsOverlapped(r);

            data = this.saveTags(r);

            data.lexicalResize(r);
            data.recordPosition(r, tags);

            this.PLOTrestore(r);

            return data;
        }
        catch (IndexOutOfBoundsException ex) {
            System.err.println("[DISA] PLOT input converting error occurred.");
            System.err.println(r.toString());
            ex.printStackTrace();

            return null;
        }

    }

    /**
     * Marks entity idx as deleted by writing -1 into slot 0 (idx * 4) of the position, size and
     * range arrays and nulling its NE string. Later passes test slot 0 of patPos or patSize
     * against -1.
     */
    private void deletePattern(int idx, int[] pPos, int[] pSize, int[] pRange, String[] ne) {
        int p = idx * 4;

        pPos[p] = -1;

        pSize[p] = -1;

        pRange[p] = -1;

        ne[idx] = null;

    }

    /**
     * Deletes every entity whose category tag in slot 0 is a key of none of the maps. With an
     * empty map array, every entity is deleted.
     */
    private void removeNEResultsCategory(PLOTResult r, Map<String, Integer>[] neMapArr)
            throws IndexOutOfBoundsException {
        boolean flagDelPat;

        int size = r.getNENum();
        String[] pat = r.getPattern();
        int[] patPos = r.getPatternPos();
        int[] patSize = r.getPatternSize();
        int[] patRange = r.getPatternRange();
        String[] ne = r.getNE();


        for (int i = 0, j = size; i < j; i++) {
            int b = i * 4;
            flagDelPat = true;

            for (Map<String, Integer> neMap : neMapArr) {
                if (neMap.containsKey(pat[b])) {
                    flagDelPat = false;
                    break;
                }
            }

            if (flagDelPat) {
                this.deletePattern(i, patPos, patSize, patRange, ne);

            }

        }
    }

    /**
     * Records each entity's center span as [start, end] in range, using -1 for entities that are
     * deleted or have no center. It then removes enclosed spans before it removes partly
     * overlapping ones.
     */
    private void removeNEResultsOverlapped(PLOTResult r) throws IndexOutOfBoundsException {
        int[] patPos = r.getPatternPos();
        int[] patSize = r.getPatternSize();
        int[] patRange = r.getPatternRange();
        String[] ne = r.getNE();
        int neNum = r.getNENum();

        int[][] range = new int[2][neNum];

        for (int i = 0, j = neNum; i < j; i++) {
            int s = this.getStartPos(i, patPos, patSize);
            int e = this.getEndPos(i, patPos, patSize);

            range[0][i] = s;
            range[1][i] = e;
        }

        this.removeSubset(neNum, patPos, patSize, patRange, ne, range);
        this.removeOverlap(neNum, patPos, patSize, patRange, ne, range);

    }

    /**
     * Deletes an entity when another entity's span encloses it. Deleted spans become (-1, -1), so
     * of two identical spans only the later one stays. For [3,5] at indices 0 and 1, entity 1
     * removes entity 0; entity 1 then finds no enclosing span, because 5 <= -1 fails.
     */
    private void removeSubset(int neNum, int[] patPos, int[] patSize, int[] patRange,
            String[] ne, int[][] range) {
        l1: for (int i = 0, j = neNum; i < j; i++) {
            int s = range[0][i];
            int e = range[1][i];

            if (s == -1 || e == -1) {
                continue;
            }

            for (int k = 0, l = neNum; k < l; k++) {
                if (i != k && s != -1 && e != -1) {
                    if (range[1][k] - range[0][k] >= 0 && range[0][k] <= s && e <= range[1][k]) {
                        this.deletePattern(i, patPos, patSize, patRange, ne);
                        range[0][i] = -1;
                        range[1][i] = -1;

                        continue l1;
                    }
                }
            }

        }
    }

    /**
     * Runs after removeSubset and deletes an entity whose start lies inside another live span, so
     * of two crossing spans the later-starting one goes. With [2,5] and [4,8], start 4 falls
     * inside [2,5] and the second entity is removed, while start 2 lies outside [4,8].
     */
    private void removeOverlap(int neNum, int[] patPos, int[] patSize, int[] patRange,
            String[] ne, int[][] range) {
        l1: for (int i = 0, j = neNum; i < j; i++) {
            int s = range[0][i];

            for (int k = 0, l = neNum; k < l; k++) {
                if (i != k && s != -1) {
                    if (range[1][k] - range[0][k] >= 0 && range[0][k] <= s && s <= range[1][k]) {
                        this.deletePattern(i, patPos, patSize, patRange, ne);
                        range[0][i] = -1;
                        range[1][i] = -1;

                        continue l1;
                    }
                }
            }

        }
    }

    /**
     * The start is the center part's position, or -1 when the entity is deleted or has no center.
     */
    private int getStartPos(int i, int[] patPos, int[] patSize) {
        int b = i * 4;
        int p = -1;

        if (patPos[b] == -1) {
            return p;
        }

        if (patPos[b + 2] != -1) {
            if (p < 0) {
                p = patPos[b + 2];
            }
        }

        return p;
    }

    /**
     * The end is the center position plus the center size minus one, so position 3 with size 2
     * gives 4. It is -1 in the same cases as getStartPos.
     */
    private int getEndPos(int i, int[] patPos, int[] patSize) {
        int b = i * 4;
        int p = -1;

        if (patPos[b] == -1) {
            return p;
        }

        if (patPos[b + 2] != -1) {
            int n = patPos[b + 2] + patSize[b + 2] - 1;
            p = p < n ? n : p;
        }

        return p;
    }

    /**
     * Recounts the sizes of slots 1 to 3 from their pattern strings, but only for entities whose
     * slot-0 size is not -1, so entities deleted earlier are skipped.
     */
    private void repairSize(PLOTResult r) throws IndexOutOfBoundsException {
        int size = r.getNENum();
        String[] pattern = r.getPattern();
        int[] patSize = r.getPatternSize();

        for (int i = 0, j = size; i < j; i++) {
            int b = i * 4;
            if (patSize[b] != -1) {
                patSize[b + 1] = count(pattern[b + 1]);
                patSize[b + 2] = count(pattern[b + 2]);
                patSize[b + 3] = count(pattern[b + 3]);
            }
        }
    }

    /**
     * Builds one tag entry per lexical token, passing the PLOT tag twice when it is present and
     * nulls otherwise. The lexical, morphological and PLOT tag arrays are indexed together, so a
     * shorter tag array raises the exception that adaptPLOT catches.
     */
    private InputData saveTags(PLOTResult r) throws IndexOutOfBoundsException {
        this.repairSize(r);

        String[] s = r.getLexicalArray();
        String[] t = r.getMorTagArray();
        String[] p = r.getPloTagArray();

        tags.clear();

        for (int i = 0, j = s.length; i < j; i++) {

            if (p[i] != null) {
                tags.append(s[i], t[i], p[i], p[i], null, null, -1);
            }
            else {
                tags.append(s[i], t[i], null, null, null, null, -1);
            }
        }


        this.assignNE(tags, r);
        InputData id = new InputData(tags);
        id.changeLex();

        return id;
    }

    /**
     * Writes 0 into slot 0 of size, position and range for every entity, which clears the -1
     * deletion markers. NE strings nulled by deletePattern stay null.
     */
    private void PLOTrestore(PLOTResult r) {
        int[] patSize = r.getPatternSize();
        int[] patPos = r.getPatternPos();
        int[] patRange = r.getPatternRange();
        int size = r.getNENum();

        for (int i = 0, j = size; i < j; i++) {
            int b = i * 4;

            patSize[b] = 0;
            patPos[b] = 0;
            patRange[b] = 0;
        }
    }

    /**
     * Attaches each surviving entity that has a center to the token s where its center starts.
     * flag[s] is set to -1 after attaching, so a later entity starting at the same token is not
     * attached.
     */
    private void assignNE(Tags _tags, PLOTResult r) throws IndexOutOfBoundsException {
        int b;
        int s;
        String nTag;
        String nOri;
        String[] pat = r.getPattern();
        int[] patPos = r.getPatternPos();
        String[] ne = r.getNE();
        int[] flag = this.flag.get(_tags.size(), 0);
        int num = r.getNENum();

        for (int i = 0, j = num; i < j; i++) {
            b = 4 * i;

            if (patPos[b] != -1 && patPos[b + 2] >= 0) {
                s = patPos[b + 2];

                nTag = pat[b + 0];

                nOri = getNOriginTag(b, patPos, pat);

                if (flag[s] == 0) {
                    _tags.buffer.setNTag(s, nTag, nOri, ne[i], b);
                    flag[s] = -1;
                }
            }
        }
    }

    /**
     * Counts '%' and '@' markers and skips the character after each one, so "%a@b" gives 2 and
     * "%%" gives 1. A null, empty or marker-free string gives -1.
     */
    private int count(String s) {
        if ((s == null) || (s.length() == 0)) {
            return -1;
        }

        int count = 0;

        for (int i = 0, j = s.length(); i < j; i++) {

            char c = s.charAt(i);
            if (c == '%') {
                count++;
                i++;
            }
            else if (c == '@') {
                count++;
                i++;
            }
        }
        if (count == 0) {
            return -1;
        }
        return count;
    }

    private static String getNOriginTag(final int pos, final int[] posArray, final String[] pat) {
        StringBuffer sb = new StringBuffer();
        String left = null;
        String center = null;
        String right = null;

        if (posArray.length <= pos || pat.length <= pos) {
            return "";
        }

        if (-1 < posArray[pos + 1]) {
            left = pat[pos + 1];
        }

        if (-1 < posArray[pos + 2]) {
            center = pat[pos + 2];
        }

        if (-1 < posArray[pos + 3]) {
            right = pat[pos + 3];
        }

        if (left == null && center == null && right == null) {
            return "";
        }

        if (left != null) {
            sb.append(left);
        }

        sb.append('|');

        if (center != null) {
            sb.append(center);
        }

        sb.append('|');

        if (right != null) {
            sb.append(right);
        }

        return sb.toString();
    }

}

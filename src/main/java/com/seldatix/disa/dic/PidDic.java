/*
 * Compiles the pattern, filter and merge text dictionaries into one binary table keyed by a single
 * running id, and reads that table back for lookups. compile and compile2 each reset state and
 * then call load on the three files in a fixed order. Each load offsets its ids by the base
 * returned from the previous one. Every id keeps a pattern string and an index into a shared,
 * de-duplicated list of pori strings. serialize and deserialize must write and read the fields in
 * the same order.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.DISAProperties;
import com.seldatix.disa.util.ByteUtilExtentions;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.dqdic.dic.DQDictionary;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;
import com.seldatix.jiana.DicResourceType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 패턴/필터/머지 딕셔너리의 PID(pattern id)별 패턴과 포리를 하나의 바이너리 딕셔너리로 관리하는 Class.
 */
public class PidDic extends Transmitable implements DQDictionary {

    /**
     * Offsets added to a dictionary-local pid to reach the global id. pBase is always 0, fBase
     * starts the filter ids and mBase starts the merge ids.
     */
    private int pBase;
    private int fBase;
    private int mBase;

    /**
     * Starting capacity of the id-indexed arrays, and also the amount they grow by.
     */
    private final int DEFAULT_VALUE_SIZE = 10000;

    /**
     * Maps each distinct pori text to its position in poriText, so repeated texts share one index.
     */
    private Map<String, Integer> poriMap;
    private MyStringBuffer poriText;
    /**
     * Highest pori index handed out and highest id stored, so an empty compile leaves both at 0.
     */
    private int maxPoriIndex;
    private int maxPatIndex;

    /**
     * pat and poriPos are parallel arrays indexed by global id; pori is filled only by
     * deserialize, so getPattern needs a deserialized instance.
     */
    private String pat[];
    private int poriPos[];
    private String pori[];

    /**
     * Must run before load, because load writes into these structures; calling it again discards
     * an earlier compile.
     */
    private void init() {
        poriMap = new HashMap<String, Integer>();
        poriText = new MyStringBuffer();
        poriPos = new int[DEFAULT_VALUE_SIZE];
        pat = new String[DEFAULT_VALUE_SIZE];
        maxPoriIndex = 0;
        maxPatIndex = 0;
    }

    public void compile(String txtFolder, String binFolder) {
        this.init();

        String pFile = txtFolder + "/" + "disa_pattern.dic" + "." + "pro";
        String fFile = txtFolder + "/" + "disa_filter.dic" + "." + "pro";
        String mFile = txtFolder + "/" + "disa_merge.dic" + "." + "pro";
        String outFile = binFolder + "/" + "disa_pid_3.2.dcd";
        try {
            /// Pattern dictionary will be start from 0.
            pBase = 0;
            // The filter base is one past the last pattern pid, so the filter file's pid 0 follows
            // the pattern ids in the shared arrays.
            fBase = load(pFile, 0);

            /// Filter dictionary will be start from last entry id of pattern dictionary + 1.
            mBase = load(fFile, fBase);

            /// Merge dictionary will be start from last entry id of filter dictionary + 1.
            load(mFile, mBase);

            this.writeFile(outFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void compile2(String patternDicTxtPro, String filterDicTxtPro, String mergeDicTxtPro, String pidDicDcd) {
        this.init();
        try {
            /// Pattern dictionary will be start from 0.
            pBase = 0;
            fBase = load(patternDicTxtPro, 0);

            /// Filter dictionary will be start from last entry id of pattern dictionary + 1.
            mBase = load(filterDicTxtPro, fBase);

            /// Merge dictionary will be start from last entry id of filter dictionary + 1.
            load(mergeDicTxtPro, mBase);

            this.writeFile(pidDicDcd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // returns the id following the last entry read, used as the base of the next dictionary
    private int load(String file, int base) throws IOException {
        // Stays -1 for an empty file, so the method returns 0 and the next dictionary starts at id
        // 0.
        int last = -1;
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf8"));
        String line = null;
        while ((line = br.readLine()) != null) {
            String pori = FormattedDic.getData("#PORI", line);
            String pat = FormattedDic.getData("#PAT", line);
            String pid = FormattedDic.getData("#PID", line);
            if (pori == null) {
                // A line without #PORI stores nothing but still advances last, so its id stays
                // reserved. For example, pid 41 at base 0 makes this method return 42.
                last = Integer.parseInt(pid) + base;
                continue;
            }

            int poriIndex = getPoriIndex(pori);
            int id = Integer.parseInt(pid) + base;

            addValueArray(id, poriIndex, pat);
            last = Integer.parseInt(pid) + base;
        }
        br.close();

        return last + 1;

    }

    private void addValueArray(int id, int poriIdx, String pat) {
        // The arrays grow by one block only when id is at or past their current length.
        if (this.pat.length <= id) {
            this.increaseValueArray();
        }
        this.poriPos[id] = poriIdx;
        this.pat[id] = pat;
        this.maxPatIndex = this.maxPatIndex < id ? id : this.maxPatIndex;
    }

    private void increaseValueArray() {
        int[] tempPori = new int[poriPos.length + DEFAULT_VALUE_SIZE];
        for (int i = 0, j = poriPos.length; i < j; i++) {
            tempPori[i] = poriPos[i];
        }
        this.poriPos = tempPori;

        String[] tempPat = new String[pat.length + DEFAULT_VALUE_SIZE];
        for (int i = 0, j = pat.length; i < j; i++) {
            tempPat[i] = pat[i];
        }
        this.pat = tempPat;

    }

    private int getPoriIndex(String pori) {
        if (poriMap.containsKey(pori)) {
            return poriMap.get(pori);
        } else {
            poriText.append(pori);
            // After the append, the last position in poriText is the new text's index.
            int index = poriText.getSize() - 1;
            this.maxPoriIndex = maxPoriIndex < index ? index : maxPoriIndex;
            poriMap.put(pori, index);
            return index;
        }
    }

    private void writeFile(String filename) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filename));
        writeTo(bos);
        bos.close();
    }

    public Transmitable getInstance() {
        return new PidDic();
    }

    public boolean isNull() {
        return false;
    }

    /**
     * Returns the highest stored id rather than a count of entries.
     */
    public int size() {
        return this.maxPatIndex;
    }

    public String[] getExtractPatText(int pid) {
        // The caller passes a pid local to the pattern dictionary, and adding the base turns it
        // into the global array index.
        int id = pid + pBase;
        return getPattern(id);
    }

    public String[] getFilterPatText(int pid) {

        int id = pid + fBase;
        return getPattern(id);
    }

    public String[] getMergePatText(int pid) {
        int id = pid + mBase;
        return getPattern(id);
    }
    
    private String[] getPattern(int id) {
        String[] result = new String[2];
        result[0] = pat[id];
        // result[0] is the pattern text and result[1] is the pori text that the id's stored index
        // points to.
        result[1] = pori[poriPos[id]];        
        return result;
    }

    public void serialize(OutputStream out) throws IOException {

        if (!(out instanceof BufferedOutputStream)) {
            out = new BufferedOutputStream(out);
        }

        ByteUtil.writeInt(out, pBase);
        ByteUtil.writeInt(out, fBase);
        ByteUtil.writeInt(out, mBase);

        ByteUtil.writeInt(out, maxPatIndex);
        // Writes maxPatIndex + 1 slots so that ids 0 through maxPatIndex are all kept.
        ByteUtilExtentions.writeStringArray(out, pat, maxPatIndex + 1);
        ByteUtilExtentions.writeIntArray(out, poriPos, maxPatIndex + 1);

        // The pori list is written as a count followed by each string in index order.
        ByteUtil.writeInt(out, poriText.getSize());
        for (int i = 0, j = poriText.getSize(); i < j; i++) {
            ByteUtil.writeString(out, poriText.getAt(i));
        }
        out.flush();

    }

    public void deserialize(InputStream in) throws IOException {

        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }

        pBase = ByteUtil.readInt(in);
        fBase = ByteUtil.readInt(in);
        mBase = ByteUtil.readInt(in);

        // The read order mirrors serialize: three bases, the highest id, both arrays, then the
        // pori strings.
        maxPatIndex = ByteUtil.readInt(in);
        pat = ByteUtilExtentions.readStringArray(in);
        poriPos = ByteUtilExtentions.readIntArray(in);
        // Takes the pori string count written by serialize and uses it as the length of the pori
        // array.
        maxPoriIndex = ByteUtil.readInt(in);

        pori = new String[maxPoriIndex];
        for (int i = 0, j = maxPoriIndex; i < j; i++) {
            pori[i] = ByteUtil.readString(in);
        }
    }

    public static void main(String args[]){
        PidDic compiler = new PidDic();
        // Directory paths for the text input and binary output come from DISAProperties, and both
        // are passed to compile.
        String txtDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
        String dcdDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
        compiler.compile(txtDicDir, dcdDicDir);
    }
}

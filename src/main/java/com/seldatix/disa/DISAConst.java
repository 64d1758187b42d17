/*
 * Holds shared DISA constants: bit flags that select dictionaries and processing stages, negative
 * sentinel marks, dummy entity values and single-character status codes.
 */
package com.seldatix.disa;

public class DISAConst {
    public static final int SAVE_LOG = 1;
    public static final int OPTION_NONE = 0;

    /**
     * Dictionary selection bits are combined with bitwise OR. COMPILE_ALL (0x8f) equals 1 | 2 | 4
     * | 8 | 128, so it includes the stop-word bit.
     */
    public static final int COMPILE_JIANA_DIC = 1;
    public static final int COMPILE_PLOT_NEDIC = 2;
    public static final int COMPILE_PLOT_PATDIC = 4;
    public static final int COMPILE_DISA_DIC = 8;
    public static final int COMPILE_PLOT_STOPWORDDIC = 128;
    public static final int COMPILE_ALL_DIC = 0x8f;

    /**
     * RELOAD_ALL (0xf) covers only the four bits 1 to 8; this class defines no reload bit for the
     * stop-word dictionary.
     */
    public static final int RELOAD_JIANA_DIC = 1;
    public static final int RELOAD_PLOT_NEDIC = 2;
    public static final int RELOAD_PLOT_PATDIC = 4;
    public static final int RELOAD_DISA_DIC = 8;
    public static final int RELOAD_ALL_DIC = 0xf;

    public static final int RENEW_JIANA_DIC = 1;
    public static final int RENEW_PLOT_NEDIC = 2;
    public static final int RENEW_PLOT_PATDIC = 4;
    public static final int RENEW_DISA_DIC = 8;
    public static final int RENEW_ALL_DIC = 0xf;

    static final int DEFAULT_INPUT_LEN = 1024;
    public static final String CATEGORY_ALL = "ALL";
    public static final String CATEGORY_COMMON = "COMMON";
    /**
     * Four distinct negative marks. MAX_LOOP below is 8 * 16 = 128.
     */
    public static final int MIN_MARK = -1;
    public static final int MAX_MARK = -2;
    public static final int LOOP_START_MARK = -3;
    public static final int LOOP_END_MARK = -4;
    public static final int MAX_LOOP = 8 * 16;
    public static final int SENT_N_MAX_LIMIT_TO_MATCH_GRAMMAR = 3;
    public static final int SENT_N_MIN_LIMIT_TO_MATCH_GRAMMAR = 2;

    /**
     * Stage bits. ALL (15) is the OR of PREPROCESS, FILTER, EXTRACT and MERGE.
     */
    public static final int PREPROCESS = 1;

    public static final int FILTER = 2;

    public static final int EXTRACT = 4;

    public static final int MERGE = 8;

    public static final int ALL = 15;

    public static final int DUMMY_HASH_INDEX = -0x20;

    public static final int DUMMY_POS_INDEX = 0x0;

    public static final int DUMMY_LEX_INDEX = -0x10;

    public static final String DUMMY_ENTITY = "entity";

    public static final String DUMMY_ENTITY_TYPE = "$Entity";

    /**
     * Has the same left|center|right shape that DISAAdapter.getNOriginTag builds, with all three
     * parts empty.
     */
    public static final String DUMMY_PAT = "||";

    public static final int ALLOFF_FLAG = 0x0;

    public static final int MAX_KEY_LOOP = 10;

    /**
     * Save bits. SAVE_ALL is 1 | 2 | 4 = 7.
     */
    public class SAVE_OPTION {
        public static final short SAVE_SENTENCE = 1;
        public static final short SAVE_RELATION = 1 << 1;
        public static final short SAVE_ENTITY = 1 << 2;
        public static final short SAVE_ALL = SAVE_SENTENCE | SAVE_RELATION | SAVE_ENTITY;
    }

    /**
     * Single-letter status codes for a collection run.
     */
    public class COLLECTION_EXECUTE_TYPE {
        public static final char INITIALIZE = 'I';
        public static final char ANALYZING = 'A';
        public static final char SUCCESS = 'S';
        public static final char FAIL = 'F';
        public static final char REPAIR = 'R';
    }


    /**
     * COMPILE_ALL is 1 | 2 | 4 | 8 = 15.
     */
    public class INFOCHATTER_COMPILE_OPTION {
        public static final short COMPILE_PREFER = 1;
        public static final short COMPILE_COMP = 1 << 1;
        public static final short COMPILE_NOUN = 1 << 2;
        public static final short COMPILE_PHRASESYN = 1 << 3;
        public static final short COMPILE_ALL = COMPILE_PREFER | COMPILE_COMP | COMPILE_NOUN
                | COMPILE_PHRASESYN;
    }

}

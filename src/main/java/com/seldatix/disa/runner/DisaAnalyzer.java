/*
 * Wraps one DISA instance and its PLOT analyzer behind a single entry point. Every constructor and
 * init overload ends in the five-argument init, which creates DISA for a language and loads the
 * DISA, PLOT and Jiana dictionary folders, taken from CommonProperties or built under a given
 * resource home. analyze splits a document into lines with DisaDocBuffer and gathers each line's
 * sentence results, with the line's character bounds, into a DisaDocResult. The other methods
 * forward to PLOT for analysis without DISA, and to DicReloader or DISASyncRenewer for dictionary
 * work.
 */
package com.seldatix.disa.runner;

import com.seldatix.disa.DISA;
import com.seldatix.disa.DISAConst;
import com.seldatix.disa.communication.DISASyncRenewer;
import com.seldatix.disa.communication.DicReloader;
import com.seldatix.disa.result.DisaDocBuffer;
import com.seldatix.disa.result.DisaDocResult;
import com.seldatix.disa.result.DisaSenResult;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.jiana.result.JianaResult;
import com.seldatix.plot.PLOT;
import com.seldatix.plot.prop.PLOTLanguage;
import com.seldatix.plot.result.PLOTResult;

import java.io.IOException;
import java.util.List;

public class DisaAnalyzer {
    public static final String DEFAULT_PLOT_LANG = PLOTLanguage.KOREAN.name();

    private static final String DISA_RSC_HOME = "/disa/dic/korean/dcd/";
    private static final String PLOT_RSC_HOME = "/plot/dic/korean/dcd/";
    private static final String JIANA_RSC_HOME = "/jiana/dic/korean/dcd/";

    private DISA _disa;

    /**
     * Reused by every analyze call, which reinitializes it with the new input.
     */
    DisaDocBuffer _dBuffer = new DisaDocBuffer();
    private MyStringBuffer log;

    public PLOT getPLOT() {
        return _disa.getPLOT();
    }

    public DISA getDISA() {
        return _disa;
    }

    /**
     * Uses the ALL category, the default Korean language and dictionary folders read from
     * CommonProperties.
     */
    public DisaAnalyzer() {
        this("ALL");
    }

    /**
     * Each folder is RSC_HOME followed by a fixed Korean dcd subpath, so RSC_HOME "/opt" gives
     * "/opt/disa/dic/korean/dcd/" for DISA.
     */
    public DisaAnalyzer(String RSC_HOME, boolean temp) {
        init(RSC_HOME + DISA_RSC_HOME, RSC_HOME + PLOT_RSC_HOME, RSC_HOME + JIANA_RSC_HOME, "ALL", DEFAULT_PLOT_LANG);
    }

    public DisaAnalyzer(String category) {
        this(category, DEFAULT_PLOT_LANG);
    }

    public DisaAnalyzer(String category, String lang) {
        init(category, lang);
    }

    public void init() {
        init("ALL", DEFAULT_PLOT_LANG);
    }

    /**
     * Only the DISA folder is chosen here; the PLOT and Jiana folders come from CommonProperties
     * in the next overload.
     */
    public void init(String disaCategory, String lang) {
        String disaDcdDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
        init(disaDcdDicDir, disaCategory, lang);
    }

    public void init(String disaDcdDicDir, String disaCategory, String lang) {
        String plotDcdDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
        String jianaDcdDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);

        init(disaDcdDicDir, plotDcdDicDir, jianaDcdDicDir, disaCategory, lang);
    }

    /**
     * Each call creates a new DISA, replacing the previous instance and the dictionaries it
     * loaded.
     */
    public void init(String disaDcdDicDir, String plotDcdDicDir, String jianaDcdDicDir, String disaCategory, String lang) {
        _disa = new DISA(PLOTLanguage.getType(lang));
        _disa.init(disaDcdDicDir, plotDcdDicDir, jianaDcdDicDir, disaCategory);
    }

    /**
     * The comparison ignores case, so "financial" leaves an analyzer already set to FINANCIAL
     * untouched.
     */
    public void setCategory(String category) {
        if (!category.equalsIgnoreCase(_disa.getCategory())) {
            _disa.setCategory(category);
        }
    }

    public String getInferredObject(String predicate) {
        return _disa.getInferredObject(predicate);
    }

    public PLOTResult getPloResult(char[] line) {
        return _disa.getPLOT().analyze(new String(line));
    }

    public JianaResult getJianaResult(char[] line) {
        return _disa.getPLOT().analyzeJianaOnly(line);
    }

    public JianaResult getJianaResult(char[] line, byte correctOption) {
        return _disa.getPLOT().analyzeJianaOnly(line, correctOption);
    }

    public String getPloResultStr(char[] line) {
        return getPloResult(line).toString();
    }

    public String getJianaResultStr(char[] line) {
        return getJianaResult(line).toString();
    }

    public String getJianaResultStr(char[] line, byte correctOption) {
        return getJianaResult(line, correctOption).toString();
    }

    public void setDate(String date) {
        _disa.getPLOT().setDate(date);
    }

    /**
     * Returns "no log" plus a line break while log is null; otherwise the entries are joined with
     * no separator.
     */
    public String getLog() {
        if (log == null) return "no log\r\n";
        StringBuffer sb = new StringBuffer();
        for (int i = 0, j = log.getSize(); i < j; i++) {
            sb.append(log.getAt(i));
        }
        return sb.toString();
    }

    public DisaDocResult analyze(char[] input, boolean allowUpperCase,String category) throws IOException {
        if (!category.equalsIgnoreCase(_disa.getCategory())) {
            _disa.setCategory(category);
        }
        return analyze(input,allowUpperCase);
    }

    public DisaDocResult analyze(char[] input) throws IOException {
        return analyze(input, false);
    }

    public DisaDocResult analyze(char[] input, boolean useUpperCase) throws IOException {
        DisaDocResult disaResult = new DisaDocResult();
        _dBuffer.init(input, 1);
        _dBuffer.getFlag();
        char[] line = null;
        while ((line = _dBuffer.readLine()) != null) {
            try {
                // senEnd is exclusive: a 5-character line starting at offset 12 spans 12 to 17.
                int senStart = _dBuffer.getCurLineOffset();
                int senEnd = senStart + line.length;
                List<DisaSenResult> sresultList = _disa.analyze(line, DISAConst.ALL, useUpperCase);
                // A null list records nothing for this line.
                if (sresultList != null) {
                    disaResult.append(senStart, senEnd, sresultList);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                System.out.println(line);
            }
        }
        return disaResult;
    }

    public void fine() {
        _disa.fine();
    }

    public void infochatterJianaDicCompile(String dicPath, short compileOption) {
        System.out.println("[DisaAnalyzer] jianaDicCompile");
        DISASyncRenewer.infochatterJianaRenew(dicPath, compileOption);
    }

    public static void main(String[] args) throws IOException {
        String resourceDir = "./resources/disa/dic/korean/dcd";
        String category = "FINANCIAL";
        // The home environment is set before the analyzer is built, because the default
        // constructor reads the dictionary folders through CommonProperties.
        System.setProperty("DISA_NE", "./resouces_info/");
        CommonProperties.setHomeEnv("DISA_NE");
        DisaAnalyzer analyzer = new DisaAnalyzer();
        analyzer.setCategory(category);

        String input = "영화";
        System.out.println(analyzer.analyze(input.toCharArray()).toString());
        System.out.println(analyzer.getPloResult(input.toCharArray()));
        analyzer.analyze(input.toCharArray(), false);
    }

    /**
     * Reloads every dictionary, while the methods below reload only Jiana, PLOT or DISA.
     */
    public void reloadDic() {
        System.out.println("[DisaAnalyzer] reloadDic");
        DicReloader.reloadAll();
	}

    public void reloadJianaDic() {
        System.out.println("[DisaAnalyzer] reloadJianaDic");
        DicReloader.reloadJianaDic();
    }

    public void reloadPlotDic() {
        System.out.println("[DisaAnalyzer] reloadPlotDic");
        DicReloader.reloadPLOTDic();
    }

    public void reloadDisaDic() {
        System.out.println("[DisaAnalyzer] reloadDisaDic");
        DicReloader.reloadDISADic();
    }

    public List<String> getSATagAll(String category) {
        return _disa.getSATagAll(category);
    }

    public List<String> getSATagAll() {
        return _disa.getSATagAll();
    }
}

/*
 * Runs an interactive console that builds a DISA analyzer from folder arguments, then reads lines
 * from standard input until quit or end of input. The keywords renew, download, compile and reload
 * refresh dictionaries through the communication classes, dqdic and viewdcd print dictionary
 * status, and changeCat switches the analysis category. Any other line is analyzed as text, and
 * the DISA result, the PLOT result, the modified input and BRAT-style entity and relation lines
 * are printed. Each branch prints the prompt again itself before continuing.
 */
package com.seldatix.disa.runner;

import com.seldatix.disa.DISA;
import com.seldatix.disa.InputData;
import com.seldatix.disa.communication.DISASyncRenewer;
import com.seldatix.disa.communication.DicCompiler;
import com.seldatix.disa.communication.DicLoader;
import com.seldatix.disa.communication.DicReloader;
import com.seldatix.disa.result.DisaSenResult;
import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.dqdic.runner.Viewer;
import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.plot.prop.PLOTLanguage;
import com.seldatix.plot.result.PLOTResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class DISAConsole {
    private static final String PATH_MANAGEDB_CONF = "./conf/manageDB.test.conf";
    public DISA analyzer;
    public String dicFolderJiana;
    public String dicFolderPLOT;

    /**
     * args[0] and args[1] are kept as the Jiana and PLOT dictionary folders, and args[2] becomes
     * the first folder argument of DISA.init; the category starts as TRUST_EVAL.
     */
    public void init(String args[]) {
        String category = "TRUST_EVAL";
        analyzer = new DISA();
        this.dicFolderJiana = args[0];
        this.dicFolderPLOT = args[1];
        analyzer.init(args[2], dicFolderPLOT, dicFolderJiana, category);
    }

    public static void main(String[] args) throws SQLException {

        // Three arguments are enough, since init reads only args[0] to args[2].
        if (args == null||args.length < 3) {
            System.err.println("[DISA] usage : [JIANA_DIC_FOLDER] [PLOT_DIC_FOLDER] [DISA_DIC_FOLDER] [LANGUAGE]");
            return;
        }

        DISAConsole console = new DISAConsole();
        console.init(args);

        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        System.out.print("DISA>");
        try {
            /* 패턴 적용 입력 */
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.equals("renew")) {
                    DISASyncRenewer.renew(PATH_MANAGEDB_CONF);
                    System.out.println("[DISA] renew dictionaries.");
                    System.out.print("DISA>");
                    continue;
                } else if (line.equals("download")) {
                    DicLoader loader = new DicLoader();
                    // The loader's language comes from the LANG property in CommonProperties, and
                    // both this command and renew use the fixed config path.
                    loader.init(PATH_MANAGEDB_CONF, PLOTLanguage.getType(CommonProperties.getProperty(DicResourceType.LANG)));
                    loader.downloadDicByProps();
                    loader.fine();
                    System.out.println("[DISA] download dictionaries.");
                    System.out.print("DISA>");
                    continue;
                } else if (line.equals("compile")) {
                    DicCompiler.compileAll();
                    System.out.println("[DISA] compile dictionaries.");
                    System.out.print("DISA>");
                    continue;
                } else if (line.equals("reload")) {
                    DicReloader.reloadAll();
                    System.out.println("[DISA] reload dictionaries.");
                    System.out.print("DISA>");
                    continue;
                } else if (line.equals("dqdic")) {
                    System.out.println(DicRepo.printStatus());
                    System.out.print("DISA>");
                    continue;
                } else if (line.startsWith("viewdcd")) {
                    // The name is whatever follows the last space, so "viewdcd dic/a.dcd" checks
                    // dic/a.dcd, while a bare "viewdcd" has no space and the whole word is taken
                    // as the name.
                    String filename = line.substring(line.lastIndexOf(' ') + 1).trim();
                    if (new File(filename).exists())
                        Viewer.printStatus(filename.trim());
                    else
                        System.out.println("[DISA] " + filename + " is not found");
                    System.out.print("DISA>");
                    continue;
                } else if (line.startsWith("changeCat:")) {
                    // With limit -1 empty fields are kept, and index 1 is the text between the
                    // first colon and any second one, so "changeCat: FINANCIAL" selects FINANCIAL.
                    String lineSplit[] = line.split(":", -1);
                    String category = lineSplit[1].trim();
                    console.analyzer.setCategory(category);
                    DicRepo.changeAllDic();
                    System.out.println();
                    System.out.print("DISA>");
                    continue;
                } else if (line.equals("quit")) {
                    break;
                }
                // Only lines that matched none of the commands above reach the analysis.
                System.out.println("analyzed: \n");
                List<DisaSenResult> result = console.analyzer.analyze(line.toCharArray());
                System.out.println(result.toString());
                PLOTResult ploResult = console.analyzer.getPLOTResult();
                InputData modified = console.analyzer.getModifiedPloInputData();
                System.out.println("javaplo: \n");
                System.out.println(ploResult.toString());
                System.out.println("modified: \n");
                System.out.println(modified.toString());
                System.out.println("ENTITY BRAT");
                // Both BRAT listings use sentence index 0 of the PLOT result, and the relation
                // lines are built from the first DISA sentence result together with those same
                // entity lines.
                for (String s : ploResult.getEntityBratList(0))
                    System.out.println(s);
                System.out.println("\n\nRELATION BRAT");
                for (Iterator iterator = result.get(0).getRelationBrat(ploResult.getEntityBratList(0), 0).iterator(); iterator.hasNext();) {
                    String s = (String) iterator.next();
                    System.out.println(s);
                }
                System.out.print("DISA>");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }
}

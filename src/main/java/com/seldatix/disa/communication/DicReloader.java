/*
 * Reloads compiled dictionary files (.dcd) by joining a folder with a fixed file name and handing
 * the path to DicRepo.changeDic, printing an error to standard error when that call returns false.
 * Overloads without arguments look up the folder first, from CommonProperties or from
 * DISADicConst.getBinDicFolder(), and then build the path. Group methods call the single-file
 * reloaders one after another. reloadAll chains the Jiana, PLOT and DISA groups. A failed reload
 * is only printed, so later reloads in a chain still run and callers get no signal back.
 */
package com.seldatix.disa.communication;

import com.seldatix.disa.dic.DISADicConst;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;

import java.io.File;

/**
 * The class has no fields and every method is static, so it keeps no state of its own; whatever a
 * reload changes lives inside DicRepo.
 */
public class DicReloader {

    /**
     * Reads the PLOT dcd folder from CommonProperties on each call, so a changed property takes
     * effect on the next reload.
     */
    public static void reloadPLOTDic() {
        String dcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
        reloadPLOTDic(dcdDir);
    }

    /**
     * Runs the named-entity, pattern, stopword and synonym reloads in that order on the same
     * folder; each step prints its own error and does not stop the steps after it.
     */
    public static void reloadPLOTDic(String dcdFolder) {
        reloadPLOTNEDic(dcdFolder);
        reloadPLOTPatDic(dcdFolder);
        reloadPLOTStopDic(dcdFolder);
        reloadPLOTSynDic(dcdFolder);
    }
    
    public static void reloadPLOTNEDic() {
        reloadPLOTNEDic(CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD));
    }

    /**
     * The folder goes through OwnUtil.slashAttacher before the file name is appended by plain
     * string concatenation, so the file name is joined directly to whatever that call returns.
     */
    public static void reloadPLOTNEDic(String dcdFolder) {
        dcdFolder = OwnUtil.slashAttacher(dcdFolder);
        String file = dcdFolder + "plot_category_2.4.dcd";
        // changeDic's boolean is the only success signal: true returns quietly, and false prints
        // the full path that failed; nothing is thrown, so the caller cannot tell the two outcomes
        // apart.
        if (DicRepo.changeDic(file)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + file);
    }

    public static void reloadPLOTSynDic(String dcdFolder) {
        dcdFolder = OwnUtil.slashAttacher(dcdFolder);
        // The same path-building and reporting steps as the named-entity reload, with only the
        // file name changed.
        String file = dcdFolder + "plot_synonym_2.4.dcd";
        if (DicRepo.changeDic(file)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + file);
    }

    /**
     * Not called by reloadPLOTDic, so the tag spec file is reloaded only when this method is
     * called directly.
     */
    public static void reloadPLOTTagSpec(String dcdFolder) {
        dcdFolder = OwnUtil.slashAttacher(dcdFolder);
        String file = dcdFolder + "plot_tag_spec_2.4.dcd";
        if (DicRepo.changeDic(file)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + file);
    }

    /**
     * Like the tag spec reload, this is not part of reloadPLOTDic and must be called on its own.
     */
    public static void reloadPLOTTagGroup(String dcdFolder) {
        dcdFolder = OwnUtil.slashAttacher(dcdFolder);
        String file = dcdFolder + "plot_tag_group_2.4.dcd";
        if (DicRepo.changeDic(file)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + file);
    }

    public static void reloadPLOTPatDic(String dcdFolder) {
        dcdFolder = OwnUtil.slashAttacher(dcdFolder);
        String file = dcdFolder + "plot_pattern_2.4.dcd";
        if (DicRepo.changeDic(file)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + file);
    }

    /**
     * Not part of reloadPLOTDic either; the caller supplies the folder, and there is no overload
     * that reads one from configuration.
     */
    public static void reloadPLOTEntityExtractDic(String folder) {
        String entityExtractDicName = OwnUtil.slashAttacher(folder) + "plot_entity_extract_2.4.dcd";
        if (DicRepo.changeDic(entityExtractDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + entityExtractDicName);
    }

    public static void reloadJianaSysDic() {
        reloadJianaSysDic(CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD));
    }

    public static void reloadJianaSysDic(String folder) {
        // The file name comes from the constant DISADicConst.jianaSysDicBinName rather than a
        // literal, so changing that constant changes which file is reloaded.
        String filename = OwnUtil.slashAttacher(folder) + DISADicConst.jianaSysDicBinName;
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadJianaUserDic() {
        reloadJianaUserDic(CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD));
    }

    public static void reloadJianaPhraseSynDic(String folder) {
        String filename = OwnUtil.slashAttacher(folder) + DISADicConst.uDicBinName;
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadJianaUserDic(String folder) {
        String filename = OwnUtil.slashAttacher(folder) + DISADicConst.uDicBinName;
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadJianaCNDic() {
        reloadJianaCNDic(CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD));
    }

    public static void reloadJianaCNDic(String folder) {
        String filename = OwnUtil.slashAttacher(folder) + DISADicConst.cnDicBinName;
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadJianaPreDic() {
        reloadJianaPreDic(CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD));
    }

    /**
     * Handles two pre-dictionary files from the same folder, a big one and an acc one, and counts
     * the reload as successful if either of them loads.
     */
    public static void reloadJianaPreDic(String folder) {
        String bigFileName = OwnUtil.slashAttacher(folder) + DISADicConst.jianaBigPreDicBinName;
        String accFileName = OwnUtil.slashAttacher(folder) + DISADicConst.jianaAccPreDicBinName;
        File bigFile = new File(bigFileName);
        // the error message names the big pre-dictionary when it exists on disk
        String preDicName = null;
        if (bigFile.exists()) {
            preDicName = bigFileName;
        } else {
            preDicName = accFileName;
        }

        // Both calls are stored in variables before they are combined, so the acc file is reloaded
        // even when the big one succeeds; writing the two calls inside the || would skip the
        // second call after a true.
        boolean bigReloaded = DicRepo.changeDic(bigFileName);
        boolean accReloaded = DicRepo.changeDic(accFileName);

        // An error is printed only when both reloads return false, so a failure of just one of the
        // two files goes unreported.
        if (bigReloaded || accReloaded) {
            return;
        }
        System.err.println("[DISA] error in reloading " + preDicName);
    }

    public static void reloadDISAFilDic() {
        // This overload without arguments takes its folder from DISADicConst.getBinDicFolder(),
        // whereas reloadDISADic() reads the DISA folder from CommonProperties, so the two can
        // point to different directories.
        String filterDicName = OwnUtil.slashAttacher(DISADicConst.getBinDicFolder()) + "disa_filter_3.2.dcd";
        if (DicRepo.changeDic(filterDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filterDicName);
    }

    public static void reloadDISAFilDic(String folder) {
        String filename = OwnUtil.slashAttacher(folder) + "disa_filter_3.2.dcd";
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadDISAPatDic() {
        reloadDISAPatDic(DISADicConst.getBinDicFolder());
    }

    public static void reloadDISAPatDic(String folder) {
        // The other DISA single-file reloaders build the path and report failure in the same way,
        // differing only in the file name.
        String filename = OwnUtil.slashAttacher(folder) + "disa_pattern_3.2.dcd";
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadDISASynDic() {
        String patternDicName = OwnUtil.slashAttacher(DISADicConst.getBinDicFolder()) + "disa_pattern_3.2.dcd";
        if (DicRepo.changeDic(patternDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + patternDicName);
    }

    public static void reloadDISASynDic(String folder) {
    }

    public static void reloadDISACatDic() {
        String categoryDicName = OwnUtil.slashAttacher(DISADicConst.getBinDicFolder()) + "disa_category_3.2.dcd";
        if (DicRepo.changeDic(categoryDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + categoryDicName);
    }

    public static void reloadDISACatDic(String folder) {
        String filename = OwnUtil.slashAttacher(folder) + "disa_category_3.2.dcd";
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadDISATypeDic() {
        String typeDicName = OwnUtil.slashAttacher(DISADicConst.getBinDicFolder()) + "disa_type_3.2.dcd";
        if (DicRepo.changeDic(typeDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + typeDicName);
    }

    public static void reloadDISATypeDic(String folder) {
        String filename = OwnUtil.slashAttacher(folder) + "disa_type_3.2.dcd";
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadDISAMerDic() {
        String mergeDicName = OwnUtil.slashAttacher(DISADicConst.getBinDicFolder()) + "disa_merge_3.2.dcd";
        if (DicRepo.changeDic(mergeDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + mergeDicName);
    }

    public static void reloadDISAMerDic(String folder) {
        String filename = OwnUtil.slashAttacher(folder) + "disa_merge_3.2.dcd";
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadDISAPidDic() {
        String pidDicName = OwnUtil.slashAttacher(DISADicConst.getBinDicFolder()) + "disa_pid_3.2.dcd";
        if (DicRepo.changeDic(pidDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + pidDicName);
    }

    public static void reloadDISAPidDic(String folder) {
        String filename = OwnUtil.slashAttacher(folder) + "disa_pid_3.2.dcd";
        if (DicRepo.changeDic(filename)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + filename);
    }

    public static void reloadPLOTStopDIC() {
        // Gets the folder from the PLOT dcd property and builds the same stopword path as the
        // overload that takes a folder.
        String stopDicName = OwnUtil.slashAttacher(CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD)) + "plot_stopword_2.4.dcd";
        if (DicRepo.changeDic(stopDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + stopDicName);
    }

    public static void reloadPLOTStopDic(String folder) {
        String stopDicName = OwnUtil.slashAttacher(folder) + "plot_stopword_2.4.dcd";
        if (DicRepo.changeDic(stopDicName)) {
            return;
        }
        System.err.println("[DISA] error in reloading " + stopDicName);
    }

    public static void reloadJianaDic() {
        String dcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);
        reloadJianaDic(dcdDir);
    }

    /**
     * Reloads the user, system, CN and pre-dictionaries in that order from one folder.
     */
    public static void reloadJianaDic(String dcdFolder) {
        reloadJianaUserDic(dcdFolder);
        reloadJianaSysDic(dcdFolder);
        reloadJianaCNDic(dcdFolder);
        reloadJianaPreDic(dcdFolder);
    }

    public static void reloadDISADic() {
        // Gets the folder from the DIR_RSC_DISA_DIC_DCD property before running the DISA group.
        String dcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_DCD);
        reloadDISADic(dcdDir);
    }

    /**
     * Runs the pattern, filter, synonym, merge and pid reloads on one folder; the category and
     * type reloads are not part of this group.
     */
    public static void reloadDISADic(String dcdFolder) {
        reloadDISAPatDic(dcdFolder);
        reloadDISAFilDic(dcdFolder);
        reloadDISASynDic(dcdFolder);
        reloadDISAMerDic(dcdFolder);
        reloadDISAPidDic(dcdFolder);
    }

    /**
     * Each group looks up its own configured folder, so the Jiana, PLOT and DISA files can live in
     * separate directories.
     */
    public static void reloadAll() {
        reloadJianaDic();
        reloadPLOTDic();
        reloadDISADic();
    }

    /**
     * Passes one folder to all three groups, so every dcd file these groups reload has to be in
     * that single directory.
     */
    public static void reloadAll(String binFolder) {
        reloadJianaDic(binFolder);
        reloadPLOTDic(binFolder);
        reloadDISADic(binFolder);
    }

    /**
     * Command-line entry point that ignores its arguments and reloads every group from the
     * configured folders.
     */
    public static void main(String[] args) {
        reloadAll();
    }
}

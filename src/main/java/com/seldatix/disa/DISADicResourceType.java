/*
 * Enumerates the DISA dictionary resources, each carrying a dotted resource key string. Callers
 * can look up a constant by its name without risking an exception.
 */
package com.seldatix.disa;

import java.util.HashMap;
import java.util.Map;

public enum DISADicResourceType {
    DIC_TXT_USER_KS("resources.disa.dic.txt.disa.user.ks"), DIC_TXT_CNLIST_KS(
            "resources.disa.dic.txt.disa.cnlist.ks"), DIC_TXT_ACC_PRE(
            "resources.disa.dic.txt.disa.acc.pre"), DIC_TXT_CATEGORY(
            "resources.disa.dic.txt.category"), DIC_DCD_CATEGORY(
            "resources.disa.dic.dcd.category"), DIC_TXT_SYNONYM(
            "resources.disa.dic.txt.synonym"), DIC_DCD_SYNONYM(
            "resources.disa.dic.dcd.synonym"), DIC_TXT_FILTER("resources.disa.dic.txt.filter"),

    DIC_TXT_FILTER_PRO("resources.disa.dic.txt.filter.pro"), DIC_DCD_FILTER(
            "resources.disa.dic.dcd.filter"), DIC_TXT_MACRO("resources.disa.dic.txt.macro"), DIC_DCD_MACRO(
            "resources.disa.dic.dcd.macro"), DIC_TXT_MERGE("resources.disa.dic.txt.merge"),

    DIC_TXT_MERGE_PRO("resources.disa.dic.txt.merge.pro"), DIC_DCD_MERGE(
            "resources.disa.dic.dcd.merge"), DIC_TXT_PATTERN("resources.disa.dic.txt.pattern"),

    DIC_TXT_PATTERN_PRO("resources.disa.dic.txt.pattern.pro"), DIC_DCD_PATTERN(
            "resources.disa.dic.dcd.pattern"), DIC_DCD_PID("resources.disa.dic.dcd.pid"), DIC_DCD_TYPE(
            "resources.disa.dic.dcd.type");

    /**
     * Dotted key that names the resource, exposed directly as a public final field.
     */
    public final String rscKey;
    /**
     * Filled once in the static block, keyed by toString(); this enum does not override it, so the
     * key is the constant name, such as DIC_TXT_FILTER.
     */
    private static final Map<String, DISADicResourceType> map = new HashMap<>();
    static {
        for (DISADicResourceType t : values()) {
            map.put(t.toString(), t);
        }
    }

    private DISADicResourceType(String rscKey) {
        this.rscKey = rscKey;
    }

    /**
     * Returns null for an unknown or null name, where valueOf would throw.
     */
    public static DISADicResourceType getType(String s) {
        if (map.containsKey(s)) {
            return map.get(s);
        }
        else {
            return null;
        }
    }
}

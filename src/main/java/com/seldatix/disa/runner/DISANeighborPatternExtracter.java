/*
 * Finds dictionary patterns that differ only in their range tokens. keyMaker reduces each #PAT
 * value that contains '[' to a key in which every token matching FormattedDic.rangePat becomes
 * [?], and patterns that share a key are gathered in one set. Keys with at least two patterns are
 * written to the input file name plus .out. map is shared across files and never cleared, so each
 * later output also lists groups from earlier files.
 */
package com.seldatix.disa.runner;

import com.seldatix.disa.dic.FormattedDic;
import com.seldatix.disa.util.FileUtil;
import com.seldatix.disa.util.Tuple;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class DISANeighborPatternExtracter {
    private Map<String, Set<String>> map = new HashMap<String, Set<String>>();
    public static final String RANGE_MARK = "[?]";

    private void make(String... files) throws FileNotFoundException, IOException {
        for (String file : files) {
            process(file);
        }
    }

    /**
     * The output is written only after the whole input has been read, and the reader is closed
     * even when parsing fails.
     */
    private void process(String file) throws IOException {
        BufferedReader br = FileUtil.getFileReader(file);
        try {
            String line = null;
            while ((line = br.readLine()) != null) {
                Tuple tuple = FormattedDic.getParsed(line);
                String pat = tuple.getString("#PAT");
                if (pat.indexOf('[') < 0) continue;
                String key = keyMaker(pat);
                if (map.containsKey(key)) {
                    Set<String> set = map.get(key);
                    set.add(pat);
                } else {
                    Set<String> set = new HashSet<String>();
                    set.add(pat);
                    map.put(key, set);
                }
            }
            printFile(file);
        } finally {
            br.close();
        }
    }

    private void printFile(String file) throws IOException {
        BufferedWriter bw = FileUtil.getFileWriter(file + ".out");
        Set<Map.Entry<String, Set<String>>> ent = map.entrySet();
        for (Map.Entry<String, Set<String>> entry : ent) {
            Set<String> set = entry.getValue();
            // A set with one member has no neighbour to compare with.
            if (set.size() < 2) continue;
            bw.append(entry.getKey());
            bw.newLine();
            bw.newLine();
            for (String pattern : set) {
                bw.append('\t').append(pattern);
                bw.newLine();
            }
            bw.newLine();
        }
        bw.flush();
        bw.close();
    }

    /**
     * Splits on single spaces and tabs, so runs of separators give empty tokens that keep their
     * spacing in the key; if only the middle token of "X Y Z" matches rangePat, the key is "X [?]
     * Z".
     */
    private String keyMaker(String pat) {
        String tokens[] = pat.split("[ \t]");
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            if (isRangeToken(token))
                sb.append(RANGE_MARK).append(' ');
            else sb.append(token).append(' ');
        }
        // Every token, the last one included, was followed by a space, and this drops that final
        // one.
        if (-1 < sb.lastIndexOf(" "))
            sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    private boolean isRangeToken(String token) {
        Matcher matcher = FormattedDic.rangePat.matcher(token);
        return matcher.find();
    }

    public static void main(String[] args) {
        DISANeighborPatternExtracter maker = new DISANeighborPatternExtracter();
        // The command-line arguments are replaced by two fixed dictionary paths, which are
        // processed in this order.
        args = new String[]{"text/disa_pattern.dic", "text/disa_macro.dic"};
        try {
            maker.make(args);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

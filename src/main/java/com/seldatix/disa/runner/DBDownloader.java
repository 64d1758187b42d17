/*
 * Copies the bodytext column of every row in the disa_example table into numbered files data0.txt,
 * data1.txt and so on under the given folder, one file per row. The connection is opened before
 * the query and is closed in the finally block, even when writing fails.
 */
package com.seldatix.disa.runner;

import com.seldatix.disa.dic.DISADB;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.disa.util.FileUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBDownloader {
    public void downloadFiles(String folder) throws SQLException, IOException {
        DISADB db = new DISADB();
        db.init();
        db.connect();
        folder = OwnUtil.slashAttacher(folder);
        try {
            ResultSet rs = db.selectAll("disa_example");
            String filename = "data";
            int i = 0;
            while (rs.next()) {
                String text = rs.getString("bodytext");
                // Each row gets its own writer, which try-with-resources closes before the counter
                // moves on.
                try (BufferedWriter bw = FileUtil.getFileWriter(folder + filename + i + ".txt")) {
                    bw.write(text);
                }
                i++;
            }
            rs.close();
        } finally {
            db.close();
        }
    }

    public static void main(String[] args) {
        DBDownloader downloader = new DBDownloader();
        try {
            downloader.downloadFiles("corpus");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

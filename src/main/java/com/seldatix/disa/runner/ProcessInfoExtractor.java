/*
 * Runs the DISA analyzer over each line of a UTF-8 file and writes every input line, followed by
 * the analyzer's result string, to a UTF-8 output file. init must run before extract, and fine is
 * called after it.
 */
package com.seldatix.disa.runner;

import com.seldatix.disa.DISA;
import com.seldatix.disa.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public class ProcessInfoExtractor {
	private DISA disa;

	public void init(String dataDir) {
		disa = new DISA();
		disa.init(dataDir, "ALL");
	}

	public void extract(String iPath, String oPath, int option) {
		try (BufferedReader br = FileUtil.getFileReader(iPath, "UTF-8"); BufferedWriter bw = FileUtil.getFileWriter(oPath, "UTF-8")) {
			String line;
			while ((line = br.readLine()) != null) {
				// The option code goes straight to the analyzer. The input line gets a line break,
				// while the result string is written exactly as returned.
				disa.analyze(line.toCharArray(), option, true);
				bw.write(line);
				bw.newLine();
				bw.write(disa.getResultString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void fine() {
		disa.fine();
	}

	public static void main(String[] args) {
		/**
		 * 실행 스크립트 데이터 경로는 여기서 찾도록 하였습니다.
		 */
		if (args.length != 3)
			return;

		String inputFilePath = args[0];
		String outputFilePath = args[1];
		String option = args[2];


		// A non-numeric third argument makes parseInt throw NumberFormatException here.
		int optValue = Integer.parseInt(option);

		String dataDir = "./data";

		ProcessInfoExtractor extractor = new ProcessInfoExtractor();
		extractor.init(dataDir);
		extractor.extract(inputFilePath, outputFilePath, optValue);
		extractor.fine();
	}
}

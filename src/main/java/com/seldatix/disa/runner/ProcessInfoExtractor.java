package com.seldatix.disa.runner;

public class ProcessInfoExtractor {

	public void init(String dataDir) {
	}

	public void extract(String iPath, String oPath, int option) {
	}

	public void fine() {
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


		int optValue = Integer.parseInt(option);

		String dataDir = "./data";

		ProcessInfoExtractor extractor = new ProcessInfoExtractor();
		extractor.init(dataDir);
		extractor.extract(inputFilePath, outputFilePath, optValue);
		extractor.fine();
	}
}

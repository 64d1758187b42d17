/*
 * Runs a console loop that trims each line from standard input, analyzes it with the Korean PLOT
 * analyzer and prints the result, stopping on "exit" or end of input.
 */
package com.seldatix.disa.runner;

import com.seldatix.disa.DISAAdapter;
import com.seldatix.plot.PLOT;
import com.seldatix.plot.result.PLOTResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PLOModifierConsole {
	public String dicFolder;
	public DISAAdapter modifier;

	public static void ploConsole(PLOT analyzer) throws IOException {

		String line = null;
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		PLOTResult result = null;
		System.out.print("DISA>");
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.equals("exit"))
				break;
			result = analyzer.analyze(line);
			System.out.println("javaplo: \n");
			System.out.println(result);
		}
	}

	public static void main(String[] args) {
		PLOT analyzer = PLOT.getInstance("KOREAN");
		// The analyzer is initialized before ploConsole analyzes any line.
		analyzer.init();
		try {
			ploConsole(analyzer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

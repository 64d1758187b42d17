/*
 * Stand-in for the maker's PLOT console (com.seldatix.plot, not available): opens PLOT on the
 * folders of the settings, then prints the PLOT result of each line typed until "exit".
 */
package com.seldatix.plot.runner;

import com.seldatix.plot.PLOT;
import com.seldatix.plot.prop.PLOTLanguage;
import com.seldatix.plot.result.PLOTResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PLOTConsole {

	public static void main(String[] args) throws IOException {
		PLOT plot = PLOT.getInstance(PLOTLanguage.KOREAN);
		plot.init();
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String line;
		System.out.print("PLOT>");
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.equals("exit")) break;
			PLOTResult result = plot.analyze(line);
			System.out.println(result);
			System.out.print("PLOT>");
		}
	}
}

/*
 * Builds a throwaway copy of the sample folder and points the DISA_NE settings home at it. It
 * rewrites resources.properties so the resource paths are absolute and the language is the one
 * requested. The six path fields name the text and compiled dictionary folders of Jiana, PLOT and
 * DISA. Tests append lines to files there, compile, and call delete() to undo the home setting and
 * remove the copy.
 */
package com.seldatix.disa.communication;

import com.seldatix.disa.SampleFolder;
import com.seldatix.jiana.CommonProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * A temporary copy of the sample folder made the settings home (DISA_NE), its folders named by
 * absolute paths, in the language given.
 */
class SampleSettings {
	final SampleFolder sample;
	/**
	 * Jiana, PLOT and DISA text (t) and compiled (d) folders; they always point at the korean
	 * folders, whatever language is given.
	 */
	final String jt, jd, pt, pd, dt, dd;

	SampleSettings(String lang) throws IOException {
		sample = new SampleFolder();
		String res = sample.dir + "/resources";
		// The relative ./resources becomes an absolute path so the settings resolve from any
		// working directory.
		sample.write("resouces_info/resources.properties", sample.read("resouces_info/resources.properties")
				.replace("./resources", res).replace("resources.lang=KOREAN", "resources.lang=" + lang));
		System.setProperty("DISA_NE", sample.dir + "/resouces_info/");
		// Must follow setProperty so CommonProperties picks up the new home.
		CommonProperties.setHomeEnv("DISA_NE");
		jt = res + "/jiana/dic/korean/txt";
		jd = res + "/jiana/dic/korean/dcd";
		pt = res + "/plot/dic/korean/txt";
		pd = res + "/plot/dic/korean/dcd";
		dt = res + "/disa/dic/korean/txt";
		dd = res + "/disa/dic/korean/dcd";
	}

	void append(String file, String... lines) throws IOException {
		// Creates the file if absent; every line, the last included, ends in "\n", so a later
		// append starts on a fresh line.
		Files.write(new File(file).toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	void delete() throws IOException {
		System.clearProperty("DISA_NE");
		// Called again after the property is cleared so CommonProperties no longer points at the
		// folder about to be deleted.
		CommonProperties.setHomeEnv("DISA_NE");
		sample.delete();
	}

	/** What the job printed to System.err. */
	static String errOf(Runnable job) {
		// The finally restores the old stream even when the job throws; the exception then
		// propagates and the captured text is lost.
		PrintStream old = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			job.run();
		} finally {
			System.setErr(old);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}
}

/*
 * Copies the sample tree into a temporary folder but skips compiled .dcd files, generated .pro and
 * .out files, and group.csv, so each test class starts from source texts only. run launches a main
 * in a child JVM with that folder as its working directory. compileAll runs the dictionary
 * compiler mains in sequence through run and stops at the first failure. delete removes the whole
 * copy.
 */
package com.seldatix.disa;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * A copy of the sample working folder in a temporary folder (its links kept, no compiled or
 * generated files), where the mains run as a user runs them.
 */
public class SampleFolder {
	public final Path dir;

	public SampleFolder() throws IOException {
		this(Files.createTempDirectory("disa-sample"));
	}

	public SampleFolder(Path dir) throws IOException {
		Path src = Paths.get("sample").toAbsolutePath();
		this.dir = dir;
		try (Stream<Path> paths = Files.walk(src)) {
			// The walk visits each folder before its contents, so createDirectories runs before
			// any file inside it is copied. NOFOLLOW_LINKS copies symbolic links as links rather
			// than their targets.
			for (Path p : (Iterable<Path>) paths::iterator) {
				String name = p.getFileName().toString();
				if (name.endsWith(".dcd") || name.endsWith(".pro") || name.endsWith(".out") || name.equals("group.csv")) continue;
				Path to = dir.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) Files.createDirectories(to);
				else if (!Files.exists(to, LinkOption.NOFOLLOW_LINKS)) Files.copy(p, to, LinkOption.NOFOLLOW_LINKS);
			}
		}
	}

	public void delete() throws IOException {
		try (Stream<Path> paths = Files.walk(dir)) {
			// Reverse order puts every child before its parent, so each folder is already empty
			// when it is deleted.
			for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
		}
	}

	public File file(String relative) {
		return dir.resolve(relative).toFile();
	}

	public String read(String relative) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(relative)), StandardCharsets.UTF_8);
	}

	public void write(String relative, String... lines) throws IOException {
		Files.write(dir.resolve(relative), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/** Runs a main in a new JVM from this folder; returns its exit code and output (stdout and stderr). */
	public Object[] run(String mainClass, String... args) throws IOException, InterruptedException {
		return run(dir, mainClass, args);
	}

	/**
	 * The child uses this JVM's java binary and class path, and runs without DISA_NE. Output is
	 * read fully before waitFor; element 0 holds the exit code and element 1 the merged stdout and
	 * stderr.
	 */
	public static Object[] run(Path dir, String mainClass, String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true);
		pb.environment().remove("DISA_NE");
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Object[] { p.waitFor(), out };
	}

	/** Runs the dictionary compilers on the sample texts, in the README's order. */
	public void compileAll() throws IOException, InterruptedException {
		// The jobs run in this order. A job fails on a non-zero exit, and also on exit 0 if its
		// output contains the word Exception.
		String[][] jobs = {
				{ "com.seldatix.disa.dic.MacroDic" },
				{ "com.seldatix.disa.dic.TypeDic", "text", "data" },
				{ "com.seldatix.disa.dic.PatternDic", "text/disa_pattern.dic", "data/disa_pattern_3.2.dcd" },
				{ "com.seldatix.disa.dic.FilterDic", "text/disa_filter.dic", "data/disa_filter_3.2.dcd" },
				{ "com.seldatix.disa.dic.MergeDic" },
				{ "com.seldatix.disa.dic.CategoryDic", "text", "data" },
				{ "com.seldatix.disa.dic.PidDic" } };
		for (String[] job : jobs) {
			Object[] r = run(job[0], Arrays.copyOfRange(job, 1, job.length));
			if ((Integer) r[0] != 0 || ((String) r[1]).contains("Exception")) throw new IllegalStateException(job[0] + ": " + r[1]);
		}
	}
}

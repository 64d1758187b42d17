package com.seldatix.disa.db;

import static org.junit.Assert.assertEquals;

import com.seldatix.disa.SampleFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The local MariaDB of db/start-db.sh, reset to the sample rows of the schema, and the sample
 * working folder, copied to a temporary folder in which the jobs run as a user runs them.
 */
public class SampleDB {
	/**
	 * Resolved against the test process's folder, not the folders the jobs run in.
	 */
	public static final File SAMPLE = new File("sample").getAbsoluteFile();
	public static final File SCHEMA = new File("src/main/resources/db/disa_schema.sql");

	public static Connection connect() throws IOException, SQLException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(SAMPLE, "conf/disa.rdbms.properties"))) {
			p.load(in);
		}
		return DriverManager.getConnection(p.getProperty("URL"), p.getProperty("ID"), p.getProperty("PASSWD"));
	}

	/** Loads the schema again: every table with its sample rows only. */
	public static void reset() throws IOException, SQLException {
		String sql = new String(Files.readAllBytes(SCHEMA.toPath()), StandardCharsets.UTF_8);
		try (Connection c = connect(); Statement st = c.createStatement()) {
			// Whole-line "--" comments are stripped, then the text is split at ";" ending a line;
			// blank pieces are skipped.
			for (String s : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
				if (!s.trim().isEmpty()) st.execute(s);
			}
		}
	}

	public static void exec(String sql) throws IOException, SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	/** Rows of the query, each its columns joined by tabs. */
	public static List<String> query(String sql) throws IOException, SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				// A SQL NULL appears as the text "null".
				for (int i = 1; i <= n; i++) sb.append(i > 1 ? "\t" : "").append(rs.getString(i));
				rows.add(sb.toString());
			}
		}
		return rows;
	}

	/** Copies the sample folder (symbolic links as links, no compiled files) into dir. */
	public static File copySample(File dir) throws IOException {
		// The constructor does the copy.
		new SampleFolder(dir.toPath());
		return dir;
	}

	/** Runs the main of the class in the folder; returns its output (stdout and stderr). */
	public static String run(File dir, Class<?> main, String... args) throws IOException, InterruptedException {
		// r[0] is the exit code and r[1] the output; a nonzero exit fails with the output as the
		// message.
		Object[] r = SampleFolder.run(dir.toPath(), main.getName(), args);
		assertEquals((String) r[1], 0, r[0]);
		return (String) r[1];
	}

	public static String read(File f) throws IOException {
		// The jobs' files are read as UTF-8.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}

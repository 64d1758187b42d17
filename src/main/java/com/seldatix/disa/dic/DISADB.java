package com.seldatix.disa.dic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Connection to the database the DISA dictionary tables live in.
 * The settings file holds the keys URL, ID, PASSWD and driverClass.
 */
public class DISADB {

	public static final String DEFAULT_PROPERTIES = "./conf/disa.rdbms.properties";

	private String url;
	private String id;
	private String passwd;
	private String driver;

	private Connection conn;
	private Statement stmt;

	/**
	 * Reads the connection settings of the default settings file.
	 */
	public void init() {
		init(DEFAULT_PROPERTIES);
	}

	/**
	 * Reads the connection settings of the given file, without connecting.
	 * @param propsFile settings file (URL, ID, PASSWD, driverClass)
	 */
	public void init(String propsFile) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(propsFile))) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("[DISA] cannot read database settings: " + propsFile, e);
		}
		url = properties.getProperty("URL");
		id = properties.getProperty("ID");
		passwd = properties.getProperty("PASSWD");
		driver = properties.getProperty("driverClass");
	}

	/**
	 * Opens the connection unless one is open.
	 */
	public void connect() throws SQLException {
		if (conn != null && !conn.isClosed()) {
			return;
		}
		if (driver != null) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				System.out.println("cannot load JDBC driver -> " + driver);
			}
		}
		conn = DriverManager.getConnection(url, id, passwd);
	}

	/**
	 * Returns a statement of the connection, opening the connection when none is open.
	 */
	public Statement getStatement() throws SQLException {
		connect();
		if (stmt == null || stmt.isClosed()) {
			stmt = conn.createStatement();
		}
		return stmt;
	}

	/**
	 * Prepares one INSERT of rows value groups: the parameter of row i, column k (from 1)
	 * is i*columns.length+k.
	 */
	public PreparedStatement getInsertPstmt(String table, String[] columns, int rows) throws SQLException {
		connect();
		StringBuilder group = new StringBuilder("(");
		for (int k = 0; k < columns.length; k++) {
			group.append(k == 0 ? "?" : ",?");
		}
		group.append(')');

		StringBuilder sql = new StringBuilder("insert into ").append(table).append(" (");
		sql.append(String.join(",", columns)).append(") values ");
		for (int i = 0; i < rows; i++) {
			if (i > 0) {
				sql.append(',');
			}
			sql.append(group);
		}
		return conn.prepareStatement(sql.toString());
	}

	/**
	 * Selects every row of the table.
	 */
	public ResultSet selectAll(String table) throws SQLException {
		return getStatement().executeQuery("select * from " + table);
	}

	public void close() throws SQLException {
		if (stmt != null) {
			stmt.close();
			stmt = null;
		}
		if (conn != null) {
			conn.close();
			conn = null;
		}
	}
}

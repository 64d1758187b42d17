package com.seldatix.disa.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Holds one JDBC connection plus one Statement that executeQuery creates on first use and then
 * reuses. The connection fields are public, and connect() reads them as they stand.
 */
public class DBConnector {
	public  String DRIVER = null;
	public  String URL;
	public  String ID;
	public  String PASSWD;
	
	public Connection _conn = null;
	/**
	 * Every executeQuery call shares this Statement. Under JDBC, executing it again closes the
	 * ResultSet returned by the previous call.
	 */
	public Statement  _stmt = null;

	/**
	 * 컨넥터 초기화, 초기화 후 별도로 connect() 함수를 호출해야 함
	 */
	public DBConnector(){
		//커넥션 설정은 별도로 connect() 함수로 수행함
	}
	
	/**
	 * 환경설정 파일로부터 커넥션 초기화
	 * @param confFile 환경설정 파일 정보
	 * @throws IOException 파일에러
	 * @throws SQLException sql에러
	 */
	public DBConnector(String confFile) throws IOException, SQLException{
		connect(confFile);
	}
	
	/**
     * 커넥션 초기화
     * @param url
     * @param id
     * @param passwd
     * @param driver
     * @throws SQLException
     */
    public DBConnector(String url, String id, String passwd, String driver)
        throws SQLException{
        connect(url, id, passwd, driver);
    }
	
	
	/**
	 * 설정된 드라이버, URL, 아이디, 암호로 접속함
	 * @throws IOException
	 * @throws SQLException
	 */
	public void connect()
			throws IOException, SQLException{
		try {
			// A failed driver load is only printed. getConnection still runs: a driver
			// DriverManager already knows can serve the URL, otherwise it throws SQLException.
			Class.forName(DRIVER);
		} catch (Exception e) {
			System.out.println("cannot load JDBC driver ->");
		}


		// DRIVER, URL, ID and PASSWD must be set first, because the no-argument constructor leaves
		// them unset.
		_conn = DriverManager.getConnection(URL, ID, PASSWD);

	}

    /**
     * 지정한 환경설정 파일로부터 커넥션 오브젝트를 생성함
     * 사용하는 키: URL, ID, PASSWD, driverClass
     * @param propFile 환경설정 파일
     * @throws IOException 파일에러
     * @throws SQLException sql에러
     */
    public void connect(String propFile)
            throws IOException, SQLException {
        Properties properties = new Properties();
        // 접속 파라미터 리스트 파일을 읽음
        try (FileInputStream in = new FileInputStream(new File(propFile))) {
            properties.load(in);
        }

        // Keys are case sensitive, and a missing key leaves that field null.
        URL = properties.getProperty("URL");
        ID = properties.getProperty("ID");
        PASSWD = properties.getProperty("PASSWD");
        DRIVER = properties.getProperty("driverClass");
        
        try {
			Class.forName(DRIVER);
		} catch (Exception e) {
			System.out.println("cannot load JDBC driver ->");
		}
		_conn = DriverManager.getConnection(URL, ID, PASSWD);
    }

    /**
     * 주어진 값으로 커넥션을 초기화함.
     * @param url jdbc url
     * @param id 접속 아이디
     * @param passwd 암호
     * @param driver 드라이버명
     * @throws SQLException
     */
    public void connect(String url, String id, String passwd, String driver)
            throws SQLException
    {
        // These are stored before connecting, so a later connect() call reuses them.
        DRIVER = driver;
        URL = url;
        ID = id;
        PASSWD = passwd;
        
        try {
            Class.forName(driver);
        } catch (Exception e) {
            System.out.println("cannot load JDBC driver ->");
        }
        _conn = DriverManager.getConnection(URL, ID, PASSWD);
    }
    
	public void close() throws SQLException{
		// The statement is closed before its connection. Prepared statements handed out by the
		// create methods are not tracked here and stay the caller's to close.
		if(_stmt != null) _stmt.close();
		if(_conn != null) _conn.close();
	}

	public void executeBatch(PreparedStatement pstmt) throws SQLException{
		pstmt.executeBatch();
	}

	public ResultSet executeQuery(String sql) throws SQLException{
		if(_stmt == null){
			// The statement is created lazily, so close() may find it still null.
			_stmt = _conn.createStatement();
		}
		System.out.println(sql);
		return _stmt.executeQuery(sql);
	}

	/**
	*	입력용 pstmt 생성
	*	@param tableName; 테이블명
	*	@param collums; 입력할 칼람명
	*   @return pstmt
	*	@note SQL = "insert into test(a,b,c) values(?,?,?)"
	**/
	public PreparedStatement createInsertPstmt(String tableName, String[] collums) throws SQLException{
		// Example: table "test" with columns {"a","b","c"} gives "insert into test(a,b,c)
		// values(?,?,?)". At least one column is required; an empty array throws
		// ArrayIndexOutOfBoundsException at the last-column step.
		StringBuffer sb = new StringBuffer();
		sb.append("insert into ");
		sb.append(tableName);
		sb.append('(');
		int i=0;
		for(i=0; i<collums.length-1; i++){
			sb.append(collums[i]);
			sb.append(',');
		}
		// After the loop i equals length-1, so the last column is appended without a trailing
		// comma.
		sb.append(collums[i]);
		sb.append(") values(");
		for(i=0; i<collums.length-1; i++){
			sb.append('?');
			sb.append(',');
		}
		sb.append('?');
		sb.append(')');
		
		String sql = sb.toString();

		PreparedStatement pstmt = _conn.prepareStatement(sql);

		return pstmt;
	}


	/**********************************************************************************
     *  Prepared statements: sentence
     *  input:
	 *				tableName: an table name
     *				collums: collum names
     *				id: identifier for update
     *
     *	output:
     *				pstmt: prepared statement
	 *  Example:
     *				pstmt = dbConnector.createUpdatePstmt("test", "seq", new String[]{"title", "content"});
     ***********************************************************************************
     */
	/**
	*	업데이트용 pstmt 생성
	*	@param tableName; 테이블명
	*	@param id; 업데이트할 레코드 구분용 id 필드
	*	@param collums; 입력할 칼람명으로 id 제외
	*   @return pstmt
	*	@note SQL = "update test set a=? where seq=?"
	**/
    public PreparedStatement createUpdatePstmt(String tableName, String id, String[] collums)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        // Example: ("test", "seq", {"title","content"}) gives "update test set title=?,content=?
        // where seq=?". The id placeholder is always last, and updateTable relies on that.
        sb.append("update " + tableName + " set ");
        for(int i = 0 ; i < collums.length ; ++i) {
            if(i > 0) sb.append(",");
            sb.append(collums[i]);
            sb.append("=?");
        }
        sb.append(" where "+ id +"=?");
        String sql = sb.toString();
        System.out.println("createUpdatePstmt: sql = " + sql);
        PreparedStatement pstmt = _conn.prepareStatement(sql);

        return pstmt;
    } 
    
	/**********************************************************************************
     *  PreparedStatement: update table
     *  @param pstmt prepared statement
     *  @param id test.seq
     *  @param values a values to be inputted to the table
	 	*  Example:
	 	*						updateTable(pstmt, "1", {"title", "test"}, false);
     ***********************************************************************************
     */
	/**
	*	데이터 업데이트
	*	@param pstmt; 입력요 pstmt
	* 	@param id; test table의 seq 필드
	*	@param values; 입력값
	*	@param batch; 배치 추가여부
	**/
    public void updateTable(PreparedStatement pstmt, String id, String[] values, boolean batch)
        throws SQLException
    {
        int i = 0;
        // Values bind to parameters 1..n and id to n+1, matching createUpdatePstmt. values must
        // have exactly as many entries as there are update columns.
        for(i = 0 ; i < values.length ; ++i) {
            pstmt.setString(i+1, values[i]);
        }
        pstmt.setString(i+1, id);
        if(batch)
            pstmt.addBatch();
        else
        {
            // execute returns false when the first result is an update count, so a successful
            // update prints false.
            boolean ret = pstmt.execute();
            System.out.println(ret);
        }
    }
	
	/**
	*	데이터 입력하기 
	*	@param pstmt; 입력요 pstmt
	*	@param values; 입력값
	*	@param batch; 배치 추가여부
	**/
	public void insertTable(PreparedStatement pstmt, String[] values, boolean batch) throws SQLException{
		// A null array binds and executes nothing.
		if ( values == null ) return;
		for(int i=0; i<values.length; i++){
			pstmt.setString(i+1, values[i]);
		}
		// Batched rows are sent only when the caller passes the statement to executeBatch.
		if ( batch )
			pstmt.addBatch();
		else
			pstmt.execute();
	}
	
	public void deleteTable(String tableName) throws SQLException{
		Statement stmt = _conn.createStatement();
		String sql = "delete from "+tableName;
		stmt.execute(sql);
		stmt.close();
	}
	
	public static String readFile(String fname) throws IOException{
		// The file is read as ms949. Every line in the result, the last included, ends with a
		// single "\n" whatever the file used, and an empty file gives "".
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fname), "ms949"));
		
		String res = ""; 
		try {
			while ( true ){
				String line = br.readLine();
				if ( line == null ) break;
				res += line + "\n";
			}
		} finally {
			br.close();
		}
		return res;
	}
	
	/**
	*	특정 폴더의 파일들을 읽어서 upload
	*	@param dir; 파일이 있는 폴더명 
	**/
	public static void uploadFile(String dir) throws FileNotFoundException, IOException, SQLException{
		DBConnector dbConnector = new DBConnector();
		// The settings file is resolved against the working directory.
		dbConnector.connect("dbconnection.conf");
		
		try {
			String tableName="disa_example";
			String[] collums={"filename","bodytext"};
			PreparedStatement pstmt = dbConnector.createInsertPstmt(tableName, collums);
			String[] vals = new String[2];
			
			File file = new File(dir);
			// listFiles returns null when dir is not a readable directory, and the loop then
			// throws NullPointerException.
			File[] flist = file.listFiles();
			for(int i=0; i<flist.length; i++){
				String fname = flist[i].getAbsolutePath();
				int idx = fname.indexOf("______원문수집_");
				// The marker "______원문수집_" is 11 characters long, so idx+11 starts right after it.
				// Example: ".../x______원문수집_doc1.txt" gives "doc1.txt". Paths without the marker
				// use the bare file name.
				vals[0] = idx < 0 ? flist[i].getName() : fname.substring(idx+11);		
				vals[1] = readFile(fname);
				// Files whose text begins with "..PAGE:" are skipped.
				if (vals[1].startsWith("..PAGE:"))
					continue;
				// vals is reused for every file, and each row is executed at once rather than
				// batched.
				dbConnector.insertTable(pstmt, vals, false);
			}
		} finally {
			dbConnector.close();				
		}
	}

	/**
	*	탭으로 구분된 파일을 읽어서 upload
	*	@param fname; 탭으로 구분된 파일명 
	**/
	public static void uploadTabFile(String fname) throws FileNotFoundException, IOException, SQLException{
		DBConnector dbConnector = new DBConnector();
		dbConnector.connect("dbconnection.conf");
		
		try {
			String tableName="emo_subject";
			String[] collums={"word","type","tag","synonym"};
			PreparedStatement pstmt = dbConnector.createInsertPstmt(tableName, collums);
			String[] vals = new String[4];
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fname), "ms949"));
			try {
				while ( true ){
					String line = br.readLine();
					if ( line == null ) break;
					String[] key = line.split("\t");
					// Only lines with exactly two tab-separated fields are loaded. split drops
					// trailing empty fields, so "word\t" is skipped too.
					if(key.length!=2)
						continue;
					vals[0] = key[0];
					// type and tag are fixed for every row; only word and synonym come from the
					// file.
					vals[1] = "법률";
					vals[2] = "@country";
					vals[3] = key[1];
					dbConnector.insertTable(pstmt, vals, false);
				}
			} finally {
				br.close();
			}
		} finally {
			dbConnector.close();
		}
	}
	
	/**
	*  SQL를 파라메터로 전달하면 실행함
	*	@param dbConnector; 실행요 sql의 connector
	* 	@param sql; 실행 SQL
	*	@return 정상처리 여부 
	**/
	public boolean execute(DBConnector dbConnector, String sql)
		throws SQLException
	{
        // This runs on the given connector's connection, not on this instance's.
        Statement stmt = dbConnector._conn.createStatement();
        boolean ret = stmt.execute(sql);
        stmt.close();
        return ret;
	}

    /**
     *  SQL를 파라메터로 전달하면 실행함
     *  @param sql: 실행요 sql
     *  @return 정상처리 여부 
     **/
    public boolean execute(String sql)
        throws SQLException
    {
        System.out.println("DBConnector: execute: SQL = " + sql);

        Statement stmt = _conn.createStatement();
        boolean ret = stmt.execute(sql);
        stmt.close();
        return ret;
    }
    
    /**
     * 이 클래스의 커넥션 오브젝트로부터 statement를 생성한다.
     * @return 생성된 statement
     * @throws SQLException sql에러 발생
     */
    public Statement createStatement() throws SQLException {
        return _conn.createStatement(); 
    }
    
    /**
     * 특정 테이블의 특정 필드의 값을 업데이트한다.
     * @param tableName 테이블 명
     * @param field 필드명
     * @param value 업데이트할 값
     * @return 업데이트 결과
     * @throws SQLException sql에러 발생
     */
    public boolean updateField(String tableName, String field, String value) throws SQLException, IOException {
        // This opens a separate connection from dbconnection.conf instead of using _conn, and
        // closes it before returning.
        DBConnector dbConnector = new DBConnector();
        dbConnector.connect("dbconnection.conf");
        // There is no where clause, so the field is set to value in every row of the table.
        String sql = "update " + tableName + " set " + field + "=?";
        PreparedStatement pstmt = dbConnector._conn.prepareStatement(sql);
        pstmt.setString(1, value);
        boolean ret = pstmt.execute();
        pstmt.close();
        dbConnector.close();
        return ret;
    }
	/**
	*	Main
	**/
	public static void main(String[] argv) throws FileNotFoundException, IOException, SQLException{
		// Loads every file in the "upload" folder under the working directory.
		uploadFile("upload");
	}
}

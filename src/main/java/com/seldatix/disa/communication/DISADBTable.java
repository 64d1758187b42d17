package com.seldatix.disa.communication;

 /**
 * DISA에서 사용하는 DB 테이블 및 구조 정의
 */
public class DISADBTable {

	/**
	 * 그래머, 엔터티, 사전 테이블의 접두사 (default: DISA)<br/>
	 * 테이블 이름은 접두사_테이블suffix 형식
	 */
	public static String PREFIX = "DISA";
	/**
	 * These names are computed once when the class initializes, using the default prefix. They are
	 * not final, so setPrefix can reassign them; code that copied a value earlier keeps the old
	 * name.
	 */
	public static String JIANA_USERCN = PREFIX + "_JIANA_USERDIC";
	public static String JIANA_PREPER = PREFIX + "_JIANA_PREFER";
	public static String DISA_NE = PREFIX + "_ENTITY";
	public static String PLOT_MTAG = PREFIX + "_MEAN";
	public static String PLOT_MTAG_INFO = PREFIX + "_MEAN_INFO";
	public static String PLOT_MTAG_TREE = PREFIX + "_MEAN_TREE";
	public static String DISA_PATTERN = PREFIX + "_GRAMMAR";
	public static String DISA_FILTER = PREFIX + "_GRAMMAR_FILTER";
	public static String DISA_MERGE = PREFIX + "_GRAMMAR_MERGE";
	public static String DISA_MACRO = PREFIX + "_GRAMMAR_MACRO";
	public static String PLOT_PATTERN = PREFIX + "_PATTERN";
	public static String PLOT_PREPER = PREFIX + "_PATTERN_PREFER";
	public static String PLOT_REMOVE = PREFIX + "_PATTERN_REMOVE";
	public static String PLOT_TAG_GROUP = PREFIX + "_TAG_GROUP";
	public static String PLOT_TAG_SPEC = PREFIX + "_TAG_SPEC";
	public static String DISA_PREPER = PREFIX + "_LEXICAL";
	public static String DISA_ENTITY_FILTER = PREFIX + "_FILTER_ENTITY";
	public static String DISA_ENTITY_RELATION = PREFIX + "_FILTER_RELATION";
	public static String PLOT_ENTITY_EXTRACT = PREFIX + "_ENTITY_EXTRACT";
	public static String DISA_DIC_TREE = PREFIX + "_DIC_TREE";

	// 감성 분석 결과 테이블의 기본 이름
	public static final String RESULT_RELATION_TABLE = "disa_result_relation";
	/**
	 * These result table names are fixed lowercase literals. PREFIX and setPrefix never change
	 * them.
	 */
	public static final String DOCUMENT_TABLE = "disa_document";
	public static final String SUMMARY_TABLE = "disa_summary";
	public static final String CANDIDATE_TABLE = "disa_candidate";
	public static final String RESULT_ENTITY_TABLE = "disa_result_entity";
	public static final String PID_TABLE = "disa_pid";
	
	/**
	 * DISA의 결과 테이블 접두사(Default: DISA)를 변경한다.<br/>
	 * 테이블의 이름 바뀜
	 * @param prefix 접두사
	 */
	public static void setPrefix(String prefix) {
		PREFIX = prefix;
		// Must follow the PREFIX assignment, because each name is derived from PREFIX at the
		// moment this runs. For example, setPrefix("ABC") gives DISA_PATTERN = "ABC_GRAMMAR" and
		// PLOT_TAG_SPEC = "ABC_TAG_SPEC".
		setTableNames();
	}
	
	/**
	 * Rebuilds every prefixed name from the current PREFIX. The suffixes must stay identical to
	 * the field initializers above, or names would differ depending on whether setPrefix was ever
	 * called. Assigning PREFIX directly does not update the names until this method runs.
	 */
	public static void setTableNames() {
		JIANA_USERCN = PREFIX + "_JIANA_USERDIC";
		JIANA_PREPER = PREFIX + "_JIANA_PREFER";
		DISA_NE = PREFIX + "_ENTITY";
		PLOT_MTAG = PREFIX + "_MEAN";
		PLOT_MTAG_INFO = PREFIX + "_MEAN_INFO";
		PLOT_MTAG_TREE = PREFIX + "_MEAN_TREE";
		DISA_PATTERN = PREFIX + "_GRAMMAR";
		DISA_FILTER = PREFIX + "_GRAMMAR_FILTER";
		DISA_MERGE = PREFIX + "_GRAMMAR_MERGE";
		DISA_MACRO = PREFIX + "_GRAMMAR_MACRO";
		PLOT_PATTERN = PREFIX + "_PATTERN";
		PLOT_PREPER = PREFIX + "_PATTERN_PREFER";
		PLOT_REMOVE = PREFIX + "_PATTERN_REMOVE";
		PLOT_TAG_GROUP = PREFIX + "_TAG_GROUP";
		PLOT_TAG_SPEC = PREFIX + "_TAG_SPEC";
		DISA_PREPER = PREFIX + "_LEXICAL";
		DISA_ENTITY_FILTER = PREFIX + "_FILTER_ENTITY";
		DISA_ENTITY_RELATION = PREFIX + "_FILTER_RELATION";
		PLOT_ENTITY_EXTRACT = PREFIX + "_ENTITY_EXTRACT";
		DISA_DIC_TREE = PREFIX + "_DIC_TREE";
	}
	
	/**
	 * 감성 분석 서버에서 document 테이블에 저장되는 정보<br/>	 
	 * <ul>
	 * 	<li>section : 감성 분석 서버에서 요청한 분석 서버 식별을 위한 sectinID, 같은 테이블에는 모두 동일한 section</li> 
	 * 	<li>tableName : 크롤링한 데이터가 있는 테이블 이름</li> 
	 * 	<li>docID : 크롤링한 문서의 ID nm</li> 
	 * 	<li>pos : 감성 분석 문서 총점 : 긍정 문장의 점수 합 (0: 중립)</li> 
	 * 	<li>neg : 감성 분석 문서 - 부정 문서일 경우 (-1: 부정)</li> 
	 * 	<li>posCnt : 긍정 문장 수</li> 
	 * 	<li>neuCnt : 중립 문장 수</li> 
	 * 	<li>negCnt : 부정 문장 수</li> 
	 * 	<li>total : 문서 총 문장 수</li> 
	 * 	<li>subject : 주어</li> 
	 * 	<li>date : 날짜 (yyyyMMdd)</li> 
	 * 	<li>section과 docID로 문서 분석이 성공했다, 문장 분석시 오류가 났다 실패했다를 알 수 있다. (docId로 document테이블 없으면 실패)</li>
	 * 	<li> docID의 긍정 문장을 알고 싶다면 = result_relation 테이블에 section, tablename, docID로 찾으면 나옴, document테이블에 긍정 문서인지 알 수 있음..</li>
	 * </ul>
	 */
	public static final String[] disaDocument = { "section", "tableName", "docID", "pos", "neg", "posCnt", "neuCnt", "negCnt", "total", "subject", "`date`" };
	/**
	 * The fragment starts with "(" so it can be appended directly after the quoted table name. The
	 * statement has no IF NOT EXISTS, so running it against an existing table fails. The
	 * disaDocument array lists neuCnt before negCnt, while this DDL declares negCnt first; the two
	 * orders are independent. `date` is backtick-quoted in both places.
	 */
	private static final String documentTblDDL = 
			"("
			+"`id` int(11) NOT NULL AUTO_INCREMENT,"
			+"`section` char(128) NOT NULL,"
			+"`tablename` char(64) NOT NULL,"
			+"`docID` int(4) NOT NULL default '0',"
			+"`pos` int(2) default '0',"
			+"`neg` int(2) default '0',"
			+"`posCnt` int(2) default '0',"			
			+"`negCnt` int(2) default '0',"
			+"`neuCnt` int(2) default '0',"
			+"`total` int(2) default '0',"
			+"`subject` char(128) NOT NULL default '',"
			+"`date` char(8) default '',"
			+"PRIMARY KEY  (`id`)"
			+") ENGINE=InnoDB DEFAULT CHARSET=utf8;";

	/**
	 * 감성 분석 서버에서 result_relation 테이블에 저장되는 정보<br/>
	 * <ul>
	 * 	<li>section : 감성 분석 서버에서 요청한 분석 서버 식별을 위한 sectinID, 같은 테이블에는 모두 동일한 section</li> 
	 * 	<li>tableName : 크롤링한 데이터가 있는 테이블 이름</li> 
	 * 	<li>docID : 크롤링한 문서의 ID nm</li> 
	 * 	<li>senID : 문서의 문장 ID nm</li>
	 * 	<li>subject : 감성분석 결과 subject 단어 </li>
	 * 	<li>object : 감성분석 결과 object 단어 </li>
	 * 	<li>predicate : 감성분석 결과 predicate 단어 </li>
	 * 	<li>score : 해당 테이블의 감성 분석 긍정 문장:  + , 부정 문장 : -, 제거 대상 문장 :  0 </li> 
	 * 	<li>start : 추정하는 긍정/부정 대상이 되는 분석 text에서의 시작 offset</li> 
	 * 	<li>end : 추정하는 긍정/부정 대상이 되는 분석 text의에서의 끝 offset</li> 
	 *  <li>subStart : 추정하는 긍정/부정 대상에 함축된 subject의 시작 offset</li>
	 * 	<li>subEnd : 추정하는 긍정/부정 대상에 함축된 subject의 끝 offset</li>
	 * 	<li>objStart : 추정하는 긍정/부정 대상에 함축된 object의 시작 offset</li>
	 * 	<li>objEnd : 추정하는 긍정/부정 대상에 함축된 object의 끝 offset</li>
	 * 	<li>preStart : 추정하는 긍정/부정 대상에 함축된 predicate의 시작 offset</li>
	 * 	<li>preEnd : 추정하는 긍정/부정 대상에 함축된 predicate의 끝 offset</li>
	 * 	<li>pid : 추정 긍정 문장(1) 추정 부정 문장(2) 제거 대상 문장(0) </li> 
	 * 	<li>date : 크롤링한 문서의 게시 날짜 </li> 
	 * 	<li>status : 수동으로 평가한 문장의 경우 평가한 사람 ID 혹은 긍정/부정/제거대상 여부</li>
	 * </ul>
	 */

	public static final String[] disaResult = { "section", "tableName", "docID", "senID", "subject", "object", "predicate", "score", "start", "`end`", "subStart", "subEnd", "objStart", "objEnd", "preStart", "preEnd", "pid", "`date`" };
	/**
	 * The status column has a default of '' and is not in disaResult, so a row written with only
	 * the disaResult columns gets ''. The `end` and `date` entries are backtick-quoted both here
	 * and in disaResult.
	 */
	private static final String result_relation_TblDDL = 
			"("
			+"`id` int(11) NOT NULL AUTO_INCREMENT,"
			+"`section` char(128) NOT NULL,"
			+"`tableName` char(64) NOT NULL,"
			+"`docID` int(4) NOT NULL,"
			+"`senID` int(4) NOT NULL,"		
			+"`subject` char(128) NOT NULL,"
			+"`object` char(128) NOT NULL,"
			+"`predicate` char(128) NOT NULL,"
			+"`score` int(3) NOT NULL,"
			+"`start` int(4) NOT NULL,"
			+"`end` int(4) NOT NULL,"	
			+"`subStart` int(4) NOT NULL,"		
			+"`subEnd` int(4) NOT NULL,"		
			+"`objStart` int(4) NOT NULL,"		
			+"`objEnd` int(4) NOT NULL,"		
			+"`preStart` int(4) NOT NULL,"		
			+"`preEnd` int(4) NOT NULL,"		
			+"`pid` int(4) NOT NULL,"
			+"`date` char(8) NOT NULL,"
			+"`status` char(1) default '',"
			+"PRIMARY KEY  (`id`)"
			+") ENGINE=InnoDB DEFAULT CHARSET=utf8;";

	/**
	 * 감성 분석 서버에서 segment 테이블에 저장되는 정보<br/>     
	 * <ul>
	 * 	<li>section : 감성 분석 서버에서 요청한 분석의 sectinID</li>
	 * 	<li>sentence : 분석된 원문 문장</li>
	 *   <li>taggedSentence : 분석에 사용된 <K> 태그로 해석된 문장</li>
	 * 	<li>docID : 크롤링한 문서의 ID nm</li> 
	 * 	<li>senID : 원문 문서 내 문장의 ID nm</li>
	 * 	<li>tableName : <COMPANY> 변환에 쓰인 원문 테이블</li>
	 * </ul> 
	 */
	public static final String[] disaCandidate = { "section", "tableName", "docID", "senID", "sentence", "taggedSentence" };	
	/**
	 * The status column is not in disaCandidate and defaults to 'A'. The sentence and
	 * taggedSentence columns may be NULL, unlike the key columns.
	 */
	private static final String candidateTblDDL = 
			"("
			+"`id` int(11) NOT NULL AUTO_INCREMENT,"
			+"`section` char(128) NOT NULL,"
			+"`tableName` char(64) NOT NULL,"
			+"`docID` int(4) NOT NULL,"
			+"`senID` int(4) NOT NULL,"			
			+"`sentence` varchar(2000) default NULL,"
			+"`taggedSentence` varchar(4000) default NULL,"
			+"`status` char(1) default 'A',"
			+"PRIMARY KEY  (`id`)"
			+") ENGINE=InnoDB DEFAULT CHARSET=utf8;";
	
	/**
	 * This array and its DDL are identical to the candidate ones. A change to one pair does not
	 * carry over to the other.
	 */
	public static final String[] disaSummary= { "section", "tableName", "docID", "senID", "sentence", "taggedSentence" };	
	private static final String summaryTblDDL = 
			"("
			+"`id` int(11) NOT NULL AUTO_INCREMENT,"
			+"`section` char(128) NOT NULL,"
			+"`tableName` char(64) NOT NULL,"
			+"`docID` int(4) NOT NULL,"
			+"`senID` int(4) NOT NULL,"			
			+"`sentence` varchar(2000) default NULL,"
			+"`taggedSentence` varchar(4000) default NULL,"
			+"`status` char(1) default 'A',"
			+"PRIMARY KEY  (`id`)"
			+") ENGINE=InnoDB DEFAULT CHARSET=utf8;";
	
	/**
	 * 감성 분석 서버에서 result_entity 테이블에 저장되는 정보<br/>	 
	 * <ul>
	 * 	<li>section : 감성 분석 서버에서 요청한 분석 서버 식별을 위한 sectinID, 같은 테이블에는 모두 동일한 section</li> 
	 * 	<li>tableName : 크롤링한 데이터가 있는 테이블 이름</li> 
	 * 	<li>docID : 크롤링한 문서의 ID nm</li>  
	 * 	<li>senID : 문서의 문장 ID nm</li>  
	 * 	<li>subject : 주어</li>
	 * 	<li>object : 캠페인 이름</li>
	 * 	<li>pos : 체크리스트 순번</li>
	 * </ul>
	 */	
	public static final String[] disaResultEntity = { "section", "tableName", "docID", "senID", "subject", "object", "pos" }; 
	/**
	 * The id columns are declared as docId and senId, while disaResultEntity uses docID and senID;
	 * MySQL column names are not case sensitive. subject and object allow 32 characters here,
	 * compared with 128 in result_relation.
	 */
	private static final String result_entity_TblDDL = 
			"("
			+"`id` int(11) NOT NULL AUTO_INCREMENT,"
			+"`section` char(128) NOT NULL,"
			+"`tableName` char(64) NOT NULL,"
			+"`docId` int(4) NOT NULL,"
			+"`senId` int(4) NOT NULL,"
			+"`subject` char(32) NOT NULL default '',"
			+"`object` char(32) NOT NULL default '',"			
			+"`pos` int(4) NOT NULL,"
			+"PRIMARY KEY  (`id`)"
			+") ENGINE=InnoDB DEFAULT CHARSET=utf8";
	
	/**
	 * 감성 분석 서버에서 pid 테이블에 저장되는 정보<br/>	 
	 * <ul>
	 * 	<li>section : 감성 분석 서버에서 요청한 분석 서버 식별을 위한 sectinID, 같은 테이블에는 모두 동일한 section</li> 
	 * 	<li>pid : 해당 pid, 결과 테이블을 집계하여 현재까지 결과가 저장된 마지막 테이블 번호</li> 
	 * 	<li>origin : 실제 분석 테이블 이름, 추후 상세 분석을 할 수 있도록 필요함</li>  
	 * 	<li>text : 실제 분석 병렬 프로세스 상태, 예를 들어 Processing 1/5, ..., End</li>  
	 * </ul>
	 */	
	public static final String[] disaPID = { "section", "pid", "origin", "text" }; 
	/**
	 * This table has no id column. The primary key is (section, pid), so a second row with the
	 * same section and pid is rejected. section is char(32) here but char(128) in the other
	 * tables.
	 */
	private static final String pidTblDDL = 
			"("
			+"`section` char(32) NOT NULL,"
			+"`pid` int(1) NOT NULL,"
			+"`origin` char(255) NOT NULL,"
			+"`text` char(255) NOT NULL,"
			+"PRIMARY KEY  (`section`,`pid`)"
			+") ENGINE=InnoDB DEFAULT CHARSET=utf8;";
	
	
	/**
	 * default 이름의 감성 분석 결과 문서 테이블을 생성하는 DDL 쿼리를 리턴한다.
	 */
	public static String getDocumentTableCreationQuery() {
		// This uses a literal that matches DOCUMENT_TABLE rather than the constant itself, so
		// editing the constant does not change this default. PREFIX is not applied.
		return getDocumentTableCreationQuery("disa_document");
	}

	
	/**
	 * 넘겨받은 이름의 감성 분석 결과 문서 테이블을 생성하는 DDL 쿼리를 리턴한다.
	 */
	public static String getDocumentTableCreationQuery(String tableName) {
		StringBuilder sb = new StringBuilder();
		// The name is wrapped in backticks and followed directly by the fragment. For example, "x"
		// gives "CREATE TABLE `x`(`id` int(11) NOT NULL AUTO_INCREMENT,...".
		sb.append("CREATE TABLE ").append('`').append(tableName).append('`');
		sb.append(documentTblDDL);
		return sb.toString();
	}

	/**
	 * default 이름의 감성 분석 결과 테이블(result_relation_table)을 생성하는 DDL 쿼리를 리턴한다.
	 */
	public static String getResultTableCreationQuery() {
		return getResultTableCreationQuery("disa_result_relation");
	}
	
	/**
	 * 넘겨받은 이름의 감성 분석 결과 테이블을 생성하는 DDL 쿼리를 리턴한다.
	 */
	public static String getResultTableCreationQuery(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append('`').append(tableName).append('`');
		sb.append(result_relation_TblDDL);
		return sb.toString();
	}
	
	/**
	 * default 이름의 COMPANY 치환된 segment 테이블을 생성하는  DDL 쿼리를 리턴한다.
	 */
	public static String getCandidateTableCreationQuery() {
		return getCandidateTableCreationQuery("disa_candidate");
	}
	
	/**
	 * Builds the statement the same way as the other creation methods, using the candidate
	 * fragment.
	 */
	public static String getCandidateTableCreationQuery(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append('`').append(tableName).append('`');
		sb.append(candidateTblDDL);
		return sb.toString();
	}
	
	/**
	 * The default name matches SUMMARY_TABLE and is not affected by PREFIX.
	 */
	public static String getSummaryTableCreationQuery() {
		return getSummaryTableCreationQuery("disa_summary");
	}
	
	public static String getSummaryTableCreationQuery(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append('`').append(tableName).append('`');
		sb.append(summaryTblDDL);
		return sb.toString();
	}
	
	/**
	 * default 이름의 감성 분석 결과 테이블(result_entity_table)을 생성하는 DDL 쿼리를 리턴한다.
	 */
	public static String getHolderTableCreationQuery() {
		return getHolderTableCreationQuery("disa_result_entity");
	}
	
	/**
	 * 넘겨받은 이름의 감성 분석 결과 테이블(result_entity_table)을 생성하는 DDL 쿼리를 리턴한다.
	 */
	public static String getHolderTableCreationQuery(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append('`').append(tableName).append('`');
		sb.append(result_entity_TblDDL);
		return sb.toString();
	}
	
	/**
	 * default 이름의 감성 분석 결과 테이블(pid_table)을 생성하는 DDL 쿼리를 리턴한다.
	 */
	public static String getPIDTableCreationQuery() {
		// The literal matches PID_TABLE. The resulting table is keyed by (section, pid), not by an
		// auto-increment id.
		return getPIDTableCreationQuery("disa_pid");
	}
	
	/**
	 * 넘겨받은 이름의 감성 분석 결과 테이블(pid_table)을 생성하는 DDL 쿼리를 리턴한다.
	 */
	public static String getPIDTableCreationQuery(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append('`').append(tableName).append('`');
		sb.append(pidTblDDL);
		return sb.toString();
	}
	
}

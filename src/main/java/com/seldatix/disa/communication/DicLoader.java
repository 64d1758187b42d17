/*
 * Exports dictionary and pattern tables from a relational database into UTF-8 text files, and
 * writes new mean-tag, synonym and user compound-noun rows back in batched multi-row inserts. init
 * must run first: it creates the DISADB handle that the methods share and, for Korean, loads the
 * Jiana analyzer that the language-specific WordSplitter and CompChecker call. Most download
 * methods open their own connection, run their select, write one line per accepted row and close
 * the connection. Order matters in one case: downloadNeMap must fill the shared named-entity map
 * before the pattern, grammar, filter, macro and merge downloads, because they drop rows whose
 * tags are missing from it. The downloadDic and downloadDicByProps entry points choose which files
 * to write from bit flags or an NLCompileConfiguration, and main runs one pattern-only pass for a
 * given folder.
 */
package com.seldatix.disa.communication;

import com.seldatix.disa.DISAConst;
import com.seldatix.disa.DISADicResourceType;
import com.seldatix.disa.DISAProperties;
import com.seldatix.disa.dic.DISADB;
import com.seldatix.disa.dic.DISADicConst;
import com.seldatix.disa.dic.FormattedDic;
import com.seldatix.disa.util.NLCompileConfiguration;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.disa.util.Tuple;
import com.seldatix.dqdic.util.CharVector;
import com.seldatix.disa.util.FileUtil;
import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.jiana.morph.Jiana;
import com.seldatix.jiana.morph.Result;
import com.seldatix.plot.PLOTDicResourceType;
import com.seldatix.plot.PLOTProperties;
import com.seldatix.plot.prop.PLOTLanguage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * State lives in instance fields set by init: the database handle, the $-token pattern, the
 * analyzer and the language-specific splitter and checker. Most methods connect and close the same
 * db field themselves, so one loader runs one download at a time.
 */
public class DicLoader {
	
	/**
	 * Morphological analyzer, created only when init is given Korean; it stays null otherwise, and
	 * fine releases it and sets it back to null.
	 */
	private Jiana			jiana;

	/**
	 * Matches a '$' followed by a run of name characters; downloadFilter uses it to pull the
	 * named-entity references out of each filter grammar before checking them against the map.
	 */
	private Pattern			tokenPattern;
	
	/**
	 * Database handle created in assign; each download connects and closes it around its own
	 * queries.
	 */
	private DISADB			db;
	
	/**
	 * Rows per multi-row insert statement. The batch loops fill BATCH_SIZE rows at a time and then
	 * build one smaller statement for the leftover rows, so a list of 1,234 rows becomes two
	 * 500-row inserts and one 234-row insert.
	 */
	private static final int BATCH_SIZE = 500;
	
	/**
	 * Charset name passed to FileUtil.getFileWriter for every text file written here.
	 */
	public static final String ENCODING = "utf8";
	
	/**
	 * Chosen in init from the language: the Korean splitter rewrites prefer and remove pattern
	 * parts into morpheme form, the default returns them unchanged.
	 */
	private WordSplitter wordSplitter;
	/**
	 * Chosen in init from the language; decides whether a word is queued for the user
	 * compound-noun table. The default checker answers false for every word, so non-Korean runs
	 * never add user-dictionary rows through it.
	 */
	private CompChecker compNounChecker;

	/**
	 * Tag suffix markers used by writeWordTagSyn; a hyphen is searched first, then an underscore.
	 */
	private static final String SYMBOL_UNDER_BAR = "_";
	
	private static final String SYMBOL_HYPHEN = "-";
	
	/**
	 * Turns one part of a prefer or remove pattern into the text written between the PAT braces.
	 */
	private interface WordSplitter {
		String splitPattern(String word);
	}
	
	/**
	 * Decides whether a word qualifies as a compound noun and should go into the user dictionary.
	 */
	private interface CompChecker {
		boolean checkCompNoun(String word);
	}

	/**
	 * Initialize configuration files and databases.
	 * @param dbFileName database properties filename
	 */
	public void init(String dbFileName, PLOTLanguage lang) {
		// assign must come first because it creates the db object that the next line initialises.
		assign();
		
		db.init(dbFileName);

		// Both helpers are instances of inner classes, so the Korean ones read the jiana field at
		// call time; jiana is set just below, before any caller can use them.
		wordSplitter = createWordSplitter(lang);
		compNounChecker = createCompNounChecker(lang);
		
		// Only Korean loads the analyzer from the configured DCD directory; for other languages
		// jiana remains null and only the default helpers, which never touch it, are installed.
		if (lang == PLOTLanguage.KOREAN) {
			jiana = new Jiana();
			String jianaDcdDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_DCD);
			jiana.init2(jianaDcdDir);
		}
	}
	
	/**
	 * Releases the analyzer if one was loaded; calling it twice does nothing the second time
	 * because the field is nulled. After this the Korean splitter and checker would hit a
	 * NullPointerException until init runs again.
	 */
	public void fine() {
		if(jiana != null) {
			jiana.fine();
			jiana = null;
		}
	}

	/**
	 * Creates a fresh database handle and compiles the token pattern; called from init, so a
	 * second init replaces the earlier handle.
	 */
	private void assign() {
		db = new DISADB();

		tokenPattern = Pattern.compile("[$][a-zA-Z_/[/]<>0-9]+");
	}

	/**
	 * Read all words of the user compound noun table.
	 */
	public Set<String> downloadUserCnTable() throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
		String sql = "select word from "+ DISADBTable.JIANA_USERCN;
		
		ResultSet rs = stmt.executeQuery(sql);
		
		// The HashSet keeps one copy of each trimmed word, so words that differ only by
		// surrounding spaces merge; a null word column would throw at trim.
		Set<String> set = new HashSet<>();
		
		while(rs.next()) {
			String word = rs.getString(1).trim();
			
			set.add(word);
		}
		rs.close();
		stmt.close();
		db.close();
		
		return set;
	}
	
	/**
	 * Writes the noun-tagged words of the user compound-noun table, trimmed and sorted, one per
	 * line.
	 */
	public void downloadUserDic(String outFile)  throws IOException, SQLException {

		db.connect();
		
		Statement stmt = db.getStatement();
		
        BufferedWriter bw = FileUtil.getFileWriter(outFile, ENCODING);

		String sql = "select word from " + DISADBTable.JIANA_USERCN + " where tag='noun'";
		ResultSet rs = stmt.executeQuery(sql);

		List<String> list = new ArrayList<>();
		
		while(rs.next()) {
			String word = rs.getString(1).trim();
			
			list.add(word);
		}
		stmt.close();
		db.close();
		
		// Natural String order is UTF-16 code unit order, so the file content does not depend on
		// the order the database returns rows in; repeated words stay as adjacent lines.
		Collections.sort(list);
		
		for(Iterator<String> iter=list.iterator(); iter.hasNext();) {
			bw.write(iter.next());
			bw.newLine();
		}
		bw.flush();
		bw.close();
	}

	/**
	 * Same as downloadUserDic but for rows tagged comp; duplicates are kept and end up next to
	 * each other after sorting.
	 */
	public void downloadCnDic(String outFile)  throws IOException, SQLException {

		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(outFile, ENCODING);

		String sql = "select word from " + DISADBTable.JIANA_USERCN + " where tag='comp'";
		ResultSet rs = stmt.executeQuery(sql);

		List<String> list = new ArrayList<>();
		
		while(rs.next()) {
			String word = rs.getString(1).trim();
			
			list.add(word);
		}
		stmt.close();
		db.close();
		
		Collections.sort(list);
		
		for(Iterator<String> iter=list.iterator(); iter.hasNext();) {
			bw.write(iter.next());
			bw.newLine();
		}
		bw.flush();
		bw.close();
	}

	/**
	 * Writes each prefer row as the word followed by the tab-separated parts of its prefer result,
	 * in database order with no sorting.
	 */
	public void downloadPreDic(String outFile) throws IOException, SQLException {
		
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(outFile, ENCODING);

		String sql = "select word, prefer_result from " + DISADBTable.JIANA_PREPER;
		ResultSet rs = stmt.executeQuery(sql);

		List<String> list = new ArrayList<>();
		
		while(rs.next()) {
			String word = rs.getString(1).trim();
			String result = rs.getString(2).trim();
			
			// Tabs inside the word become spaces so the word stays a single field, while spaces
			// inside the result become tabs so each result part is its own field: word 'a b' with
			// result 'x y' gives 'a b', tab, 'x', tab, 'y'.
			list.add(word.trim().replace('\t', ' ') + "\t" + result.trim().replace(' ', '\t'));
		}
		stmt.close();
		db.close();
		
		for(Iterator<String> iter=list.iterator(); iter.hasNext();) {
			bw.write(iter.next());
			bw.newLine();
		}
		bw.close();
	}
	
	/**
	 * Copies predicate and object pairs, tab-separated, in database order.
	 */
	public void downloadInferObject(String outFile) throws IOException, SQLException {
		db.connect();
			
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(outFile, ENCODING);
		
		String sql = "select predicate, object from disa_infer_object";

		ResultSet rs = stmt.executeQuery(sql);

		while(rs.next()) {
			String predicate = rs.getString(1).trim();
			String object = rs.getString(2).trim();

			bw.write(predicate);
			bw.write('\t');
			bw.write(object);
			bw.newLine();
		}
		rs.close();
		stmt.close();
		bw.close();
		db.close();
	}
	
	/**
	 * Download macro expression table from databases.
	 * macro expression: $NUM, $NAME, $ADDR, $QU, $ORG, $LOC, $DT, $DTR, $CRNY, $CLT, $PSNM 등 *
	 * @param outFile outputfile name
	 * @param neMap named entity map
	 * @throws IOException
	 * @throws SQLException
	 */
	public void downloadDISAMacroDic(String outFile, Map<String, String> neMap)
			throws IOException, SQLException {

		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(outFile, ENCODING);
		
		String sql = "select catid, grm_name, grammar from " + DISADBTable.DISA_MACRO;

		ResultSet rs = stmt.executeQuery(sql);

		while(rs.next()) {
			//put #CAT
			String category = rs.getString(1).trim();
			//put #MCR
			String name = rs.getString(2).trim();
			//put #PAT
			String grammar = rs.getString(3).trim();
			
			// A row whose grammar mentions a $-name absent from neMap is skipped entirely, so
			// neMap must already be filled by downloadNeMap.
			if (!checkNE(neMap, grammar)) {
				continue;
			}			

         // The #CAT and #MCR prefix is built once per row and reused for every grammar line of
         // that row.
         StringBuilder sb = new StringBuilder();
			sb.append(FormattedDic.tagWrap("#CAT", category)).append(' ');
			sb.append(FormattedDic.tagWrap("#MCR", name)).append(' ');
			
			// Each line of a multi-line grammar becomes its own output line with the same prefix;
			// StringTokenizer skips empty tokens, so blank lines and CR/LF pairs add no output.
			// Grammar 'A' CR LF 'B' yields two lines ending in #PAT{A} and #PAT{B}.
			StringTokenizer st = new StringTokenizer(grammar, "\r\n");
			while(st.hasMoreTokens()) {
				StringBuilder result = new StringBuilder();
				result.append(sb).append("#PAT").append('{');
				
				String pat = st.nextToken();
				
				result.append(pat).append('}');
				
				bw.write(result.toString());
				bw.newLine();
			}
		}
		bw.flush();
		bw.close();

		rs.close();
		db.close();
	}
	
	/**
	 * Download merge expression table from databases.
	 * merge expression: :SAL, :DIM, :SIZ etc... *
	 * @param outFile outputfile name
	 * @param neMap named entity map
	 * @throws IOException
	 * @throws SQLException
	 */
	public void downloadDISAMergeDic(String outFile, Map<String, String> neMap)
			throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(outFile, ENCODING);

		
		String sql = "select org_gram, catid, mrg_gram from " + DISADBTable.DISA_MERGE;
		ResultSet rs = stmt.executeQuery(sql);
		
		// One Tuple is reused across rows; each row sets #CAT, #PAT and #DEC before
		// FormattedDic.getLine formats it.
		Tuple tuple = new Tuple();
		while(rs.next()) {
			String word = rs.getString(1).trim();
			String type = rs.getString(2).trim();
			String tag = rs.getString(3).trim();
			
			// Only the merge target in mrg_gram is looked up in neMap; the org_gram text is
			// written as #PAT without any named-entity check.
			if(!neMap.containsKey(tag)) {
				System.err.println("[DISA] "+tag+" is undefined named entity.");
				continue;
			}
			
			tuple.putString("#CAT", type);
			tuple.putString("#PAT", word);
			tuple.putString("#DEC", tag);
			
			bw.write(FormattedDic.getLine(tuple));
			bw.newLine();
		}
		bw.flush();
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Write category table in text file.
	 * @param catfile category filename
	 * @throws IOException
	 * @throws SQLException
	 */
	private void downloadCategory(String catfile) throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
		BufferedWriter bw = FileUtil.getFileWriter(catfile, ENCODING);

		String sql = "select catid, id from " + DISADBTable.DISA_NE;
		ResultSet rs = stmt.executeQuery(sql);
		
		// Writes one 'catid=id' line per named-entity row, in database order.
		while(rs.next()) {
			String cat = rs.getString(1).trim();
			String id = rs.getString(2).trim();
			
			bw.write(cat);
			bw.write('=');
			bw.write(id);
			bw.newLine();
		}
		bw.flush();
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Writes synonym lines for a result set whose columns are word, catid, tag and synonym list,
	 * in that order, then one copy of each line for every ancestor tag of the row's tag.
	 * parentTagList is caller-owned scratch space cleared for each row, and the caller closes rs.
	 */
	public void downloadSynonym(BufferedWriter bw, ResultSet rs, HashMap<String,HashMap<String, ArrayList<String>>> parentsAllTagMap, ArrayList<String> parentTagList) throws IOException, SQLException {
		while(rs.next()) {
			String word = rs.getString(1);
			String category = rs.getString(2).trim();
			String tag = rs.getString(3);
			String syn = rs.getString(4);
			// word and tag are trimmed only when present, while catid is trimmed unconditionally,
			// so a null catid throws.
			if(word != null) { word = word.trim(); }
			if(tag != null) { tag = tag.trim(); }
			bw.write(category);
			bw.write('\t');
			bw.write(tag);
			bw.write('\t');
			bw.write(word);
			bw.write('\t');
			
			// The synonym list is split on commas and rewritten with commas, which drops trailing
			// empty pieces: 'a,b,' is written as 'a,b'. With no synonyms the line ends right after
			// the tab that follows the word.
			if((syn != null) && (!syn.equals(""))){
				String[] key = syn.split(",");
				for(int i = 0; i < key.length; i++){
					bw.write(key[i]);
					if(i+1 < key.length){
						bw.write(',');
					}
				}
				bw.newLine();
			}else{
				bw.newLine();
			}
			
			// Ancestor tags come from getParentTagMap, keyed first by catid and then by tag; a row
			// whose category or tag has no entry gets only its own line.
			HashMap<String, ArrayList<String>> parentTagCatMap = parentsAllTagMap.get(category);
			
			parentTagList.clear();
			if(parentTagCatMap != null){
				ArrayList<String> tagList = parentTagCatMap.get(tag);
				if(tagList != null){
					parentTagList.addAll(tagList);
				}

				for(int i = 0; i < parentTagList.size(); i++){
					// Single-character ancestor tags are not written.
					if(parentTagList.get(i).length() == 1){continue;}
					
					bw.write(category);
					bw.write('\t');
					bw.write(parentTagList.get(i));
					bw.write('\t');
					bw.write(word);
					bw.write('\t');
					if((syn != null) && (!syn.equals(""))){
						String[] key = syn.split(",");
						for(int j = 0; j < key.length; j++){
							bw.write(key[j]);
							if(j+1 < key.length){
								bw.write(',');
							}
						}
						bw.newLine();
					}else{
						bw.newLine();
					}
				}
			}
		}
	}
	
	/**
	 * Write synonym dictionary from the mean tag tables.
	 * @param synfile synonym filename
	 * @throws IOException
	 * @throws SQLException
	 */
	public void downloadSubjectFeatureSynonym(String synfile) throws IOException, SQLException {
		// Delegates with the category 'ALL', which adds no where clause.
		downloadSubjectFeatureSynonym(synfile, "ALL");
	}
	
	public void downloadSubjectFeatureSynonym(String synfile, String category) throws IOException, SQLException {
		db.connect();

		Statement stmt = db.getStatement();
		
		BufferedWriter bw = FileUtil.getFileWriter(synfile, ENCODING);
		
		HashMap<String,HashMap<String, ArrayList<String>>> parentsAllTagMap = getParentTagMap(stmt);
		
		ArrayList<String> parentTagList = new ArrayList<String>();
		
		StringBuffer sqlWhere = new StringBuffer();
		
		// The where clause ORs one equality per slash-separated category, doubling single quotes
		// inside each name; 'A/B' produces a clause testing catid = 'A' or catid = 'B'.
		if(!category.equals("ALL")) {
			sqlWhere.append(" where ");
			
			String[] strSlash = category.split("/");
			
			for(int i=0; i<strSlash.length; i++) {
				if(i != 0) {
					sqlWhere.append(" or ");
				}

				sqlWhere.append(" catid = '");			
				sqlWhere.append(strSlash[i].replace("'", "''"));
				sqlWhere.append("'");
			}
		}
		
		// Both mean-tag tables are written into the same file, the main table first and the info
		// table second, each ordered by catid.
		String sql = "select word, catid, tag, synonym_word from "+ DISADBTable.PLOT_MTAG + sqlWhere.toString() + " order by catid";
		ResultSet rs = stmt.executeQuery(sql);
		
		downloadSynonym(bw, rs, parentsAllTagMap, parentTagList);
		rs.close();
		
		sql = "select word, catid, tag, synonym_word from "+ DISADBTable.PLOT_MTAG_INFO + sqlWhere.toString() + " order by catid";
		rs = stmt.executeQuery(sql);
		
		downloadSynonym(bw, rs, parentsAllTagMap, parentTagList);

		parentsAllTagMap.clear();
		parentTagList.clear();
		rs.close();
		
		bw.flush();
		bw.close();
		
		rs.close();
		
		db.close();
	}

	/**
	 * Write filter table in text file.
	 * filter refers to predefined set of named entities and their targets(categories)
	 * @param filterFile filter table filename
	 * @param neMap named entity map
	 * @throws IOException
	 * @throws SQLException
	 */
	private void downloadFilter(String filterFile, Map<String, String> neMap)
			throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(filterFile, ENCODING);
		
		String sql = "select grammar, catid, filter_option from " + DISADBTable.DISA_FILTER;
		ResultSet rs = stmt.executeQuery(sql);
		
		while(rs.next()) {
			String word = rs.getString(1);
			String type = rs.getString(2);
			String tag = rs.getString(3);
			
			// A row with any null column is skipped before the named-entity check.
			if(word == null || type == null || tag == null) {
				continue;
			}
			
			// Every $-token in the untrimmed grammar must be a key of neMap; the first missing one
			// is reported and the whole row is dropped.
			List<String> tokenList = OwnUtil.getTokens(word, tokenPattern); 
			
			Iterator<String> itr = tokenList.iterator();
			
			boolean discard = false;
			while(itr.hasNext()) {
				String key = itr.next();
				String val = neMap.get(key);
				if(val == null) {
					System.err.println("[DISA] "+key+" is undefined named entity.");
					discard = true;
					break;
				}
			}
			
			if(discard) {
				continue;
			}
			
			word = word.trim();
			type = type.trim();
			tag = tag.trim();
			
			// The trimmed grammar is written twice, once as #PAT and once as #PORI.
			bw.write(FormattedDic.tagWrap("#CAT", type));
			bw.write(' ');
			bw.write(FormattedDic.tagWrap("#PAT", word));
			bw.write(' ');
			bw.write(FormattedDic.tagWrap("#PORI", word));
			bw.write(' ');
			bw.write(FormattedDic.tagWrap("#DEC", tag));
			bw.newLine();
		}

		bw.flush();
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Write named entity map in text file.
	 * @param mapFile named entity map filename
	 * @param neMap named entity map object
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadNeMap(String mapFile, Map<String, String> neMap)
			throws SQLException, IOException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(mapFile, ENCODING);

		String sql = "select id, catid from " + DISADBTable.DISA_NE;
		ResultSet rs = stmt.executeQuery(sql);

		StringBuffer sb = new StringBuffer(4);
		// Row counter starting at 1; OwnUtil.get4wordString turns it into the first field of each
		// line, so lines are numbered in result order.
		int cnt=1;
		
		while(rs.next()) {			
			String id = rs.getString(1).trim();
			String catid = rs.getString(2).trim();
			String n = OwnUtil.get4wordString(cnt);
			
			bw.write(n);
			bw.write(' ');
			bw.write(id);
			bw.write(' ');
			bw.write(catid);
			
			bw.newLine();
			
			// Every id read here becomes a key of neMap, and later downloads only test whether a
			// tag is present among the keys. A repeated id keeps a single key.
			neMap.put(id, sb.toString());
			sb.setLength(0);
			
			cnt++;
		}
		
		bw.flush();
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Check the validity of named entity.
	 * @param neMap named entity map
	 * @param grammar grammar string
	 * @return boolean value
	 */
	private boolean checkNE(Map<String, String> neMap, String grammar) {
		// Splits on spaces, CR, LF and square brackets, so '[$NUM]' yields the token '$NUM'.
		StringTokenizer gramTokenizer = new StringTokenizer(grammar, " \r\n[]");
		String gramToken = null;
		
		while(gramTokenizer.hasMoreTokens()) {
			gramToken = gramTokenizer.nextToken();			
			
			if(!gramToken.contains("$")) {		
				continue;
			}
			
			// A token with text before its first '$' is cut to start at that '$': 'x$NUM' becomes
			// '$NUM'.
			if(gramToken.charAt(0) != '$') {
				gramToken = gramToken.substring(gramToken.indexOf('$'));
			}
			
			// An underscore in the second-to-last position marks a one-character suffix that is
			// removed before the lookup: '$NUM_1' becomes '$NUM'. The length guard keeps a
			// two-character token such as '$_' unchanged.
			if(gramToken.length() > 2 && gramToken.charAt(gramToken.length()-2) == '_') {
				gramToken = gramToken.substring(0, gramToken.length()-2);
			}
			
			// After the trimming above the token starts with '$', so any token not found in neMap
			// rejects the whole grammar at once.
			if(gramToken.charAt(0) == '$' && !neMap.containsKey(gramToken)) {
				System.err.println("[DISA] "+gramToken+" is undefined named entity.");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Write grammar pattern table in text file.
	 * @param mapFile grammar pattern filename
	 * @param neMap named entity map
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadGrammar(String mapFile, Map<String, String> neMap)
			throws SQLException, IOException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
		BufferedWriter bw = FileUtil.getFileWriter(mapFile, ENCODING);
		
		// Rows are read in rank order, and the output keeps that order.
		String sql = "select grammar, catid, DECISION, relation, ORDER_IGNORE, SENT_N from " + DISADBTable.DISA_PATTERN + " order by rank";
		ResultSet rs = stmt.executeQuery(sql);

		while(rs.next()) {
		    StringBuffer sb = new StringBuffer();
		    
			String grammar = rs.getString(1).trim();
			String category_id = rs.getString(2).trim();
			String decision = rs.getString(3).trim();
			String relation = rs.getString(4);
			// ORDER_IGNORE counts as true only for 'T' in either case after trimming.
			boolean orderIgnore = "T".equals(rs.getString(5).trim().toUpperCase());
			// getInt returns 0 for a SQL NULL, which is outside the 1 to 5 range tested below, so
			// such rows get no #SENT_N.
			int sentN = rs.getInt(6);
			
			if (!checkNE(neMap, grammar)) {
				continue;
			}
			
			sb.append(FormattedDic.tagWrap("#CAT",category_id)).append(' ');
			sb.append(FormattedDic.tagWrap("#PAT",grammar)).append(' ');
			sb.append(FormattedDic.tagWrap("#PORI", grammar)).append(' ');
			sb.append(FormattedDic.tagWrap("#DEC",decision)).append(' ');
			
			if (orderIgnore) {
				sb.append(FormattedDic.tagWrap("#ORDER_IGNORE", "true")).append(' ');
			}
			
			if (sentN <= 5 && sentN >= 1){
				sb.append(FormattedDic.tagWrap("#SENT_N", Integer.toString(sentN))).append(' ');
			}
			
			// A relation is written only when present, non-empty after trimming and not the
			// literal text 'null'.
			if(relation != null){
				relation = relation.trim();
				if (0<relation.length() && !relation.equals("null")) {
					sb.append(FormattedDic.tagWrap("#REL",relation)).append(' ');
				}	
			}
			
			// Every tag is followed by a space, so each line ends with a trailing space.
			bw.write(sb.toString());
			bw.newLine();
		}
		
		bw.flush();
		bw.close();
		rs.close();
		db.close();
	}	
	
	/**
	 * Write plot_pattern center table in text file.
	 * @param centerFile plot_pattern center filename
	 * @param neMap named entity map
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadCenterPattern(String centerFile, Map<String, String> neMap) throws SQLException, IOException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(centerFile, ENCODING);
		// Every pattern type except LEFT and RIGHT goes to the center file, longest first by the
		// len column.
		String sql = "select pattern, pat_type, tag from "+ DISADBTable.PLOT_PATTERN 
					+" where pat_type != 'LEFT' and pat_type != 'RIGHT' order by len desc";
		
		ResultSet rs = stmt.executeQuery(sql);
		
		while(rs.next()) {
			String word = rs.getString(1).trim();
			String type = rs.getString(2).trim();
			String tag = rs.getString(3).trim();
			// Rows whose tag is not a key of neMap are logged and skipped.
			String item = neMap.get(tag);
			
			if(item == null) {
				System.out.println("[DISA]downloadCenterPattern: unknown tag: "+tag);
				continue;
			}
			
			bw.write("PAT{");
			bw.write(word);				//(A,B)
			bw.write("} ");
			bw.write("TYPE{");
			bw.write(getTypeNum(type));
			bw.write("} ");
			// Center patterns all carry the fixed ID 9999; only prefer and remove patterns write a
			// per-row ID.
			bw.write("ID{9999} ");
			bw.write("CAT{");
			bw.write(tag);				//$DAY
			bw.write("}");
			bw.newLine();
		}
	
		bw.flush();
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Maps the four center-type names to their short form; any other value falls through to 'C'.
	 * For example 'L|R-CENTER' gives 'L|R' and 'CENTER' gives 'C'.
	 */
	private String getTypeNum(String type) {
		if(type.equals("L&R-CENTER"))	return "L&R";
		else if(type.equals("L-CENTER"))	return "L";
		else if(type.equals("R-CENTER"))	return "R";
		else if(type.equals("L|R-CENTER"))	return "L|R";
		else		return "C";
	}
	
	
	/**
	 * Write plot_pattern left table in text file.
	 * @param leftFile plot_pattern left filename
	 * @param neMap named entity map
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadLeftPattern(String leftFile, Map<String, String> neMap) throws SQLException, IOException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(leftFile, ENCODING);
		
		// Left patterns are written without a TYPE field, longest first.
		String sql = "select pattern, tag from "+ DISADBTable.PLOT_PATTERN
					+" where pat_type = 'LEFT' order by len desc";
		
		ResultSet rs = stmt.executeQuery(sql);
		
		while(rs.next()) {
			String word = rs.getString(1).trim();
			String tag = rs.getString(2).trim();
			String item = neMap.get(tag);

			if(item == null) {
				System.out.println("downloadLeftPattern: unknown tag: "+tag);
				continue;
			}
			
			bw.write("PAT{");
			bw.write(word);				//(L,R)
			bw.write("} ");
			
			bw.write("ID{9999} ");
			
			bw.write("CAT{");
			bw.write(tag);				//$DAY
			bw.write("}");
			bw.newLine();
		}
			
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Write plot_pattern right table in text file.
	 * @param rightFile plot_pattern right filename
	 * @param neMap named entity map
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadRightPattern(String rightFile, Map<String, String> neMap) throws SQLException, IOException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
		BufferedWriter bw = FileUtil.getFileWriter(rightFile, ENCODING);
		
		// Same layout as the left file, for RIGHT rows.
		String sql = "select pattern, tag from "+ DISADBTable.PLOT_PATTERN 
					+" where pat_type = 'RIGHT' order by len desc";
		ResultSet rs = stmt.executeQuery(sql);
		
		while(rs.next()) {
			String word = rs.getString(1).trim();
			String tag = rs.getString(2).trim();
			String item = neMap.get(tag);

			if(item == null) {
				System.out.println("downloadRightPattern: unknown tag: "+tag);
				continue;
			}
			
			bw.write("PAT{");
			bw.write(word);				//(L,R)
			bw.write("} ");
			
			bw.write("ID{9999} ");
			
			bw.write("CAT{");
			bw.write(tag);				//$DAY
			bw.write("}");
			bw.newLine();
		}
		
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Write plot_pattern prefer table in text file.
	 * @param preperFile plot_pattern prefer filename
	 * @param neMap named entity map
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadPreferPattern(String preperFile, Map<String, String> neMap) throws SQLException, IOException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(preperFile, ENCODING);
		
		String sql = "select id, pattern, pat_type, tag from "+DISADBTable.PLOT_PREPER;
		
		ResultSet rs = stmt.executeQuery(sql);
		
		while(rs.next()) {		
			String id = rs.getString(1).trim();
			String word = rs.getString(2).trim();
			String type = rs.getString(3).trim();
			String tag = rs.getString(4).trim();
			String item = neMap.get(tag);
				
			if(item == null) {
				System.out.println("[DISA]downloadPreperPattern: unknown tag: "+tag);
				continue;
			}
								
			bw.write("PAT{");
				
			//In priority patterns, schema on multiple columns(@|%) can be enabled.
			if(word.indexOf('@')<=-1 && word.indexOf('%')<=-1){										//NO(@%)
			        String[] p = word.split("\\|");

			        for(int i=0; i<p.length; i++){
			        	// The two tests are the same condition; an empty part writes nothing, but
			        	// its position is still marked by the separator below.
			        	if(!p[i].equals("") && p[i].length() > 0) {
			        		String w = wordSplitter.splitPattern(p[i]);
				            bw.write(w);
				        }
			        	// A bar follows each of the first two parts whatever the part count. With
			        	// A, B and C the splitter output for a, b and c: 'a|b|c' becomes 'A|B|C',
			        	// 'a' becomes 'A|', and '|b' becomes '|B|'. String.split drops trailing
			        	// empty parts, so 'a||' is handled like 'a'.
			        	if(i<2) { bw.write('|'); }
			        }
			}else {																					//YES(@%)
				bw.write(word);
			}
			
			bw.write("} ");
			
			bw.write("TYPE{");
			bw.write(getTypeNum(type));				//L, R, L|R, L&R, C
			bw.write("} ");
			
			bw.write("ID{");
			// Prefer patterns take their ID from the table's id column.
			bw.write(id);
			bw.write("} ");
			
			bw.write("CAT{");
			bw.write(tag);				//$DAY
			bw.write("}");
			bw.newLine();
			
		}
			
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Write plot_pattern exception table in text file.
	 * @param rmvFile plot_pattern exception filename
	 * @param neMap named entity map
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadRmvPattern(String rmvFile, Map<String, String> neMap) throws SQLException, IOException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(rmvFile, ENCODING);
		
		String sql = "select pattern, pat_type, tag from "+DISADBTable.PLOT_REMOVE;
		ResultSet rs = stmt.executeQuery(sql);
		
		int cnt = 1;	// row number written as the pattern ID
		while(rs.next()) {
			String word = rs.getString(1).trim();	//(A|AA|AAA) | our$,us$ | !who?$ 
			String type = rs.getString(2).trim();	//L | R | LR | L|R , ('|'는 결합되지 않음)
			String tag = rs.getString(3).trim();	//$PATTERN, $NUMBER@ 등등
			String item = neMap.get(tag);

			if(item == null) {
				System.out.println("downloadRmvPattern: neMap: word = "+word+", type = "+type+", tag = "+tag);
				continue;
			}

			bw.write("PAT{");
			//In priority patterns, schema on multiple columns(@|%) can be enabled.
			if(-1<word.indexOf('@') || -1<word.indexOf('%')){										//YES(@%)
			        bw.write(word);							
			}else {																					//NO(@%)
			        String[] p = word.split("\\|");
			        for(int i=0; i<p.length; i++){
			        	// Empty parts write nothing; the bar below still marks their place, as in
			        	// the prefer download.
			        	if(!p[i].equals("")){
			        		String w = wordSplitter.splitPattern(p[i]);
			            	bw.write(w);
			        	}
			            if(i<2) { bw.write('|'); }
			        }
			}			
			
			bw.write("} ");
			bw.write("TYPE{");
			bw.write(getTypeNum(type));
			bw.write("} ");
			
			bw.write("ID{");
			bw.write(Integer.toString(cnt));
			bw.write("} ");
			
			bw.write("CAT{");
			bw.write(tag);				//$DAY
			bw.write("}");
			bw.newLine();
			
			cnt++;
		}
		
		bw.close();
		
		rs.close();
		db.close();
	}
	
	/**
	 * Delegates with a compound length of 4 and all categories.
	 */
	public void downloadEntity(String catfile) throws SQLException, IOException {
		downloadEntity(catfile, 4, "ALL");
	}
	
	/**
	 * Delegates with all categories.
	 */
	public void downloadEntity(String catfile, int compLen) throws SQLException, IOException {
		downloadEntity(catfile, compLen, "ALL");
	}
	
	public void downloadEntity(String catfile, int compLen, String category) throws SQLException, IOException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
		BufferedWriter catbw = FileUtil.getFileWriter(catfile, ENCODING);	

		// The ancestor map and the user-dictionary set are loaded once and shared by both table
		// passes, so a word queued in the first pass is not queued again in the second.
		HashMap<String,HashMap<String, ArrayList<String>>> parentsAllTagMap = getParentTagMap(stmt);
		HashSet<String> userDicSet = getUserDicSet(stmt);

		StringBuffer sb = new StringBuffer();
		sb.append("select word, tag, synonym_word, catid from ").append(DISADBTable.PLOT_MTAG);
		// Same slash-separated, quote-doubled catid filter as downloadSubjectFeatureSynonym.
		if(!category.equals("ALL")) {
			sb.append(" where ");

			String[] strSlash = category.split("/");
			
			for(int i=0; i<strSlash.length; i++) {
				if(i != 0) {
					sb.append(" or ");
				}

				sb.append(" catid = '");			
				sb.append(strSlash[i].replace("'", "''"));
				sb.append("'");
			}
		}
		sb.append(" order by catid");
		// Writes category lines and inserts new user-dictionary words for the main mean-tag table.
		writeWordTagSyn(stmt, catbw, sb.toString(), compLen, parentsAllTagMap, userDicSet);

		sb = new StringBuffer();
		// The info table gets a new builder with the same filter and ordering.
		sb.append("select word, tag, synonym_word, catid from ").append(DISADBTable.PLOT_MTAG_INFO);
		if(!category.equals("ALL")) {
			sb.append(" where ");

			String[] strSlash = category.split("/");
			
			for(int i=0; i<strSlash.length; i++) {
				if(i != 0) {
					sb.append(" or ");
				}

				sb.append(" catid = '");			
				sb.append(strSlash[i].replace("'", "''"));
				sb.append("'");
			}
		}
		sb.append(" order by catid");
		writeWordTagSyn(stmt, catbw, sb.toString(), compLen, parentsAllTagMap, userDicSet);
		db.close();
      userDicSet.clear();
		parentsAllTagMap.clear();
		
		catbw.close();
	}
	        
	/**
	 * Builds catid to (tag to ancestor tags) from the tag tree. Each row's path is a
	 * slash-separated list of ids, and every element except the last is taken as an ancestor, so
	 * path '1/4/9' gives ancestors 1 and 4 in that order.
	 */
	private HashMap<String,HashMap<String, ArrayList<String>>> getParentTagMap(Statement stmt) throws SQLException {
		String sql = "select id, catid, tag, path from " + DISADBTable.PLOT_MTAG_TREE;
		ResultSet rs = stmt.executeQuery(sql);
		int id;
		String catid, tag, path;
		HashMap<Integer, String> idTagMap = new HashMap<Integer, String>();
		
		//parentId(x)set 생성
		//parentsIdMap : <id, ArrayList<parentId>>
		HashMap<String,HashMap<Integer, ArrayList<Integer>>> parentsAllIdMap = new HashMap<String,HashMap<Integer, ArrayList<Integer>>>();
		
		while(rs.next()){
			id = rs.getInt(1);
			catid = rs.getString(2);
			tag = rs.getString(3);
			path = rs.getString(4);
			
			idTagMap.put(id, tag);
			// A non-numeric path element makes Integer.valueOf below throw NumberFormatException.
			String[] pathIds = path.split("/");
						
			// Creates the per-category map on first sight; putting it back on each row stores the
			// same object again.
			HashMap<Integer, ArrayList<Integer>> parentsCatIdMap = parentsAllIdMap.get(catid);
			if(parentsCatIdMap == null){
				parentsCatIdMap = new HashMap<Integer, ArrayList<Integer>>();
			}
			
			ArrayList<Integer> parentIdList = new ArrayList<Integer>();
			for(int i = 0; i < pathIds.length-1; i++){
				parentIdList.add(Integer.valueOf(pathIds[i]));
			}
			parentsCatIdMap.put(id, parentIdList);
			parentsAllIdMap.put(catid, parentsCatIdMap);
		}
		rs.close();
		
		// Ids are translated to tags only after the whole result is read, because an ancestor row
		// may come after its descendant in the result set.
		HashMap<String,HashMap<String, ArrayList<String>>> parentsAllTagMap = new HashMap<String,HashMap<String, ArrayList<String>>>();
		
		for(Map.Entry<String, HashMap<Integer, ArrayList<Integer>>> parentsCatIdEntry : parentsAllIdMap.entrySet()){
			catid = parentsCatIdEntry.getKey();
			HashMap<String, ArrayList<String>> parentsCatTagMap = new HashMap<String, ArrayList<String>>();
			
			for(Map.Entry<Integer, ArrayList<Integer>> parentsIdEntry : parentsCatIdEntry.getValue().entrySet()){							
				ArrayList<String> parentTagList = new ArrayList<String>();
				id = parentsIdEntry.getKey();
				for(int parentId : parentsIdEntry.getValue()){
					parentTagList.add(idTagMap.get(parentId));
				}
				
				// Keys become tags, so when two ids in one category share a tag, only the ancestor
				// list of the one visited last is kept.
				parentsCatTagMap.put(idTagMap.get(id), parentTagList);
			}
			parentsAllTagMap.put(catid, parentsCatTagMap);
		}
		
		return parentsAllTagMap;
	}
	
	/**
	 * Words are stored as returned, without trimming or case change.
	 */
	private HashSet<String> getUserDicSet(Statement stmt) throws SQLException {
		
		String sql = "select word from " + DISADBTable.JIANA_USERCN;
		ResultSet rs = stmt.executeQuery(sql);
		HashSet<String> userDicSet = new HashSet<String>();
		
		int cnt = 0;
		while(rs.next()) {
			cnt++;
			userDicSet.add(rs.getString(1));
		}
		rs.close();
		
		return userDicSet;
	}
	
	/**
	 * Returns 'tag:word' keys for one category so addMeanDicList can skip pairs already present; a
	 * tag or word containing ':' can make two different pairs share a key.
	 */
	private HashSet<String> getMeanDicSet(Statement stmt, String category) throws SQLException {
		
		String sql = "select tag, word from " + DISADBTable.PLOT_MTAG + " where catid = ?";
		PreparedStatement selectPstmt = stmt.getConnection().prepareStatement(sql);
		selectPstmt.setString(1, category);
		ResultSet rs = selectPstmt.executeQuery();
		HashSet<String> meanDicSet = new HashSet<String>();
		
		int cnt = 0;
		while(rs.next()) {
			cnt++;
			meanDicSet.add(rs.getString(1)+":"+rs.getString(2));
		}
		rs.close();
		selectPstmt.close();
		
		return meanDicSet;
	}
	

	/**
	 * Inserts the (tag, word, synonyms) triples found at the same index of the three lists into
	 * the main mean-tag table for one category, skipping pairs the table already holds. When
	 * userDicOption is set, qualifying words and synonyms also go into the user compound-noun
	 * table with the tag 'unregistered'. meanTagList drives the loop, so the other two lists must
	 * be at least as long, and synList entries must be non-null.
	 */
	public void addMeanDicList(String category, List<String> meanTagList, 
						List<String> wordList, List<String> synList, boolean userDicOption, int compLen) throws SQLException, IOException {
		String defaultTag = "unregistered";

		db.connect();
		Statement stmt = db.getStatement();
		
		HashSet<String> userDicSet = null;
		if(userDicOption) {
			userDicSet = getUserDicSet(stmt);
		}
		
		HashSet<String> meanDicSet = getMeanDicSet(stmt, category);
		
		PreparedStatement pstmt = null;
		ArrayList<String> addMeanTagList = new ArrayList<String>();
		ArrayList<String> addWordList = new ArrayList<String>();
		ArrayList<String> addSynList = new ArrayList<String>();
		
		ArrayList<String> userWordList = new ArrayList<String>();
		ArrayList<String> userTagList = new ArrayList<String>();
		
		String[] strComma;
		
		String tag, word, synStr;
		for(int i=0; i<meanTagList.size(); i++) {
			tag = meanTagList.get(i);
			word = wordList.get(i);
			synStr = synList.get(i);
			
			// meanDicSet is not updated inside this loop, so a pair repeated in the input is
			// queued once per occurrence.
			if(!meanDicSet.contains(tag+":"+word)) {
				addMeanTagList.add(tag);
				addWordList.add(word);
				addSynList.add(synStr);

				//word 유저 사전 추가
				if(userDicOption) {
					// The original word has already been queued above; only the user-dictionary
					// candidate goes through OwnUtil.quateRemover and toUpperCase before the
					// lookup and the compound check.
					word = OwnUtil.quateRemover(word).toUpperCase();
					if(!userDicSet.contains(word) && compNounChecker.checkCompNoun(word)) {
						userWordList.add(word);
						userTagList.add(defaultTag);
					}
				}
				
				//동의어 사전 추가
				if(!synStr.equals("")) {
					// The mean-tag row keeps the raw comma-separated string; the split only feeds
					// the user-dictionary candidates.
					strComma = synStr.split(",");
					
					if(userDicOption) {
						for(String syn:strComma) {
							//각 낱말 유저 사전 추가
							syn = OwnUtil.quateRemover(syn).toUpperCase();
							if(!userDicSet.contains(syn) && compNounChecker.checkCompNoun(syn)) {
								userWordList.add(syn);
								userTagList.add(defaultTag);
							}
						}
					}
				}	
			}
		}

		int batchCnt = 0;
		int remainCnt = 0;
		
		String[] meanColumn = {"catid", "tag", "word", "synonym_word"};
		pstmt = db.getInsertPstmt(DISADBTable.PLOT_MTAG, meanColumn, BATCH_SIZE);

		// Each pass fills a full BATCH_SIZE statement; row i uses parameters i*4+1 to i*4+4 for
		// catid, tag, word and synonyms. The loop exits with remainCnt holding the leftover count:
		// 1,234 rows give passes at offsets 0 and 500, then remainCnt 234.
		while((remainCnt = addMeanTagList.size() - BATCH_SIZE * batchCnt) >= BATCH_SIZE) {
			
			for(int i=0; i<BATCH_SIZE; i++) {			
				pstmt.setString(i*4+1, category);
				pstmt.setString(i*4+2, addMeanTagList.get(batchCnt*BATCH_SIZE+i));
				pstmt.setString(i*4+3, addWordList.get(batchCnt*BATCH_SIZE+i));
				pstmt.setString(i*4+4, addSynList.get(batchCnt*BATCH_SIZE+i));
			}
			pstmt.execute();
			
			batchCnt++;
		}

		// Leftover rows need a statement built for exactly remainCnt rows. When the count is an
		// exact multiple of BATCH_SIZE, including zero, remainCnt ends at 0 and no extra insert
		// runs.
		if(remainCnt != 0) {
			pstmt.close();
			pstmt = db.getInsertPstmt(DISADBTable.PLOT_MTAG, meanColumn, remainCnt);
	
			for(int i=0; i<remainCnt; i++) {

				pstmt.setString(i*4+1, category);
				pstmt.setString(i*4+2, addMeanTagList.get(batchCnt*BATCH_SIZE+i));
				pstmt.setString(i*4+3, addWordList.get(batchCnt*BATCH_SIZE+i));
				pstmt.setString(i*4+4, addSynList.get(batchCnt*BATCH_SIZE+i));
			}
			pstmt.execute();
		}
		
		System.out.println("DicLoader: Mean Dic add Complete!");
		
		// The user insert repeats the same batching with two parameters per row, word and tag.
		if(userDicOption) {
			String[] userColumn = {"word", "tag"};
			pstmt.close();
			pstmt = db.getInsertPstmt(DISADBTable.JIANA_USERCN, userColumn, BATCH_SIZE);
	
			batchCnt = 0;
			while((remainCnt = userWordList.size() - BATCH_SIZE * batchCnt) >= BATCH_SIZE) {
				
				for(int i=0; i<BATCH_SIZE; i++) {			
					pstmt.setString(i*2+1, userWordList.get(batchCnt*BATCH_SIZE+i));
					pstmt.setString(i*2+2, userTagList.get(batchCnt*BATCH_SIZE+i));
				}
				pstmt.execute();
				
				batchCnt++;
			}
	
			if(remainCnt != 0) {
				pstmt.close();
				pstmt = db.getInsertPstmt(DISADBTable.JIANA_USERCN, userColumn, remainCnt);
		
				for(int i=0; i<remainCnt; i++) {
	
					pstmt.setString(i*2+1, userWordList.get(batchCnt*BATCH_SIZE+i));
					pstmt.setString(i*2+2, userTagList.get(batchCnt*BATCH_SIZE+i));
				}
				pstmt.execute();
			}
			
			System.out.println("DicLoader: User Dic add Complete!");
		}
		
		addWordList.clear();
		addSynList.clear();
		addMeanTagList.clear();
		userWordList.clear();
		userTagList.clear();
		if(userDicOption) {
			userDicSet.clear();
		}
		meanDicSet.clear();

		pstmt.close();
		db.close();
	}
	
	
	/**
	 * Runs the given select (columns word, tag, synonyms, catid), writes a 'word, tag, catid' line
	 * for the word and each synonym, repeats those lines under every qualifying ancestor tag, then
	 * batch-inserts the user-dictionary words it collected. userDicSet is updated as words are
	 * queued, so the caller's set also blocks repeats in later calls.
	 */
	private void writeWordTagSyn(Statement stmt, BufferedWriter catbw, String sql, int compLen
			, HashMap<String,HashMap<String, ArrayList<String>>> parentsAllTagMap, HashSet<String> userDicSet) throws SQLException, IOException {
		String defaultTag = "unregistered";

		PreparedStatement pstmt = null;
		
		String[] column = {"word", "tag"};
		String[] values = {null, defaultTag};
		ArrayList<String> addUserDicList = new ArrayList<String>();
		
		ResultSet rs = stmt.executeQuery(sql);

		String tag;
		ArrayList<String> parentTagList = new ArrayList<String>();
		
		while(rs.next()) {
			String word = rs.getString(1);
			tag = rs.getString(2);
			String syn = rs.getString(3);
			// catid is trimmed unconditionally and tag is used below without a null check, so both
			// columns are expected to be non-null.
			String catid = rs.getString(4).trim();
			
			if(word != null) { word = word.trim(); }
			if(tag != null) { tag = tag.trim(); }
			if(syn != null) { syn = syn.trim(); }
		
			catbw.write(word);
			catbw.write('\t');
			catbw.write(tag);
			catbw.write('\t');
			catbw.write(catid);
			catbw.newLine();
			
			
			// The set lookup uses the quateRemover and uppercase form while the compound check
			// gets the raw word; the uppercase form is what is inserted and remembered.
			String userWord = OwnUtil.quateRemover(word).toUpperCase();
			if(!userDicSet.contains(userWord) && compNounChecker.checkCompNoun(word)) {
				values[0] = userWord;
				
				addUserDicList.add(userWord);
				userDicSet.add(userWord);
			}

			if(syn != null && !(syn.equals(""))) {
				String[] s = syn.split(",");
				// Each synonym gets its own line with the row's tag and catid, trimmed before
				// writing.
				for(int i=0; i<s.length; i++) {
					catbw.write(s[i].trim());
					catbw.write('\t');
					catbw.write(tag);
					catbw.write('\t');
					catbw.write(catid);
					catbw.newLine();
					
					String userSyn = OwnUtil.quateRemover(s[i]).toUpperCase();
					if(!userDicSet.contains(userSyn) && compNounChecker.checkCompNoun(s[i])){
						// Overwrites the entry of the local split array only; the synonym line
						// above is already written.
						s[i] = userSyn;
						values[0] = s[i];
						
						addUserDicList.add(s[i]);
						userDicSet.add(s[i]);
					}
				}
			}
			
			HashMap<String, ArrayList<String>> parentTagCatMap = parentsAllTagMap.get(catid);
			
			parentTagList.clear();
			if(parentTagCatMap != null){
				ArrayList<String> tagList = parentTagCatMap.get(tag);
				if(tagList != null){
					parentTagList.addAll(tagList);
				}
			}
			//add parent category
			
			boolean suffixFlag = false;
			// The suffix starts at the first hyphen if the tag has one, otherwise at the first
			// underscore, and is appended to every written ancestor tag: tag 'X_2' with ancestor
			// '@Y' writes '@Y_2', and 'A_B-C' takes '-C' because the hyphen is tested first.
			String suffix = "";
			if(tag.contains(SYMBOL_HYPHEN)){
				suffix = tag.substring(tag.indexOf(SYMBOL_HYPHEN));
				suffixFlag = true;
			}else if(tag.contains(SYMBOL_UNDER_BAR)){
				suffix = tag.substring(tag.indexOf(SYMBOL_UNDER_BAR));
				suffixFlag = true;
			}
			
			for(int i = 0; i < parentTagList.size(); i++){
				String parentTag = parentTagList.get(i);
				
				// Only ancestor tags longer than one character and starting with '@', '#' or '%'
				// are written.
				if(parentTag.length() == 1){
					continue;
				}
				
				char mean = parentTag.charAt(0);
				if(mean != '@' && mean != '#' && mean != '%'){
					continue;
				}								
				
				catbw.write(word);
				catbw.write('\t');
				if(suffixFlag){
					catbw.write(parentTag+suffix);
				}else{
					catbw.write(parentTag);
				}
				catbw.write('\t');
				catbw.write(catid);
				catbw.newLine();
				
				// Synonym lines are repeated under each written ancestor tag, with the same
				// suffix.
				if((syn != null) && (!syn.equals(""))) {
					String[] s = syn.split(",");
					for(int j=0; j<s.length; j++) {
						catbw.write(s[j].trim());
						catbw.write('\t');
						if(suffixFlag){
							catbw.write(parentTag+suffix);
						}else{
							catbw.write(parentTag);
						}
						catbw.write('\t');
						catbw.write(catid);
						catbw.newLine();
					}
				}
			}
		}
		rs.close();
		
		int batchCnt = 0;
		int remainCnt = 0;

		// Same full-batch then remainder insert as addMeanDicList, two parameters per row with the
		// fixed tag.
		pstmt = db.getInsertPstmt(DISADBTable.JIANA_USERCN, column, BATCH_SIZE);

		while((remainCnt = addUserDicList.size() - BATCH_SIZE * batchCnt) >= BATCH_SIZE) {
			
			for(int i=0; i<BATCH_SIZE; i++) {			
				pstmt.setString(i*2+1, addUserDicList.get(batchCnt*BATCH_SIZE+i));
				pstmt.setString(i*2+2, defaultTag);
			}
			pstmt.execute();
			
			batchCnt++;
		}

		if(remainCnt != 0) {
			pstmt.close();
			pstmt = db.getInsertPstmt(DISADBTable.JIANA_USERCN, column, remainCnt);

			for(int i=0; i<remainCnt; i++) {

				pstmt.setString(i*2+1, addUserDicList.get(batchCnt*BATCH_SIZE+i));
				pstmt.setString(i*2+2, defaultTag);
			}
			pstmt.execute();
		}

		System.out.println("DicLoader: UserDic add ALL!");

		addUserDicList.clear();
		pstmt.close();
	}

	/**
	 * Replaces the whole mean-tag info table with synonym rows built from addSynonymList, whose
	 * entries are word, tab, synonym. A word is used only if the main mean-tag table has it under
	 * the given category, and it yields one row per tag it has there. Returns the number of rows
	 * inserted, or -1 if any exception occurred.
	 */
	public int addInfoSynonymDicList(String category, List<String> addSynonymList){
		int addResult = -1;
		String delim = "\t";
		
		String[] column = {"catid", "tag", "word", "synonym_word"};
		
		int addCnt = 0;
		try {
			Statement stmt = null;	
			ResultSet rs = null;
			String selectSql = "select tag, word from "+ DISADBTable.PLOT_MTAG +" where catid = ?";
			stmt = db.getStatement();
			PreparedStatement selectPstmt = stmt.getConnection().prepareStatement(selectSql);
			selectPstmt.setString(1, category);
			rs = selectPstmt.executeQuery();
			
			HashMap<String, HashSet<String>> orgMap = new HashMap<String, HashSet<String>>();
			
			// orgMap maps each word of the category to all its tags, so a word tagged twice
			// produces two info rows.
			while(rs.next()){
				String tag = rs.getString(1);
				String word = rs.getString(2);
				
				if(orgMap.containsKey(word)) {
					HashSet<String> tags = orgMap.get(word);
					tags.add(tag);
					orgMap.put(word, tags);
				}else{
					HashSet<String> tags = new HashSet<String>();
					tags.add(tag);
					orgMap.put(word, tags);
				}
			}
			rs.close();
			selectPstmt.close();
			
			// the old rows go only with all the new ones in (a truncate would commit at once)
			stmt.getConnection().setAutoCommit(false);
			// The delete has no where clause, so rows of every category are removed, not just the
			// given one.
			String deleteSql = "delete from " + DISADBTable.PLOT_MTAG_INFO;
			stmt.executeUpdate(deleteSql);
			PreparedStatement pstmt = db.getInsertPstmt(DISADBTable.PLOT_MTAG_INFO, column, BATCH_SIZE);
			addCnt = 0;
			String[] pair;
			String word;
			String synonym_word;
			List<String> insertTemp = new ArrayList<String>();
			//addSynonymList = word"\t"synonym_word
			for(int i=0; i<addSynonymList.size(); i++) {
				// A line without a tab has no second element, and the resulting
				// ArrayIndexOutOfBoundsException sends the method to the catch block with -1; text
				// after a second tab is ignored.
				pair = addSynonymList.get(i).split(delim);
				word = pair[0];
				synonym_word = pair[1];
				
				if(synonym_word!=null){
					// Words absent from the category's mean-tag rows are skipped without a
					// message.
					if(orgMap.containsKey(word)) {
						
						HashSet<String> tags = orgMap.get(word);
						Iterator it = tags.iterator();
						
						while(it.hasNext()){
							String tag = (String) it.next();
							// parameter slot inside the current batch
							int slot = addCnt % BATCH_SIZE;
							// Row slot s uses parameters s*4+1 to s*4+4: with addCnt 503 the slot
							// is 3 and the row fills parameters 13 to 16.
							pstmt.setString(slot*4+1, category); 							
							pstmt.setString(slot*4+2, tag);
							pstmt.setString(slot*4+3, word);
							pstmt.setString(slot*4+4, synonym_word);
							
							// insertTemp mirrors the rows of the batch being filled, so a partly
							// filled batch can be rebuilt below into a statement of the right
							// size.
							insertTemp.add(category + delim + tag + delim + word + delim + synonym_word);
							addCnt++;
							// A full batch is executed and its mirror cleared; after the loop the
							// leftover rows go into a new statement, so the stale parameters of
							// the full-size one are never executed.
							if(addCnt%BATCH_SIZE == 0){
								pstmt.execute();
								insertTemp.clear();
							}
						}
					}
				}
			}
			// Leftover rows are split back on tabs into their four fields, so a category or tag
			// containing a tab would shift the columns.
			if(insertTemp.size()!=0) { 
				pstmt.close();
				pstmt = db.getInsertPstmt(DISADBTable.PLOT_MTAG_INFO, column, insertTemp.size());
				String[] row;
				for(int i=0 ;i<insertTemp.size();i++){
					row = insertTemp.get(i).split(delim);
					pstmt.setString(i*4+1, row[0]); 
					pstmt.setString(i*4+2, row[1]);
					pstmt.setString(i*4+3, row[2]);
					pstmt.setString(i*4+4, row[3]);
				}
				pstmt.execute();
			}
			pstmt.close();
			stmt.getConnection().commit();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// closing rolls back the unfinished refill
				db.close();
			} catch (SQLException ce) {
				ce.printStackTrace();
			}
			return addResult;
		}
		addResult = addCnt;
		return addResult;
	}
	
	private void downloadStopword(String stopFile) throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(stopFile, ENCODING);
        
		String sql = "select LEX, TAG, MATCHED, CATID from " + DISADBTable.DISA_ENTITY_FILTER;
		ResultSet rs = stmt.executeQuery(sql);
		
		String stopword = null;
		String type_ne = null;
		String type_wp = null;
		String category_id = null;
		
		while(rs.next()) {
			//Ex) 35 29 y $CNT_BLK @GENML
			stopword = rs.getString(1);		// 35
			type_ne = rs.getString(2).toUpperCase();			// 29, DC 508
			type_wp = rs.getString(3);		// SYLLABLE or WORD
			category_id = rs.getString(4);	// $CRNY
			
			// Only WORD entries, compared case-insensitively, are uppercased; the match type is
			// reduced to its first character when written.
			if(type_wp.equalsIgnoreCase("WORD")){
				stopword = stopword.toUpperCase();
			}
			
			bw.write(stopword);
			bw.write('\t');
			bw.write(type_ne);
			bw.write('\t');
			bw.write(type_wp.charAt(0));
			bw.write('\t');
			bw.write(category_id);
			bw.newLine();
		}
		db.close();
		
		bw.close();
	}
	
	private void downloadEntityExtractDic(String entityExtractFile) throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(entityExtractFile, ENCODING);
        
		String sql = "SELECT CATID, EXTRACT_ENTITY, PRIORITY FROM " + DISADBTable.PLOT_ENTITY_EXTRACT; 
		ResultSet rs = stmt.executeQuery(sql);
		
		String catId = null;
		String extractEntity = null;
		String priority = null;
		
		while(rs.next()) {
			
			catId = rs.getString(1);			
			extractEntity = rs.getString(2);	
			priority = rs.getString(3);
			
			bw.write(catId);
			bw.write('\t');
			bw.write(extractEntity);
			bw.write('\t');
			bw.write(priority);
			bw.newLine();
		}
		db.close();
		
		bw.close();
	}

	private void downloadTagGroupDic(String tagGroupFile) throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(tagGroupFile, ENCODING);
        
		String sql = "select standard_tag, tag from " + DISADBTable.PLOT_TAG_GROUP;
		ResultSet rs = stmt.executeQuery(sql);
		
		String standard = null;
		String[] tags = null;
		
		while(rs.next()) {
			//Ex) #DAY_03 #DAY_03: #^?DAY_03_.*, #^?DAY_27_.*, #^?DAY_05_.*

			standard = rs.getString(1);
			// The tag column holds one tag per line; trim removes surrounding spaces and a
			// trailing CR, so 'a' CR LF 'b' writes 'a' and 'b' as separate tab-led fields.
			tags = rs.getString(2).split("\n");
			
			bw.write(standard);
			
			for(String tag : tags){
				bw.write('\t');//delimiter
				bw.write(tag.trim());
			}
			bw.newLine();
		}
		db.close();
		
		bw.close();
	}
	
	private void downloadTagSpecDic(String tagGroupFile) throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
      BufferedWriter bw = FileUtil.getFileWriter(tagGroupFile, ENCODING);
        
		String sql = "select TAG, LEXICAL, NEWTAG from " + DISADBTable.PLOT_TAG_SPEC;
		ResultSet rs = stmt.executeQuery(sql);
		
		String tag = null;
		String lexical = null;
		String newTag = null;

		while(rs.next()) {
			//Ex) OG_TM	一	OG_TM-S0

			tag = rs.getString(1);		// OG_TM
			lexical = rs.getString(2);	// 一	
			newTag = rs.getString(3);	// OG_TM-S0
			
			// The lexical form is written first, ahead of the tag, unlike the select order.
			bw.write(lexical);
			bw.write('\t');//delimiter
			bw.write(tag);	
			bw.write('\t');//delimiter
			bw.write(newTag);	
			bw.newLine();
		}
		db.close();
		
		bw.close();
	}

	
	/**
	 * Default comp checker.
	 * This class is created when the input language is not Korean.(always false)
	 * @see KoreanCompChecker
	 * @see WordSplitter
	 */
	private class DefaultCompChecker implements CompChecker {
		/**
		 * Always false, so no word counts as a compound noun outside Korean.
		 */
		public boolean checkCompNoun(String word) {
			return false;
		}
	}
	
	/**
	 * Check whether if input string is composite noun of Korean.
	 */
	private class KoreanCompChecker implements CompChecker {
		/**
		 * Returns false for a single-morpheme word, or when any added span covers all morphemes (t
		 * - f + 1 equals morphCnt, e.g. a span 0 to 2 over three morphemes); otherwise true. An
		 * index error inside the analysis result is printed and treated as a compound.
		 */
		public boolean checkCompNoun(String word) {
			Result result = null;
			try {
				result = jiana.analyze(word);
				if(result.morphCnt == 1) {
					return false;
				}
				if(result.addCnt > 0) {
					for(int i=0; i<result.addCnt; i++) {
						int f = result.getAddFrom(i);
						int t = result.getAddTo(i);
						if(t - f + 1 == result.morphCnt) {
							return false;
						}
					}
				}
			}catch (ArrayIndexOutOfBoundsException aiobe) {
				aiobe.printStackTrace();
				return true;
			}
			return true;
		}
	}

	/**
	 * Default word splitter.
	 * This class is created when the input language is not Korean.
	 * This does nothing.
	 * @see KoreanSplitter
	 * @see CompChecker
	 */
	private class DefaultSplitter implements WordSplitter {
		public String splitPattern(String word) {
			return word;
		}
	}

	/**
	 * Word splitter for Korean language.
	 * @see #splitPattern(String)
	 */
	private class KoreanSplitter implements WordSplitter {
		/**
		 * Rewrites a word as space-separated items each prefixed by '%': morphemes are copied in
		 * order, except that each added span from f to t is replaced by that span's own text. With
		 * morphemes m0 to m3 and one span 1 to 2 the result is '%m0 %a0 %m3'. Morphemes are
		 * emitted only while idx is below the next span start, so the spans are walked in the
		 * order given.
		 */
		public String splitPattern(String word) {
	
			StringBuffer value = new StringBuffer();
			Result result = null;
			
			result = jiana.analyze(word);

			int i = 0;
			int idx = 0;
			for(i=0; i<result.addCnt; i++) {
				int f = result.getAddFrom(i);
				int t = result.getAddTo(i);
			
				while(idx < f) {
					value.append('%');
					CharVector cv = result.getMorphCv(idx++);
					value.append(cv.vector, cv.start, cv.length);
					value.append(' ');
				}
				value.append('%');
				CharVector cv = result.getAddCv(i);
				value.append(cv.vector, cv.start, cv.length);
				value.append(' ');
				
				// Skips past the replaced span.
				idx = t + 1;
			}
			while(idx < result.getMorphCnt()) {
				value.append('%');
				CharVector cv = result.getMorphCv(idx++);
				value.append(cv.vector, cv.start, cv.length);
				value.append(' ');
			}
			
			// trim removes the final separator space.
			return value.toString().trim();	
		}
	}

	/**
	 * Korean gets the analyzer-backed splitter; any other language, null included, gets the
	 * pass-through.
	 */
	private WordSplitter createWordSplitter(PLOTLanguage lang) {

		if(lang == PLOTLanguage.KOREAN) {
			return new KoreanSplitter();
		}
		
		return new DefaultSplitter();
	} 
	
	/**
	 * Korean gets the analyzer-backed checker; any other language gets the one that always answers
	 * false.
	 */
	private CompChecker createCompNounChecker(PLOTLanguage lang) {

		if(lang == PLOTLanguage.KOREAN) {
			return new KoreanCompChecker();
		}
		
		return new DefaultCompChecker();
	} 
	
	/**
	 * Same morpheme rewrite as KoreanSplitter.splitPattern, calling the jiana field directly.
	 */
	private String splitPattern(String word) {
	
		StringBuffer value = new StringBuffer();
		Result result = null;
		
		result = jiana.analyze(word);

		int i = 0;
		int idx = 0;
		for(i=0; i<result.addCnt; i++) {
			int f = result.getAddFrom(i);
			int t = result.getAddTo(i);
		
			while(idx < f) {
				value.append('%');
				CharVector cv = result.getMorphCv(idx++);
				value.append(cv.vector, cv.start, cv.length);
				value.append(' ');
			}
			value.append('%');
			CharVector cv = result.getAddCv(i);
			value.append(cv.vector, cv.start, cv.length);
			value.append(' ');
			
			idx = t + 1;
		}
		while(idx < result.getMorphCnt()) {
			value.append('%');
			CharVector cv = result.getMorphCv(idx++);
			value.append(cv.vector, cv.start, cv.length);
			value.append(' ');
		}
		
		return value.toString().trim();	
	}
		
	/**
	 * Same rule as KoreanCompChecker, without its exception handling.
	 */
	private boolean checkComp(String word) {
		Result result = jiana.analyze(word);
		if(result.morphCnt == 1) {
			return false;
		}
		if(result.addCnt > 0) {
			for(int i=0; i<result.addCnt; i++) {
				int f = result.getAddFrom(i);
				int t = result.getAddTo(i);
				if(t - f + 1 == result.morphCnt) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Download named entity dictionary.
	 * @throws SQLException 
	 * @throws IOException 
	 * @see #downloadDic(String)
	 * @see #downloadUserDic(String)
	 * @see #downloadNeMap(String, Map)
	 * @see #downloadGrammar(String, Map)
	 * @see #downloadFilter(String, Map)
	 * @see #downloadDISAMacroDic(String, Map)
	 * @see #downloadDISAMergeDic(String, Map)
	 */
	public void downloadDic() throws SQLException, IOException {
		downloadDic(DISADicConst.getTxtDicFolder());
	}
	
	/**
	 * Writes the named-entity map and the five pattern files under srcDir, with fixed file names.
	 */
	public void downloadDic(String srcDir) throws SQLException, IOException {//첨엔 빈 맵 생성 -> 
		Map<String, String> neMap = new HashMap<String, String>();
		
		srcDir = OwnUtil.slashAttacher(srcDir);
		
		db.connect();

		// download neMap : 디렉토리 지정
		System.out.println("DicLoader: downloadDic: downloadNeMap");
		// The map must be filled first: each pattern download skips rows whose tag is not one of
		// its keys, so with an empty map every pattern row would be dropped.
		downloadNeMap(srcDir+"plot_map.pat", neMap);
		
		//download patterns and the sistributed neMap : PATTERN
		downloadCenterPattern(srcDir+"plot_center.pat", neMap);
		downloadLeftPattern(srcDir+"plot_left.pat", neMap);
		downloadRightPattern(srcDir+"plot_right.pat", neMap);
		downloadPreferPattern(srcDir+"plot_prefer.pat", neMap);
		downloadRmvPattern(srcDir+"plot_remove.pat", neMap);				

		db.close();
	}
	
	/**
	 * Bit flags in option select the groups: 1 writes the three Jiana files, 2 the category and
	 * synonym files, 128 the stopwords, 4 the patterns, and 8 the grammar, filter, macro, merge
	 * and category files; the tag-group file under dcdDir is written on every call. For example
	 * option 12 loads the named-entity map once and writes both the pattern and grammar groups.
	 */
	public void downloadDic(String srcDir, String dcdDir, int option) throws SQLException, IOException {
		Map<String, String> neMap = new HashMap<String, String>();
		
		srcDir = OwnUtil.slashAttacher(srcDir);
		dcdDir = OwnUtil.slashAttacher(dcdDir);
		
		if((option & 1) == 1) {
			// download user dictionary
			System.out.println("DicLoader: downloadDic: downloadUserDic");
			downloadUserDic(srcDir+"disa.user.ks");
			// download cn list
			System.out.println("DicLoader: downloadDic: downloadCnDic");
			downloadCnDic(srcDir+"disa.cnlist.ks");
			// download prefer list
			System.out.println("DicLoader: downloadDic: downloadPreDic");
			downloadPreDic(srcDir+"disa_acc.pre");
		}
		
		if((option & 2) == 2) {
			// download synonym dictionary
			System.out.println("DicLoader: downloadDic: downloadEntity");
			downloadEntity(srcDir+"plot_category.dic", 4);
			
			System.out.println("DicLoader: downloadDic: downloadSubjectFeatureSynonym");
			downloadSubjectFeatureSynonym(srcDir+"plot_synonym.dic");
		}
		
		if((option & 128) == 128) {			
			System.out.println("DicLoader: downloadDic: downloadStopword");
			downloadStopword(srcDir+"plot_stopword.dic");
		}
		
		System.out.println("DicLoader: downloadDic: downloadTagGroup");
		downloadTagGroupDic(dcdDir+"plot_tag_group_2.4.dcd");//#DAY_03 #DAY_03: #^?DAY_03_.*, #^?DAY_27_.*, #^?DAY_05_.*
		
		// Bits 4 and 8 both need the named-entity map, so it is built once when either is set.
		if((option & 4) == 4 || (option & 8) == 8) {
			// download neMap
			System.out.println("DicLoader: downloadDic: downloadNeMap");
			downloadNeMap(srcDir+"plot_map.pat", neMap);
		
			if((option & 4) == 4) {
			// download patterns and the sistributed neMap : PATTERN
				System.out.println("DicLoader: downloadDic: downloadPattern");
				downloadCenterPattern(srcDir+"plot_center.pat", neMap);
				downloadLeftPattern(srcDir+"plot_left.pat", neMap);
				downloadRightPattern(srcDir+"plot_right.pat", neMap);
				downloadPreferPattern(srcDir+"plot_prefer.pat", neMap);
				downloadRmvPattern(srcDir+"plot_remove.pat", neMap);
			}
	
			if((option & 8) == 8) {
				// download grammar dictionary
				System.out.println("DicLoader: downloadDic: downloadGrammar");
				downloadGrammar(srcDir+"disa_pattern.dic", neMap);
			
				// download filter dictionary
				System.out.println("DicLoader: downloadDic: downloadFilter");
				downloadFilter(srcDir+"disa_filter.dic", neMap);
			
				// download macro dictionary
				System.out.println("DicLoader: downloadDic: downloadDISAMacroDic");
				downloadDISAMacroDic(srcDir+"disa_macro.dic", neMap);
			
			  // download merge dictionary
				System.out.println("DicLoader: downloadDic: downloadDISAMergeDic");
				downloadDISAMergeDic(srcDir+"disa_merge.dic", neMap);

				// download category and synonym list : check whether it's okay only with download_grammar, or not
				System.out.println("DicLoader: downloadDic: downloadCategory");
				downloadCategory(srcDir+"disa_category.dic");
			}
		}
		db.close();
	}
	
	public void downloadDicByProps() throws SQLException, IOException {
		downloadDicByProps(DISAConst.COMPILE_ALL_DIC);
	}
	
	//load user/stop/synonym/category/filter/pattern/entity/grammer
	public void downloadDicByProps(int option) throws SQLException, IOException {
		downloadDicByProps(option, 4);//basicword => 한글자 이하 명사 제외
	}
	
	/**
	 * Same flag scheme as downloadDic(String, String, int), but the directories and most file
	 * names come from the property files, and bit 8 also writes the synonym file into the DISA
	 * directory.
	 */
	public void downloadDicByProps(int option, int compLen) throws SQLException, IOException {
		Map<String, String> neMap = new HashMap<String, String>();

		String jianaTxtDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT);
		String plotTxtDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_TXT);
		String plotDcdDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
		String disaTxtDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
		
		// Missing output directories are created up front, including the pattern, category and
		// stopword subfolders.
		makeDirsIfNotExist(jianaTxtDicDir);
		makeDirsIfNotExist(plotTxtDicDir + File.separator + "pattern");
		makeDirsIfNotExist(plotTxtDicDir + File.separator + "category");
		makeDirsIfNotExist(plotTxtDicDir + File.separator + "stopword");
		makeDirsIfNotExist(disaTxtDicDir);
		
		if(!new File(jianaTxtDicDir).exists()) {
			new File(jianaTxtDicDir).mkdirs();
		}
		
		if((option & 1) == 1) {
			downloadJianaDic(jianaTxtDicDir);
		}
		
		if((option & 2) == 2) {
			// download synonym dictionary
			System.out.println("DicLoader: downloadDic: downloadEntity");
			downloadEntity(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_CATEGORY), 4);
			
			System.out.println("DicLoader: downloadDic: downloadSubjectFeatureSynonym");
			downloadSubjectFeatureSynonym(plotTxtDicDir+ File.separator+"plot_synonym.dic");
		}
		
		if((option & 128) == 128) {			
			System.out.println("DicLoader: downloadDic: downloadStopword");
			downloadStopword(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_STOPWORD));
		}
		
		System.out.println("DicLoader: downloadDic: downloadTagGroup");
		downloadTagGroupDic(plotDcdDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_DCD_MERGE_POS_TAG));//#DAY_03 #DAY_03: #^?DAY_03_.*, #^?DAY_27_.*, #^?DAY_05_.*
		
		if((option & 4) == 4 || (option & 8) == 8) {
			// download neMap
			System.out.println("DicLoader: downloadDic: downloadNeMap");
			downloadNeMap(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_MAP_PAT), neMap);
		
			if((option & 4) == 4) {
			// download patterns and the sistributed neMap : PATTERN
				System.out.println("DicLoader: downloadDic: downloadPattern");
				downloadCenterPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_CENTER_PAT), neMap);
				downloadLeftPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_LEFT_PAT), neMap);
				downloadRightPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_RIGHT_PAT), neMap);
				downloadPreferPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_PREFER_PAT), neMap);
				downloadRmvPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_REMOVE_PAT), neMap);
			}
	
			if((option & 8) == 8) {
				// download grammar dictionary
				System.out.println("DicLoader: downloadDic: downloadGrammar");
				downloadGrammar(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_PATTERN), neMap);
			
				// download filter dictionary
				System.out.println("DicLoader: downloadDic: downloadFilter");
				downloadFilter(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_FILTER), neMap);
			
				// download macro dictionary
				System.out.println("DicLoader: downloadDic: downloadDISAMacroDic");
				downloadDISAMacroDic(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_MACRO), neMap);
			
			  // download merge dictionary
				System.out.println("DicLoader: downloadDic: downloadDISAMergeDic");
				downloadDISAMergeDic(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_MERGE), neMap);

				// download category and synonym list : check whether it's okay only with download_grammar, or not
				System.out.println("DicLoader: downloadDic: downloadCategory");
				downloadCategory(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_CATEGORY));

				System.out.println("DicLoader: downloadDic: downloadSubjectFeatureSynonym");
				downloadSubjectFeatureSynonym(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_SYNONYM));
			}
		}
		db.close();
	}
	
	
	public void downloadDicByProps(NLCompileConfiguration compileConf) throws SQLException, IOException {
		downloadDicByProps(compileConf, 4);//basicword => 한글자 이하 명사 제외
	}
	
	public void downloadDicByProps(NLCompileConfiguration compileConf, int compLen) throws SQLException, IOException {
		// Delegates with a compound length of 4 and every category.
		downloadDicByProps(compileConf, 4, "ALL");//basicword => 한글자 이하 명사 제외
	}
	
	/**
	 * Each isCompile flag of the configuration enables one group; category restricts only the
	 * mean-tag entity and synonym downloads, in the same slash-separated form as downloadEntity.
	 */
	public void downloadDicByProps(NLCompileConfiguration compileConf, int compLen, String category) throws SQLException, IOException {
		Map<String, String> neMap = new HashMap<String, String>();

		String jianaTxtDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_JIANA_DIC_TXT);
		String plotTxtDicDir = CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_TXT);
		CommonProperties.getProperty(DicResourceType.DIR_RSC_PLOT_DIC_DCD);
		String disaTxtDicDir = DISAProperties.getProperty(DicResourceType.DIR_RSC_DISA_DIC_TXT);
		
		makeDirsIfNotExist(jianaTxtDicDir);
		makeDirsIfNotExist(plotTxtDicDir + File.separator + "pattern");
		makeDirsIfNotExist(plotTxtDicDir + File.separator + "category");
		makeDirsIfNotExist(plotTxtDicDir + File.separator + "stopword");
		makeDirsIfNotExist(disaTxtDicDir);
		
		if(!new File(jianaTxtDicDir).exists()) {
			new File(jianaTxtDicDir).mkdirs();
		}
		
		// The Jiana group writes the noun list, the compound list and the prefer list into the
		// Jiana text directory.
		if(compileConf.isCompileJianaDic()) {
			// download user dictionary
			System.out.println("DicLoader: downloadDic: downloadUserDic");
			downloadUserDic(jianaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_USER_KS));
			// download cn list
			System.out.println("DicLoader: downloadDic: downloadCnDic");
			downloadCnDic(jianaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_CNLIST_KS));
			// download prefer list
			System.out.println("DicLoader: downloadDic: downloadPreDic");
			downloadPreDic(jianaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_ACC_PRE));
		}
		
		if(compileConf.isCompileTagGroup()) {
			System.out.println("DicLoader: downloadDic: downloadTagGroup");
			downloadTagGroupDic(plotTxtDicDir+ File.separator+"mergeTag.lst");//#DAY_03 #DAY_03: #^?DAY_03_.*, #^?DAY_27_.*, #^?DAY_05_.*
		}
		
		if(compileConf.isCompileTagSpec()) {
			System.out.println("DicLoader: downloadDic: downloadTagSpec");
			downloadTagSpecDic(plotTxtDicDir+ File.separator+"specTag.lst");
		}
		
		if(compileConf.isCompileMeanTag()) {
			System.out.println("DicLoader: downloadDic: downloadEntity : Select Category = "+category);
			downloadEntity(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_CATEGORY), compLen, category);
			
			System.out.println("DicLoader: downloadDic: downloadSubjectFeatureSynonym");
			downloadSubjectFeatureSynonym(plotTxtDicDir+ File.separator+"plot_synonym.dic",category);
		}
		
		if(compileConf.isCompileStopwordEntity()) {			
			System.out.println("DicLoader: downloadDic: downloadStopword");
			downloadStopword(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_STOPWORD));
		}
		
		if(compileConf.isCompileEntityExtract()){
			System.out.println("DicLoader: downloadDic: downloadEntityExtract");
			downloadEntityExtractDic(plotTxtDicDir+ File.separator+"plot_entity_extract.dic");
		}
		
		// The named-entity map is filled here, before the five pattern downloads that filter on
		// it.
		if(compileConf.isCompilePattern()) {
			System.out.println("DicLoader: downloadDic: download left/right/center Pattern");
		// download patterns and the sistributed neMap : PATTERN
			System.out.println("DicLoader: downloadDic: downloadPattern");
			
			System.out.println("DicLoader: downloadDic: downloadNeMap");
			downloadNeMap(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_MAP_PAT), neMap);
			
			downloadCenterPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_CENTER_PAT), neMap);
			downloadLeftPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_LEFT_PAT), neMap);
			downloadRightPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_RIGHT_PAT), neMap);
			downloadPreferPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_PREFER_PAT), neMap);
			downloadRmvPattern(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_REMOVE_PAT), neMap);

		}
		
		// The grammar group loads the map itself so it works when patterns are off; with both on,
		// the same ids are simply put again.
		if(compileConf.isCompileGrammar()) {
			// download neMap
			System.out.println("DicLoader: downloadDic: downloadNeMap");
			downloadNeMap(plotTxtDicDir+ File.separator+PLOTProperties.getProperty(PLOTDicResourceType.DIC_TXT_MAP_PAT), neMap);
		
			// download category and synonym list : check whether it's okay only with download_grammar, or not
			System.out.println("DicLoader: downloadDic: downloadCategory");
			downloadCategory(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_CATEGORY));

			// download grammar dictionary
			System.out.println("DicLoader: downloadDic: downloadGrammar");
			downloadGrammar(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_PATTERN), neMap);
		
			// download filter dictionary
			System.out.println("DicLoader: downloadDic: downloadFilter");
			downloadFilter(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_FILTER), neMap);
		
			// download macro dictionary
			System.out.println("DicLoader: downloadDic: downloadDISAMacroDic");
			downloadDISAMacroDic(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_MACRO), neMap);
		
		  // download merge dictionary
			System.out.println("DicLoader: downloadDic: downloadDISAMergeDic");
			downloadDISAMergeDic(disaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_MERGE), neMap);
		}
		
		
		db.close();
	}
	
	/**
	 * Writes tag, tab, direction for pattern rows whose NP_EXPAND_NE is set; rows with a null
	 * direction are skipped.
	 */
	private void downloadNeModifyRule(String neModifyRuleFile) throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
	   BufferedWriter bw = FileUtil.getFileWriter(neModifyRuleFile, ENCODING);
	        
		String sql = "SELECT tag, NP_EXPAND_NE FROM " + DISADBTable.PLOT_PATTERN; 
		ResultSet rs = stmt.executeQuery(sql);
		
		String neTag = null;
		String expandDirection = null;
		
		while(rs.next()) {
			
			neTag = rs.getString(1).trim();		
			expandDirection = rs.getString(2);
			
			if(expandDirection != null){
				expandDirection = expandDirection.trim();
				
				bw.write(neTag);
				bw.write('\t');
				bw.write(expandDirection);
				bw.newLine();
			}
		}

		bw.flush();
		bw.close();
		
		rs.close();
		db.close();
		
	}
	
	/**
	 * Writes tag, tab, pattern for SYMBOL-type pattern rows.
	 */
	private void downloadSymbolPairPattern(String plotSymbolPairFile) throws IOException, SQLException {
		db.connect();
		
		Statement stmt = db.getStatement();
		
	   BufferedWriter bw = FileUtil.getFileWriter(plotSymbolPairFile, ENCODING);
	        
		String sql = "SELECT tag, pattern FROM " + DISADBTable.PLOT_PATTERN + " WHERE pat_type='SYMBOL'";
		ResultSet rs = stmt.executeQuery(sql);
		
		String neTag = null;
		String pattern = null;
		
		while(rs.next()) {
			
			neTag = rs.getString(1).trim();		
			pattern = rs.getString(2).trim();
			bw.write(neTag);
			bw.write('\t');
			bw.write(pattern);
			bw.newLine();
		}

		bw.flush();
		bw.close();
		
		rs.close();
		db.close();
		
	}
	
	/**
	 * mkdirs also creates any missing parent directories.
	 */
	private void makeDirsIfNotExist(String dir) {
		if(!new File(dir).exists()) {
			new File(dir).mkdirs();
		}
	}
	
	/**
	 * Writes the three Jiana files with names taken from the DISA properties.
	 */
	private void downloadJianaDic(String jianaTxtDicDir) throws IOException, SQLException {
		// download user dictionary
		System.out.println("DicLoader: downloadDic: downloadUserDic");
		downloadUserDic(jianaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_USER_KS));
		// download cn list
		System.out.println("DicLoader: downloadDic: downloadCnDic");
		downloadCnDic(jianaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_CNLIST_KS));
		// download prefer list
		System.out.println("DicLoader: downloadDic: downloadPreDic");
		downloadPreDic(jianaTxtDicDir+ File.separator+DISAProperties.getProperty(DISADicResourceType.DIC_TXT_ACC_PRE));
	
	}
	
	/**
	 * Main method to download dictionaries.
	 * @param args [TXT_FOLDER]
	 */
	public static void main(String[] args) {
		// With no arguments the output folder defaults to ./conf/; more than one argument prints
		// the usage line instead.
		if(args.length == 0) {
			args = new String[] { "./conf/" };
		}
		if(args != null && args.length == 1) {
			try {
				System.out.println("[DISA] downloading dictionaries...");
			
				DicLoader downloader = new DicLoader();
				// Korean is fixed here, so init loads the analyzer from the configured directory.
				downloader.init("./conf/disa.rdbms.properties", PLOTLanguage.KOREAN);
				
				// This overload writes only the named-entity map and the five pattern files.
				downloader.downloadDic(args[0]);
				
				System.out.println("[DISA] OK, dictionaries are downloaded successfully at: '"+args[0]+"' folder.");
			} catch (SQLException e) {
				System.err.println("[DISA] SQL Exception has occurred, check 'manager.conf'.");
				e.printStackTrace();
			} catch (IOException e) {
				System.err.println("[DISA] I/O exception has occurred while downloading dictionaries.");
				e.printStackTrace();
			}
		}
		else {
			System.err.println("[DISA] usage : [TXT_FOLDER]");
		}
	}
}

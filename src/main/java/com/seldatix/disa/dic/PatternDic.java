/*
 * Compiles pattern-dictionary lines into per-category entries. putPattern splits a pattern into
 * tokens, and parsePattern maps each token to an id through transMap, collecting range values,
 * named-entity type suffixes and skip-id lists in pattern order. The resulting arrays and a
 * relation entry are added to every listed category and also to "ALL". After loading,
 * findSubPattern and sortCategory visit every category in catMap, and getSATagAll returns a
 * category's decisions, merged with "COMMON" when that category exists.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.DISAConst;
import com.seldatix.disa.result.RelationBuffer;
import com.seldatix.disa.result.RelationEntry;
import com.seldatix.disa.util.MyIntArrayBuffer;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.disa.util.OwnUtil;
import com.seldatix.dqdic.transmitable.Transmitable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PatternDic extends AbstractPatternDic {

	@Override
	public void init() {

		super.init();
		definition = new DataDefition(true, true, true, true, false, true, true, true, false, true);
	}

	/**
	 * Add a pattern entry to dictionary
	 * ex) 패턴문장=....[<..] or ....[>..]
	 * 
	 * @param category
	 * @param pattern
	 *          - pattern should be divided by blanks such as "term [..] term" form
	 * @param decision
	 * @param relation
	 * @param pid
	 * @return true if successful or false
	 */
	@Override
	protected boolean putPattern( String category, String pattern, String decision,
					String relation, String pid, boolean orderIgnore )
	{

		// Categories are comma-separated with optional blanks or tabs around the comma, so "A , B"
		// gives {"A", "B"}.
		String[] categories = category.split( PatternDicConst.REGEXP_SPLIT_CATEGORIES );
		String[] terms = pattern.split( PatternDicConst.REGEXP_SPLIT_PATTERN_ENTRIES );

		MyIntBuffer rangeBuffer = new MyIntBuffer( 5 );
		MyIntBuffer termBuffer = new MyIntBuffer( 5 );
		MyStringBuffer typeBuffer = new MyStringBuffer( 5 );
		MyIntArrayBuffer skipBuffer = new MyIntArrayBuffer( 5 );
		StringBuilder patBuffer = new StringBuilder();

		// Returns the number of `$` tokens, or -1 on an unknown token. Every token adds one term
		// id. Only range tokens add to rangeBuffer and skipBuffer, and only tag and `$` tokens add
		// to typeBuffer.
		int neNum = parsePattern( terms, rangeBuffer, termBuffer, patBuffer, typeBuffer, skipBuffer );

		if( neNum < 0 ) {
			return false;
		}

		int patCnt = countPattern( terms );
		int[] term = termBuffer.toArray();
		int[] range = rangeBuffer.toArray();
		String[] type = typeBuffer.toArray();
		int[][] skip = skipBuffer.toArray();
		String deci = decision.trim();
		int id = Integer.parseInt( pid );
		String pat = patBuffer.toString().trim();
		int[] termOrderIgn = null;

		// Keeps a sorted copy of the term ids with the range marks removed, so a later comparison
		// can ignore token order.
		if( orderIgnore ) {
			termOrderIgn = buildTermOrderIgnore( term );
		}

		/* 패턴문장에 포함된 NE의 갯수만큼 type 배열의 크기 확장 */
		int typeLength = patCnt;

		// Pads the type array with empty strings up to type.length + patCnt; for example, 3 parsed
		// types and patCnt 2 give 5 slots, the last two empty.
		if( type != null ) {
			typeLength += type.length;

			String[] typeTmp = new String[typeLength];

			for( int i = 0; i < typeLength; ++i ) {
				typeTmp[i] = "";
			}

			System.arraycopy( type, 0, typeTmp, 0, type.length );
			type = typeTmp;
		}
		else {
			type = new String[typeLength];

			for( int i = 0; i < typeLength; ++i ) {
				type[i] = "";
			}
		}

		if( term == null || type == null ) {
			System.err.println( "[DISA] error occurred while parsing pattern: " + pattern );
			System.err.println( "wrong term or type value." );

			return false;
		}

		RelationEntry rEnt = null;

		try {
			// A malformed relation string can throw either of the two exceptions caught below;
			// both reject the pattern.
			rEnt = RelationBuffer.createRelationEntry( relation, term, type, deci, id );
		}
		catch( ArrayIndexOutOfBoundsException e ) {
			System.err.println( "[DISA] ArrayIndexOutOfBoundsException occurred while parsing pattern: " + pattern );
			System.err.println( "wrong predicate format." );

			return false;
		}
		catch( NumberFormatException e ) {
			System.err.println( "[DISA] NumberFormatException occurred while parsing pattern: " + pattern );
			System.err.println( "wrong predicate format." );

			return false;
		}

		// A null relation is only reported: the pattern is still added, carrying a null rEnt.
		if( rEnt == null ) {
			System.err.println( "[DISA] error occurred while parsing pattern: " + pattern );
			System.err.println( "relation: " + relation + " was not able to parse." );
		}

		int catCount = categories.length;

		for( int i = 0; i < catCount; ++i ) {
			CategoryEntry ent = catMap.get( categories[i] );
			ent.add( term, pat, patCnt, range, skip, termOrderIgn, type, neNum, deci, rEnt, null, id );
		}

		// Every pattern is added to "ALL" in addition to its own categories.
		CategoryEntry allEnt = catMap.get( "ALL" );
		allEnt.add( term, pat, patCnt, range, skip, termOrderIgn, type, neNum, deci, rEnt, null, id );

		return true;
	}

	/**
	 * - 모든 패턴에 대해 subpattern존재 유무를 findSubPattern메소드를 통한 확인과정이 필요하다.
	 */
	@Override
	protected void findSubPattern()
	{

		Iterator<CategoryEntry> iter = catMap.values().iterator();

		while( iter.hasNext() ) {
			CategoryEntry ent = iter.next();
			ent.findSubPattern();
		}
	}

	// -2 and -1 mark the skip entries "[<..]" and "[>..]"
	private int[] buildTermOrderIgnore( int[] term )
	{

		// Two passes are made: the first sizes the result, the second copies the non-mark ids. For
		// example, {7, MAX_MARK, 3} becomes {3, 7} after the sort.
		int countExceptSkip = term.length;

		for( int i = 0; i < term.length; ++i ) {
			if( term[i] == DISAConst.MAX_MARK || term[i] == DISAConst.MIN_MARK ) {
				countExceptSkip--;
			}
		}

		int[] termOrderIgn = new int[countExceptSkip];

		int idx = 0;

		for( int i = 0; i < term.length; ++i ) {
			if( term[i] != DISAConst.MAX_MARK
							&& term[i] != DISAConst.MIN_MARK )
			{
				termOrderIgn[idx++] = term[i];
			}
		}

		Arrays.sort( termOrderIgn );

		return termOrderIgn;
	}

	/**
	 * @param addSpace - include blanks or exclude blanks
	 * @return - native characters are not regarded as "English or Digit" type.
	 */
	public int getEngDigitSymbolCnt( String term, boolean addSpace )
	{

		// Counts ASCII letters, digits and the printable ASCII punctuation ranges, plus spaces
		// when addSpace is set; tabs, Hangul and other characters are not counted. "ab 1!가" gives
		// 5 with addSpace and 4 without.
		char s[] = term.toCharArray();
		int cnt = 0;

		for( int i = 0; i < s.length; ++i ) {
			if( addSpace && s[i] == ' ' ) {
				++cnt;
			}
			else if( ( 'A' <= s[i] && s[i] <= 'Z' ) || ( 'a' <= s[i] && s[i] <= 'z' ) ) {
				++cnt;
			}
			else if( '0' <= s[i] && s[i] <= '9' ) {
				++cnt;
			}
			else if( ( '!' <= s[i] && s[i] <= '/' ) || ( ':' <= s[i] && s[i] <= '@' ) || ( '[' <= s[i] && s[i] <= '`' )
							|| ( '{' <= s[i] && s[i] <= '~' ) )
			{
				++cnt;
			}
		}

		return cnt;
	}

	private int parsePattern( String[] terms, MyIntBuffer rangeBuffer, MyIntBuffer termBuffer,
					StringBuilder patBuffer, MyStringBuffer typeBuffer, MyIntArrayBuffer skipBuffer )
	{

		int neNum = 0;
		int termCount = terms.length;

		for( int i = 0; i < termCount; ++i ) {
			char c = terms[i].charAt( 0 );

			// `@`, `%` and `#` tokens all resolve through the M_TAG_POS map and add an empty type.
			if( c == PatternDicConst.SYMBOL_M_TAG
							|| c == PatternDicConst.SYMBOL_LEX_TAG
							|| c == '#' )
			{
				String item = terms[i];
				int value = transMap[PatternDicConst.M_TAG_POS].get( item ).intValue();

				termBuffer.append( value );
				typeBuffer.append( "" );
				patBuffer.append( item + " " );
			}
			else if( c == PatternDicConst.SYMBOL_NE_TAG ) {
				// A `$` token may end in "_X": "$name_A" yields the lookup key "$name" and the
				// type "A". Without an underscore in the second-to-last position, the whole token
				// is the key and the type is empty.
				String term = terms[i].substring( 0, terms[i].length() - 2 );
				String type = terms[i].substring( terms[i].length() - 2 );

				if( type.charAt( 0 ) != '_' ) {
					term = terms[i];
					type = "";
				}
				else {
					type = terms[i].substring( terms[i].length() - 1 );
				}

				int value = transMap[PatternDicConst.NE_TAG_POS].get( term ).intValue();

				termBuffer.append( value );
				typeBuffer.append( type );
				++neNum;
				patBuffer.append( terms[i] + " " );
			}
			else if( c == '[' && terms[i].charAt( 1 ) == '<' ) {
				termBuffer.append( DISAConst.MAX_MARK );
				// Range tokens add a mark instead of an id, plus their number. Their skip list is
				// {-1} unless the token contains `$`, in which case it holds the ids of the named
				// entities listed in it.
				rangeBuffer.append( OwnUtil.extractNum( terms[i] ) );

				String skip = "";
				int[] skipIds = { -1 };

				if( terms[i].contains( "$" ) ) {
					skip = OwnUtil.extractNE( terms[i] );
					skipIds = getNEIds( skip );
				}

				skipBuffer.append( skipIds );
			}
			else if( c == '[' && terms[i].charAt( 1 ) == '>' ) {
				termBuffer.append( DISAConst.MIN_MARK );
				rangeBuffer.append( OwnUtil.extractNum( terms[i] ) );

				String skip = "";
				int[] skipIds = { -1 };

				if( terms[i].contains( "$" ) ) {
					skip = OwnUtil.extractNE( terms[i] );
					skipIds = getNEIds( skip );
				}

				skipBuffer.append( skipIds );
			}
			else {
				// Any other leading character rejects the whole pattern.
				System.err.println( "[DISA] unknouwn term '" + terms[i] + "'" );
				return -1;
			}
		}

		return neNum;
	}

	private int[] getNEIds( String NEs )
	{

		// Splitting on `$` puts the text before the first `$` at index 0, so it is skipped. For
		// "$a$b", the ids of "$a" and "$b" are returned.
		String[] nes = NEs.split( PatternDicConst.REGEXP_SPLIT_SKIPPABLE_ENTRIES );
		int[] neIDs = new int[nes.length - 1];

		for( int i = 0; i < neIDs.length; ++i ) {
			neIDs[i] = transMap[PatternDicConst.NE_TAG_POS].get( PatternDicConst.SYMBOL_NE_TAG + nes[i + 1] )
							.intValue();
		}

		return neIDs;
	}

	@Override
	String getPatternText( String... entries )
	{

		// Joins the non-null entries after "EXTRACT" with '|'; ("x", null, "y") gives
		// "EXTRACT|x|y".
		StringBuilder sb = new StringBuilder();

		sb.append( "EXTRACT" );

		for( String entry: entries ) {
			if( entry == null ) {
				continue;
			}
			else {
				sb.append( "|" ).append( entry );
			}
		}

		return sb.toString();
	}

	// ////////////////////////////////////////
	// ////////////////////////////////////////
	//
	// Dictionary implementation
	//
	// ////////////////////////////////////////
	// ////////////////////////////////////////

	public Transmitable getInstance()
	{

		// Returns a fresh instance; nothing is copied from this one.
		return new PatternDic();
	}

	public boolean isNull()
	{

		return false;
	}

	@Override
	protected void sortCategory()
	{

		Iterator<CategoryEntry> iter = catMap.values().iterator();

		while( iter.hasNext() ) {
			CategoryEntry ent = iter.next();
			ent.sort();
		}
	}

	/**
	 * Return All AM-Tag List
	 * @param category
	 *          - target category
	 * @return List<AM-Tag> (String)
	 */
	public List<String> getSATagAll( String category )
	{

		// An unknown category yields a new empty list. "COMMON" returns its own decisions, and any
		// other category has COMMON's decisions passed in when COMMON exists.
		CategoryEntry ent = null;

		if( catMap.containsKey( category ) ) {
			ent = catMap.get( category );

			if( category.equals( "COMMON" ) )
				return ent.getDecisionAll();
			else if( catMap.containsKey( "COMMON" ) ) {
				CategoryEntry rm = catMap.get( "COMMON" );
				return ent.getDecisionAll( rm.getDecisionAll() );
			}

			return ent.getDecisionAll();
		}
		else {
			List<String> decisionAll = new ArrayList<String>();
			return decisionAll;
		}
	}

	public static void main( String[] args )
	{

		// Exactly two arguments are required: the source file and the output file. The success
		// message is printed only when compile returns true.
		if( args == null || args.length != 2 ) {
			System.err.println( "[DISA] usage: [TARGET_FILE] [DEST_FILE]" );
			return;
		}

		System.out.print( "[DISA] compile dictionary..." );
		PatternDic compiler = new PatternDic();
		if( compiler.compile( args[0], args[1] ) ) {
			System.out.println( "OK, " + args[1] + " file is made." );
		}
	}
}

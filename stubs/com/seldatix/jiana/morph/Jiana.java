/*
 * Stand-in for the maker's Jiana Korean morphological analyser (com.seldatix.jiana, not
 * available, not rebuilt): the analysis is handed on to Lucene Nori with its own dictionary.
 * init2(dcdDir) takes the compiled dictionaries of that folder through DicRepo (system words,
 * user words, compound nouns, pre-analysed eojeols) and takes them again when DicRepo reloads
 * them: their words become Nori's user dictionary (a compound noun with its parts, so Nori
 * gives the compound and its parts), a system word keeps the tag its dictionary gives, and
 * an eojeol of the acc (else big) pre-dictionary gets its listed analysis instead of Nori's.
 * Text that is not Korean comes out as Nori's word tokens (SL, SN, ...); spaces are dropped.
 */
package com.seldatix.jiana.morph;

import com.seldatix.disa.dic.DISADicConst;
import com.seldatix.dqdic.dic.DicRepo;
import com.seldatix.dqdic.dic.DicUser;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.jiana.hdic.DQUniCnDic;
import com.seldatix.jiana.hdic.DQUniUserDic;
import com.seldatix.jiana.hdic.UniFullPreDic;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.ko.KoreanTokenizer;
import org.apache.lucene.analysis.ko.POS;
import org.apache.lucene.analysis.ko.dict.UserDictionary;
import org.apache.lucene.analysis.ko.tokenattributes.PartOfSpeechAttribute;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionLengthAttribute;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class Jiana extends DicUser {
	private String[] dicPaths = new String[0];
	private boolean forTool;
	private boolean useBigPreDic = true;

	private KoreanTokenizer tokenizer;
	private CharTermAttribute termAtt;
	private OffsetAttribute offsetAtt;
	private PartOfSpeechAttribute posAtt;
	private PositionLengthAttribute posLenAtt;

	private DQUniUserDic sysDic;
	private UniFullPreDic accPreDic;
	private UniFullPreDic bigPreDic;

	/**
	 * Opens the analyser on the compiled dictionaries of the folder; a dictionary that is not
	 * there is left out.
	 */
	public synchronized void init2(String dcdDir) {
		String dir = dcdDir == null ? "" : dcdDir;
		dicPaths = new String[] {
				new File(dir, DISADicConst.jianaSysDicBinName).getPath(),
				new File(dir, DISADicConst.uDicBinName).getPath(),
				new File(dir, DISADicConst.cnDicBinName).getPath(),
				new File(dir, DISADicConst.jianaAccPreDicBinName).getPath(),
				new File(dir, DISADicConst.jianaBigPreDicBinName).getPath() };
		registDics();
	}

	/**
	 * A Jiana for the dictionary tools: it reads the compiled files of the folder as they are
	 * now, not the copies DicRepo keeps for running analysers, and leaves out the big
	 * pre-dictionary unless withBigPreDic.
	 */
	public static Jiana forTool(String dcdDir, boolean withBigPreDic) {
		Jiana jiana = new Jiana();
		jiana.forTool = true;
		jiana.useBigPreDic = withBigPreDic;
		jiana.init2(dcdDir);
		return jiana;
	}

	@Override
	protected synchronized void registDics() {
		if (!forTool) {
			for (String path : dicPaths) DicRepo.recordDic(path, this);
		}
		takeDics();
	}

	@Override
	protected synchronized void reloadDics() {
		takeDics();
	}

	private Transmitable dic(int i) {
		if (i >= dicPaths.length || !new File(dicPaths[i]).exists()) return null;
		return forTool ? DicRepo.getDicOnly(dicPaths[i]) : DicRepo.getDic(dicPaths[i]);
	}

	private void takeDics() {
		Transmitable sys = dic(0), user = dic(1), cn = dic(2), acc = dic(3), big = useBigPreDic ? dic(4) : null;
		sysDic = sys instanceof DQUniUserDic ? (DQUniUserDic) sys : null;
		accPreDic = acc instanceof UniFullPreDic ? (UniFullPreDic) acc : null;
		bigPreDic = big instanceof UniFullPreDic ? (UniFullPreDic) big : null;

		StringBuilder entries = new StringBuilder();
		if (cn instanceof DQUniCnDic) ((DQUniCnDic) cn).appendNoriEntries(entries);
		if (user instanceof DQUniUserDic) ((DQUniUserDic) user).appendNoriEntries(entries);
		if (sysDic != null) sysDic.appendNoriEntries(entries);
		try {
			UserDictionary userDictionary = entries.length() == 0 ? null : UserDictionary.open(new StringReader(entries.toString()));
			openTokenizer(userDictionary);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void openTokenizer(UserDictionary userDictionary) throws IOException {
		if (tokenizer != null) tokenizer.close();
		tokenizer = new KoreanTokenizer(TokenStream.DEFAULT_TOKEN_ATTRIBUTE_FACTORY, userDictionary,
				KoreanTokenizer.DecompoundMode.MIXED, false, false);
		termAtt = tokenizer.addAttribute(CharTermAttribute.class);
		offsetAtt = tokenizer.addAttribute(OffsetAttribute.class);
		posAtt = tokenizer.addAttribute(PartOfSpeechAttribute.class);
		posLenAtt = tokenizer.addAttribute(PositionLengthAttribute.class);
	}

	/**
	 * The morphemes of the text with their tags and character offsets, and each compound noun
	 * as an added word over its parts.
	 */
	public synchronized Result analyze(String text) {
		if (tokenizer == null) takeDics();
		Result result = new Result();
		List<int[]> preSpans = preAnalysedEojeols(text);
		int nextSpan = 0;
		try {
			tokenizer.setReader(new StringReader(text));
			tokenizer.reset();
			while (tokenizer.incrementToken()) {
				int start = offsetAtt.startOffset();
				while (nextSpan < preSpans.size() && preSpans.get(nextSpan)[0] <= start) {
					addPreAnalysis(result, text, preSpans.get(nextSpan++));
				}
				if (nextSpan > 0 && start < preSpans.get(nextSpan - 1)[1]) continue;
				POS.Type type = posAtt.getPOSType();
				String term = termAtt.toString();
				if (type == POS.Type.COMPOUND && posLenAtt.getPositionLength() > 1) {
					int from = result.getMorphCnt();
					result.addWord(from, from + posLenAtt.getPositionLength() - 1, term);
				} else if (type == POS.Type.MORPHEME && posAtt.getLeftPOS() != POS.Tag.SP) {
					result.addMorph(term, tagOf(term, posAtt.getLeftPOS()), start);
				}
			}
			tokenizer.end();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			try {
				tokenizer.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		while (nextSpan < preSpans.size()) addPreAnalysis(result, text, preSpans.get(nextSpan++));
		return result;
	}

	private String tagOf(String morph, POS.Tag noriTag) {
		if (noriTag == POS.Tag.NNG && sysDic != null) {
			String tag = sysDic.getTag(morph);
			if (tag != null) return tag;
		}
		return noriTag.name();
	}

	/**
	 * The whitespace-delimited eojeols of the text that a pre-dictionary holds, each as
	 * {start, end, 0 for acc or 1 for big}.
	 */
	private List<int[]> preAnalysedEojeols(String text) {
		List<int[]> spans = new ArrayList<int[]>();
		if (accPreDic == null && bigPreDic == null) return spans;
		int i = 0, n = text.length();
		while (i < n) {
			while (i < n && Character.isWhitespace(text.charAt(i))) i++;
			int s = i;
			while (i < n && !Character.isWhitespace(text.charAt(i))) i++;
			if (s == i) break;
			String eojeol = text.substring(s, i);
			if (accPreDic != null && accPreDic.get(eojeol) != null) spans.add(new int[] { s, i, 0 });
			else if (bigPreDic != null && bigPreDic.get(eojeol) != null) spans.add(new int[] { s, i, 1 });
		}
		return spans;
	}

	private void addPreAnalysis(Result result, String text, int[] span) {
		String eojeol = text.substring(span[0], span[1]);
		String[] morphs = (span[2] == 0 ? accPreDic : bigPreDic).get(eojeol);
		int pos = 0;
		for (String morphTag : morphs) {
			int slash = morphTag.lastIndexOf('/');
			String morph = slash > 0 ? morphTag.substring(0, slash) : morphTag;
			String tag = slash > 0 ? morphTag.substring(slash + 1) : "UNKNOWN";
			int at = eojeol.indexOf(morph, pos);
			if (at >= 0) pos = at;
			result.addMorph(morph, tag, span[0] + pos);
			if (at >= 0) pos += morph.length();
		}
	}

	/**
	 * Releases the analyser and its dictionaries.
	 */
	public synchronized void fine() {
		if (!forTool) {
			for (String path : dicPaths) DicRepo.freeDic(path, this);
		}
		dicPaths = new String[0];
		sysDic = null;
		accPreDic = null;
		bigPreDic = null;
		if (tokenizer != null) {
			try {
				tokenizer.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		tokenizer = null;
	}
}

/*
 * Stand-in for the maker's Jiana result view (com.seldatix.jiana, not available): a
 * morph.Result shown as its morphemes, each with its tag ("그랜저/NNG 는/J ...").
 */
package com.seldatix.jiana.result;

import com.seldatix.jiana.morph.Result;

public class JianaResult {
	private final Result result;

	public JianaResult(Result result) {
		this.result = result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < result.getMorphCnt(); i++) {
			if (i > 0) sb.append(' ');
			sb.append(result.getMorphCv(i)).append('/').append(result.getMorphTag(i));
		}
		return sb.toString();
	}
}

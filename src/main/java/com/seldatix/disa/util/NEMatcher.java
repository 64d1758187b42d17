/*
 * Splits the input on spaces, tabs and form feeds and keeps the tokens of two or more characters
 * that start with %, @, $ or #. find then steps through them and group returns the current one.
 */
package com.seldatix.disa.util;

public class NEMatcher {
	private String[] tokens = null;
	private int cur = -1;
	private int max = 0;

	public NEMatcher(String input) {
		// This local shadows the field, which is set only when at least one token qualifies.
		String[] tokens = input.split("[ \t\f]+");

		MyStringBuffer msb = new MyStringBuffer();
		for (int i = 0, j = tokens.length; i < j; ++i) {
			if(tokens[i] == null)
				continue;

			String token = tokens[i].trim();
			if(token.length() < 2)
				continue;
			
			char c = token.charAt(0);
			if (c == '%' || c == '@' || c == '$' || c == '#')
				msb.append(token);
		}

		// 태그된 단어가 없는 경우
		if (msb.getSize() < 1)
			return;

		this.tokens = msb.toArray();
		max = this.tokens.length;
	}

	/**
	 * With no kept tokens max stays 0, so the first call returns false; group is valid only after
	 * find has returned true.
	 */
	public boolean find() {
		++cur;

		if (cur < max)
			return true;

		return false;
	}

	public String group() {
		return tokens[cur];
	}

	public static void main(String[] args) {
	}
}

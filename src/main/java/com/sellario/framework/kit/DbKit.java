package com.sellario.framework.kit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbKit {

	private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * Drops the query's last ORDER BY clause outside parentheses, so a count over the query runs
	 * on any database. An ORDER BY inside a subquery stays.
	 */
	public static String replaceFormatSqlOrderBy(String sql) {
		Matcher matcher = ORDER_BY.matcher(sql);
		int depth = 0;
		int pos = 0;
		int cut = -1;
		while (matcher.find()) {
			for (; pos < matcher.start(); pos++) {
				char c = sql.charAt(pos);
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			}
			if (depth == 0) {
				cut = matcher.start();
			}
		}
		return cut < 0 ? sql : sql.substring(0, cut);
	}
}

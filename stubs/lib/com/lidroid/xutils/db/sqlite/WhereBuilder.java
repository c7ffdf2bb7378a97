// Stand-in for xUtils 2's WhereBuilder: one condition "column op ?" with its value, for DbUtils.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	private final String sql;
	private final String arg;

	private WhereBuilder(String sql, String arg) {
		this.sql = sql;
		this.arg = arg;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder("\"" + columnName + "\" " + op + " ?", String.valueOf(value));
	}

	public String getSql() {
		return sql;
	}

	public String[] getArgs() {
		return new String[] { arg };
	}
}

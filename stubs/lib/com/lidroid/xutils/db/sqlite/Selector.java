// Stand-in for xUtils 2's Selector: a query on one entity class's table (where, order by, limit) that
// DbUtils.findAll and findFirst run.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy = "";
	private String limit = "";

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector where(WhereBuilder whereBuilder) {
		where = whereBuilder;
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		// A later call replaces the ordering here, unlike xUtils, where each orderBy call adds
		// another column to the ORDER BY.
		orderBy = " ORDER BY \"" + columnName + "\"" + (desc ? " DESC" : "");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = " LIMIT " + limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getSql() {
		return "SELECT * FROM \"" + DbUtils.getTableName(entityType) + "\""
				+ (where != null ? " WHERE " + where.getSql() : "") + orderBy + limit;
	}

	public String[] getArgs() {
		return where != null ? where.getArgs() : null;
	}
}

/* Stand-in for xUtils 2 (com.lidroid.xutils) Selector: a SELECT over an entity's table (where/and/or, orderBy, limit). */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    final Class<?> entityType;
    final WhereBuilder where = WhereBuilder.b();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * This stub adds the condition with AND to any conditions already set, whereas in xUtils where
     * starts a new WHERE clause in place of the old one.
     */
    public Selector where(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        where.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy.append(orderBy.length() > 0 ? ", " : "").append(column).append(desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** SQL with '?' placeholders for {@link #getWhere()}'s args. */
    public String toSql(String table) {
        StringBuilder s = new StringBuilder("SELECT * FROM ").append(table);
        if (where.toSql().length() > 0) s.append(" WHERE ").append(where.toSql());
        if (orderBy.length() > 0) s.append(" ORDER BY ").append(orderBy);
        if (limit >= 0) s.append(" LIMIT ").append(limit);
        return s.toString();
    }

    public WhereBuilder getWhere() {
        return where;
    }
}

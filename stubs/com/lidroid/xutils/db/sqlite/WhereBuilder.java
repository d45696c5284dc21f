/* Stand-in for xUtils 2 (com.lidroid.xutils) WhereBuilder: a WHERE clause with bound values; a null value gives IS NULL / IS NOT NULL. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().add(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return add("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return add("OR", column, op, value);
    }

    private WhereBuilder add(String join, String column, String op, Object value) {
        if (sql.length() > 0 && join != null) sql.append(' ').append(join).append(' ');
        op = op.trim();
        sql.append(column);
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            // Each value becomes a single '?' in this stub, so an IN or BETWEEN with a collection
            // or array is not expanded the way xUtils expands it.
            sql.append(' ').append(op).append(" ?");
            args.add(toDbValue(value));
        }
        return this;
    }

    /** The value as stored: booleans as 1/0, dates as milliseconds, enums by ordinal. */
    public static Object toDbValue(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Enum) return ((Enum<?>) value).ordinal();
        return value;
    }

    public String toSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}

// Stands in for the xUtils library (org.xutils, DbUtils era), which no registry serves: a WHERE clause whose
// values are bound as parameters.
package org.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    static WhereBuilder empty() {
        return new WhereBuilder();
    }

    /** A clause holding "column op value"; "=" and "!=" with null test IS NULL and IS NOT NULL, "in" takes a List or array. */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    /** Adds "AND column op value". */
    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(quote(column)).append(' ');
        String o = op.trim();
        if (value == null && "=".equals(o)) {
            sql.append("IS NULL");
        } else if (value == null && ("!=".equals(o) || "<>".equals(o))) {
            sql.append("IS NOT NULL");
        } else if ("in".equalsIgnoreCase(o) || "not in".equalsIgnoreCase(o)) {
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    items.add(item);
                }
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                items.add(value);
            }
            sql.append(o.toUpperCase()).append(" (");
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toSqlValue(items.get(i)));
            }
            sql.append(')');
        } else {
            sql.append(o).append(" ?");
            args.add(toSqlValue(value));
        }
        return this;
    }

    /** Adds raw SQL as the app gives it (e.g. "order by createTime desc" at the end). */
    public WhereBuilder expr(String expr) {
        sql.append(' ').append(expr);
        return this;
    }

    /** Adds "AND (other)". */
    void and(WhereBuilder other) {
        if (other == null || other.sql.length() == 0) {
            return;
        }
        if (sql.length() > 0) {
            sql.append(" AND (").append(other.sql).append(')');
        } else {
            sql.append(other.sql);
        }
        args.addAll(other.args);
    }

    public String getSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }

    /** The value as SQLite stores it: booleans as 1 and 0, dates as milliseconds. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    /** Quotes a plain column name (so that names such as "like" work); any other expression stays as given. */
    public static String quote(String name) {
        return name.matches("[A-Za-z_][A-Za-z0-9_]*") ? "\"" + name + "\"" : name;
    }
}

// Stands in for the xUtils library (org.xutils, DbUtils era), which no registry serves: a SELECT of chosen
// columns over the table of one entity class, with GROUP BY.
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class DbModelSelector {
    private final Class<?> entityType;
    private String[] columns;
    private WhereBuilder where = WhereBuilder.empty();
    private String groupBy;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit;

    private DbModelSelector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(entityType);
    }

    /** The columns to select ("*" for all). */
    public DbModelSelector select(String... columns) {
        this.columns = columns;
        return this;
    }

    /** Sets the condition to "column op value". */
    public DbModelSelector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    /** Sets the condition to wb. */
    public DbModelSelector where(WhereBuilder wb) {
        where = WhereBuilder.empty();
        where.and(wb);
        return this;
    }

    /** Adds "AND column op value". */
    public DbModelSelector and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    /** Adds "AND (wb)". */
    public DbModelSelector and(WhereBuilder wb) {
        where.and(wb);
        return this;
    }

    /** Adds raw SQL to the condition, as the app gives it. */
    public DbModelSelector expr(String expr) {
        where.expr(expr);
        return this;
    }

    public DbModelSelector groupBy(String groupByColumn) {
        groupBy = WhereBuilder.quote(groupByColumn);
        return this;
    }

    /** Orders by column, descending when desc. */
    public DbModelSelector orderBy(String column, boolean desc) {
        orderBy.add(WhereBuilder.quote(column) + (desc ? " DESC" : " ASC"));
        return this;
    }

    public DbModelSelector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public List<Object> getArgs() {
        return where.getArgs();
    }

    /** The column list after SELECT. */
    public String columns() {
        if (columns == null || columns.length == 0) {
            return "*";
        }
        StringBuilder sb = new StringBuilder();
        for (String c : columns) {
            sb.append(sb.length() == 0 ? "" : ", ").append(WhereBuilder.quote(c));
        }
        return sb.toString();
    }

    /** The SQL after "FROM table". */
    public String tail() {
        StringBuilder sb = new StringBuilder();
        if (where.getSql().trim().length() > 0) {
            sb.append(" WHERE ").append(where.getSql());
        }
        Selector.tail(sb, groupBy, orderBy, limit, 0);
        return sb.toString();
    }
}

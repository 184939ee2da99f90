// Stands in for the xUtils library (org.xutils, DbUtils era), which no registry serves: a SELECT over the
// table of one entity class.
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    /** Selects from the table of entityType. */
    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Sets the condition to "column op value". */
    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    /** Adds "AND column op value". */
    public Selector and(String column, String op, Object value) {
        if (where == null) {
            where = WhereBuilder.empty();
        }
        where.and(column, op, value);
        return this;
    }

    /** Adds "AND (wb)". */
    public Selector and(WhereBuilder wb) {
        if (where == null) {
            where = WhereBuilder.empty();
        }
        where.and(wb);
        return this;
    }

    /** Orders by column (or an expression such as RANDOM()), ascending. */
    public Selector orderBy(String column) {
        orderBy.add(WhereBuilder.quote(column));
        return this;
    }

    /** Orders by column, descending when desc. */
    public Selector orderBy(String column, boolean desc) {
        orderBy.add(WhereBuilder.quote(column) + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public List<Object> getArgs() {
        return where == null ? new ArrayList<Object>() : where.getArgs();
    }

    /** The SQL after "FROM table": WHERE, ORDER BY, LIMIT and OFFSET. */
    public String tail() {
        StringBuilder sb = new StringBuilder();
        if (where != null && where.getSql().length() > 0) {
            sb.append(" WHERE ").append(where.getSql());
        }
        tail(sb, null, orderBy, limit, offset);
        return sb.toString();
    }

    static void tail(StringBuilder sb, String groupBy, List<String> orderBy, int limit, int offset) {
        if (groupBy != null) {
            sb.append(" GROUP BY ").append(groupBy);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        if (limit > 0 || offset > 0) {
            sb.append(" LIMIT ").append(limit > 0 ? limit : -1);
        }
        if (offset > 0) {
            sb.append(" OFFSET ").append(offset);
        }
    }
}

// Stands in for the xUtils library (org.xutils, DbUtils era), which no registry serves: one row of chosen
// columns, read by column name.
package org.xutils.db.table;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String column, Object value) {
        values.put(column, value);
    }

    /** The value as text, or null. */
    public String getString(String column) {
        Object v = values.get(column);
        return v == null ? null : String.valueOf(v);
    }

    /** The value as an int; 0 when it is null. */
    public int getInt(String column) {
        return (int) getLong(column);
    }

    /** The value as a long; 0 when it is null. */
    public long getLong(String column) {
        Object v = values.get(column);
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return (long) Double.parseDouble(v.toString());
    }
}

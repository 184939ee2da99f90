// Stands in for the xUtils library (org.xutils, DbUtils era), which no registry serves: an object store over
// Android's own SQLite. Tables come from the annotations in org.xutils.db.annotation (@Table name, else the
// class name; @Column name, else the field name; @Id, else a field named id or _id, counting up by itself
// when it is an int or long without @NoAutoIncrement; @Transient, static and transient fields are not stored).
// Values go into SQL as bound parameters; SQL strings that the app passes run as given.
package org.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Foreign;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.NoAutoIncrement;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;
import org.xutils.db.sqlite.DbModelSelector;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.exception.DbException;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase db;
    /** Tables known to exist; cleared whenever a table may have been dropped. */
    private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean allowTransaction;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** The database dbName in context's database folder, opened once and shared. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils utils = INSTANCES.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, utils);
        }
        return utils;
    }

    /** Whether calls that write several rows run in one transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    // ---- writes

    /** Inserts entity; an id that counts up by itself is set on entity. */
    public void save(final Object entity) throws DbException {
        // This stub's save sets the counted id on entity itself; in xUtils, save leaves it unset
        // and saveBindingId is the call that sets it.
        run(false, () -> {
            insert(entity, false);
            return null;
        });
    }

    /** Inserts each entity of the list. */
    public void saveAll(final List<?> entities) throws DbException {
        run(true, () -> {
            for (Object e : entities) {
                insert(e, false);
            }
            return null;
        });
    }

    /** Inserts entity, or updates the row with its id. */
    public void saveOrUpdate(final Object entity) throws DbException {
        run(false, () -> {
            insertOrUpdate(entity);
            return null;
        });
    }

    /** saveOrUpdate for each entity of the list. */
    public void saveOrUpdateAll(final List<?> entities) throws DbException {
        run(true, () -> {
            for (Object e : entities) {
                insertOrUpdate(e);
            }
            return null;
        });
    }

    /** INSERT OR REPLACE of entity. */
    public void replace(final Object entity) throws DbException {
        run(false, () -> {
            insert(entity, true);
            return null;
        });
    }

    /** Updates the row with entity's id: the named columns, or all of them when none are named. */
    public void update(final Object entity, final String... columns) throws DbException {
        run(false, () -> {
            TableInfo t = table(entity.getClass());
            if (t.id == null) {
                throw new DbException("table " + t.name + " has no id");
            }
            ensureTable(t);
            List<Object> args = new ArrayList<Object>();
            String set = setClause(t, entity, columns, args);
            // An id that is null, or a counting id still at 0, binds NULL here, so the UPDATE
            // matches no row and raises no error; xUtils throws a DbException when the entity's id
            // value is null.
            args.add(t.id.get(entity));
            execute("UPDATE " + q(t.name) + " SET " + set + " WHERE " + q(t.id.name) + " = ?", args, false);
            return null;
        });
    }

    /** Updates the rows matching where with entity's values: the named columns, or all when none are named. */
    public void update(final Object entity, final WhereBuilder where, final String... columns) throws DbException {
        run(false, () -> {
            TableInfo t = table(entity.getClass());
            ensureTable(t);
            List<Object> args = new ArrayList<Object>();
            String set = setClause(t, entity, columns, args);
            args.addAll(where.getArgs());
            execute("UPDATE " + q(t.name) + " SET " + set + where(where), args, false);
            return null;
        });
    }

    /** Updates each entity's row by id. */
    public void updateAll(final List<?> entities, final String... columns) throws DbException {
        run(true, () -> {
            for (Object e : entities) {
                update(e, columns);
            }
            return null;
        });
    }

    /** Deletes the row of each entity, found by id. */
    public void deleteAll(final List<?> entities) throws DbException {
        run(true, () -> {
            for (Object e : entities) {
                TableInfo t = table(e.getClass());
                if (t.id == null) {
                    throw new DbException("table " + t.name + " has no id");
                }
                if (exists(t)) {
                    // A null id matches no row and passes silently in this stub, where xUtils
                    // throws a DbException for a null id value.
                    execute("DELETE FROM " + q(t.name) + " WHERE " + q(t.id.name) + " = ?",
                            Collections.singletonList(t.id.get(e)), false);
                }
            }
            return null;
        });
    }

    /** Deletes every row of the table of type. */
    public void deleteAll(final Class<?> type) throws DbException {
        run(false, () -> {
            TableInfo t = table(type);
            if (exists(t)) {
                execute("DELETE FROM " + q(t.name), Collections.emptyList(), false);
            }
            return null;
        });
    }

    /** Deletes the rows of the table of type that match where. */
    public void delete(final Class<?> type, final WhereBuilder where) throws DbException {
        run(false, () -> {
            TableInfo t = table(type);
            if (exists(t)) {
                execute("DELETE FROM " + q(t.name) + where(where), where.getArgs(), false);
            }
            return null;
        });
    }

    /** Runs SQL that returns no rows, as given. */
    public void execNonQuery(final String sql) throws DbException {
        run(false, () -> {
            db.execSQL(sql);
            knownTables.clear();
            return null;
        });
    }

    /** Drops the table of type. */
    public void dropTable(final Class<?> type) throws DbException {
        run(false, () -> {
            db.execSQL("DROP TABLE IF EXISTS " + q(table(type).name));
            knownTables.clear();
            return null;
        });
    }

    /** Drops the table of type, ignoring any error. */
    public void dropTableQuietly(Class<?> type) {
        try {
            dropTable(type);
        } catch (DbException ignored) {
        }
    }

    // ---- reads

    public boolean tableIsExist(final Class<?> type) throws DbException {
        return run(false, () -> exists(table(type)));
    }

    /** Runs a query as given; the Cursor is the caller's to close. */
    public Cursor execQuery(final String sql) throws DbException {
        return run(false, () -> db.rawQuery(sql, null));
    }

    /** The first entity the selector finds, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        // Every matching row is read and the first is returned, and selector is left unchanged;
        // xUtils instead sets limit(1) on the selector before it queries.
        List<T> list = findAll(selector);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The entities the selector finds; null when the table does not exist. */
    public <T> List<T> findAll(final Selector selector) throws DbException {
        return run(false, () -> {
            TableInfo t = table(selector.getEntityType());
            if (!exists(t)) {
                return null;
            }
            return query(t, "SELECT * FROM " + q(t.name) + selector.tail(), selector.getArgs());
        });
    }

    public <T> T findFirst(Class<T> type) throws DbException {
        return findFirst(Selector.from(type).limit(1));
    }

    public <T> T findFirst(Class<T> type, WhereBuilder where) throws DbException {
        return findFirst(Selector.from(type).and(where).limit(1));
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(Selector.from(type));
    }

    public <T> List<T> findAll(Class<T> type, WhereBuilder where) throws DbException {
        return findAll(Selector.from(type).and(where));
    }

    /** The number of rows the selector finds (its condition only). */
    public long count(final Selector selector) throws DbException {
        return run(false, () -> {
            TableInfo t = table(selector.getEntityType());
            if (!exists(t)) {
                return 0L;
            }
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM (SELECT * FROM " + q(t.name) + selector.tail() + ")",
                    strings(selector.getArgs()));
            try {
                return c.moveToFirst() ? c.getLong(0) : 0L;
            } finally {
                c.close();
            }
        });
    }

    public long count(Class<?> type) throws DbException {
        return count(Selector.from(type));
    }

    public long count(Class<?> type, WhereBuilder where) throws DbException {
        return count(Selector.from(type).and(where));
    }

    /** The rows the selector finds, as entities of its class holding the selected columns. */
    public <T> List<T> findAll(final DbModelSelector selector) throws DbException {
        return run(false, () -> {
            TableInfo t = table(selector.getEntityType());
            if (!exists(t)) {
                return null;
            }
            return query(t, "SELECT " + selector.columns() + " FROM " + q(t.name) + selector.tail(), selector.getArgs());
        });
    }

    /** The first row the selector finds, as a DbModel, or null. */
    public DbModel findDbModelFirst(final DbModelSelector selector) throws DbException {
        return run(false, () -> {
            TableInfo t = table(selector.getEntityType());
            if (!exists(t)) {
                return null;
            }
            Cursor c = db.rawQuery("SELECT " + selector.columns() + " FROM " + q(t.name) + selector.tail(),
                    strings(selector.getArgs()));
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                DbModel model = new DbModel();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    model.put(c.getColumnName(i), cursorValue(c, i));
                }
                return model;
            } finally {
                c.close();
            }
        });
    }

    // ---- work

    private interface Work<R> {
        R run() throws Exception;
    }

    /** Runs work, in a transaction when several rows are written and transactions are allowed; any failure becomes a DbException. */
    private <R> R run(boolean several, Work<R> work) throws DbException {
        // Only the calls over a list get a transaction here, while xUtils wraps each write,
        // single-entity ones included, when transactions are allowed; so a save whose @Foreign
        // entities are inserted through value() is not atomic in this stub.
        boolean tx = several && allowTransaction;
        if (tx) {
            db.beginTransaction();
        }
        try {
            R r = work.run();
            if (tx) {
                db.setTransactionSuccessful();
            }
            return r;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (tx) {
                db.endTransaction();
            }
        }
    }

    private void insertOrUpdate(Object entity) throws Exception {
        TableInfo t = table(entity.getClass());
        if (t.id == null) {
            insert(entity, false);
        } else if (t.autoId) {
            Object id = t.id.get(entity);
            if (id == null) {
                insert(entity, false);
                return;
            }
            ensureTable(t);
            List<Object> args = new ArrayList<Object>();
            String set = setClause(t, entity, new String[0], args);
            args.add(id);
            // When this UPDATE changes no row, this stub inserts the entity instead; xUtils runs
            // only the UPDATE when a counting id is set.
            if (execute("UPDATE " + q(t.name) + " SET " + set + " WHERE " + q(t.id.name) + " = ?", args, false) == 0) {
                insert(entity, false);
            }
        } else {
            insert(entity, true);
        }
    }

    private void insert(Object entity, boolean replace) throws Exception {
        TableInfo t = table(entity.getClass());
        ensureTable(t);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        Object id = t.id == null ? null : t.id.get(entity);
        if (id != null) {
            names.append(q(t.id.name));
            marks.append('?');
            args.add(id);
        }
        for (ColumnInfo col : t.columns) {
            names.append(names.length() == 0 ? "" : ", ").append(q(col.name));
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(value(col, entity));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + q(t.name)
                + (names.length() == 0 ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
        long rowId = execute(sql, args, true);
        if (id == null && t.autoId) {
            t.id.set(entity, rowId);
        }
    }

    /** "a" = ?, "b" = ? for the named columns (column or field names), or all columns when none are named. */
    private String setClause(TableInfo t, Object entity, String[] names, List<Object> args) throws Exception {
        List<ColumnInfo> cols = new ArrayList<ColumnInfo>();
        if (names == null || names.length == 0) {
            cols.addAll(t.columns);
        } else {
            for (String name : names) {
                ColumnInfo col = t.find(name);
                if (col == null) {
                    throw new DbException("table " + t.name + " has no column " + name);
                }
                cols.add(col);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (ColumnInfo col : cols) {
            sb.append(sb.length() == 0 ? "" : ", ").append(q(col.name)).append(" = ?");
            args.add(col == t.id ? col.get(entity) : value(col, entity));
        }
        return sb.toString();
    }

    /** The value stored for col; a @Foreign field's entities are saved first and the column keeps their linked value. */
    private Object value(ColumnInfo col, Object entity) throws Exception {
        if (col.foreign == null) {
            return col.get(entity);
        }
        Object v = col.field.get(entity);
        List<?> linked = v == null ? Collections.emptyList()
                : v instanceof List ? (List<?>) v : Collections.singletonList(v);
        Object result = null;
        for (Object e : linked) {
            insertOrUpdate(e);
            if (result == null) {
                ColumnInfo target = table(e.getClass()).find(col.foreign.foreign());
                result = target == null ? null : target.get(e);
            }
        }
        return result;
    }

    /** Runs a write with bound args; returns the new row id for an insert, else the rows changed. */
    private long execute(String sql, List<Object> args, boolean insert) {
        SQLiteStatement st = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                Object a = WhereBuilder.toSqlValue(args.get(i));
                if (a == null) {
                    st.bindNull(i + 1);
                } else if (a instanceof byte[]) {
                    st.bindBlob(i + 1, (byte[]) a);
                } else if (a instanceof Double || a instanceof Float) {
                    st.bindDouble(i + 1, ((Number) a).doubleValue());
                } else if (a instanceof Number) {
                    st.bindLong(i + 1, ((Number) a).longValue());
                } else {
                    st.bindString(i + 1, a.toString());
                }
            }
            return insert ? st.executeInsert() : st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private <T> List<T> query(TableInfo t, String sql, List<Object> args) throws Exception {
        Cursor c = db.rawQuery(sql, strings(args));
        try {
            List<T> list = new ArrayList<T>();
            while (c.moveToNext()) {
                list.add(this.<T>read(t, c));
            }
            return list;
        } finally {
            c.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T read(TableInfo t, Cursor c) throws Exception {
        T entity = (T) t.newInstance();
        for (int i = 0; i < c.getColumnCount(); i++) {
            ColumnInfo col = t.find(c.getColumnName(i));
            if (col == null || c.isNull(i)) {
                continue;
            }
            if (col.foreign == null) {
                col.field.set(entity, fromCursor(col.field.getType(), c, i));
                continue;
            }
            TableInfo target = table(col.foreignType());
            List<Object> linked = exists(target)
                    ? query(target, "SELECT * FROM " + q(target.name) + " WHERE " + q(col.foreign.foreign()) + " = ?",
                    Collections.singletonList(c.getString(i)))
                    : new ArrayList<Object>();
            if (List.class.isAssignableFrom(col.field.getType())) {
                col.field.set(entity, linked);
            } else if (!linked.isEmpty()) {
                col.field.set(entity, linked.get(0));
            }
        }
        return entity;
    }

    private static Object fromCursor(Class<?> type, Cursor c, int i) {
        if (type == String.class) {
            return c.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        } else if (type == short.class || type == Short.class) {
            return c.getShort(i);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) c.getInt(i);
        } else if (type == char.class || type == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? (char) 0 : s.charAt(0);
        } else if (type == Date.class) {
            return new Date(c.getLong(i));
        } else if (type == java.sql.Date.class) {
            return new java.sql.Date(c.getLong(i));
        }
        return c.getBlob(i);
    }

    private static Object cursorValue(Cursor c, int i) {
        switch (c.getType(i)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return c.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT:
                return c.getDouble(i);
            case Cursor.FIELD_TYPE_BLOB:
                return c.getBlob(i);
            default:
                return c.getString(i);
        }
    }

    private static String[] strings(List<Object> args) {
        String[] s = new String[args.size()];
        for (int i = 0; i < s.length; i++) {
            Object a = WhereBuilder.toSqlValue(args.get(i));
            s[i] = a == null ? null : a.toString();
        }
        return s;
    }

    private static String where(WhereBuilder where) {
        String sql = where == null ? "" : where.getSql();
        return sql.trim().isEmpty() ? "" : " WHERE " + sql;
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    // ---- tables

    private boolean exists(TableInfo t) {
        if (knownTables.contains(t.name)) {
            return true;
        }
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{t.name});
        try {
            boolean found = c.moveToFirst() && c.getInt(0) > 0;
            if (found) {
                knownTables.add(t.name);
            }
            return found;
        } finally {
            c.close();
        }
    }

    private void ensureTable(TableInfo t) {
        if (knownTables.contains(t.name)) {
            return;
        }
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
        if (t.id != null) {
            sb.append(q(t.id.name)).append(' ').append(t.id.sqlType())
                    .append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        for (ColumnInfo col : t.columns) {
            sb.append(t.id == null && col == t.columns.get(0) ? "" : ", ").append(q(col.name)).append(' ').append(col.sqlType());
        }
        db.execSQL(sb.append(')').toString());
        knownTables.add(t.name);
    }

    private static TableInfo table(Class<?> type) throws DbException {
        TableInfo t = TABLES.get(type);
        if (t == null) {
            t = new TableInfo(type);
            TABLES.put(type, t);
        }
        return t;
    }

    /** The table of one entity class. */
    private static final class TableInfo {
        final Class<?> type;
        final String name;
        final ColumnInfo id;
        final boolean autoId;
        /** The columns other than the id. */
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        final Map<String, ColumnInfo> byName = new LinkedHashMap<String, ColumnInfo>();

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null && !table.name().isEmpty() ? table.name() : type.getName().replace('.', '_');
            List<Field> fields = new ArrayList<Field>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Transient.class)) {
                        continue;
                    }
                    if (f.isAnnotationPresent(Foreign.class) || ColumnInfo.sqlType(f.getType()) != null) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            Field idField = null;
            for (Field f : fields) {
                if (f.isAnnotationPresent(Id.class)) {
                    idField = f;
                    break;
                }
            }
            for (String idName : new String[]{"id", "_id"}) {
                for (Field f : fields) {
                    if (idField == null && f.getName().equals(idName)) {
                        idField = f;
                    }
                }
            }
            ColumnInfo idCol = null;
            for (Field f : fields) {
                ColumnInfo col = new ColumnInfo(f);
                if (byName.containsKey(col.name)) {
                    continue; // a subclass field hides one of its superclass
                }
                byName.put(col.name, col);
                if (f == idField) {
                    idCol = col;
                } else {
                    columns.add(col);
                }
            }
            id = idCol;
            Class<?> idType = id == null ? null : id.field.getType();
            autoId = id != null && id.foreign == null && !id.field.isAnnotationPresent(NoAutoIncrement.class)
                    && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
        }

        /** The column of that column name, else of that field name. */
        ColumnInfo find(String name) {
            ColumnInfo col = byName.get(name);
            if (col == null) {
                for (ColumnInfo c : byName.values()) {
                    if (c.field.getName().equals(name)) {
                        return c;
                    }
                }
            }
            return col;
        }

        Object newInstance() throws Exception {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        }
    }

    /** One stored field. */
    private static final class ColumnInfo {
        final Field field;
        final String name;
        final Foreign foreign;

        ColumnInfo(Field field) {
            this.field = field;
            this.foreign = field.getAnnotation(Foreign.class);
            Id id = field.getAnnotation(Id.class);
            Column column = field.getAnnotation(Column.class);
            if (foreign != null) {
                name = foreign.column();
            } else if (id != null && !id.column().isEmpty()) {
                name = id.column();
            } else if (column != null && !column.column().isEmpty()) {
                name = column.column();
            } else {
                name = field.getName();
            }
        }

        /** The field's value as stored; a counting id that is still 0 gives null. */
        Object get(Object entity) throws Exception {
            Object v = WhereBuilder.toSqlValue(field.get(entity));
            if (v instanceof Number && ((Number) v).longValue() == 0 && isAutoId(entity.getClass())) {
                return null;
            }
            return v;
        }

        private boolean isAutoId(Class<?> type) throws DbException {
            TableInfo t = table(type);
            return t.autoId && t.id == this;
        }

        void set(Object entity, long rowId) throws Exception {
            Class<?> type = field.getType();
            field.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }

        Class<?> foreignType() {
            Type g = field.getGenericType();
            if (List.class.isAssignableFrom(field.getType()) && g instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) g).getActualTypeArguments()[0];
            }
            return field.getType();
        }

        String sqlType() {
            return foreign != null ? "TEXT" : sqlType(field.getType());
        }

        static String sqlType(Class<?> type) {
            if (type == String.class || type == char.class || type == Character.class) {
                return "TEXT";
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class
                    || type == Date.class || type == java.sql.Date.class) {
                return "INTEGER";
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            return type == byte[].class ? "BLOB" : null;
        }
    }
}

package com.ixdevex.pplib.dao.db.base;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbUtils;
import org.xutils.db.sqlite.DbModelSelector;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.exception.DbException;

/**
 * Wraps one named database. allowTransaction never changes here, so calls passing it and calls
 * passing true send the same value.
 */
public class DbDaoImpl implements DbDao {
    private Context context;
    private DbUtils dbUtils;
    private boolean allowTransaction = true;

    public DbDaoImpl(Context context, String dbName) {
        // Keeps the application context so that no shorter-lived Context is held. A null context
        // is passed on as null.
        if (null != context) {
            this.context = context.getApplicationContext();
        }
        this.dbUtils = DbUtils.a(this.context, dbName);
    }

    public <T> T findByColumn(Class<T> clazz, String column,
                              String equalValue) {
        // Stays null when the query fails.
        T dataList = null;
        try {
            dataList = dbUtils.a(Selector.a(clazz).a(column, "=",
                    equalValue));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public <T> List<T> findAll(Class<T> clazz) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.c(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public <T> List<T> findRandom(Class<T> clazz, int max) {
        try {
            // Clamps the limit to the row count, so 3 rows with max 10 asks for 3.
            int count = (int) dbUtils.d(clazz);
            if (count < max) {
                max = count;
            }
            List<T> list = null;
            // retry the random query up to 10 times while it yields nothing
            for (int i = 0; i < 10; i++) {
                // Once a query returns a non-null list, the remaining iterations do nothing.
                if (list == null) {
                    list = dbUtils.b(Selector.a(clazz)
                            .b("RANDOM()").a(max));
                }
            }

            if (list != null) {
                return list;
            } else {
                // Unlike the other finders, this one never returns null, even on failure.
                return new ArrayList<T>();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    @Override
    public <T> List<T> findInColumn(Class<T> clazz, String column, List<?> equalValues) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.b(Selector.a(clazz).a(column, "in",
                    equalValues));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public <T> List<T> findRandomInColumn(Class<T> clazz, String column, List<?> equalValues, int max) {
        List<T> send = null;
        try {
            // The limit is not clamped to the row count here, unlike findRandom.
            send = dbUtils.b(Selector.a(clazz).a(column, "in", equalValues).b("RANDOM()").a(max));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return send;
    }

    @Override
    public <T> List<T> findWhere(Class<T> clazz, WhereBuilder wb) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.c(clazz, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public <T> List<T> findModels(DbModelSelector selector) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.a(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public <T> List<T> findBySelector(Selector selector) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.b(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    public <T> DbModel findModelByColumn(Class<T> clazz, String queryColumns[], String column,
                                         String equalValue) {
        DbModel model = null;
        try {
            model = dbUtils.b(DbModelSelector.a(clazz)
                    .a(queryColumns)
                    .a(WhereBuilder.a(column, "=", equalValue)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void createTable(Class<?> clazz, boolean alter) {

        // Does nothing when alter is false.
        if (alter) {
            try {
                dbUtils.a(true).a(clazz);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveOrUpdate(Object obj) {
        // Catches every Exception, so runtime errors are swallowed too.
        try {
            dbUtils.a(true).b(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // m: 1 saves a single object, 2 saves a list of objects
    public void saveOrUpdateMode(Object obj, int m) {
        try {
            if (m == 1) {
                dbUtils.a(true).b(obj);
            } else if (m == 2) {
                // A non-List obj throws ClassCastException, which the catch below swallows.
                dbUtils.a(true).b((List<?>) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateWhere(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) {
        try {
            dbUtils.a(allowTransaction).a(entity, whereBuilder, updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveOrUpdateAll(List<?> objects) {
        try {
            dbUtils.a(true).b(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateColumns(List<?> objects, String... updateColumnNames) {
        try {
            dbUtils.a(allowTransaction).a(objects, updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean updateByColumn(Object obj,
                                  String equalColumn, String equalValue, String ... updateColumns) {
        // Stays false if DbException is thrown. Other runtime exceptions propagate.
        boolean res = false;
        try {
            dbUtils.a(allowTransaction).a(obj,
                    WhereBuilder.a(equalColumn, "=", equalValue), updateColumns);
            res = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public <T> T findFirst(Class<T> clazz) {
        T obj = null;
        try {
            obj = dbUtils.b(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public <T> T findFirstWhere(Class<T> clazz, WhereBuilder wb) {
        T obj = null;
        try {
            obj = dbUtils.b(clazz, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public <T> T findFirstBySelector(Selector selector) {
        T obj = null;
        try {
            obj = dbUtils.a(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public <T> List<T> findAllByColumn(Class<T> clazz, String column, String value) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.c(clazz, WhereBuilder.a(column, "=",
                    value));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public void save(Object obj) {
        try {
            dbUtils.a(true).a(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAll(List<?> objects) {
        try {
            dbUtils.a(allowTransaction).c(objects);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long count(Selector selector) {
        try {
            return dbUtils.c(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 0 also means the count failed, so callers cannot tell a failure from an empty table.
        return 0;
    }

    @Override
    public void dropTable(Class<?> clazz) {
        try {
            dbUtils.g(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteByColumn(Class<?> clazz, String column, String equalValue) {
        try {
            dbUtils.a(allowTransaction).a(clazz,
                    WhereBuilder.a(column, "=", equalValue));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteWhere(Class<?> clazz, WhereBuilder wb) {
        try {
            dbUtils.a(allowTransaction).a(clazz, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteList(Object dataList) {
        try {
            // A non-List argument throws ClassCastException, which is swallowed here.
            dbUtils.a(true).a((List<?>) dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execSql(String sql) throws DbException {
        // No catch here, so callers must handle DbException.
        dbUtils.a(sql);
    }

    @Override
    public long countWhere(Class<?> clazz, WhereBuilder wb) {
        try {
            return dbUtils.d(clazz, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Cursor rawQuery(String sql) {
        // Returns null on failure. A returned Cursor is the caller's to close.
        try {
            return dbUtils.b(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteAll(Class<?> clazz) {
        try {
            dbUtils.a(allowTransaction).a(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void replace(Object obj) {
        try {
            // Called on dbUtils directly, without the a(...) step that save and update go through.
            dbUtils.c(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Object obj) {
        try {
            dbUtils.a(allowTransaction).d(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean tableExists(Class<?> table) {
        try {
            return dbUtils.f(table);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // false also covers a check that failed.
        return false;
    }

    @Override
    public void dropTableQuietly(Class<?> clazz) {
        try {
            // Catches every Exception, whereas dropTable catches only DbException.
            dbUtils.e(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

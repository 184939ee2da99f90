/*
 * Implements DbDao by passing each call to one xUtils DbUtils instance opened on a named database.
 * Each method except execSql catches DbException, and some catch any Exception. It prints the
 * stack trace and returns a fallback: null for single results and most lists, an empty list from
 * findRandom, zero for counts and false for checks. Most write methods first call
 * configAllowTransaction, either with true or with the allowTransaction field, which starts true.
 * replace, dropTable and dropTableQuietly skip that call.
 */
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

public class DbDaoImpl implements DbDao {
    private Context context;
    private DbUtils dbUtils;
    /**
     * Transaction setting passed by the write methods that do not hard-code true.
     */
    private boolean allowTransaction = true;

    /**
     * Keeps the application context so the DAO holds no shorter-lived one; a null context reaches
     * DbUtils.create as null.
     */
    public DbDaoImpl(Context context, String dbName) {
        if (null != context) {
            this.context = context.getApplicationContext();
        }
        this.dbUtils = DbUtils.create(this.context, dbName);
    }

    /**
     * Returns the first row whose column equals the value, or null when none matches or the query
     * fails.
     */
    public <T> T findByColumn(Class<T> clazz, String column,
                              String equalValue) {
        T dataList = null;
        try {
            dataList = dbUtils.findFirst(Selector.from(clazz).where(column, "=",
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
            dataList = dbUtils.findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public <T> List<T> findRandom(Class<T> clazz, int max) {
        try {
            // Clamps the limit to the row count: with 3 rows and max 10 the query asks for 3, and
            // an empty table asks for 0.
            int count = (int) dbUtils.count(clazz);
            if (count < max) {
                max = count;
            }
            List<T> list = null;
            // retry the random query up to 10 times while it yields nothing
            for (int i = 0; i < 10; i++) {
                // Once a query returns a list, the remaining passes skip querying, so only one
                // list is ever kept.
                if (list == null) {
                    list = dbUtils.findAll(Selector.from(clazz)
                            .orderBy("RANDOM()").limit(max));
                }
            }

            // Callers get a list, never null, even when every pass or the count fails.
            if (list != null) {
                return list;
            } else {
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
            // Matches rows whose column equals any of equalValues, using an SQL IN clause.
            dataList = dbUtils.findAll(Selector.from(clazz).where(column, "in",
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
            // Same IN filter as findInColumn, shuffled by SQLite's RANDOM() and cut to max rows.
            // Unlike findRandom, max is not clamped and a failure returns null.
            send = dbUtils.findAll(Selector.from(clazz).where(column, "in", equalValues).orderBy("RANDOM()").limit(max));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return send;
    }

    @Override
    public <T> List<T> findWhere(Class<T> clazz, WhereBuilder wb) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.findAll(clazz, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public <T> List<T> findModels(DbModelSelector selector) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public <T> List<T> findBySelector(Selector selector) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Not part of DbDao: fetches only queryColumns of the first matching row as a DbModel, or
     * null.
     */
    public <T> DbModel findModelByColumn(Class<T> clazz, String queryColumns[], String column,
                                         String equalValue) {
        DbModel model = null;
        try {
            model = dbUtils.findDbModelFirst(DbModelSelector.from(clazz)
                    .select(queryColumns)
                    .where(WhereBuilder.b(column, "=", equalValue)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void createTable(Class<?> clazz, boolean alter) {

        // Only the alter branch does work: it deletes every row of clazz and leaves the table in
        // place.
        if (alter) {
            try {
                dbUtils.configAllowTransaction(true).deleteAll(clazz);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveOrUpdate(Object obj) {
        try {
            dbUtils.configAllowTransaction(true).saveOrUpdate(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // m: 1 saves a single object, 2 saves a list of objects
    public void saveOrUpdateMode(Object obj, int m) {
        try {
            if (m == 1) {
                dbUtils.configAllowTransaction(true).saveOrUpdate(obj);
            } else if (m == 2) {
                // A non-List object throws ClassCastException here, which the catch reports like
                // any other error.
                dbUtils.configAllowTransaction(true).saveOrUpdateAll((List<?>) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateWhere(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) {
        try {
            // Writes only updateColumnNames of entity into the rows matched by whereBuilder.
            dbUtils.configAllowTransaction(allowTransaction).update(entity, whereBuilder, updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveOrUpdateAll(List<?> objects) {
        try {
            dbUtils.configAllowTransaction(true).saveOrUpdateAll(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateColumns(List<?> objects, String... updateColumnNames) {
        try {
            dbUtils.configAllowTransaction(allowTransaction).updateAll(objects, updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean updateByColumn(Object obj,
                                  String equalColumn, String equalValue, String ... updateColumns) {
        // Stays false unless update returns without a DbException.
        boolean res = false;
        try {
            dbUtils.configAllowTransaction(allowTransaction).update(obj,
                    WhereBuilder.b(equalColumn, "=", equalValue), updateColumns);
            res = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * First row the library returns for the class, or null when the table is empty or the query
     * fails.
     */
    @Override
    public <T> T findFirst(Class<T> clazz) {
        T obj = null;
        try {
            obj = dbUtils.findFirst(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public <T> T findFirstWhere(Class<T> clazz, WhereBuilder wb) {
        T obj = null;
        try {
            obj = dbUtils.findFirst(clazz, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public <T> T findFirstBySelector(Selector selector) {
        T obj = null;
        try {
            obj = dbUtils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public <T> List<T> findAllByColumn(Class<T> clazz, String column, String value) {
        List<T> dataList = null;
        try {
            dataList = dbUtils.findAll(clazz, WhereBuilder.b(column, "=",
                    value));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public void save(Object obj) {
        try {
            dbUtils.configAllowTransaction(true).save(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAll(List<?> objects) {
        try {
            dbUtils.configAllowTransaction(allowTransaction).saveAll(objects);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long count(Selector selector) {
        try {
            // A failure and an empty match both give 0, so callers cannot tell them apart.
            return dbUtils.count(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void dropTable(Class<?> clazz) {
        try {
            dbUtils.dropTable(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteByColumn(Class<?> clazz, String column, String equalValue) {
        try {
            // Deletes every row whose column equals equalValue.
            dbUtils.configAllowTransaction(allowTransaction).delete(clazz,
                    WhereBuilder.b(column, "=", equalValue));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteWhere(Class<?> clazz, WhereBuilder wb) {
        try {
            dbUtils.configAllowTransaction(allowTransaction).delete(clazz, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteList(Object dataList) {
        try {
            // The Object parameter is cast to a List; anything else throws ClassCastException,
            // caught below.
            dbUtils.configAllowTransaction(true).deleteAll((List<?>) dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execSql(String sql) throws DbException {
        // Failures reach the caller instead of being printed.
        dbUtils.execNonQuery(sql);
    }

    @Override
    public long countWhere(Class<?> clazz, WhereBuilder wb) {
        try {
            return dbUtils.count(clazz, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Cursor rawQuery(String sql) {
        try {
            // The open Cursor goes to the caller, who must close it; null means the query failed.
            return dbUtils.execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteAll(Class<?> clazz) {
        try {
            // Removes the rows but keeps the table, unlike dropTable.
            dbUtils.configAllowTransaction(allowTransaction).deleteAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void replace(Object obj) {
        try {
            dbUtils.replace(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Object obj) {
        try {
            dbUtils.configAllowTransaction(allowTransaction).update(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean tableExists(Class<?> table) {
        try {
            // A DbException is treated as the table being absent.
            return dbUtils.tableIsExist(table);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void dropTableQuietly(Class<?> clazz) {
        try {
            dbUtils.dropTableQuietly(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

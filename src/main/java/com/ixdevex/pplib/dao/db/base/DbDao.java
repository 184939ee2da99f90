/*
 * Data-access contract over an xUtils database: lookups by class, column, WhereBuilder or
 * Selector, plus inserts, updates, deletes, counts and table management. In DbDaoImpl, every
 * method except execSql reports a failure by printing it and returning null, an empty list, zero
 * or false instead of throwing.
 */
package com.ixdevex.pplib.dao.db.base;

import android.database.Cursor;

import java.util.List;

import org.xutils.db.sqlite.DbModelSelector;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.exception.DbException;

public interface DbDao {

    <T> T findByColumn(Class<T> clazz, String column, String equalValue);

    <T> List<T> findAll(Class<T> clazz);

    <T> List<T> findRandom(Class<T> clazz, int max);

    <T> List<T> findInColumn(Class<T> clazz, String column, List<?> equalValues);

    <T> List<T> findRandomInColumn(Class<T> clazz, String column, List<?> equalValues, int max);

    <T> List<T> findWhere(Class<T> clazz, WhereBuilder wb);

    <T> List<T> findModels(DbModelSelector selector);

    <T> List<T> findBySelector(Selector selector);

    /**
     * With alter true, DbDaoImpl deletes every row of the class's table; with false it does
     * nothing.
     */
    void createTable(Class<?> clazz, boolean alter);

    void saveOrUpdate(Object obj);

    /**
     * m is 1 for a single object or 2 for a List; other values save nothing.
     */
    void saveOrUpdateMode(Object obj, int m);

    void updateWhere(Object entity, WhereBuilder whereBuilder, String... updateColumnNames);

    void saveOrUpdateAll(List<?> objects);

    void updateColumns(List<?> objects, String... updateColumnNames);

    /**
     * Returns true when the update raised no DbException.
     */
    boolean updateByColumn(Object obj, String equalColumn, String equalValue, String... updateColumnNames);

    <T> T findFirst(Class<T> clazz);

    <T> T findFirstWhere(Class<T> clazz, WhereBuilder wb);

    <T> T findFirstBySelector(Selector selector);

    <T> List<T> findAllByColumn(Class<T> clazz, String column, String value);

    void save(Object obj);

    void saveAll(List<?> objects);

    long count(Selector selector);

    void dropTable(Class<?> clazz);

    void deleteByColumn(Class<?> clazz, String column, String equalValue);

    void deleteWhere(Class<?> clazz, WhereBuilder wb);

    /**
     * dataList must be a List of entities.
     */
    void deleteList(Object dataList);

    /**
     * The only method that lets a DbException reach the caller.
     */
    void execSql(String sql) throws DbException;

    long countWhere(Class<?> clazz, WhereBuilder wb);

    /**
     * Returns null when the query fails; the caller closes the returned Cursor.
     */
    Cursor rawQuery(String sql);

    void deleteAll(Class<?> clazz);

    void replace(Object obj);

    void update(Object obj);

    boolean tableExists(Class<?> table);

    /**
     * Drops the table through DbUtils' quiet variant and also swallows any Exception.
     */
    void dropTableQuietly(Class<?> clazz);

}

/*
 * Implements DbDao over one xUtils DbUtils handle opened in the constructor for the named
 * database. Most reads and countWhere add a language = PpConfigs.acceptLanguage condition, so only
 * rows for the current language come back; writes, deletes, count(Selector), rawQuery and
 * tableExists add none. Nearly every method catches the library's exception, prints it and returns
 * null, false, zero or nothing, so callers must handle null results; execSql is the one method
 * that lets DbException reach the caller. Write methods call configAllowTransaction first, some
 * with a literal true and the rest with the allowTransaction field.
 */
package com.ixdevex.pplib.dao.db.base;

import android.content.Context;
import android.database.Cursor;

import com.ixdevex.pplib.config.PpConfigs;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbUtils;
import org.xutils.db.sqlite.DbModelSelector;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.exception.DbException;

/**
 * dbutils 数据库实现
 */
public class DbDaoMuliImpl implements DbDao {

	private Context context;
	/**
	 * The single handle that every method goes through.
	 */
	private DbUtils dbUtils;
	/**
	 * Read by updateWhere, updateByColumn, updateColumns, save, saveAll, deleteByColumn and
	 * deleteWhere; nothing here reassigns it, so those calls pass true just like the methods that
	 * hard-code it.
	 */
	private boolean allowTransaction = true;

	public DbDaoMuliImpl(Context context, String dbName) {
		this.context = context;

		dbUtils = DbUtils.create(this.context, dbName);
	}

	@Override
	public <T> T findByColumn(Class<T> clazz, String column, String value) {
		T model = null;
		try {
			// Returns the first row whose column equals value in the current language, or null
			// when no row matches or the query fails.
			model = dbUtils.findFirst(Selector.from(clazz).where(column, "=", value).and("language", "=", PpConfigs.acceptLanguage));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return model;
	}
	
	@Override
	public <T> List<T> findAll(Class<T> clazz)
	{
		List<T> list = null;
		try
		{
			// Rows stored under another language are left out; returns null on DbException.
			list = dbUtils.findAll(clazz, WhereBuilder.b("language", "=", PpConfigs.acceptLanguage));
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public <T> List<T> findRandom(Class<T> clazz, int limit)
	{
		List<T> list = null;

		try
		{
			// count(clazz) counts the whole table, and limit is lowered to that count, e.g. 3 rows
			// and limit 5 gives LIMIT 3.
			int count = (int) dbUtils.count(clazz);

			if (count < limit)
			{
				limit = count;
			}

			// The query runs only while list is still null, so after a non-null result the
			// remaining passes do nothing.
			for (int i = 0; i < 10; i++)
			{
				if (list == null)
				{
					// ORDER BY RANDOM() shuffles the matching rows in SQLite before LIMIT keeps
					// the first limit of them.
					list = dbUtils.findAll(Selector.from(clazz).where("language", "=", PpConfigs.acceptLanguage).orderBy("RANDOM()").limit(limit));
				}
			}

			if (list != null)
			{
				return list;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// Any failure, not just DbException, returns an empty list here, whereas the other
			// finders return null.
			return new ArrayList<T>();
		}

		return new ArrayList<T>();
	}

	@Override
	public <T> List<T> findInColumn(Class<T> clazz, String column, List<?> values) {
		List<T> list = null;
		try {
			// The in operator matches column against every element of values, and the row must
			// also be in the current language.
			list = dbUtils.findAll(Selector.from(clazz).where(column, "in", values).and("language", "=", PpConfigs.acceptLanguage));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public <T> List<T> findRandomInColumn(Class<T> clazz, String column, List<?> values, int limit) {
		List<T> list = null;

		try {
			// Uses the same filter as findInColumn, then shuffles the rows with RANDOM() and keeps
			// at most limit of them.
			list = dbUtils.findAll(Selector.from(clazz).where(column, "in", values).and("language", "=", PpConfigs.acceptLanguage).orderBy("RANDOM()").limit(limit));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public <T> List<T> findWhere(Class<T> clazz, WhereBuilder builder) {
		List<T> list = null;

		try {
			// The language condition is ANDed onto the caller's builder before the query runs.
			list = dbUtils.findAll(clazz, builder.and("language", "=", PpConfigs.acceptLanguage));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public <T> List<T> findModels(DbModelSelector selector) {
		List<T> list = null;

		try {
			// The cast is unchecked, so T must match the element type the library returns for this
			// selector.
			list = (List<T>) dbUtils.findAll(selector.and(WhereBuilder.b("language", "=", PpConfigs.acceptLanguage)));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public <T> List<T> findBySelector(Selector selector) {
		List<T> list = null;

		try {
			list = (List<T>) dbUtils.findAll(selector.and(WhereBuilder.b("language", "=", PpConfigs.acceptLanguage)));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public void createTable(Class<?> clazz, boolean drop) {
		try {
			if (drop) {
				// With drop true, every row of clazz is deleted but the table stays; with drop
				// false, nothing happens.
				dbUtils.configAllowTransaction(true).deleteAll(clazz);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveOrUpdate(Object obj) {
		try {
			dbUtils.configAllowTransaction(true).saveOrUpdate(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveOrUpdateMode(Object obj, int mode) {
		try {
			// Mode 1 saves a single object and mode 2 casts obj to a List and saves every element;
			// any other mode does nothing. In mode 2, an obj that is not a List throws an uncaught
			// ClassCastException.
			if (mode == 1) {
				dbUtils.configAllowTransaction(true).saveOrUpdate(obj);
			} else if (mode == 2) {
				dbUtils.configAllowTransaction(true).saveOrUpdateAll((List<?>) obj);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateWhere(Object obj, WhereBuilder builder, String... propertyNames)
	{
		try{
			dbUtils.configAllowTransaction(allowTransaction).update(obj, builder, propertyNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean updateByColumn(Object obj, String column, String value, String... propertyNames)
	{
		try{
			// Returns true as soon as the call finishes without DbException, whether or not any
			// row matched.
			dbUtils.configAllowTransaction(allowTransaction).update(obj, WhereBuilder.b(column, "=", value), propertyNames);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public void saveOrUpdateAll(List<?> list) {
		try {
			dbUtils.configAllowTransaction(true).saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateColumns(List<?> list, String... propertyNames) {
		try {
			// Only the named properties of each element are written.
			dbUtils.configAllowTransaction(allowTransaction).updateAll(list, propertyNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(Object obj) {
		try {
			dbUtils.configAllowTransaction(true).update(obj); 
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public <T> T findFirst(Class<T> clazz) {
		T list = null;
		try {
			// Returns the first row in the current language, or null.
			list = dbUtils.findFirst(clazz, WhereBuilder.b("language", "=", PpConfigs.acceptLanguage));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	@Override
	public <T> T findFirstWhere(Class<T> clazz, WhereBuilder builder) {
		T model = null;

		try {
			model = dbUtils.findFirst(clazz, builder.and("language", "=", PpConfigs.acceptLanguage));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return model;
	}
	
	@Override
	public <T> T findFirstBySelector(Selector selector) {
		T list = null;

		try {
			// The cast is unchecked; the selector's class decides the real type of the result.
			list = (T) dbUtils.findFirst(selector.and("language", "=", PpConfigs.acceptLanguage));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}
	@Override
	public <T> List<T> findAllByColumn(Class<T> clazz, String column, String value) {
		List<T> list = null;

		try {
			list = dbUtils.findAll(clazz, WhereBuilder.b(column, "=", value).and("language", "=", PpConfigs.acceptLanguage));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return list;
	}

	@Override
	public void save(Object obj) {
		try {
			dbUtils.configAllowTransaction(allowTransaction).save(obj); 
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveAll(List<?> list) {
		try {
			dbUtils.configAllowTransaction(allowTransaction).saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long count(Selector selector) {
		long count = 0;
		try {
			// Runs the selector as given; unlike countWhere, it adds no language condition.
			count = dbUtils.count(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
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
	public void deleteByColumn(Class<?> clazz, String column, String value) {
		try {
			dbUtils.configAllowTransaction(allowTransaction).delete(clazz, WhereBuilder.b(column, "=", value));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteWhere(Class<?> clazz, WhereBuilder builder) {
		try {
			dbUtils.configAllowTransaction(allowTransaction).delete(clazz, builder);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteList(Object list) {
		try {
			dbUtils.configAllowTransaction(true).deleteAll((List<?>) list); 
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void execSql(String sql) throws DbException {
		// This is the only method that does not catch DbException.
		dbUtils.execNonQuery(sql);
	}

	@Override
	public long countWhere(Class<?> clazz, WhereBuilder builder) {
		long count = 0;
		try {
			count = dbUtils.count(clazz, builder.and("language", "=", PpConfigs.acceptLanguage));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Cursor rawQuery(String sql) {
		Cursor cursor = null;
		try {
			// Returns null when the query fails; the caller must close any Cursor it gets back.
			cursor = dbUtils.execQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public void deleteAll(Class<?> clazz) {
		try {
			dbUtils.deleteAll(clazz);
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
	public boolean tableExists(Class<?> clazz) {
		boolean tableExists = false;
		try {
			// Returns false both when the table is missing and when the check itself fails.
			tableExists = dbUtils.tableIsExist(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tableExists;
	}

	@Override
	public void dropTableQuietly(Class<?> clazz) {
		try {
			// Catches any Exception, while dropTable catches only DbException.
			dbUtils.dropTableQuietly(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

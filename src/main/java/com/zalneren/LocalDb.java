/*
 * Keeps records in one SQLite table, t_data, encrypting each text field on insert and reading the
 * stored bytes back as UTF-8 strings. readBatch, createTable, insert, deleteUpTo and count each
 * open the database named in DbConfig, run one statement and close it in finally, so no handle is
 * held between calls; being synchronized, they do not interleave on one instance. createTable must
 * have run before the other methods can find the table. Rising ids let readBatch return the oldest
 * rows first and deleteUpTo drop everything up to a given id.
 */
package com.zalneren;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.sdk.util.Crypto;
import com.sdk.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local storage class, storing data into local SQLite database
 */
@NBSInstrumented
public class LocalDb {
    /*
     * one stored row, each column read as UTF-8 text
     */
    public static class Record {
        /**
         * For insert these fields hold plaintext; after fromCursor they hold the stored encrypted
         * bytes decoded as UTF-8.
         */
        public String recordData;
        public String envData;
        public String params;
        public String mode;
        public String startTime;
        public String version;

        /**
         * Fills every field from the cursor's current row by column name, so the cursor must come
         * from a query that selected all six data columns, as readBatch's columns array does.
         */
        public void fromCursor(Cursor cursor) throws UnsupportedEncodingException {
            if (null == cursor) {
                throw (new IllegalArgumentException("empty cursor"));
            }
            try {
                recordData = new String(cursor.getBlob(cursor.getColumnIndex(COL_RECORD)), "utf-8");
                envData = new String(cursor.getBlob(cursor.getColumnIndex(COL_ENV)), "utf-8");
                params = new String(cursor.getBlob(cursor.getColumnIndex(COL_PARAMS)), "utf-8");
                mode = new String(cursor.getBlob(cursor.getColumnIndex(COL_MODE)), "utf-8");
                startTime = new String(cursor.getBlob(cursor.getColumnIndex(COL_TIME)), "utf-8");
                version = new String(cursor.getBlob(cursor.getColumnIndex(COL_VERSION)), "utf-8");
            } catch (SQLException e) {
                throw e;
            } catch (UnsupportedEncodingException e) {
                Logger.logException(e);
                throw e;
            }
        }
    }

    /**
     * ids and records are parallel lists, where ids.get(i) is the row id of records.get(i); as a
     * non-static inner class, a Batch can only be made from a LocalDb instance.
     */
    public class Batch {
        public List<Integer> ids = new ArrayList<Integer>();
        public List<Record> records = new ArrayList<Record>();
    }

    /*
     * record id column
     */
    private static final String COL_ID = "id";

    /*
     * record content column
     */
    private static final String COL_RECORD = "encrypted_record_data";
    private static final String COL_ENV = "encrypted_env_data";
    private static final String COL_PARAMS = "encrypt_params";
    private static final String COL_MODE = "encrypt_mode";
    private static final String COL_TIME = "start_time";
    private static final String COL_VERSION = "version";

    /**
     * Default table settings: the database file name, the row cap used by isFull, and the column
     * sizes used by createTable and passed to Crypto.encrypt by insert; only getters are defined
     * here.
     */
    public static class DbConfig implements Cloneable {
        private String dbName = "data_2.db";
        /**
         * Row cap checked by isFull; insert does not check it.
         */
        private int maxCount = 1000;
        private int recordLength = 100000;
        private int envLength = 10000;
        private int modeLength = 100;
        private int paramsLength = 10000;
        private int timeLength = 20;
        private int versionLength = 10;

        public String getDbName() {
            return dbName;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public int getRecordLength() {
            return recordLength;
        }

        public int getEnvLength() {
            return envLength;
        }

        public int getModeLength() {
            return modeLength;
        }

        public int getParamsLength() {
            return paramsLength;
        }

        public int getTimeLength() {
            return timeLength;
        }

        public int getVersionLength() {
            return versionLength;
        }
    }

    private DbConfig config = null;
    private Context context = null;
    /**
     * The id plus all six data columns, selected by readBatch.
     */
    private String[] columns = null;

    /**
     * Rejects a null config or context up front, because every database method uses both.
     */
    public LocalDb(DbConfig c, Context ct) {
        if (null == c || null == ct) {
            throw (new IllegalArgumentException("empty conf or context"));
        }
        this.config = c;
        this.context = ct;
        columns = new String[]{COL_ID, COL_RECORD, COL_ENV, COL_PARAMS, COL_MODE, COL_TIME, COL_VERSION};
    }

    /**
     * Null or empty values store the UTF-8 bytes of an empty string without calling
     * Crypto.encrypt; other values are encrypted with the column's configured length. Any failure
     * becomes an IOException that keeps only the original message.
     */
    private void putEncrypted(ContentValues cv, String key, String value, int maxLength) throws IOException {
        try {
            byte[] plainData = "".getBytes("utf-8");
            cv.put(key, (TextUtils.isEmpty(value) ? plainData : Crypto.encrypt(value.getBytes("utf-8"), maxLength)));
        } catch (Exception e) {
            throw (new IOException(e.getMessage()));
        }
    }

    /**
     * read batch record
     *
     * @param count record count want to read
     * @return Batch object including ids and records
     */
    public synchronized Batch readBatch(int count) throws IOException {
        // Example: count 1 gives ORDER BY id LIMIT 1, so with ids 4, 5 and 9 present the batch
        // holds only id 4; an empty table yields a batch with two empty lists, not null.
        Batch batch = new Batch();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = context.openOrCreateDatabase(config.getDbName(), 0, null);
            // The limit is passed as text because query takes it as a string.
            String filter = String.format("%d", count);
            String tableName = "t_data";

            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(tableName, columns, null, null, null, null, COL_ID, filter);
            } else {
                cursor = NBSSQLiteInstrumentation.query(db, tableName, columns, null, null, null, null, COL_ID, filter);
            }
            while (cursor.moveToNext()) {
                batch.ids.add(cursor.getInt(cursor.getColumnIndex(COL_ID)));
                Record record = new Record();
                record.fromCursor(cursor);
                batch.records.add(record);
            }
        } catch (SQLiteException e) {
            Logger.logException(e);
            throw (new IOException(e.getMessage()));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return batch;
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless; a table that already exists keeps its old
     * column sizes even if DbConfig changes.
     */
    public synchronized void createTable() throws IOException {
        //create table
        Logger.log("LOCALDB", "create()");
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase(config.getDbName(), 0, null);
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE").append(" IF NOT EXISTS ");
            builder.append("t_data").append("(");
            // AUTOINCREMENT keeps ids rising and never reuses a deleted id, which readBatch's
            // ordering and the <= test in deleteUpTo rely on.
            builder.append(COL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
            // Example with the defaults: this adds encrypted_record_data VARCHAR(100000); SQLite
            // does not enforce VARCHAR lengths.
            builder.append(COL_RECORD).append(" VARCHAR(").append(config.getRecordLength()).append(")").append(",");
            builder.append(COL_ENV).append(" VARCHAR(").append(config.getEnvLength()).append(")").append(",");
            builder.append(COL_PARAMS).append(" VARCHAR(").append(config.getParamsLength()).append(")").append(",");
            builder.append(COL_MODE).append(" VARCHAR(").append(config.getModeLength()).append(")").append(",");
            builder.append(COL_TIME).append(" VARCHAR(").append(config.getTimeLength()).append(")").append(",");
            builder.append(COL_VERSION).append(" VARCHAR(").append(config.getVersionLength()).append(")").append(")");

            String sql = builder.toString();
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            }
        } catch (SQLException e) {
            Logger.logException(e);
            throw (new IOException(e.getMessage()));
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }


    /*
     * insert data into database
     */
    public synchronized void insert(Record value) throws IOException {
        SQLiteDatabase db = null;
        // A null record is rejected before any work is done.
        if (null == value) {
            throw (new IllegalArgumentException("empty value"));
        }

        // All six fields are encrypted before the database is opened, so an encryption failure
        // leaves the table untouched.
        ContentValues cv = new ContentValues();
        putEncrypted(cv, COL_RECORD, value.recordData, config.getRecordLength());
        putEncrypted(cv, COL_ENV, value.envData, config.getEnvLength());
        putEncrypted(cv, COL_PARAMS, value.params, config.getParamsLength());
        putEncrypted(cv, COL_MODE, value.mode, config.getModeLength());
        putEncrypted(cv, COL_TIME, value.startTime, config.getTimeLength());
        putEncrypted(cv, COL_VERSION, value.version, config.getVersionLength());

        // write to database
        try {
            long result = -1;
            String tableName = "t_data";
            db = context.openOrCreateDatabase(config.getDbName(), 0, null);
            if (!(db instanceof SQLiteDatabase)) {
                result = db.insert(tableName, null, cv);
            } else {
                result = NBSSQLiteInstrumentation.insert(db, tableName, null, cv);
            }
            // insert reports failure by returning -1 rather than throwing, so that is turned into
            // an IOException here.
            if (-1L == result) {
                throw (new IOException("fail to insert db!"));
            }
        } catch (SQLiteException e) {
            Logger.logException(e);
            throw (new IOException(e.getMessage()));
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /*
     * 将小于等于record id的数据都删除
     */
    public synchronized void deleteUpTo(int id) throws IOException {
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase(config.getDbName(), 0, null);
            // The id is bound as a string argument rather than written into the where clause.
            String[] whereArgs = {String.format("%d", id)};
            String tableName = "t_data";
            // Example: with rows 5, 6 and 7, an id of 6 leaves only row 7; an id of 0 or less
            // removes nothing, since AUTOINCREMENT ids start at 1.
            String where = COL_ID + "<=?";
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(tableName, where, whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete(db, tableName, where, whereArgs);
            }
        } catch (SQLException e) {
            Logger.logException(e);
            throw (new IOException(e.getMessage()));
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /*
     * check database is full
     */
    public boolean isFull() throws IOException {
        // With the default cap of 1000, a table holding 1000 or more rows counts as full.
        return count() >= config.getMaxCount();
    }

    public synchronized int count() throws IOException {
        int count = 0;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = context.openOrCreateDatabase(config.getDbName(), 0, null);
            String sql = "select count(*) from t_data";
            if (!(db instanceof SQLiteDatabase)) {
                c = db.rawQuery(sql, null);
            } else {
                c = NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            }
            // count(*) always yields exactly one row, so moveToFirst and column 0 give the total.
            c.moveToFirst();
            count = c.getInt(0);
        } catch (SQLException e) {
            Logger.logException(e);
            throw (new IOException(e.getMessage()));
        } finally {
            if (null != c) {
                c.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return count;
    }
}

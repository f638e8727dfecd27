/*
 * Wraps the SQLite Type table of category numbers and titles. open must run first because it
 * creates the helper and the database handle that every other method uses, and close releases
 * both. Rows can be added one at a time or from a list, read back as a cursor, checked for
 * existence, cleared, or dropped with the table and rebuilt empty.
 */
package com.meldemex.mumbuy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.meldemex.mumbuy.info.MainInfo;

import java.util.List;

public class TypeDbAdapter {

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mCtx;

    public TypeDbAdapter(Context ctx) {
        mCtx = ctx;
    }

    public TypeDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDb.close();
        mDbHelper.close();
    }

    public synchronized long create(String NavicatNo, String Title, String isWord) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseInfo.A_NavicatNo, NavicatNo);
        initialValues.put(DatabaseInfo.A_Title, Title);

        return mDb.insert(DatabaseInfo.DATABASE_TABLE_CA, null,
                initialValues);
    }

    /**
     * A duplicate NavicatNo is skipped by OR IGNORE. If the statement throws, the exception is
     * dropped and endTransaction rolls back, because setTransactionSuccessful was never reached.
     */
    public synchronized void insertArea(String NavicatNo, String Title) {
        mDb.beginTransaction();
        try {
            mDb.execSQL("insert OR IGNORE into Type values(null ,?, ?)",
                    new String[] { NavicatNo, Title });
            mDb.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            mDb.endTransaction();
        }
    }

    public synchronized void clear() {
        mDb.beginTransaction();
        try {
            mDb.execSQL("delete From Type");
            mDb.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Calls insertArea once per item, so each row commits in its own transaction; an empty list
     * inserts nothing.
     */
    public void insertData(List<MainInfo.MainTypeInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            insertArea(data.get(i).NavicatNo, data.get(i).Title);
        }
    }


    public boolean delete(String NavicatNo) {
        try {
            mDb = mDbHelper.getWritableDatabase();
            mDb.execSQL("delete from Type where NavicatNo = ?", new String[] { NavicatNo } );
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns every row and column; the caller must close the cursor.
     */
    public synchronized Cursor getTypeTop(){
        return mDb.query(DatabaseInfo.DATABASE_TABLE_CA,null,null,null,null,null,null);
    }


    public synchronized boolean isExist(String NavicatNo) {
        Cursor cursor = mDb.query(DatabaseInfo.DATABASE_TABLE_CA, new String[] { DatabaseInfo.A_NavicatNo },
                DatabaseInfo.A_NavicatNo + "=?", new String[] { NavicatNo }, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        // True when at least one row matches; because the column is UNIQUE, the count is 0 or 1.
        return count == 0 ? false : true;
    }

    /**
     * Drops the table with all its data and recreates it empty from DATABASE_CREATE_A.
     */
    public synchronized void updateType() {
        mDb.execSQL("DROP TABLE IF EXISTS Type");
        mDb.execSQL(DatabaseInfo.DATABASE_CREATE_A);
    }


}

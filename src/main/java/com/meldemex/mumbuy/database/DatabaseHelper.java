/*
 * Opens the app database through SQLiteOpenHelper, using the name and version from DatabaseInfo,
 * and creates its table on first open.
 */
package com.meldemex.mumbuy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens shopapp.db3, which holds the Type table of saved tabs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, DatabaseInfo.DATABASE_NAME, null, DatabaseInfo.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseInfo.DATABASE_CREATE_A);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so rows saved before an
		// upgrade are lost.
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseInfo.DATABASE_TABLE_CA);
		onCreate(db);
	}
}

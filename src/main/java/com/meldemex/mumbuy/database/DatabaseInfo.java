/*
 * Names the database, its version and the Type table, and builds the SQL that creates that table.
 */
package com.meldemex.mumbuy.database;

public class DatabaseInfo {
	public static String DATABASE_NAME = "shopapp.db3";
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_TABLE_CA = "Type";


	public static final String A_NavicatNo = "NavicatNo";
	public static final String A_Title = "Title";


	/**
	 * NavicatNo is UNIQUE, which is what lets insert OR IGNORE skip duplicate rows.
	 */
	public static final String DATABASE_CREATE_A = "create table "
			+ DATABASE_TABLE_CA + " (_id integer primary key autoincrement, "
			+" "+A_NavicatNo+" varchar(100) UNIQUE, "
			+" "+A_Title+" varchar(100) DEFAULT NULL"
			+ ");";

}

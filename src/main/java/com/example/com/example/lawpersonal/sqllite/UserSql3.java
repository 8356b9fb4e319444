/*
 * Creates the SQLite database grls3 with a table of the same name for person entries; onCreate
 * runs only when the database file is first made.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSql3 extends SQLiteOpenHelper {
	public static String DataBase_NAME = "grls3";
	/**
	 * zid and uid are plain text columns with no uniqueness rule, so the same uid can appear in
	 * several rows.
	 */
	String sql3 = "create table "+ UserSql3.DataBase_NAME + "(_id integer primary key autoincrement,photo varchar(1000),name varchar(10000),zid varchar(10000),lawfirm varchar(10000),uid varchar(10000))";
	public UserSql3(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

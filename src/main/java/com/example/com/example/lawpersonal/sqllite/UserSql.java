/*
 * SQLite helper whose onCreate builds table grls with an autoincrement _id and userid, id,
 * nickname and pcimg text columns. onUpgrade does nothing, so raising the version keeps the old
 * schema.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSql extends SQLiteOpenHelper {
	public static String DataBase_NAME = "grls";
	/**
	 * Table grls. SqlToolsVip passes DataBase_NAME as both the file name and the table name.
	 */
	String sql = "create table "+ UserSql.DataBase_NAME + "(_id integer primary key autoincrement,userid varchar(10000),id varchar(10000),nickname varchar(10000),pcimg varchar(10000))";
	public UserSql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

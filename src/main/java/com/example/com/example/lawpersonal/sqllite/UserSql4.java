/*
 * SQLite helper whose onCreate builds table grls4 with an autoincrement _id and photo, name,
 * lawfirm, uid, zid, phone and time text columns. onUpgrade does nothing, so raising the version
 * keeps the old schema.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSql4 extends SQLiteOpenHelper {
	public static String DataBase_NAME = "grls4";
	/**
	 * Table grls4. SqlToolsVip4 passes DataBase_NAME as both the file name and the table name.
	 */
	String sql4 = "create table "+ UserSql4.DataBase_NAME + "(_id integer primary key autoincrement,photo varchar(1000),name varchar(10000),lawfirm varchar(10000),uid varchar(10000),zid varchar(10000),phone varchar(10000),time varchar(10000))";
	public UserSql4(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql4);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

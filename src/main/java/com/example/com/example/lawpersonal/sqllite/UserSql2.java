/*
 * Creates the SQLite database grls2 with one table of the same name that holds profile columns as
 * text; its upgrade hook does nothing.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSql2 extends SQLiteOpenHelper {
	public static String DataBase_NAME = "grls2";
	/**
	 * SQLite does not enforce varchar lengths, so these sizes place no cap on stored strings; _id
	 * is filled in automatically on insert.
	 */
	String sql2 = "create table "+ UserSql2.DataBase_NAME + "(_id integer primary key autoincrement,username varchar(1000),name varchar(10000),score varchar(10000),province varchar(10000),city varchar(10000),photo varchar(10000),lawfirm varchar(10000),practiceno varchar(10000),phone varchar(10000),money varchar(10000),c_today varchar(10000),c_month varchar(10000),host varchar(10000))";
	
	public UserSql2(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Stores a single user record (userid, id, nickname, pcimg) in the SQLite table named by
 * UserSql.DataBase_NAME and reads it back. Each method opens a new UserSql helper at version 1,
 * gets a writable database, works on it and closes it, so the methods need no setup or call order.
 * Query results go into the static map, which every instance shares and which delete replaces.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地数据库操作类
 */
public class SqlToolsVip {
	/**
	 * Shared by all instances, and QueryVip refills this same object instead of making a new one,
	 * so a caller holding an earlier result sees later queries.
	 */
	public static HashMap<String, String> map = new HashMap<String, String>();
	UserSql vipSql = null;
	SQLiteDatabase database = null;
	String table = UserSql.DataBase_NAME;
	String[] column=new String[]{"userid", "id", "nickname", "pcimg"};
	/**
	 * 插入数据
	 * @param context
	 * @param hashMap
	 */
	public void InsertVip(Context context,Map<String, String> hashMap) {
		vipSql = new UserSql(context, UserSql.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			if (values.containsKey("id")) {
					
			}
			// The input key "uid" is stored in the userid column.
			values.put("userid",hashMap.get("uid"));
			values.put("id", hashMap.get("id"));
			values.put("nickname", hashMap.get("nickname"));
			values.put("pcimg", hashMap.get("pcimg"));
			database.insert(table, null, values);
		database.close();
	}
	/**
	 * 更新数据
	 * @param context
	 * @param hashMap
	 */
	public void update(Context context,Map<String, String> hashMap){
		vipSql = new UserSql(context, UserSql.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put("userid", hashMap.get("userid"));
			// A null where clause updates every row in the table.
			database.update(table, values, null, null);
			database.close();
	}
	/**
	 * 查询数据
	 * @param context
	 * @return
	 */
	public HashMap<String, String> QueryVip(Context context) {
		vipSql = new UserSql(context, UserSql.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			Cursor cursor = database.query(table, column, null, null, null, null, null);
			cursor.moveToFirst();
			
			// Each row clears and refills map, so after the loop it holds only the last row; with
			// no rows, map is returned as earlier calls left it.
			while (!cursor.isAfterLast()) {
				map.clear();
					         map.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
					         map.put("id", cursor.getString(cursor.getColumnIndex("id")));
					         map.put("nickname", cursor.getString(cursor.getColumnIndex("nickname")));
					         map.put("pcimg", cursor.getString(cursor.getColumnIndex("pcimg")));
				cursor.moveToNext();
			}
		database.close();
		cursor.close();
		return map;
	}
	/**
	 * 删除数据
	 * @param context
	 */
	public void delete(Context context){
		vipSql = new UserSql(context, UserSql.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			database.delete(table, null, null );
			map=new HashMap<String, String>();	
		database.close();
	}
}

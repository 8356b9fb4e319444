/*
 * Keeps records keyed by userid and id in the table named by UserSql5.DataBase_NAME and looks one
 * up by that pair. Inserts write nickname, id and userid. The lookup scans every row in Java
 * instead of filtering in SQL. Each call opens its own UserSql5 helper at version 1 and closes the
 * database afterwards, and lookups land in the shared static map.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class SqlToolsVip5 {
	public static HashMap<String, String> map = new HashMap<String, String>();
	UserSql5 vipSql = null;
	SQLiteDatabase database = null;
	String table = UserSql5.DataBase_NAME;
	String[] column=new String[]{"userid", "id", "nickname", "pcimg"};
	/**
	 * 插入数据
	 * @param context
	 * @param hashMap
	 */
	public void InsertVip(Context context,Map<String, String> hashMap) {
		vipSql = new UserSql5(context, UserSql5.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			if (values.containsKey("id")) {
					
			}
			// pcimg is not set here, although QueryVip reads it back.
			values.put("nickname",hashMap.get("nickname"));
			values.put("id", hashMap.get("id"));
			values.put("userid", hashMap.get("userid"));
			database.insert(table, null, values);
		database.close();
	}
	/**
	 * 更新数据
	 * @param context
	 * @param hashMap
	 */
	public void update(Context context,Map<String, String> hashMap){
		vipSql = new UserSql5(context, UserSql5.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userid", hashMap.get("userid"));
			// Every row gets the new userid, since no where clause is given.
			database.update(table, values, null, null);
			database.close();
	}
	/**
	 * 查询数据
	 * @param context
	 * @param id
	 * @return
	 */
	public HashMap<String, String> QueryVip(Context context,String id,String userid) {
		vipSql = new UserSql5(context, UserSql5.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			Cursor cursor = database.query(table, column, null, null, null, null, null);
			cursor.moveToFirst();
			// Clearing before the loop makes a lookup with no match return an empty map rather
			// than an earlier result.
			map.clear();
			while (!cursor.isAfterLast()) {
				
					// Both arguments must be non-null because equals is called on them. A row
					// counts only when userid and id both match, and the map is cleared for each
					// match, so the last match wins: with rows (u1,a) and (u1,b), looking up id b
					// with userid u1 yields the second row.
					if(userid.equals(cursor.getString(cursor.getColumnIndex("userid"))))
						if (id.equals(cursor.getString(cursor.getColumnIndex("id")))) {
					         map.clear();   
					         map.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
					         map.put("id", cursor.getString(cursor.getColumnIndex("id")));
					         map.put("nickname", cursor.getString(cursor.getColumnIndex("nickname")));
					         map.put("pcimg", cursor.getString(cursor.getColumnIndex("pcimg")));
						}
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
		vipSql = new UserSql5(context, UserSql5.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			database.delete(table, null, null );
			map=new HashMap<String, String>();	
		database.close();
	}
}

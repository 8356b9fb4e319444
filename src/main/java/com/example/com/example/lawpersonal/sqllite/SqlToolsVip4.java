/*
 * Stores person entries with photo, name, lawfirm, uid, an owner id zid, phone and time in the
 * table named by UserSql4.DataBase_NAME. QueryVip returns the first four fields of every row.
 * QueryVip2 returns every field except zid, for the rows whose zid matches the userid held by
 * SqlToolsVip. Each method opens its own UserSql4 helper at version 1 and closes the database when
 * done. Results go into the static datas and map, and each query replaces these with new objects
 * rather than clearing them.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlToolsVip4 {
	/**
	 * Static and shared, but each query assigns a fresh list, so a list returned earlier keeps its
	 * contents after later queries.
	 */
	public static List<HashMap<String,String>> datas=new ArrayList<HashMap<String,String>>();
	public static HashMap<String, String> map = new HashMap<String, String>();
	SqlToolsVip sqlToolsVip=new SqlToolsVip();
	UserSql4 vipSql = null;
	SQLiteDatabase database = null;
	String table = UserSql4.DataBase_NAME;
	String[] column=new String[]{"photo", "name", "lawfirm", "uid"};
	/**
	 * column2 adds zid for the filter, plus phone and time, which only QueryVip2 returns.
	 */
	String[] column2=new String[]{"photo", "name", "lawfirm", "uid","zid","phone","time"};
	/**
	 * 插入数据
	 * @param context
	 * @param hashMap
	 */
	public void InsertVip(Context context,Map<String, String> hashMap) {
		vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			if (values.containsKey("id")) {
					
			}
			values.put("photo",hashMap.get("photo"));
			values.put("name", hashMap.get("name"));
			values.put("lawfirm", hashMap.get("lawfirm"));
			values.put("uid", hashMap.get("uid"));
			values.put("zid", hashMap.get("zid"));
			values.put("phone", hashMap.get("phone"));
			// phone and time are written only here; update never changes them.
			values.put("time", hashMap.get("time"));
			database.insert(table, null, values);
		database.close();
	}
	/**
	 * 更新数据
	 * @param context
	 * @param hashMap
	 */
	public void update(Context context,Map<String, String> hashMap){
		vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("photo",hashMap.get("photo"));
			values.put("name", hashMap.get("name"));
			values.put("lawfirm", hashMap.get("lawfirm"));
			values.put("uid", hashMap.get("uid"));
			// A null where clause writes these four values into every row, leaving zid, phone and
			// time as they were.
			database.update(table, values, null, null);
			database.close();
	}
	/**
	 * 查询数据
	 * @param context
	 * @return
	 */
	public List<HashMap<String,String>> QueryVip(Context context) {
		vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			Cursor cursor = database.query(table, column, null, null, null, null, null);
			cursor.moveToFirst();
			datas=new ArrayList<HashMap<String,String>>();
			while (!cursor.isAfterLast()) {
				// A new map for each row keeps the entries in datas separate from one another.
				map=new HashMap<String, String>();
				         map.put("photo", cursor.getString(cursor.getColumnIndex("photo")));
				         map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				         map.put("lawfirm", cursor.getString(cursor.getColumnIndex("lawfirm")));
				         map.put("uid", cursor.getString(cursor.getColumnIndex("uid")));
				         datas.add(map);
				cursor.moveToNext();
			}
		database.close();
		cursor.close();
		return datas;
	}
	public List<HashMap<String, String>> QueryVip2(Context context) {
		vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
		Cursor cursor = database.query(table, column2, null, null, null, null, null);
		cursor.moveToFirst();
		datas=new ArrayList<HashMap<String,String>>();
		while (!cursor.isAfterLast()) {
			// The owner userid is re-read from SqlToolsVip for every row, opening that database
			// each time, and it must be non-null for equals to run. For userid "7", rows with zid
			// "7" are kept and all others are skipped.
			if (sqlToolsVip.QueryVip(context).get("userid").equals((cursor.getString(cursor.getColumnIndex("zid"))))) {
				map=new HashMap<String, String>();
				map.put("photo", cursor.getString(cursor.getColumnIndex("photo")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("lawfirm", cursor.getString(cursor.getColumnIndex("lawfirm")));
				map.put("uid", cursor.getString(cursor.getColumnIndex("uid")));
				// Only QueryVip2 returns phone and time; QueryVip leaves them out.
				map.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
				map.put("time", cursor.getString(cursor.getColumnIndex("time")));
				datas.add(map);
			}
			
			cursor.moveToNext();
		}
		database.close();
		cursor.close();
		return datas;
	}
	/**
	 * 删除数据
	 * @param context
	 */
	public void delete(Context context,String uid){
		vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			// Deletes only rows whose uid equals the given uid. The value is bound as an argument, not
			// spliced into the SQL.
			database.delete(table,"uid=?",new String[]{uid} );
			// The shared map is reset, while datas keeps whatever the last query returned.
			map=new HashMap<String, String>();	
		database.close();
	}
}

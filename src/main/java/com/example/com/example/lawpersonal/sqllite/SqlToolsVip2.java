/*
 * Keeps a user profile in the table grls2 defined by UserSql2, writing thirteen columns on insert
 * and reading six of them back. Each update method overwrites a different group of columns:
 * profile fields, money alone, or city and province. None of them passes a where clause, so each
 * applies to the whole table. Every call opens its own UserSql2 helper at version 1 and closes the
 * database before returning. QueryVip fills the static map shared by all instances, and delete
 * replaces that map with an empty one.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/** 本地数据库操作类
 */

public class SqlToolsVip2 {
	public static HashMap<String, String> map = new HashMap<String, String>();
	UserSql2 vipSql = null;
	SQLiteDatabase database = null;
	String table = UserSql2.DataBase_NAME;
	/**
	 * Only these six columns come back from QueryVip; score, lawfirm, practiceno, phone, c_today,
	 * c_month and host are written by this class but never read by it.
	 */
	String[] column=new String[]{"username", "name", "province", "city", "money", "photo"};
	/**
	 * 插入数据
	 * @param context
	 * @param hashMap
	 */
	public void InsertVip(Context context,Map<String, String> hashMap) {
		vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			if (values.containsKey("id")) {
					
			}
			// Each key is copied into the column of the same name; a key absent from the map gives
			// null, which is stored as NULL.
			values.put("username",hashMap.get("username"));
			values.put("name",hashMap.get("name"));
			values.put("score",hashMap.get("score"));
			values.put("province",hashMap.get("province"));
			values.put("city",hashMap.get("city"));
			values.put("photo",hashMap.get("photo"));
			values.put("lawfirm",hashMap.get("lawfirm"));
			values.put("practiceno",hashMap.get("practiceno"));
			values.put("phone",hashMap.get("phone"));
			values.put("money",hashMap.get("money"));
			values.put("c_today",hashMap.get("c_today"));
			values.put("c_month",hashMap.get("c_month"));
			values.put("host",hashMap.get("host"));
			database.insert(table, null, values);
		database.close();
	}
	/**
	 * 更新数据
	 * @param context
	 * @param hashMap
	 */
	public void update(Context context,Map<String, String> hashMap){
		vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("username",hashMap.get("username"));
			values.put("city",hashMap.get("city"));
			values.put("province",hashMap.get("province"));
			values.put("money",hashMap.get("money"));
			values.put("lawfirm",hashMap.get("lawfirm"));
			values.put("photo",hashMap.get("photo"));
			values.put("name",hashMap.get("name"));
			// With a null where clause, every row gets these seven values.
			database.update(table, values, null, null);
		database.close();
	}
	/**
	 * Changes only money, in every row, and leaves the other columns as they were.
	 */
	public void updatemoney(Context context,Map<String, String> hashMap){
		vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("money",hashMap.get("money"));
			database.update(table, values, null, null);
		database.close();
	}
	/**
	 * Sets city and province on every row and nothing else.
	 */
	public void update2(Context context,Map<String, String> hashMap){
		vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("city",hashMap.get("city"));
		values.put("province",hashMap.get("province"));
		database.update(table, values, null, null);
		database.close();
	}
	/**
	 * 查询数据
	 * @param context
	 * @return
	 */
	public HashMap<String, String> QueryVip(Context context) {
		vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
		Cursor cursor = database.query(table, column, null, null, null, null, null);
		cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				
				// map is cleared for each row, so after the loop it holds the last row's six
				// values; an empty table leaves map as earlier calls left it.
				map.clear();
					         map.put("username", cursor.getString(cursor.getColumnIndex("username")));
					         map.put("name", cursor.getString(cursor.getColumnIndex("name")));
					         map.put("province", cursor.getString(cursor.getColumnIndex("province")));
					         map.put("city", cursor.getString(cursor.getColumnIndex("city")));
					         map.put("money", cursor.getString(cursor.getColumnIndex("money")));
					         map.put("photo", cursor.getString(cursor.getColumnIndex("photo")));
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
		vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);
		database = vipSql.getWritableDatabase();
			database.delete(table, null, null );
			// Replaces the shared map, so any reference to the old map still sees the old values.
			map=new HashMap<String, String>();	
		database.close();
	}
}

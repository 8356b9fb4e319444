/*
 * Singleton access to the xxdb SQLite database, which holds newMsg and chatMsg. Every call opens
 * the database through a fresh helper and closes it before returning. All methods are synchronized
 * on the one instance, so calls from the main thread and from TalkService's worker never overlap.
 * findAllBySql maps rows to objects by matching column names to declared field names through
 * reflection.
 */
package com.sinoglobal.xmpp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sinoglobal.xmpp.element.Msg;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 聊天数据库：newMsg 每个会话一行，chatMsg 每条消息一行
 */
public class XXDB {
	private static final String DB_NAME = "xxdb";
	private static XXDB instance;

	public static synchronized XXDB getInstance() {
		if (instance == null) {
			instance = new XXDB();
		}
		return instance;
	}

	private SQLiteDatabase open(Context context) {
		// A new helper is made on every call, and onCreate runs only when the file is first
		// created. With version 1 and an empty onUpgrade, a changed schema is not applied to an
		// existing file.
		return new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// jid unique keeps one conversation row per contact. chatMsg has no unread or
				// newActivity columns, so those fields stay 0 on history rows.
				db.execSQL("create table newMsg(_id integer primary key autoincrement,jid text unique,name text,content text,time text,newAlertCount integer,newActivity1 integer,newActivity2 integer)");
				db.execSQL("create table chatMsg(_id integer primary key autoincrement,jid text,name text,content text,time text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * 查询，每行生成一个clazz对象，列名对应字段名
	 */
	public synchronized <T> ArrayList<T> findAllBySql(Context context, Class<T> clazz, String sql, String... args) {
		ArrayList<T> list = new ArrayList<T>();
		SQLiteDatabase db = open(context);
		// args bind to the ? placeholders in order.
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// Needs an accessible no-argument constructor; a reflection failure is rethrown as
				// IllegalArgumentException.
				T item = clazz.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field;
					try {
						// Columns with no declared field of the same name are skipped, such as _id
						// for Msg.
						field = clazz.getDeclaredField(cursor.getColumnName(i));
					} catch (NoSuchFieldException e) {
						continue;
					}
					field.setAccessible(true);
					// Only int fields are read with getInt; every other field receives the column
					// as a String.
					if (field.getType() == int.class) {
						field.setInt(item, cursor.getInt(i));
					} else {
						field.set(item, cursor.getString(i));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		} finally {
			// Closed in finally, so a mapping error still releases both the cursor and the
			// database.
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 写回会话，没有就新建
	 */
	public synchronized void updateChatMsg(Context context, Msg msg, String jid) {
		ContentValues values = new ContentValues();
		values.put("jid", jid);
		values.put("name", msg.getName());
		values.put("content", msg.getContent());
		values.put("time", msg.getTime());
		values.put("newAlertCount", msg.getNewAlertCount());
		values.put("newActivity1", msg.getNewActivity1());
		values.put("newActivity2", msg.getNewActivity2());
		SQLiteDatabase db = open(context);
		// Update comes first. Zero rows changed means there is no row for jid yet, so the same
		// values are inserted. The key is the jid argument, not msg.getJid.
		if (db.update("newMsg", values, "jid=?", new String[] { jid }) == 0) {
			db.insert("newMsg", null, values);
		}
		db.close();
	}

	/**
	 * 保存一条聊天记录
	 */
	public synchronized void saveChatMsg(Context context, Msg msg) {
		ContentValues values = new ContentValues();
		values.put("jid", msg.getJid());
		values.put("name", msg.getName());
		values.put("content", msg.getContent());
		values.put("time", msg.getTime());
		SQLiteDatabase db = open(context);
		// Each call appends a row, so _id order is arrival order, which ChatActivity sorts by.
		db.insert("chatMsg", null, values);
		db.close();
	}
}

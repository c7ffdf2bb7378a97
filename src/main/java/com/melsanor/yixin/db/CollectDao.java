/*
 * Stores and reads rows of the collect table through the DBOpenHelper that each instance builds in
 * its constructor. The save methods insert a row, with or without an sid. The find methods turn
 * matching rows into Collect objects, wrapping each one in its own one-entry map keyed by the
 * row's uid. Every method reopens the database into the shared db field, and all methods except
 * the two saves end by calling close(), which releases that database and the last cursor.
 */
package com.melsanor.yixin.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.yixin.model.Collect;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class CollectDao {
	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	/**
	 * Holds the cursor of the most recent query so that close() can release it, and each find call
	 * overwrites it.
	 */
	private Cursor cursor = null;
	public CollectDao(Context context) {
		helper = new DBOpenHelper(context);
	}
	
	/**
	 * 插入表
	 * 
	 * @param collect
	 */
	public void save(Collect collect) {
		// The database handle is stored in the shared field, and close() releases it later; this
		// method does not call close() itself.
		db = helper.getWritableDatabase();
		db.execSQL(
				"insert into collect (uid,content) values(?,?)",
				new Object[] {collect.getUid(),
						collect.getContent() });
	}

	/**
	 * 插入表
	 * 
	 * @param collect
	 */
	public void saveWithS(Collect collect) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"insert into collect (uid,sid,content) values(?,?,?)",
				new Object[] {collect.getUid(),collect.getSid(),
						collect.getContent() });
	}
	@SuppressLint("SimpleDateFormat")
	public ArrayList<HashMap<String,Object>> findCollect(String uid) throws ParseException {
		db = helper.getWritableDatabase();
		
		// The uid is bound as a query argument, and only rows with exactly that uid are returned,
		// in table order.
		cursor = db.rawQuery("select * from collect where uid = ? ",
				new String[] { uid});
		ArrayList<HashMap<String,Object>> list= new ArrayList<HashMap<String,Object>>();
		// Each row gets its own HashMap with a single entry, so rows that share a uid stay as
		// separate list items instead of overwriting one another; a uid with no rows gives an
		// empty list.
		while (cursor.moveToNext()) {
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			Collect collect = new Collect();
			collect.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			collect.setContent(cursor.getString(cursor.getColumnIndex("content")));
			hashMap.put(cursor.getInt(cursor.getColumnIndex("uid"))+"", collect);
			list.add(hashMap);
		}
		 close();
		return list;
	}

	public ArrayList<HashMap<String,Object>> findCollectByUS(String uid,String sid) throws ParseException {
		db = helper.getWritableDatabase();
		
		// Both values must match, so a row stored through save(), which leaves sid unset, is never
		// found here.
		cursor = db.rawQuery("select * from collect where uid = ? and sid = ?",
				new String[] { uid ,sid});
		ArrayList<HashMap<String,Object>> list= new ArrayList<HashMap<String,Object>>();
		while (cursor.moveToNext()) {
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			Collect collect = new Collect();
			collect.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			collect.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
			collect.setContent(cursor.getString(cursor.getColumnIndex("content")));
			hashMap.put(cursor.getInt(cursor.getColumnIndex("uid"))+"", collect);
			list.add(hashMap);
		}
		close();
		return list;
	}



	/**
	 * 删除一条collect
	 * 
	 * @return
	 */
	public int deleteToptic(String uid, String sid) {
		db = helper.getWritableDatabase();
		// delete returns the number of rows removed, so 0 means no row had both this uid and this
		// sid.
		int sun = db.delete("collect", "uid = ? and sid = ?",
				new String[] { uid, sid });
		System.out.println("是否删除成功collect　xum= " + sun);
		close();
		return sun;
	}

	/**
	 * 清空表
	 */
	public void clearTable() {
		db = helper.getWritableDatabase();
		// Removes every row but keeps the table and its schema.
		db.execSQL("delete from collect");
		 close();
	}


	/**
	 * 关闭连接
	 */
	public void close() {
		// The null checks let close() run even before any query or write has set these fields; the
		// database is closed before the cursor.
		if (db != null)
			db.close();
		if (cursor != null)
			cursor.close();
	}
}

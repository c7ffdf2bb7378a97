/*
 * Saves and looks up myfriend rows of uid, msgId and content in a DBOpenHelper-opened SQLite
 * database. The two finders turn each matched row into a Myfriend2 wrapped in its own one-entry
 * map, and updateFriend changes the rows matched by uid and msgId. Every method uses the same db
 * and cursor fields, so each call replaces what the previous call left there, and close releases
 * both.
 */
package com.melsanor.yixin.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.yixin.model.Myfriend2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyfriendDao {

	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	public MyfriendDao(Context context) {
		helper = new DBOpenHelper(context);
	}
	
	
	public void save(Myfriend2 myfriend2) {
		db = helper.getWritableDatabase();
		db.execSQL("insert into myfriend (uid,msgId,content) values(?,?,?)",
				new Object[] { 
				myfriend2.getUid(), 
				myfriend2.getMsgId(),
				myfriend2.getContent()});
	}
	@SuppressLint("SimpleDateFormat")
	public ArrayList<HashMap<String, Object>> findMyfriend2(String uid,String msgId) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from myfriend where uid = ? and msgId = ?",
				new String[] {uid,msgId });
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map ;
		Myfriend2 myfriend = null; 
		while (cursor.moveToNext()) {
			
			map = new HashMap<String, Object>();
			myfriend = new Myfriend2();
			myfriend.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			myfriend.setContent(cursor.getString(cursor.getColumnIndex("content")));
			myfriend.setMsgId(cursor.getString(cursor
					.getColumnIndex("msgId")));
			map.put(cursor.getInt(cursor.getColumnIndex("uid"))+"", myfriend);
			list.add(map);
		}
		close();
		return list;

	}
	@SuppressLint("SimpleDateFormat")
	public ArrayList<HashMap<String, Object>> findMyfriend3(String uid) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from myfriend where uid = ?",
				new String[] {uid });
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map ;
		Myfriend2 myfriend = null; 
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			myfriend = new Myfriend2();
			myfriend.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			myfriend.setContent(cursor.getString(cursor.getColumnIndex("content")));
			myfriend.setMsgId(cursor.getString(cursor
					.getColumnIndex("msgId")));
			map.put(cursor.getInt(cursor.getColumnIndex("uid"))+"", myfriend);
			list.add(map);
		}
		close();
		return list;

	}
	public int updateFriend(ContentValues values,String uid ,String msgId){
		db = helper.getWritableDatabase();
		// Returns the number of rows the update changed, or 0 when no row has this uid and msgId.
		int sun = db.update("myfriend", values, "uid = ? and msgId = ?", new String[]{uid,msgId});
		System.out.println("是否更新成功updateFriend　xum= "+sun);
		return sun;
	}

	public void clearTable() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from myfriend");
		close();
	}
	public void close() {
		if(db != null)
			db.close();
		if(cursor != null)
			cursor.close();
	}
}

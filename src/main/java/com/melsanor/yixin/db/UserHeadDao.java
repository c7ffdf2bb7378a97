/*
 * Maps a jid to a head string in the user_head table of a DBOpenHelper-opened SQLite database,
 * with an insert, a lookup and a wipe of the whole table.
 */
package com.melsanor.yixin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserHeadDao {

	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	public UserHeadDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void save(String jid,String head) {
		db = helper.getWritableDatabase();
		db.execSQL("insert into user_head (jid,head) values(?,?)",
				new Object[] { 
				jid, 
				head});
	}

	/**
	 * Returns null when the jid has no row. If several rows match, the head from the last row read
	 * is returned.
	 */
	public String findUserhaed(String jid) {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from user_head where jid = ? ",
				new String[] { jid });
		String head = null;
		while (cursor.moveToNext()) {
			head = cursor.getString(cursor.getColumnIndex("head"));

		}
		close();
		return head;

	}
	
	public void clearTable() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from user_head");
		close();
	}
	public void close() {
		if(db != null)
			db.close();
		if(cursor != null)
			cursor.close();
	}
}

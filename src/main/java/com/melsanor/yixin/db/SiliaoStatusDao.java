/*
 * Stores integer status values keyed by a jid and toJid pair in the siliao_status table of a
 * DBOpenHelper-opened SQLite database. save inserts a row, the finder reads it back, and
 * updateSiliaoStatus changes rows in place by the same pair.
 */
package com.melsanor.yixin.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.yixin.model.SiliaoStatus;

import java.text.ParseException;

public class SiliaoStatusDao {

	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	public SiliaoStatusDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void save(SiliaoStatus siliaoStatus) {
		db = helper.getWritableDatabase();
		db.execSQL("insert into siliao_status (jid,toJid,status) values(?,?,?)",
				new Object[] { 
				siliaoStatus.getJid(),
				siliaoStatus.getToJid(),
				siliaoStatus.getStatus()});
	}
	@SuppressLint("SimpleDateFormat")
	public SiliaoStatus findSiliaoStatusByjidandtojid(String jid,String toJid) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from siliao_status where jid = ? and toJid = ?",
				new String[] {jid,toJid });
		SiliaoStatus siliaoStatus = null;
		while (cursor.moveToNext()) {
			siliaoStatus = new SiliaoStatus();
			siliaoStatus.setJid(cursor.getString(cursor.getColumnIndex("jid")));
			siliaoStatus.setToJid(cursor.getString(cursor.getColumnIndex("toJid")));
			siliaoStatus.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		}
		close();
		return siliaoStatus;

	}
	
	public int updateSiliaoStatus(ContentValues values,String jid ,String toJid){
		db = helper.getWritableDatabase();
		// Returns how many rows with this jid and toJid were changed, or 0 when there is no such
		// row.
		int sun = db.update("siliao_status", values, "jid = ? and toJid = ?", new String[]{jid,toJid});
		System.out.println("是否更新成功siliao_status　xum= "+sun);
		return sun;
	}

	public void clearTable() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from siliao_status");
		close();
	}
	public void close() {
		if(db != null)
			db.close();
		if(cursor != null)
			cursor.close();
	}
}

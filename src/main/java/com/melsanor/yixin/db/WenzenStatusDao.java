/*
 * Stores an integer status for each askid in the wenzen_status table of a DBOpenHelper-opened
 * SQLite database. save inserts a row, findWenzenStatusByaskid reads one back, and
 * updateWenzenStatus changes it in place.
 */
package com.melsanor.yixin.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.yixin.model.WenzenStatus;

import java.text.ParseException;

public class WenzenStatusDao {

	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	public WenzenStatusDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void save(WenzenStatus wenzenStatus) {
		db = helper.getWritableDatabase();
		db.execSQL("insert into wenzen_status (askid,status) values(?,?)",
				new Object[] { 
				wenzenStatus.getAskid(),
				wenzenStatus.getStatus()});
	}
	@SuppressLint("SimpleDateFormat")
	public WenzenStatus findWenzenStatusByaskid(String askid) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from wenzen_status where askid = ? ",
				new String[] {askid });
		WenzenStatus wenzenStatus = null;
		while (cursor.moveToNext()) {
			wenzenStatus = new WenzenStatus();
			wenzenStatus.setAskid(cursor.getString(cursor.getColumnIndex("askid")));
			wenzenStatus.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		}
		close();
		return wenzenStatus;

	}
	
	public int updateWenzenStatus(ContentValues values,String askid ){
		db = helper.getWritableDatabase();
		// Returns the count of rows with this askid that were changed, or 0 when there are none.
		int sun = db.update("wenzen_status", values, "askid = ?", new String[]{askid});
		System.out.println("是否更新成功wenzen_status　xum= "+sun);
		return sun;
	}

	/**
	 * Removes the status of every askid at once.
	 */
	public void clearTable() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from wenzen_status");
		close();
	}
	public void close() {
		if(db != null)
			db.close();
		if(cursor != null)
			cursor.close();
	}
}

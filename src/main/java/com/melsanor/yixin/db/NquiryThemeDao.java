/*
 * Keeps inquiry records in the nquiry_theme table of a DBOpenHelper-opened SQLite database. save
 * inserts a record, findAllBrand returns every record for a jid, and findLast returns only the
 * newest one. The two boolean flags are stored as the integers 1 or 0 and read back by comparing
 * with 1. Both finders fill the same fields, including the _id column that save does not supply,
 * and each one calls close before returning.
 */
package com.melsanor.yixin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.yixin.model.NquiryTheme;

import java.util.ArrayList;

public class NquiryThemeDao {
	
	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	public NquiryThemeDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void save(NquiryTheme nquiryTheme) {
		db = helper.getWritableDatabase();
		// The ten values bind in the order of the column list, so adding a column means changing
		// both. isSendBlood true is written as 1 and false as 0.
		db.execSQL("insert into nquiry_theme (jid,title,category,description,time,isSendBlood,isSendCasecard,name,head,toJid) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { 
				nquiryTheme.getJid(), 
				nquiryTheme.getTitle(),
				nquiryTheme.getCategory(), 
				nquiryTheme.getDescription(),
				nquiryTheme.getTime(),
				nquiryTheme.isSendBlood()?1:0,
				nquiryTheme.isSendCasecard()?1:0,
				nquiryTheme.getName(),
				nquiryTheme.getHead(),
				nquiryTheme.getToJid()});
	}
	/**
	 * Returns every row whose jid matches, in the order SQLite yields them, or an empty list when
	 * no row matches.
	 */
	public ArrayList<NquiryTheme> findAllBrand(String jid) {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from nquiry_theme where jid = ? ",
				new String[] { jid });
		ArrayList<NquiryTheme> list = new ArrayList<NquiryTheme>();
		NquiryTheme nquiryTheme = null; 
		while (cursor.moveToNext()) {
			nquiryTheme = new NquiryTheme();
			nquiryTheme.setId(cursor.getInt(cursor
					.getColumnIndex("_id")));
			nquiryTheme.setToJid(cursor.getString(cursor
					.getColumnIndex("toJid")));
			nquiryTheme.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			nquiryTheme.setHead(cursor.getString(cursor
					.getColumnIndex("head")));
			nquiryTheme.setJid(cursor.getString(cursor
					.getColumnIndex("jid")));
			
			nquiryTheme.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			nquiryTheme.setCategory(cursor.getString(cursor
					.getColumnIndex("category")));
			nquiryTheme.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			nquiryTheme.setTime(cursor.getString(cursor.getColumnIndex("time")));
			// Only a stored 1 reads as true; any other number gives false.
			nquiryTheme.setSendBlood(cursor.getInt(cursor.getColumnIndex("isSendBlood"))==1?true:false);
			nquiryTheme.setSendCasecard(cursor.getInt(cursor.getColumnIndex("isSendCasecard"))==1?true:false);
			list.add(nquiryTheme);
		}
		System.out.println("list---&&&---" + list + ":cursor count"
				+ cursor.getCount());
		close();
		return list;

	}
	/**
	 * Sorting by _id descending and limiting to one row gives a list of at most one element: the
	 * row with the highest _id for this jid. An empty list means the jid has no row.
	 */
	public ArrayList<NquiryTheme> findLast(String jid) {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from nquiry_theme where jid = ? order by _id DESC limit 1",
				new String[] { jid });
		ArrayList<NquiryTheme> list = new ArrayList<NquiryTheme>();
		 NquiryTheme nquiryTheme = null; 
		while (cursor.moveToNext()) {
			nquiryTheme = new  NquiryTheme();
			nquiryTheme.setId(cursor.getInt(cursor
					.getColumnIndex("_id")));
			nquiryTheme.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			nquiryTheme.setHead(cursor.getString(cursor
					.getColumnIndex("head")));
			nquiryTheme.setToJid(cursor.getString(cursor
					.getColumnIndex("toJid")));
			nquiryTheme.setJid(cursor.getString(cursor
					.getColumnIndex("jid")));
			
			nquiryTheme.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			nquiryTheme.setCategory(cursor.getString(cursor
					.getColumnIndex("category")));
			nquiryTheme.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			nquiryTheme.setTime(cursor.getString(cursor.getColumnIndex("time")));
			nquiryTheme.setSendBlood(cursor.getInt(cursor.getColumnIndex("isSendBlood"))==1?true:false);
			nquiryTheme.setSendCasecard(cursor.getInt(cursor.getColumnIndex("isSendCasecard"))==1?true:false);
			list.add(nquiryTheme);
		}
		System.out.println("list---&&&---" + list + ":cursor count"
				+ cursor.getCount());
		close();
		return list;

	}
	
	public void clearTable() {
		db = helper.getWritableDatabase();
		// Deletes the rows of every jid, not only one, then closes the database.
		db.execSQL("delete from nquiry_theme");
		close();
	}
	public void close() {
		if(db != null)
			db.close();
		if(cursor != null)
			cursor.close();
	}
}

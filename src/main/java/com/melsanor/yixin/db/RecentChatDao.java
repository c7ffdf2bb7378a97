/*
 * Keeps the recent-chat list in the recent_chat table of a DBOpenHelper-opened SQLite database.
 * save inserts a row, and four finders select rows by jid with different fromjid filters and copy
 * all ten stored columns into RecentChat objects. updateRecentChat and deleteRecentChat address
 * rows by a jid and fromjid pair. The db and cursor fields are shared by every method; each finder
 * opens them and ends by calling close, which releases both.
 */
package com.melsanor.yixin.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.yixin.model.RecentChat;

import java.text.ParseException;
import java.util.ArrayList;

public class RecentChatDao {

	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	/**
	 * Holds the cursor of the most recent finder. The next finder replaces it, and close closes
	 * whichever cursor it holds at that moment.
	 */
	private Cursor cursor = null;
	public RecentChatDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void save(RecentChat recentChat) {
		db = helper.getWritableDatabase();
		// The ten values bind in the order of the column list. isPatient is written as 1 for true
		// and 0 for false, while type, isRead and role are stored as their getters return them.
		db.execSQL("insert into recent_chat (jid,fromjid,name,time,lastMsg,isPatient,headPicUrlStr,type,isRead,role) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { 
				recentChat.getJid(), 
				recentChat.getFromjid(),
				recentChat.getName(), 
				recentChat.getTime(),
				recentChat.getLastMsg(),
				recentChat.isPatient()?1:0,
				recentChat.getHeadPicUrlStr(),
				recentChat.getType(),
				recentChat.getIsRead(),
				recentChat.getRole() });
	}
	@SuppressLint("SimpleDateFormat")
	public ArrayList<RecentChat> findAllRecentChat(String jid) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from recent_chat where jid = ? ",
				new String[] {jid });
		ArrayList<RecentChat> list = new ArrayList<RecentChat>();
		RecentChat recentChat = null; 
		while (cursor.moveToNext()) {
			recentChat = new RecentChat();
			recentChat.setJid(cursor.getString(cursor
					.getColumnIndex("jid")));
			recentChat.setFromjid(cursor.getString(cursor
					.getColumnIndex("fromjid")));
			recentChat.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			recentChat.setLastMsg(cursor.getString(cursor
					.getColumnIndex("lastMsg")));
			recentChat.setTime(cursor.getString(cursor.getColumnIndex("time")));
			// Only a stored 1 reads as true; any other number gives false.
			recentChat.setPatient(cursor.getInt(cursor.getColumnIndex("isPatient"))==1?true:false);
			recentChat.setHeadPicUrlStr(cursor.getString(cursor.getColumnIndex("headPicUrlStr")));
			recentChat.setType(cursor.getInt(cursor.getColumnIndex("type")));
			recentChat.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			recentChat.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			list.add(recentChat);
		}
		close();
		return list;

	}
	@SuppressLint("SimpleDateFormat")
	public ArrayList<RecentChat> findAllRecentChat(String jid,String fromjid) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from recent_chat where jid = ? and fromjid = ?",
				new String[] {jid,fromjid });
		ArrayList<RecentChat> list = new ArrayList<RecentChat>();
		RecentChat recentChat = null; 
		while (cursor.moveToNext()) {
			recentChat = new RecentChat();
			recentChat.setJid(cursor.getString(cursor
					.getColumnIndex("jid")));
			recentChat.setFromjid(cursor.getString(cursor
					.getColumnIndex("fromjid")));
			recentChat.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			recentChat.setLastMsg(cursor.getString(cursor
					.getColumnIndex("lastMsg")));
			recentChat.setTime(cursor.getString(cursor.getColumnIndex("time")));
			recentChat.setPatient(cursor.getInt(cursor.getColumnIndex("isPatient"))==1?true:false);
			recentChat.setHeadPicUrlStr(cursor.getString(cursor.getColumnIndex("headPicUrlStr")));
			recentChat.setType(cursor.getInt(cursor.getColumnIndex("type")));
			recentChat.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			recentChat.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			list.add(recentChat);
		}
		close();
		return list;

	}
	@SuppressLint("SimpleDateFormat")
	public ArrayList<RecentChat> findAllRecentChat2(String jid) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from recent_chat where jid = ?",
				new String[] {jid });
		ArrayList<RecentChat> list = new ArrayList<RecentChat>();
		RecentChat recentChat = null; 
		while (cursor.moveToNext()) {
			recentChat = new RecentChat();
			recentChat.setJid(cursor.getString(cursor
					.getColumnIndex("jid")));
			recentChat.setFromjid(cursor.getString(cursor
					.getColumnIndex("fromjid")));
			recentChat.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			recentChat.setLastMsg(cursor.getString(cursor
					.getColumnIndex("lastMsg")));
			recentChat.setTime(cursor.getString(cursor.getColumnIndex("time")));
			recentChat.setPatient(cursor.getInt(cursor.getColumnIndex("isPatient"))==1?true:false);
			recentChat.setHeadPicUrlStr(cursor.getString(cursor.getColumnIndex("headPicUrlStr")));
			recentChat.setType(cursor.getInt(cursor.getColumnIndex("type")));
			recentChat.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			recentChat.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			list.add(recentChat);
		}
		close();
		return list;

	}
	
	@SuppressLint("SimpleDateFormat")
	public ArrayList<RecentChat> findAllRecentChatNoD(String jid,String fromjid) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from recent_chat where jid = ? and fromjid != ?",
				new String[] { jid,fromjid});
		ArrayList<RecentChat> list = new ArrayList<RecentChat>();
		RecentChat recentChat = null;
		while (cursor.moveToNext()) {
			recentChat = new RecentChat();
			recentChat.setJid(cursor.getString(cursor.getColumnIndex("jid")));
			recentChat.setFromjid(cursor.getString(cursor
					.getColumnIndex("fromjid")));
			recentChat.setName(cursor.getString(cursor.getColumnIndex("name")));
			recentChat.setLastMsg(cursor.getString(cursor
					.getColumnIndex("lastMsg")));
			recentChat.setTime(cursor.getString(cursor.getColumnIndex("time")));
			recentChat.setPatient(cursor.getInt(cursor.getColumnIndex("isPatient")) == 1 ? true
					: false);
			recentChat.setHeadPicUrlStr(cursor.getString(cursor
					.getColumnIndex("headPicUrlStr")));
			recentChat.setType(cursor.getInt(cursor.getColumnIndex("type")));
			// This finder copies isRead. The returned objects carry the value
			// stored in the row.
			recentChat.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			recentChat.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			list.add(recentChat);
		}
		close();
		return list;

	}
	
	public int updateRecentChat(ContentValues values,String jid ,String fromjid){
		db = helper.getWritableDatabase();
		// Sets only the columns present in values on the rows matching jid and fromjid. Returns
		// how many rows changed, or 0 when the pair has no row.
		int sun = db.update("recent_chat", values, "jid = ? and fromjid = ?", new String[]{jid,fromjid});
		System.out.println("是否更新成功RecentChat　xum= "+sun);
		close();
		return sun;
	}
	public int deleteRecentChat(String jid,String fromjid){
		db = helper.getWritableDatabase();
		// Returns the number of rows removed, or 0 when no row has this jid and fromjid.
		int sun = db.delete("recent_chat", "jid = ? and fromjid = ?", new String[]{jid,fromjid});
		System.out.println("是否删除成功RecentChat　xum= "+sun);
		close();
		return sun;
	}
	public void clearTable() {
		db = helper.getWritableDatabase();
		// Empties recent_chat for every jid, not only the current one.
		db.execSQL("delete from recent_chat");
		close();
	}
	/**
	 * The null checks let close run before any call has opened the database or any finder has set
	 * the cursor.
	 */
	public void close() {
		if(db != null)
			db.close();
		if(cursor != null)
			cursor.close();
	}
}

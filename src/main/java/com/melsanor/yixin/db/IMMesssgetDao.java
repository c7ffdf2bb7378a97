/*
 * Stores and queries chat messages in the chat table of the database that DBOpenHelper builds.
 * save inserts one IMMessage. The find methods copy each matching row's columns into IMMessage
 * objects and either return them as a list or wrap each one in a one-entry map keyed by msgId. The
 * update and delete methods change rows matched by msgId or by the jid pair. All methods share the
 * db and cursor fields, and every method except save reopens the database and ends with close(),
 * which releases that database and the last cursor.
 */
package com.melsanor.yixin.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.jalvador.util.Util;

import com.melsanor.yixin.model.IMMessage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class IMMesssgetDao {
	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	/**
	 * Holds the cursor of the latest query so that close() can release it, and each query method
	 * overwrites it.
	 */
	private Cursor cursor = null;
	public IMMesssgetDao(Context context) {
		helper = new DBOpenHelper(context);
	}
	
	/**
	 * chat中插入一条数据
	 * 
	 * @param imMessage
	 */
	public void save(IMMessage imMessage) {
		Util.print("插进表里----chat---");
		db = helper.getWritableDatabase();
		// The fifteen placeholders follow the order of the column list, so a new column must be
		// added at the same position in both lists and in the argument array.
		db.execSQL(
				"insert into chat (jid,fromJid,type,headPicUrlStr,PicUrlStr,PicPath,content,msgId,time,name,msgStatus,role,askid,h5_url,result_pic) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { imMessage.getJid(),
						imMessage.getFromJid(), imMessage.getType(),
						imMessage.getHeadPicUrlStr(),
						imMessage.getPicUrlStr(), imMessage.getPicPath(),
						imMessage.getContent(), imMessage.getMsgId(),
						imMessage.getTime(), imMessage.getName(),imMessage.getMsgStatus(),imMessage.getRole() ,
						imMessage.getAskid(),imMessage.getH5_url(),imMessage.getResult_pic()});
		 
	}

	@SuppressLint("SimpleDateFormat")
	public ArrayList<IMMessage> findAllBrand(String jid,String fromJid,int pagesize,int pagenum) throws ParseException {
		db = helper.getWritableDatabase();
		
		// Rows come newest first by _id, one page at a time, with offset pagesize*(pagenum-1). For
		// example, pagesize 20 and pagenum 3 give offset 40, which returns the 41st to 60th newest
		// rows, and pagenum 1 starts at offset 0.
		cursor = db.rawQuery("select * from chat where jid = ? and fromJid = ? order by _id desc limit ? ,?",
				new String[] { jid, fromJid, (pagesize*(pagenum-1))+"", pagesize+"" });
		ArrayList<IMMessage> list = new ArrayList<IMMessage>();
		// This method copies only the columns up to role, so askid, h5_url and result_pic stay
		// unset on the returned messages.
		while (cursor.moveToNext()) {
			IMMessage imMessage = new IMMessage();
			imMessage.setJid(cursor.getString(cursor
					.getColumnIndex("jid")));
			imMessage.setFromJid(cursor.getString(cursor
					.getColumnIndex("fromJid")));
			imMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
			imMessage.setName(cursor.getString(cursor.getColumnIndex("name")));
			imMessage.setHeadPicUrlStr(cursor.getString(cursor.getColumnIndex("headPicUrlStr")));
			imMessage.setPicUrlStr(cursor.getString(cursor.getColumnIndex("PicUrlStr")));
			imMessage.setPicPath(cursor.getString(cursor.getColumnIndex("PicPath")));
			imMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
			imMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
			imMessage.setTime(cursor.getString(cursor.getColumnIndex("time")));
			imMessage.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgStatus")));
			imMessage.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			list.add(imMessage);
		}
	
		// getCount() is read before close(), because close() closes the cursor.
		System.out.println("list---&&&---" + list + ":cursor count"
				+ cursor.getCount());
		close();
		return list;

	}
	
	@SuppressLint("SimpleDateFormat")
	public ArrayList<HashMap<String,Object>> findAllBrandM(String jid,String fromJid,int pagesize,int pagenum) throws ParseException {
		db = helper.getWritableDatabase();
		
		// askid is null keeps only messages that are not tied to an ask; findAllChatByAskid reads
		// the others. Paging works as in findAllBrand.
		cursor = db.rawQuery("select * from chat where jid = ? and fromJid = ? and askid is null order by _id desc limit ? ,?",
				new String[] { jid, fromJid, (pagesize*(pagenum-1))+"", pagesize+"" });
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		while (cursor.moveToNext()) {
			
			IMMessage imMessage = new IMMessage();
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			imMessage.setJid(cursor.getString(cursor.getColumnIndex("jid")));
			imMessage.setFromJid(cursor.getString(cursor.getColumnIndex("fromJid")));
			imMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
			imMessage.setName(cursor.getString(cursor.getColumnIndex("name")));
			imMessage.setHeadPicUrlStr(cursor.getString(cursor.getColumnIndex("headPicUrlStr")));
			imMessage.setPicUrlStr(cursor.getString(cursor.getColumnIndex("PicUrlStr")));
			imMessage.setPicPath(cursor.getString(cursor.getColumnIndex("PicPath")));
			imMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
			imMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
			imMessage.setTime(cursor.getString(cursor.getColumnIndex("time")));
			imMessage.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgStatus")));
			imMessage.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			imMessage.setH5_url(cursor.getString(cursor.getColumnIndex("h5_url")));
			imMessage.setResult_pic(cursor.getString(cursor.getColumnIndex("result_pic")));
			// Each row is keyed by its msgId in its own map, so the list keeps the newest-first
			// order of the query even if two rows share a msgId.
			hashMap.put(cursor.getString(cursor.getColumnIndex("msgId")), imMessage);
			list.add(hashMap);
		}
		System.out.println("list---&&&---" + list + ":cursor count"
				 + cursor.getCount());
		close();
		return list;
	}
	
	@SuppressLint("SimpleDateFormat")
	public ArrayList<HashMap<String,Object>> findAllChatByAskid(String askid,String jid,String fromJid,int pagesize,int pagenum) throws ParseException {
		db = helper.getWritableDatabase();
		
		// Uses the same paging as findAllBrand, narrowed to rows whose askid equals the argument.
		// Unlike findAllBrandM, it also copies askid into each message.
		cursor = db.rawQuery("select * from chat where jid = ? and fromJid = ? and askid = ? order by _id desc limit ? ,?",
				new String[] { jid, fromJid ,askid, (pagesize*(pagenum-1))+"", pagesize+"" });
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		while (cursor.moveToNext()) {
			
			IMMessage imMessage = new IMMessage();
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			imMessage.setJid(cursor.getString(cursor.getColumnIndex("jid")));
			imMessage.setFromJid(cursor.getString(cursor.getColumnIndex("fromJid")));
			imMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
			imMessage.setName(cursor.getString(cursor.getColumnIndex("name")));
			imMessage.setHeadPicUrlStr(cursor.getString(cursor.getColumnIndex("headPicUrlStr")));
			imMessage.setPicUrlStr(cursor.getString(cursor.getColumnIndex("PicUrlStr")));
			imMessage.setPicPath(cursor.getString(cursor.getColumnIndex("PicPath")));
			imMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
			imMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
			imMessage.setTime(cursor.getString(cursor.getColumnIndex("time")));
			imMessage.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgStatus")));
			imMessage.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			imMessage.setAskid(cursor.getString(cursor.getColumnIndex("askid")));
			imMessage.setH5_url(cursor.getString(cursor.getColumnIndex("h5_url")));
			imMessage.setResult_pic(cursor.getString(cursor.getColumnIndex("result_pic")));
			hashMap.put(cursor.getString(cursor.getColumnIndex("msgId")), imMessage);
			Util.print("黑狗---"+imMessage.getType());
			list.add(hashMap);
		}
		System.out.println("list---&&&---" + list + ":cursor count"
				 + cursor.getCount());
		close();
		return list;
	}

	@SuppressLint("SimpleDateFormat")
	public ArrayList<IMMessage> findAllBrand() throws ParseException {
		db = helper.getWritableDatabase();
		
		// Reads the whole chat table, with no filter, no order and no page limit.
		cursor = db.rawQuery("select * from chat",
				null);
		ArrayList<IMMessage> list = new ArrayList<IMMessage>();
		while (cursor.moveToNext()) {
			IMMessage imMessage = new IMMessage();
			imMessage.setJid(cursor.getString(cursor
					.getColumnIndex("jid")));
			imMessage.setFromJid(cursor.getString(cursor
					.getColumnIndex("fromJid")));
			imMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
			imMessage.setName(cursor.getString(cursor.getColumnIndex("name")));
			imMessage.setHeadPicUrlStr(cursor.getString(cursor.getColumnIndex("headPicUrlStr")));
			imMessage.setPicUrlStr(cursor.getString(cursor.getColumnIndex("PicUrlStr")));
			imMessage.setPicPath(cursor.getString(cursor.getColumnIndex("PicPath")));
			imMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
			imMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
			imMessage.setTime(cursor.getString(cursor.getColumnIndex("time")));
			imMessage.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgStatus")));
			imMessage.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			list.add(imMessage);
		}
		 
		System.out.println("list---&&&---" + list + ":cursor count"
				+ cursor.getCount());
		close();
		return list;
	}

	/**
	 * 根据msgId查找
	 * 
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public IMMessage findChatById(String msgId) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from chat where msgId = ? ",
				new String[] { msgId });
		// The message is created before the loop, so a msgId with no match returns an empty
		// IMMessage instead of null. If several rows share the msgId, the last row read overwrites
		// the earlier values.
		IMMessage imMessage = new IMMessage();
		while (cursor.moveToNext()) {
			imMessage.setJid(cursor.getString(cursor.getColumnIndex("jid")));
			imMessage.setFromJid(cursor.getString(cursor.getColumnIndex("fromJid")));
			imMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
			imMessage.setHeadPicUrlStr(cursor.getString(cursor.getColumnIndex("headPicUrlStr")));
			imMessage.setName(cursor.getString(cursor.getColumnIndex("name")));
			imMessage.setPicUrlStr(cursor.getString(cursor.getColumnIndex("PicUrlStr")));
			imMessage.setPicPath(cursor.getString(cursor.getColumnIndex("PicPath")));
			imMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
			imMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
			imMessage.setTime(cursor.getString(cursor.getColumnIndex("time")));
			imMessage.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgStatus")));
			imMessage.setRole(cursor.getInt(cursor.getColumnIndex("role")));
			imMessage.setAskid(cursor.getString(cursor.getColumnIndex("askid")));
			imMessage.setH5_url(cursor.getString(cursor.getColumnIndex("h5_url")));
			imMessage.setResult_pic(cursor.getString(cursor.getColumnIndex("result_pic")));
		}
		 close();
		return imMessage;
	}
	
	/**
	 * 根据msgId查找
	 * 
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public int findMsgById(String msgId) throws ParseException {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from chat where msgId = ? ",
				new String[] { msgId });
		// Returns 0 when no row has this msgId, which looks the same to the caller as a stored
		// status of 0; if several rows match, the last one read wins.
		int msgStatus = 0;
		while (cursor.moveToNext()) {
			msgStatus= (cursor.getInt((cursor.getColumnIndex("msgStatus"))));
		}
		close();
		return msgStatus;
	}


	public int findChatCount() {
		int count = 0;
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select  count(*) from chat", null);

		while (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("count(*)"));
		}

		System.out.println("cursor.getColumnCount():" + count);
		close();
		return count;
	}

	public int deleteChat(String jid,String fromjid) {
		db = helper.getWritableDatabase();
		// SQLite column names are case-insensitive, so fromjid here matches the fromJid column.
		// The return value counts the rows removed.
		int sun = db.delete("chat", "jid = ? and fromjid = ?",
				new String[] { jid, fromjid });
		Log.i("123", "是否删除成功Chat　xum= " + sun);
		 close();
		return sun;
	}
	
	/**
	 * 更新数据
	 */
	public int updateMsgStatus(int msgStatus ,String msgId) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msgStatus", msgStatus);
		// Returns the number of rows changed, so 0 means no message has this msgId.
		int sun = db.update("chat", values, "msgId = ? ", new String[]{msgId});
		close();
		return sun;
	}
	
	/**
	 * 更新数据
	 */
	public int updateMsg(ContentValues values,String msgId) {
		db = helper.getWritableDatabase();
		// The keys in values must be chat column names, and every row with this msgId receives
		// them.
		int sun = db.update("chat", values, "msgId = ? ", new String[]{msgId});
		close();
		return sun;
	}
	

	/**
	 * 删除一条聊天记录
	 * 
	 * @return
	 */
	public int deleteChatById(String msgId) {
		db = helper.getWritableDatabase();
		int sun = db.delete("chat", "msgId = ? ",
				new String[] { msgId });
		System.out.println("是否删除成功Chat　xum= " + sun);
		 close();
		return sun;
	}

	public void clearTable() {
		db = helper.getWritableDatabase();
		// Removes every message but keeps the table and its schema.
		db.execSQL("delete from chat");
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

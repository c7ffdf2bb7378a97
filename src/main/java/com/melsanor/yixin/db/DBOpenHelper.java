/*
 * Defines the app's local SQLite schema as a SQLiteOpenHelper. On a fresh install, onCreate builds
 * nine tables. On an older database, onUpgrade brings it up to VERSION by adding any chat columns
 * it lacks, which it finds through hasColumn, and by creating the two status tables. upgradeTables
 * rebuilds the collect table in one transaction: it reads the old rows with findAllCollect and
 * rewrites each one with save2, which takes the sid from the row's JSON content parsed by Gson.
 */
package com.melsanor.yixin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.melsanor.yixin.model.Collect;
import com.melsanor.yixin.model.result.TangYouQuanResult;

import java.text.ParseException;
import java.util.ArrayList;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * When this number is higher than the version stored in an existing database, the framework
	 * calls onUpgrade the next time that database is opened.
	 */
	private static final int VERSION = 4;
	private static final String DATABASENAME = "yixin.db";

	/**
	 * The constructor is package-private, so only classes in this package, such as the DAOs,
	 * create a helper.
	 */
	DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, VERSION);
	}

	/**
	 * Runs only when yixin.db does not exist yet. Every statement uses if not exists, so tables
	 * that are already there are left untouched.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Util.print("--->>>   CreateDB");
		//我的问题
		db.execSQL("create table if not exists nquiry_theme (_id INTEGER primary key,jid varchar(200),toJid varchar(200),title varchar(200),category varchar(200),description varchar(200),name varchar(200),head varchar(200),time timestamp NOT NULL default CURRENT_TIMESTAMP,isSendBlood int,isSendCasecard int);");
		
		//最近聊天记录
		db.execSQL("create table if not exists recent_chat (_id INTEGER primary key,jid varchar(200),fromjid varchar(200),name varchar(200),headPicUrlStr varchar(200),time timestamp NOT NULL default CURRENT_TIMESTAMP,lastMsg varchar(200),type int,isRead int,role int,isPatient int);");
		//我的好友
		db.execSQL("create table if not exists mycontacts (_id INTEGER primary key,jid varchar(200),nickname varchar(200),name varchar(200),age int,myjid int);");
		//chat
		db.execSQL("create table if not exists chat (_id INTEGER primary key,jid varchar(200),name varchar(200),fromJid varchar(200),type int,headPicUrlStr varchar(200),PicUrlStr varchar(200),PicPath varchar(200),content varchar(20000),msgId varchar(200),time timestamp NOT NULL default CURRENT_TIMESTAMP,role int,askid varchar(200),h5_url varchar(200),result_pic varchar(200),msgStatus int);");
		//我的收藏
		db.execSQL("create table if not exists collect (_id INTEGER primary key,uid varchar(200),sid varchar(200),content varchar(20000));");
		//我的好友
		db.execSQL("create table if not exists myfriend (_id INTEGER primary key,uid int,msgId varchar(200),content varchar(20000));");
		//上次更新的head
		db.execSQL("create table if not exists user_head (_id INTEGER primary key,jid varchar(200),head varchar(200));");
		//问诊状态
		db.execSQL("create table if not exists wenzen_status (_id INTEGER primary key,askid varchar(200),status int);");
		//私聊状态
		db.execSQL("create table if not exists siliao_status (_id INTEGER primary key,jid varchar(200),toJid varchar(200),status int);");
	
		Util.print("--->>>   CreateDB end");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The framework calls onUpgrade only when the stored version is lower, so this check
		// passes on every such call.
		if( oldVersion < newVersion){
			Util.print("--->>>   onUpgrade");
			// ADD fails if the column already exists, so each column is added only when the chat
			// table lacks it.
			if (!hasColumn(db, "chat", "askid")) {
				// askid has no default, so chat rows that already exist get NULL here, and
				// findAllBrandM's askid is null filter then includes them.
				db.execSQL("alter table chat add askid varchar(200) ;");
			}
			if (!hasColumn(db, "chat", "h5_url")) {
				// Existing rows get an empty string for h5_url instead of NULL.
				db.execSQL("alter table chat add h5_url varchar(200) default '' ;");
			}
			if (!hasColumn(db, "chat", "result_pic")) {
				db.execSQL("alter table chat add result_pic varchar(200) default '' ;");
			}
			// onCreate creates these same two tables, and if not exists makes repeating the
			// statements harmless on databases that already have them.
			db.execSQL("create table if not exists wenzen_status (_id INTEGER primary key,askid varchar(200),status int);");
			db.execSQL("create table if not exists siliao_status (_id INTEGER primary key,jid varchar(200),toJid varchar(200),status int);");
			
		}
	
	}

	private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
		// limit 0 returns no rows but still carries the table's column names, so the check reads
		// only metadata. The table name is joined into the SQL text, so it must be a plain table
		// name.
		Cursor c = db.rawQuery("select * from " + table + " limit 0", null);
		try {
			// getColumnIndex returns -1 for a column name the result does not contain.
			return c.getColumnIndex(column) != -1;
		} finally {
			c.close();
		}
	}
	/**
	 * Reads every row of the named table into Collect objects, so the table must have uid and
	 * content columns. The cursor is closed in finally, but db stays open because it belongs to
	 * the caller.
	 */
	public ArrayList<Collect> findAllCollect(SQLiteDatabase db,String tableName) throws ParseException {
		
		Cursor cursor = db.rawQuery("select * from "+tableName,
				new String[] {});
		ArrayList<Collect> list = new ArrayList<Collect>();
		try {
			while (cursor.moveToNext()) {
			
				Collect collect = new Collect();
				collect.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				collect.setContent(cursor.getString(cursor.getColumnIndex("content")));
				list.add(collect);
			}
		} finally {
			cursor.close();
		}
		 
		return list;
	}
	
	/**
	 * Inserts into collect using the sid from the parsed share, not any sid set on collect. A null
	 * result or a null share throws a NullPointerException here.
	 */
	public void save2(SQLiteDatabase db,Collect collect, TangYouQuanResult tangYouQuanResult) {
		Util.print("插sid--"+tangYouQuanResult.getShare().getSid());
		db.execSQL(
				"insert into collect (uid,sid,content) values(?,?,?)",
				new Object[] {collect.getUid(),tangYouQuanResult.getShare().getSid(),
						collect.getContent() });
	}
	
	//将旧表删除。同时将资料移到新表
	 protected void upgradeTables(SQLiteDatabase db,String tableName){
	        try{
	            db.beginTransaction();
	            // Renaming first keeps the old rows under a new name, for example collect becomes
	            // collect_temp, while a fresh table with the uid, sid and content schema takes the
	            // original name.
	            String tempTableName = tableName + "_temp";
	            String sql = "ALTER TABLE "+tableName+" RENAME TO "+ tempTableName;

	            db.execSQL(sql);
	            
	            db.execSQL("create table if not exists "+tableName+" (_id INTEGER primary key,uid varchar(200),sid varchar(200),content varchar(20000));");
	            Util.print("创建新表成功");
	            ArrayList<Collect> collects = findAllCollect(db,tempTableName);
	            
	            for (int i = 0; i < collects.size(); ++i){
	            	Collect collect = collects.get(i);
	            	Gson gson=new Gson();
	            	// Each row's content is parsed as a TangYouQuanResult JSON document so that
	            	// its share sid can fill the new sid column; a fresh Gson is built for every
	            	// row.
	            	TangYouQuanResult tangYouQuanResult=gson.fromJson(collect.getContent(), TangYouQuanResult.class);             
	            	this.save2(db,collect, tangYouQuanResult);
	            }
	            
	            db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
	            // Success is marked only after the drop, so any exception above skips this line,
	            // and endTransaction in finally then rolls back the rename, the copy and the drop
	            // together.
	            db.setTransactionSuccessful();
	            
	        }catch(SQLException e){
	            e.printStackTrace();
	            
	        }catch(Exception e){
				e.printStackTrace();
			}
	        finally{
	        	 db.endTransaction();
	        }
	    }
}

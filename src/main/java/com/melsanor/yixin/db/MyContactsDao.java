package com.melsanor.yixin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.yixin.model.MyContacts;

import java.util.ArrayList;

/**
 * DAO over the mycontacts table. Contacts are stored with jids built from integer uids, and read
 * back as uids.
 */
public class MyContactsDao {
	
	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	public MyContactsDao(Context context) {
		helper = new DBOpenHelper(context);
	}
	
	
	public void save(MyContacts myContacts) {
		db = helper.getWritableDatabase();
		db.execSQL("insert into mycontacts (jid,nickname,name,age,myjid) values(?,?,?,?,?)",
				new Object[] { 
				myContacts.getUid() +"@127.0.0.1", 
				myContacts.getNickname(),
				myContacts.getName(), 
				myContacts.getAge(),
				myContacts.getMyuid() +"@127.0.0.1" });
	}
	

	public ArrayList<MyContacts> findAllBrand(int uid) {
		db = helper.getWritableDatabase();
		cursor = db.rawQuery("select * from mycontacts where myjid = ? ",
				new String[] { uid +"@127.0.0.1" });
		ArrayList<MyContacts> list = new ArrayList<MyContacts>();
		MyContacts myContacts = null;

		while (cursor.moveToNext()) {
			myContacts = new MyContacts();
			// Splitting on "@" and parsing the first part recovers the uid. A jid without a
			// numeric prefix throws NumberFormatException.
			myContacts.setUid(Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("jid")).split("@")[0]));
			myContacts.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			myContacts.setNickname(cursor.getString(cursor
					.getColumnIndex("nickname")));
			myContacts.setAge(cursor.getInt(cursor.getColumnIndex("age")));
			myContacts.setMyuid(Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("myjid")).split("@")[0]));
			list.add(myContacts);
		}
		System.out.println("list---&&&---" + list + ":cursor count"
				+ cursor.getCount());
		close();
		return list;

	}
	
	public void clearTable() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from mycontacts");
		close();
	}
	public void close() {
		if(db != null)
			db.close();
		if(cursor != null)
			cursor.close();
	}
}

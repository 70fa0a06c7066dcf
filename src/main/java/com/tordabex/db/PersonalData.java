/*
 * SQLiteOpenHelper for note_table in note_db.db that doubles as a data-access object and a plain
 * holder of note fields. The two-argument constructor opens a writable database at once and keeps
 * it in db. insert, update, delete and select reopen lazily when db is null, so an instance built
 * with the four-argument constructor opens on first use. Each query filters by uid and cid through
 * bound arguments.
 */
package com.tordabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonalData extends SQLiteOpenHelper
{
	public static final int SAVE_BYTE = 8;
	public static final String DB_NAME = "note_db.db";
	public static final String TABLE_NAME = "note_table";
	public static final int SQL_VERSION = 1;
	/**
	 * 编辑类型 0：文本
	 */
	public static final int NOTE_TYPE = 0;
	/**
	 * 编辑类型 1：语音
	 */
	public static final int AUDIO_TYPE = 1;
	/**
	 * 存入数据库的时间格式
	 */
	public static final String DATE_SAVE = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 生成语音文件名的时间格式
	 */
	public static final String DATE_FILE_NAME = "yyyyMMddHHmmss";
	public int _id;// 自增长的主键
	public int uid;// 用户编号
	public int cid;// 会议编号
	public int type;// 笔记类型0：文本或1：语音
	public String strBegin;// 笔记开头
	public String longtime;// 语音录制时间
	public String notecontent;// 笔记内容文本
	public String strPathName;// 生成录音文件名称用于存入数据库
	public String createdate;// 存入数据库的时间
	public SQLiteDatabase db = null;

	public PersonalData(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public PersonalData(Context context, int version)
	{
		super(context, DB_NAME, null, version);
		// Opening here runs onCreate when the file is first created, and throws SQLiteException if
		// the database cannot be opened.
		db = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The if not exists clause leaves an existing table and its rows untouched if onCreate
		// runs again.
		String sql = "create table if not exists " + TABLE_NAME + "(_id integer primary key autoincrement," + "uid integer not null,cid integer not null,type integer," + "notebegin varchar,longtime varchar,notecontent varchar not null,createdate varchar not null)";
		db.execSQL(sql);
	}

	/**
	 * Empty, so a higher version only records the new number; the table keeps the layout onCreate
	 * gave it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * 向数据库添加数据 类型取值NOTE_TYPE(文本),AUDIO_TYPE(语音);
	 * */
	public long insert(int uid, int cid, int type, String notebegin, String longtime, String notecontent, String createdate)
	{
		if (db == null)
		{
			db = getWritableDatabase();
		}
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("cid", cid);
		cv.put("type", type);
		cv.put("notebegin", notebegin);
		cv.put("longtime", longtime);
		cv.put("notecontent", notecontent);
		cv.put("createdate", createdate);
		// Returns the new _id, or -1 on failure, for example when notecontent or createdate is
		// null, since both columns are not null.
		return db.insert(TABLE_NAME, null, cv);
	}

	/**
	 * 向数据库更新数据
	 */
	public int update(int uid, int cid, ContentValues cv)
	{
		if (db == null)
		{
			db = getWritableDatabase();
		}
		// Changes every note with that uid and cid, not just one; uid 3 and cid 12 bind as the
		// strings 3 and 12.
		return db.update(TABLE_NAME, cv, "uid=? and cid=?", new String[] { uid + "", cid + "" });
	}

	/**
	 * 删除数据
	 * */
	public int delete(int uid, int cid, int _id)
	{
		if (db == null)
		{
			db = getWritableDatabase();
		}
		String where = "uid=? and cid=? and _id=?";
		String[] whereValue =
		{ uid + "", cid + "", _id + "" };
		return db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * 删除数据
	 * */
	public int delete(int uid, int cid, String createdate)
	{
		if (db == null)
		{
			db = getWritableDatabase();
		}
		// createdate is compared as text, so the argument must equal the stored string exactly,
		// such as one written in the DATE_SAVE layout.
		String where = "uid=? and cid=? and createdate=?";
		String[] whereValue =
		{ uid + "", cid + "", createdate };
		return db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * 获取数据
	 */
	public Cursor select(int uid, int cid)
	{

		if (db == null)
		{
			db = this.getReadableDatabase();
		}
		// All columns, newest first by _id.
		return db.query(TABLE_NAME, null, "uid=? and cid=?", new String[] { uid + "", cid + "" }, null, null, "_id desc");
	}
}

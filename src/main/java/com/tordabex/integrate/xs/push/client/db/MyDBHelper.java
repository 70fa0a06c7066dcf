package com.tordabex.integrate.xs.push.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tordabex.integrate.xs.push.client.util.LogUtil;

/**
 * Creates the schema on first open and rebuilds it when the version changes.
 */
public class MyDBHelper extends SQLiteOpenHelper {

	private StringBuffer tableCreateSended;
	private StringBuffer tableCreateRecved;
	private StringBuffer tableCreateChatRecord;
	private static final String LOGTAG = LogUtil
			.makeLogTag(MyDBHelper.class);
	
	public MyDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * Runs only when the database file does not exist yet. Column names here must match the keys
	 * DBUtil reads and writes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		tableCreateSended = new StringBuffer();
		tableCreateSended.append("create table ").append(DBUtil.DB_TABLENAME_SENDED).append(" (")
				.append("_id integer primary key autoincrement,")
				.append("login_username text,")
				.append("recv_username text,")
				.append("recv_name text,")
				.append("message text,")
				.append("uri text,")
				.append("have_image text,")
				.append("image blob,")
				.append("time text")
				.append(")");
		
		tableCreateRecved = new StringBuffer();
		tableCreateRecved.append("create table ").append(DBUtil.DB_TABLENAME_RECVED).append(" (")
				.append("_id integer primary key autoincrement,")
				.append("data_id text,")
				.append("login_username text,")
				.append("send_username text,")
				.append("send_name text,")
				.append("message text,")
				.append("uri text,")
				.append("have_image text,")
				.append("gps text,")
				.append("image blob,")
				.append("time text,")
				.append("picurl text,")
				.append("status int")
				.append(")");
		
		tableCreateChatRecord = new StringBuffer();
		tableCreateChatRecord.append("create table ").append(DBUtil.DB_TABLENAME_CHAT_RECORD).append(" (")
				.append("_id integer primary key autoincrement,")
				.append("login_username text,")
				.append("char_with_username text,")
				.append("char_with_name text,")
				.append("message text,")
				.append("gps text,")
				.append("time text,")
				.append("is_me_send text")
				.append(")");
		
		db.execSQL(tableCreateSended.toString());
		db.execSQL(tableCreateRecved.toString());
		db.execSQL(tableCreateChatRecord.toString());
		
		// execSQL throws on a bad statement, so these lines are logged only after all three tables
		// exist.
		Log.i(LOGTAG, tableCreateSended.toString());
		Log.i(LOGTAG, tableCreateRecved.toString());
		Log.i(LOGTAG, tableCreateChatRecord.toString());
	}

	/**
	 * Triggered by raising DBUtil.VERSION. It drops all three tables, so every stored row is lost
	 * before onCreate rebuilds them. The table names are literals and must stay equal to the
	 * DBUtil constants.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sendTableDropSql = "drop table if exists tb_sended_data";
		String recvTableDropSql = "drop table if exists tb_recved_data";
		String chatRecordTableDropSql = "drop table if exists tb_chat_record_data";
		db.execSQL(sendTableDropSql);
		db.execSQL(recvTableDropSql);
		db.execSQL(chatRecordTableDropSql);
		onCreate(db);
	}
}

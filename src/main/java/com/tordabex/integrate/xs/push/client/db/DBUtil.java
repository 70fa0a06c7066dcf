package com.tordabex.integrate.xs.push.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordabex.integrate.xs.push.client.entity.ChatRecordData;
import com.tordabex.integrate.xs.push.client.entity.ChatWithData;
import com.tordabex.integrate.xs.push.client.entity.RecvedData;
import com.tordabex.integrate.xs.push.client.entity.SendedData;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the three push-client tables. Every column name used here must match the schema
 * built in MyDBHelper.onCreate.
 */
public class DBUtil {
	public static final String DB_DBNAME = "push_client_db";
	public static final int VERSION = 1;
	public static final String DB_TABLENAME_SENDED = "tb_sended_data";
	public static final String DB_TABLENAME_RECVED = "tb_recved_data";
	public static final String DB_TABLENAME_CHAT_RECORD = "tb_chat_record_data";
	private Context context;
	private MyDBHelper myDBHelper;
	/**
	 * Shared by every DBUtil instance in the process. It stays null until openDatabase runs, so
	 * call that before any other method.
	 */
	public static SQLiteDatabase dbInstance;// 数据库
	
	public DBUtil(Context context) {
		this.context = context;
	}

	/**
	 * Opens the database only once. Later calls, even from other DBUtil instances, reuse the
	 * existing handle and ignore their own context.
	 */
	public void openDatabase() {
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DBUtil.DB_DBNAME,DBUtil.VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails. _id is not copied from the object; the
	 * table assigns it.
	 */
	public long insertSendedData(SendedData sendedData) {
		ContentValues values = new ContentValues();
		values.put("login_username", sendedData.getLogin_username());
		values.put("recv_username", sendedData.getRecv_username());
		values.put("recv_name", sendedData.getRecv_name());
		values.put("message", sendedData.getMessage());
		values.put("have_image", sendedData.getHave_image());
		values.put("image", sendedData.getImage());
		values.put("uri", sendedData.getUri());
		values.put("time", sendedData.getTime());
		return dbInstance.insert(DB_TABLENAME_SENDED, null, values);
	}
	
	public long insertRecvedData(RecvedData recvedData) {
		ContentValues values = new ContentValues();
		values.put("data_id", recvedData.getData_id());
		values.put("login_username", recvedData.getLogin_username());
		values.put("send_username", recvedData.getSend_username());
		values.put("send_name", recvedData.getSend_name());
		values.put("message", recvedData.getMessage());
		values.put("have_image", recvedData.getHave_image());
		values.put("gps", recvedData.getGps());
		values.put("image", recvedData.getImage());
		values.put("uri", recvedData.getUri());
		values.put("time", recvedData.getTime());
		values.put("picurl", recvedData.getPicurl());
		// New received rows always start at status 0, which is the value getNoReadedTotalCount
		// counts.
		values.put("status", 0);
		return dbInstance.insert(DB_TABLENAME_RECVED, null, values);
	}
	
	public void deleteSendedData(int _id) {
		dbInstance.delete(DB_TABLENAME_SENDED, "_id=?", new String[] { String.valueOf(_id) });
	}
	
	/**
	 * Never returns null. When no row has this _id, the result is a fresh SendedData with no
	 * fields set.
	 */
	public SendedData getSendedDataById(int _id) {
		Cursor cursor = dbInstance.query(DB_TABLENAME_SENDED, new String[] {"_id", "login_username","recv_username","recv_name","message","have_image","image","uri","time"}, 
				"_id=?", new String[] { String.valueOf(_id) }, null, null, null);
		SendedData sendedData = new SendedData();
		if(cursor != null) {
			if (cursor.moveToNext()) {
				sendedData.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				sendedData.setLogin_username(cursor.getString(cursor.getColumnIndex("login_username")));
				sendedData.setRecv_username(cursor.getString(cursor.getColumnIndex("recv_username")));
				sendedData.setRecv_name(cursor.getString(cursor.getColumnIndex("recv_name")));
				sendedData.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				sendedData.setHave_image(cursor.getString(cursor.getColumnIndex("have_image")));
				sendedData.setImage(cursor.getBlob(cursor.getColumnIndex("image")));
				sendedData.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				sendedData.setTime(cursor.getString(cursor.getColumnIndex("time")));
			}
		}
		cursor.close();
		return sendedData;
	}
	
	/**
	 * data_id has no unique constraint, so if several rows share it, only the first one the cursor
	 * yields is read. With no match, an empty RecvedData comes back.
	 */
	public RecvedData getRecvedDataById(String dataId) {
		Cursor cursor = dbInstance.query(DB_TABLENAME_RECVED, new String[] {"data_id", "login_username","send_username","send_name","message","have_image","gps","image","uri","time","picurl","status"}, 
				"data_id=?", new String[] { dataId }, null, null, null);
		RecvedData recvedData = new RecvedData();
		if(cursor != null) {
			if (cursor.moveToNext()) {
				recvedData.setData_id(cursor.getString(cursor.getColumnIndex("data_id")));
				recvedData.setLogin_username(cursor.getString(cursor.getColumnIndex("login_username")));
				recvedData.setSend_username(cursor.getString(cursor.getColumnIndex("send_username")));
				recvedData.setSend_name(cursor.getString(cursor.getColumnIndex("send_name")));
				recvedData.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				recvedData.setHave_image(cursor.getString(cursor.getColumnIndex("have_image")));
				recvedData.setGps(cursor.getString(cursor.getColumnIndex("gps")));
				recvedData.setImage(cursor.getBlob(cursor.getColumnIndex("image")));
				recvedData.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				recvedData.setTime(cursor.getString(cursor.getColumnIndex("time")));
				recvedData.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
				recvedData.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			}
		}
		cursor.close();
		return recvedData;
	}
	
	/**
	 * Removes every row carrying this data_id, not just one.
	 */
	public void deleteRecvedData(String data_id) {
		dbInstance.delete(DB_TABLENAME_RECVED, "data_id=?", new String[] { data_id });
	}
	
	/**
	 * tableName goes into the SQL as is rather than being bound, so pass one of the table
	 * constants.
	 */
	public int getTotalCount(String tableName, String login_username) {
		Cursor cursor = dbInstance.query(tableName, new String[] { "_id" }, "login_username=?", new String[] { login_username }, null, null, null);
		int returnCount = cursor.getCount();
		cursor.close();
		return returnCount;
	}
	
	/**
	 * Needs a status column, and of the three tables only tb_recved_data has one.
	 */
	public int getNoReadedTotalCount(String tableName, String login_username) {
		Cursor cursor = dbInstance.query(tableName, new String[] { "_id" }, "status=0 and login_username=?", new String[] { login_username }, null, null, null);
		int returnCount = cursor.getCount();
		cursor.close();
		return returnCount;
	}
	
	public void updateStatuRecvedData(String dataId, int newStatus) {
		ContentValues values = new ContentValues();
		values.put("status", newStatus);
		dbInstance.update(DB_TABLENAME_RECVED, values, "data_id=?", new String[] { dataId });
	}
	
	public void updateImageRecvedData(String dataId, byte[] image) {
		ContentValues values = new ContentValues();
		values.put("image", image);
		// The image and have_image "2" are written in one update, so a row never holds the new
		// image alongside the old flag.
		values.put("have_image", "2");
		dbInstance.update(DB_TABLENAME_RECVED, values, "data_id=?", new String[] { dataId });
	}
	
	/**
	 * Fills only _id, recv_name, message, have_image and time; the other fields stay unset. time
	 * is text, so "time desc" sorts by string order.
	 */
	public List<SendedData> getAllSendedData(String login_username) {
		List<SendedData> listSendedData = new ArrayList<SendedData>();
		Cursor cursor = dbInstance.query(DB_TABLENAME_SENDED, new String[] { "_id", "recv_name", "message", "have_image", "time" }, "login_username=?", new String[] { login_username }, null, null, "time desc");
		while (cursor.moveToNext()) {
			SendedData sendedData = new SendedData();
			sendedData.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			sendedData.setRecv_name(cursor.getString(cursor.getColumnIndex("recv_name")));
			sendedData.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			sendedData.setHave_image(cursor.getString(cursor.getColumnIndex("have_image")));
			sendedData.setTime(cursor.getString(cursor.getColumnIndex("time")));
			listSendedData.add(sendedData);
		}
		cursor.close();
		return listSendedData;
	}
	
	/**
	 * Fills only the queried columns. login_username, send_username, gps, image and uri stay
	 * unset.
	 */
	public List<RecvedData> getAllRecvedData(String login_username) {
		List<RecvedData> listRecvedData = new ArrayList<RecvedData>();
		Cursor cursor = dbInstance.query(DB_TABLENAME_RECVED, new String[] { "data_id", "send_name", "message", "have_image", "time", "picurl", "status" }, "login_username=?", new String[] { login_username }, null, null, "time desc");
		while (cursor.moveToNext()) {
			RecvedData recvedData = new RecvedData();
			recvedData.setData_id(cursor.getString(cursor.getColumnIndex("data_id")));
			recvedData.setSend_name(cursor.getString(cursor.getColumnIndex("send_name")));
			recvedData.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			recvedData.setHave_image(cursor.getString(cursor.getColumnIndex("have_image")));
			recvedData.setTime(cursor.getString(cursor.getColumnIndex("time")));
			recvedData.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
			recvedData.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			listRecvedData.add(recvedData);
		}
		cursor.close();
		return listRecvedData;
	}
	
	public long insertChatRecoedData(ChatRecordData chatRecordData) {
		ContentValues values = new ContentValues();
		values.put("login_username", chatRecordData.getLogin_username());
		values.put("char_with_username", chatRecordData.getChar_with_username());
		values.put("char_with_name", chatRecordData.getChar_with_name());
		values.put("message", chatRecordData.getMessage());
		values.put("gps", chatRecordData.getGps());
		values.put("time", chatRecordData.getTime());
		values.put("is_me_send", chatRecordData.getIs_me_send());
		return dbInstance.insert(DB_TABLENAME_CHAT_RECORD, null, values);
	}
	
	/**
	 * Deletes the whole conversation with that partner for this login.
	 */
	public void deleteChatRecordData(String login_username,String char_with_username) {
		dbInstance.delete(DB_TABLENAME_CHAT_RECORD, "login_username=? and char_with_username=? ", new String[] { login_username ,char_with_username });
	}
	
	/**
	 * Oldest first, by ascending string order of time.
	 */
	public List<ChatRecordData> getAllChatRecordData(String login_username,String char_with_username) {
		List<ChatRecordData> listChatRecordData = new ArrayList<ChatRecordData>();
		Cursor cursor = dbInstance.query(DB_TABLENAME_CHAT_RECORD, new String[] { "char_with_username","char_with_name","message","time","is_me_send"},
											"login_username=? and char_with_username=? ", new String[] { login_username ,char_with_username}, null, null, "time");
		while (cursor.moveToNext()) {
			ChatRecordData chatRecordData = new ChatRecordData();
			chatRecordData.setChar_with_username(cursor.getString(cursor.getColumnIndex("char_with_username")));
			chatRecordData.setChar_with_name(cursor.getString(cursor.getColumnIndex("char_with_name")));
			chatRecordData.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			chatRecordData.setTime(cursor.getString(cursor.getColumnIndex("time")));
			chatRecordData.setIs_me_send(cursor.getString(cursor.getColumnIndex("is_me_send")));
			listChatRecordData.add(chatRecordData);
		}
		cursor.close();
		return listChatRecordData;
	}
	
	/**
	 * "Latest" means by insertion order (_id desc), not by time, and only rows with is_me_send "0"
	 * count. Returns null when no such row exists.
	 */
	public String getChatRecordDataLatestGps(String login_username,String char_with_username) {
		String returnStr = null;
		Cursor cursor = dbInstance.query(DB_TABLENAME_CHAT_RECORD, new String[] { "gps"},
											"login_username=? and char_with_username=? and is_me_send=? ", new String[] { login_username ,char_with_username,"0"}, null, null, "_id desc");
		if (cursor.moveToNext()) {
			returnStr = cursor.getString(cursor.getColumnIndex("gps"));
		}
		cursor.close();
		return returnStr;
	}
	
	/**
	 * One entry per chat partner, via group by char_with_username. Within a group SQLite picks
	 * which row supplies char_with_name and time, so the name and the sort order need not come
	 * from the newest message.
	 */
	public List<ChatWithData> getAllChatWithData(String login_username) {
		List<ChatWithData> listChatWithData = new ArrayList<ChatWithData>();
		Cursor cursor = dbInstance.query(DB_TABLENAME_CHAT_RECORD, new String[] { "char_with_username","char_with_name"},
											"login_username=? ", new String[] { login_username }, "char_with_username", null, "time desc");
		while (cursor.moveToNext()) {
			ChatWithData chatWithData = new ChatWithData(cursor.getString(cursor.getColumnIndex("char_with_username")),cursor.getString(cursor.getColumnIndex("char_with_name")));
			listChatWithData.add(chatWithData);
		}
		cursor.close();
		return listChatWithData;
	}

}

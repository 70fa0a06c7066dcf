/*
 * Caches JSON responses keyed by request URL through the content resolver. Both update_json_url
 * overloads look up a row whose url column equals the URL, update that row by _ID if found, and
 * insert a new one otherwise. queryJson reads the stored JSON back for a URL. The cursor and
 * values are instance fields that each call overwrites before use.
 */
package com.tordabex.integrate.androidutil.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tordabex.integrate.androidutil.db.JsonData.JsonTable;
import com.tordabex.utils.LogUtils;

public class OperationData {

	private Context ctx;
	private Cursor cursor;
	private ContentValues values;

	public OperationData(Context c) {
		super();
		ctx = c;

	}

	// 未限制操作人员,需要时需重载
	public void update_json_url(String url, String jsonData, long curr) {
		String selction = JsonTable.URl + "=?";
		String[] selctionArgs = { url };
		String[] colums = { JsonTable._ID, JsonTable.URl, JsonTable.JSONVALUE, JsonTable.CURRENTTIME };
		LogUtils.i("OperationData", ctx+"");
		LogUtils.i("OperationData", ctx.getContentResolver()+"");
		// Only _ID at index 0 is read from this projection, and if several rows share the URL,
		// only the first one returned is updated.
		cursor = ctx.getContentResolver().query(JsonTable.json_uri, colums, selction, selctionArgs, null);
		LogUtils.i("OperationData", cursor+"");
		values = new ContentValues();
		values.put(JsonTable.URl, url);
		
		//定义-1为无定义值
		values.put(JsonTable.MEETID, -1);
		values.put(JsonTable.USEID, -1);
				
		values.put(JsonTable.JSONVALUE, jsonData);
		values.put(JsonTable.CURRENTTIME, curr);
		// Status is reset to 0 on every write, whether it is an update or an insert.
		values.put(JsonTable.STATUS, 0);
		//需要先检测是否存在对应数据
		if (cursor.moveToFirst()) {
			int _ID = cursor.getInt(0);
			Uri urlUri = ContentUris.withAppendedId(JsonTable.json_uri, _ID);
			ctx.getContentResolver().update(urlUri, values, null, null);
		} else {
			ctx.getContentResolver().insert(JsonTable.json_uri, values);
		}
		cursor.close();
	}

	/**
	 * Same upsert as above, but with meeting and user ids supplied by the caller and the time
	 * stored as a string instead of a long.
	 */
	public void update_json_url(String url, String jsonData, String curr,int meetId,int userId) {
		String selction = JsonTable.URl + "=?";
		String[] selctionArgs = { url };
		String[] colums = { JsonTable._ID, JsonTable.URl, JsonTable.JSONVALUE, JsonTable.CURRENTTIME };
		cursor = ctx.getContentResolver().query(JsonTable.json_uri, colums, selction, selctionArgs, null);
		values = new ContentValues();
		values.put(JsonTable.URl, url);
		values.put(JsonTable.MEETID, meetId);
		values.put(JsonTable.USEID, userId);
		values.put(JsonTable.JSONVALUE, jsonData);
		values.put(JsonTable.CURRENTTIME, curr);
		values.put(JsonTable.STATUS, 0);
		if (cursor.moveToFirst()) {
			int _ID = cursor.getInt(0);
			Uri urlUri = ContentUris.withAppendedId(JsonTable.json_uri, _ID);
			ctx.getContentResolver().update(urlUri, values, null, null);
		} else {
			ctx.getContentResolver().insert(JsonTable.json_uri, values);
		}
		cursor.close();
	}

	public String queryJson(String url) {
		String selction = JsonTable.URl + "=?";
		String[] selctionArgs = { url };
		String[] colums = { JsonTable._ID,JsonTable.MEETID,JsonTable.USEID,JsonTable.URl, JsonTable.JSONVALUE };
		cursor = ctx.getContentResolver().query(JsonTable.json_uri, colums, selction, selctionArgs, null);
		// Stays an empty string when no row matches, so callers get that rather than null for a
		// URL that is not cached.
		String json = "";

		if (cursor.moveToFirst()) {
			cursor.getString(3);
			// Index 4 is jsonvalue in this query's projection.
			json = cursor.getString(4);
		}
		cursor.close();
		return json;
	}

}

/*
 * Serves the jsondata SQLite table through the ContentProvider interface. A static UriMatcher maps
 * the authority plus jsondata to the whole table and jsondata/# to one row; getType, query, delete
 * and update branch on that match, while insert does not. onCreate builds the inner
 * JsonDatabaseHelper, which owns the schema, so every operation relies on onCreate having run
 * first. Write methods keep the opened database in the shared DB field, and changes are announced
 * on the request URI so cursors registered by query can refresh.
 */
package com.tordabex.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.tordabex.db.JsonData.JsonTable;

public class JsonDataProvider extends ContentProvider
{
	/**
	 * JsonData builds its content URIs from this same string, so renaming or moving the class
	 * changes the authority for both.
	 */
	public static final String provider_Name =JsonDataProvider.class.getName();
	private static final int jsondata = 0;
	private static final int jsondata_id = 1;
	private static final String VND_JSONDATA = "vnd.android.cursor.dir/jsondata";
	private static final String VND_JSONDATA_ID = "vnd.android.cursor.item/jsondata";
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		uriMatcher.addURI(provider_Name, "jsondata", jsondata);
		// The # wildcard matches only a numeric segment, so a path like jsondata/abc is NO_MATCH:
		// getType, query and delete throw, and update returns 0.
		uriMatcher.addURI(provider_Name, "jsondata/#", jsondata_id);
	}
	SQLiteDatabase DB;
	private JsonDatabaseHelper helper;

	@Override
	public String getType(final Uri uri)
	{
		String ret;
		switch (uriMatcher.match(uri))
		{
		case jsondata:
			ret = VND_JSONDATA;
			break;

		case jsondata_id:
			ret = VND_JSONDATA_ID;
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI:" + uri);
		}
		return ret;
	}

	@Override
	public boolean onCreate()
	{
		helper = new JsonDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
	{
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		String orderby;
		SQLiteDatabase db = helper.getWritableDatabase();
		switch (uriMatcher.match(uri))
		{
		case jsondata:
			sqlBuilder.setTables(JsonDatabaseHelper.TABLE_NAME);
			// A null or empty sortOrder falls back to _id ascending, which follows insertion order
			// under autoincrement.
			if (TextUtils.isEmpty(sortOrder))
			{
				orderby = JsonTable._ID + " ASC ";
			}
			else
			{
				orderby = sortOrder;
			}
			break;
		case jsondata_id:
			sqlBuilder.setTables(JsonDatabaseHelper.TABLE_NAME);
			// Segment 1 holds the digits matched by #, so .../jsondata/5 adds _id = 5, and the
			// builder ANDs the caller's selection with it.
			sqlBuilder.appendWhere(JsonTable._ID + " = " + uri.getPathSegments().get(1));
			orderby = null;
			break;
		default:
			throw new IllegalStateException("Unrecognized URI:" + uri);
		}
		Cursor c = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, orderby);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values)
	{
		DB = helper.getWritableDatabase();
		// Insert does not consult the matcher, so any URI writes into jsondata;
		// SQLiteDatabase.insert returns -1 on failure, for instance a duplicate url or a missing
		// jsonvalue.
		long rowID = DB.insert(JsonDatabaseHelper.TABLE_NAME, null, values);
		if (rowID > 0)
		{
			Uri _uri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(uri, null);
			return _uri;
		}
		else
		{
			throw new SQLException("Failed to insert row into" + uri);
		}
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs)
	{
		DB = helper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri))
		{
		case jsondata:
			count = DB.delete(JsonDatabaseHelper.TABLE_NAME, selection, selectionArgs);
			break;
		case jsondata_id:
			String id = uri.getPathSegments().get(1);
			// With id 5 and selection status=? the clause becomes _id = 5 AND(status=?); the id is
			// inlined, so selectionArgs still line up with the caller's own placeholders.
			count = DB.delete(JsonDatabaseHelper.TABLE_NAME, JsonTable._ID + " = " + id + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new UnsupportedOperationException("delete not supported for" + uri);
		}
		// Notifies even when nothing was deleted, whereas update only notifies on a non-zero
		// count.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
	{
		int count = 0;
		try
		{
			DB = helper.getWritableDatabase();
			String _selcetion;
			switch (uriMatcher.match(uri))
			{
			case jsondata:
				_selcetion = selection;
				break;
			case jsondata_id:
				String id = uri.getPathSegments().get(1);
				_selcetion = JsonTable._ID + " = " + id + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : "");
				break;
			default:
				// This throw sits inside the try, so an unknown URI is logged by the catch and
				// update returns 0 instead of propagating.
				throw new IllegalArgumentException("Unknown URI" + uri);
			}
			count = DB.update(JsonDatabaseHelper.TABLE_NAME, values, _selcetion, selectionArgs);
			if (count > 0)
			{
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return count;
	}

	public class JsonDatabaseHelper extends SQLiteOpenHelper
	{
		public static final String DATABASE_NAME = "json.db";
		public static final String TABLE_NAME = "jsondata";
		public static final int DB_VERSION = 2;

		public static final String _ID = BaseColumns._ID;
		public static final String MEETID = "meetid";
		public static final String USEID = "useid";
		public static final String URl = "url";
		public static final String JSONVALUE = "jsonvalue";
		public static final String STATUS = "status";
		public static final String REMARK = "remark";
		public static final String CURRENTTIME = "currenttime";
		public static final String MODIFYTIME = "modifytime";

		public JsonDatabaseHelper(final Context context)
		{
			super(context, DATABASE_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db)
		{
			// url is unique and jsonvalue is not null; an insert breaking either surfaces from
			// insert as SQLException.
			String sql = "create table " + TABLE_NAME + "(" + _ID + " integer PRIMARY KEY autoincrement," + MEETID + " integer," + USEID + " integer," + URl + " text  unique," + JSONVALUE + " text not null," + STATUS + " integer," + REMARK + " text," + CURRENTTIME + " long," + MODIFYTIME + " text " + ")";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
		{
			// Raising DB_VERSION drops the table and every stored row before recreating it empty.
			String sql = "drop table if exists " + TABLE_NAME;
			db.execSQL(sql);
			onCreate(db);
		}
	}
}

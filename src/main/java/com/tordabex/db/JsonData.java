/*
 * Names shared with JsonDataProvider: the database file, table, schema version, the column keys of
 * the jsondata table and the content URIs clients pass to the resolver.
 */
package com.tordabex.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class JsonData
{
	public static final String DATABASE_NAME = "json.db";
	public static final String TABLE_NAME = "jsondata";
	public static final int DB_VERSION = 2;

	private JsonData()
	{

	}

	public static final Uri JSONDATA_URI = Uri.parse("content://" + JsonDataProvider.provider_Name);

	public static class JsonTable implements BaseColumns
	{

		public static final String MEETID = "meetid";
		public static final String USEID = "useid";
		public static final String URl = "url";
		public static final String JSONVALUE = "jsonvalue";
		public static final String STATUS = "status";
		public static final String REMARK = "remark";
		public static final String CURRENTTIME = "currenttime";
		public static final String MODIFYTIME = "modifytime";
		public static final Uri json_uri = Uri.withAppendedPath(JSONDATA_URI, TABLE_NAME);
	}
}

/*
 * Constants that name the local JSON cache database, its table and columns, and the content URIs
 * used to query it.
 */
package com.tordabex.integrate.androidutil.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.tordabex.db.JsonDataProvider;

public class JsonData {
	public static final String TABLE_NAME = "jsondata";
	public static final String DATABASE_NAME = "json.db";
	public static final int DB_VERSION = 1;
	/**
	 * json_uri appends the table name to this authority URI, and OperationData queries and writes
	 * through it.
	 */
	public static final Uri JSONDATA_URI = Uri.parse("content://"+JsonDataProvider.provider_Name);
	
	public static class JsonTable implements BaseColumns {
		public static final String JSONVALUE="jsonvalue";
		public static final String URl="url";
		public static final String MEETID="meetid";
		public static final String USEID="useid";
		public static final String MODIFYTIME="modifytime";
		public static final String CURRENTTIME="currenttime";
		public static final String STATUS="status";
		public static final String REMARK="remark";
		public static final Uri json_uri=Uri.withAppendedPath(JSONDATA_URI , TABLE_NAME);
		
	}
	
	/**
	 * Private constructor, because the class only holds constants.
	 */
	private JsonData(){}
}

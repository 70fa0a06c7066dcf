/*
 * ORMLite open helper bound to one entity class. It creates that class's table when the database
 * is first made, and drops and recreates it on a version change.
 */
package com.tordabex.expand.imagenotation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 操作数据库的基类{@link OrmLiteSqliteOpenHelper}.
 */
public class BaseDataHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * 创建数据库名称
	 */
	private static String DATABASE_NAME = ImgEditConstants.DATABASE_NAME;
	/**
	 * 数据库版本号
	 */
	private static int DATABASE_VERSION = 1;

	private SQLiteDatabase db;

	private Class<?> cls = null;

	/**
	 * Construct Method
	 * 
	 * @param context
	 * @param cls
	 *            entity class
	 */
	public BaseDataHelper(Context context, Class<?> cls) {
		// The static DATABASE_NAME is read here, so setDatabaseName affects only helpers built
		// after it is called.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.cls = cls;

	}

	/**
	 * 设置数据库名称
	 * 
	 * @param name
	 */
	public static void setDatabaseName(String name) {
		DATABASE_NAME = name;
	}

	/**
	 * get SQLiteDatabase instance
	 * 
	 * @return
	 */
	public SQLiteDatabase getDatabase() {
		return db;
	}

	@Override
	public void close() {
		super.close();
		if (db != null) {
			db.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		try {
			TableUtils.createTableIfNotExists(connectionSource, cls);
		} 
		catch (SQLException e) {
			// The error is logged with the entity class name as tag and is not rethrown.
			Log.e(cls.getName(), e.getMessage());
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		try {
			// The true argument makes ORMLite ignore errors such as a missing table. The rows are
			// lost either way, since onCreate then makes an empty table.
			TableUtils.dropTable(connectionSource, cls, true);
			this.onCreate(db, connectionSource);
		} 
		catch (SQLException e) {
			Log.e(cls.getName(), e.getMessage());
		}
	}
}

/*
 * Shares one writable SQLite database through a reference-counted singleton. Each getInstance call
 * raises the count and must be paired with exactly one release. The release that brings the count
 * to zero closes the database and clears the instance, so the next getInstance opens it again.
 * Both methods hold the class lock while changing the count.
 */
package com.cynonex.ktvorder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBManager {
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "northwind";
	private SQLiteDatabase db = null;
	private static int count = 0; //打开数据库数量
	private static DBManager dbManager = null;
	
	private DBManager(Context context)
	{
		DBHelper dbHelper = new DBHelper(context.getApplicationContext(), DATABASE_NAME, 
				null, DATABASE_VERSION);
        db = dbHelper.getWritableDatabase();
		Log.i("DBHelper", "打开数据库");
	}
	
	/** 获取数据库管理对象*/
	public static synchronized DBManager getInstance(Context context)
	{
		if (dbManager == null)
		{
			dbManager = new DBManager(context);
		}
		count++;
		return dbManager;
	}
	
	/** 使用完成后，需释放Db操作对象*/
	public void release()
	{
		// Same lock as getInstance: DAOs are made and closed on worker threads too.
		synchronized (DBManager.class)
		{
			count--;
			if (count == 0)
			{
				Log.i("DBHelper", "关闭数据库");
				db.close();
				dbManager = null;
			}
		}
	}
	
	/** 获取数据库对象*/
	public SQLiteDatabase getDatabase()
	{
		return db;
	}
	
	
}

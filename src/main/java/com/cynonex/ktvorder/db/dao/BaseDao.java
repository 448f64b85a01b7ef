/*
 * Thin wrapper over one SQLiteDatabase obtained from DBManager at construction; every call goes
 * straight to it. close hands the database back through DBManager.release rather than closing it
 * directly.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynonex.ktvorder.db.DBManager;

import java.lang.reflect.Method;

/**
 * 数据操作基类：构造时从 DBManager 取得数据库，close() 时释放一次
 */
public class BaseDao<T> {
	private DBManager mDBManager;
	private SQLiteDatabase mDB;

	public BaseDao(Context context) {
		mDBManager = DBManager.getInstance(context);
		mDB = mDBManager.getDatabase();
	}

	public Cursor rawQuery(String sql, String[] args) {
		return mDB.rawQuery(sql, args);
	}

	public void execute(String sql) {
		mDB.execSQL(sql);
	}

	/** 失败返回 -1 */
	public long insert(String table, ContentValues values) {
		return mDB.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return mDB.update(table, values, where, args);
	}

	/** 首行首列的值，无记录时为 null */
	public Object queryField(Class<?> cls, String table, String[] columns, String selection, String[] args) {
		// Reads the value as a string, so a numeric first column comes back in its text form.
		Cursor cursor = mDB.query(table, columns, selection, args, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 首行各列按列名填入同名的 setXxx(String)，无记录时为空对象 */
	public T queryObject(Class<T> cls, String table, String[] columns, String selection, String[] args) {
		Cursor cursor = mDB.query(table, columns, selection, args, null, null, null);
		try {
			// Requires an accessible no-argument constructor. A missing one, or a matching setter
			// whose parameter is not String, surfaces as a RuntimeException that wraps the
			// reflection error.
			T obj = cls.getDeclaredConstructor().newInstance();
			if (cursor.moveToFirst()) {
				for (Method m : cls.getMethods()) {
					// Maps a setter name to a column by stripping "set", so setCategoryID reads
					// column "CategoryID". getColumnIndex gives -1 for an absent column, which is
					// skipped and keeps its field default.
					int i = m.getName().startsWith("set") ? cursor.getColumnIndex(m.getName().substring(3)) : -1;
					if (i >= 0) {
						m.invoke(obj, cursor.getString(i));
					}
				}
			}
			return obj;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Pair this with endTransaction in a finally block; whether commit ran between the two decides
	 * if the changes apply.
	 */
	public void beginTransaction() {
		mDB.beginTransaction();
	}

	/** 标记事务成功，endTransaction 时提交 */
	public void commit() {
		mDB.setTransactionSuccessful();
	}

	/** 未调用 commit 时回滚 */
	public void endTransaction() {
		mDB.endTransaction();
	}

	public void close() {
		mDBManager.release();
	}
}

/*
 * Database exception extending SQLiteException, so handlers for that type also catch it; the
 * message is optional.
 */
package com.cynonex.ktvorder.db;

import android.database.sqlite.SQLiteException;

/** 有关数据库异常 */
public class DBException extends SQLiteException {

	/** 指示新创建的SQL异常没有信息 */
	public DBException() {
		super();
	}

	/**
	 * 用事先给定的信息构建一个新的新的SQL异常
	 * 
	 * @param error
	 *            所提供的信息
	 */
	public DBException(String error) {
		super(error);
	}

}

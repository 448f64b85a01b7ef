/*
 * Holds the database file name and schema version as shared constants.
 */
package com.cynonex.ktvorder.db;

public class DBConfig {
	// 数据库名称
	public static final String DB_NAME = "DsKTVOrderDB";
	// 数据库版本号
	public static final int DB_VERSION = 2;

}

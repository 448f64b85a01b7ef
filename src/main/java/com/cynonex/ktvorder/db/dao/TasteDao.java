/*
 * Deletes, inserts and reads special-taste rows in TBL_OFF_Taste through the SQL and transaction
 * helpers inherited from BaseDao. addTaste inserts one bean, and addListTaste runs many addTaste
 * calls inside one transaction so that a single failure stops the whole batch. selectAllTaste
 * reads every row back as Taste beans.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.ktvorder.bean.Taste;
import com.cynonex.ktvorder.db.databasebuilder.TasteDatabaseBuilder;
import com.cynonex.ktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method reports failure as a false return or an empty list; only addListTaste writes
 * to the log, through TAG.
 */
public class TasteDao extends BaseDao<Taste> {

	public TasteDao(Context _context) {
		super(_context);
	}

	private static final String TAG = TasteDao.class.getSimpleName();

	/**< 表名 */
	private static final String TABLE = "TBL_OFF_Taste";

	/**
	 * 删除所有特殊口味信息
	 * 
	 * @return 是否删除成功
	 */
	public boolean deleteAllTaste() {
		boolean isSuccess = true;
		// No WHERE clause, so every row is removed. An SQLException becomes a false return instead
		// of reaching the caller.
		String sql = "DELETE FROM " + TABLE;
		try {
			execute(sql);
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 添加特殊口味信息
	 * 
	 * @param aTaste
	 * @return 是否添加成功
	 */
	public boolean addTaste(Taste aTaste) {
		boolean isSuccess = true;
		try {
			// TasteDatabaseBuilder turns the bean into column values. A -1 from insert counts as
			// failure, the same as a thrown SQLException.
			long ret = insert(TABLE,
					new TasteDatabaseBuilder().deconstruct(aTaste));
			if (-1 == ret) {
				isSuccess = false;
			}
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 添加特殊口味列表
	 * 
	 * @param lstTaste
	 * @return 是否添加成功
	 */
	public boolean addListTaste(List<Taste> lstTaste) {
		boolean isSuccess = true;

		beginTransaction();
		try {
			for (Taste aTaste : lstTaste) {
				// A false from addTaste is turned into an exception so commit is skipped.
				// endTransaction in finally runs on both paths, and an empty list commits at once
				// and returns true.
				if (!addTaste(aTaste)) {
					throw new SQLException("添加特殊口味失败");
				}
			}
			commit();
		} catch (Exception e) {
			isSuccess = false;
			EvLog.e(TAG, "添加特殊口味列表异常！操作失败，进行回滚");
		} finally {
			endTransaction();
		}

		return isSuccess;
	}

	/**
	 * 查询所有特殊口味
	 * 
	 * @return lstResults 特殊口味列表
	 */
	public List<Taste> selectAllTaste() {
		List<Taste> lstResults = new ArrayList<Taste>();
		Cursor cursor = null;

		// SQL语句
		String sql = "";
		// SELECT 部分
		String SELECT = "SELECT " + "TasteID, " + "CategoryID, "
				+ "TasteName ";
		// FROM 部分
		sql = SELECT + " FROM " + TABLE;
		// ORDER BY 部分
		sql += " ORDER BY CAST(CategoryID AS UNSIGNED) ASC ";

		try {
			// The CAST in ORDER BY sorts CategoryID by number, so "10" follows "9" instead of
			// coming before it as text would. An empty table gives an empty list, never null.
			cursor = rawQuery(sql, null);
			// 执行sql语句
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Taste aTaste = new Taste();
						aTaste.setTasteID(cursor.getString(cursor
								.getColumnIndex("TasteID")));
						aTaste.setCategoryID(cursor.getString(cursor
								.getColumnIndex("CategoryID")));
						aTaste.setTasteName(cursor.getString(cursor
								.getColumnIndex("TasteName")));
						lstResults.add(aTaste);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					// Close errors are swallowed so the collected list is still returned.
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

}

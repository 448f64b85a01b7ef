/*
 * Keeps the category-level pictures, one row per CategoryID and URL, with the same pattern as the
 * detail-picture table. It offers a single insert that returns a boolean, an all-or-nothing list
 * insert inside one transaction, a full delete, and a select of every URL for one category.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.ktvorder.bean.MatterPicture;
import com.cynonex.ktvorder.db.databasebuilder.MatterPictureDatabaseBuilder;
import com.cynonex.ktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: MatterPicture Table Access Object
 */
public class MatterPictureDao extends BaseDao<MatterPicture> {
	// CLASS_NAME
	private static final String TAG = MatterPictureDao.class.getSimpleName();
	// Table Name
	private static final String TABLE = "TBL_OFF_MatterPicture";

	public MatterPictureDao(Context context) {
		super(context);
	}

	/**
	 * @param
	 * @return
	 * @Description: 删除所有大类图片
	 */
	public boolean deleteAllMatterPicture() {
		boolean isSuccess = true;
		// Removes every row; only an SQLException is turned into false.
		String sql = "DELETE FROM " + MatterPictureDao.TABLE;
		try {
			execute(sql);
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * @param aMatterPicture
	 * @Description: 添加一个大类图片
	 */
	public boolean addMatterPicture(MatterPicture aMatterPicture) {
		boolean isSuccess = true;
		try {
			long ret = insert(MatterPictureDao.TABLE, new MatterPictureDatabaseBuilder()
					.deconstruct(aMatterPicture));
			// A -1 row id from insert is treated the same as a thrown SQLException.
			if (-1 == ret) {
				isSuccess = false;
			}
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * @param lstMatterPicture
	 * @Description: 批量添加酒水物品大类图片
	 */
	public boolean addListMatterPicture(List<MatterPicture> lstMatterPicture) {
		boolean isSuccess = true;
		this.beginTransaction();
		try {
			for (MatterPicture aMatterPicture : lstMatterPicture) {
				// Throwing skips commit, so none of the batch is committed once one insert returns
				// false; an empty list commits nothing and returns true.
				if (!addMatterPicture(aMatterPicture)) {
					throw new SQLException("添加大类图片失败");
				}
			}
			this.commit();
		} catch (Exception e) {
			EvLog.e(TAG, "添加酒水大类图片列表异常！操作失败，进行回滚");
			isSuccess = false;
		} finally {
			this.endTransaction();
		}
		return isSuccess;
	}

	/**
	 * @return
	 * @Description: 根据商品类别ID查询所有对应的大类图片。
	 */
	public List<MatterPicture> selectMatterPictures(String CategoryID) {

		List<MatterPicture> lstResults = new ArrayList<MatterPicture>();

		String SELECT = "SELECT CategoryID, URL";
		String sql = SELECT + " FROM " + MatterPictureDao.TABLE
				+ " WHERE CategoryID = ?";
		Cursor cursor = null;
		try {
			// String.valueOf binds a null CategoryID as the text "null", so it matches only that
			// literal; no rows gives an empty list rather than null.
			cursor = rawQuery(sql, new String[]{String.valueOf(CategoryID)});
			if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					MatterPicture aMatterPicture = new MatterPicture();
					aMatterPicture.setCategoryID(cursor.getString(cursor
							.getColumnIndex("CategoryID")));
					aMatterPicture.setURL(cursor.getString((cursor
							.getColumnIndex("URL"))));

					lstResults.add(aMatterPicture);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return lstResults;
	}

}

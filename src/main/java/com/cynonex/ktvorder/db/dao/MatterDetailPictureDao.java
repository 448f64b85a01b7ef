/*
 * Stores and reads the detail pictures attached to each matter, one row per MatterID and URL pair.
 * Single inserts report success as a boolean. The list insert runs those inserts in one
 * transaction that is committed only after every row succeeds. The select maps each matching row
 * into a new bean.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.ktvorder.bean.MatterDetailPicture;
import com.cynonex.ktvorder.db.databasebuilder.MatterDetailPictureDatabaseBuilder;
import com.cynonex.ktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: MatterDetailPicture Table Access Object
 */
public class MatterDetailPictureDao extends BaseDao<MatterDetailPicture> {
    // CLASS_NAME
    private static final String TAG = MatterDetailPictureDao.class.getSimpleName();
    // Table Name
    private static final String TABLE = "TBL_OFF_MatterDetailPicture";

    public MatterDetailPictureDao(Context context) {
        super(context);
    }

    /**
     * @param
     * @return
     * @Description: 删除所有
     */
    public boolean deleteAllMatterDetailPicture() {
        boolean isSuccess = true;
        // Clears the whole table; only SQLException is caught, so other failures reach the caller.
        String sql = "DELETE FROM " + MatterDetailPictureDao.TABLE;
        try {
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * @param aMatterDetailPicture
     * @Description: 添加一个物品详情图片
     */
    public boolean addMatterDetailPicture(MatterDetailPicture aMatterDetailPicture) {
        boolean isSuccess = true;
        try {
            long ret = insert(MatterDetailPictureDao.TABLE, new MatterDetailPictureDatabaseBuilder()
                    .deconstruct(aMatterDetailPicture));
            // A return of -1 from insert and an SQLException are both reported as false instead of
            // being thrown.
            if (-1 == ret) {
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * @param lstMatterDetailPicture
     * @Description: 批量添加酒水物品图片
     */
    public boolean addListMatterDetailPicture(List<MatterDetailPicture> lstMatterDetailPicture) {
        boolean isSuccess = true;
        // The transaction is begun outside the try, so the finally block only ends a transaction
        // that was opened.
        this.beginTransaction();
        try {
            for (MatterDetailPicture aMatterDetailPicture : lstMatterDetailPicture) {
                // A failed row throws so that commit is skipped. A null list also lands in the
                // catch and returns false, while an empty list commits and returns true.
                if (!addMatterDetailPicture(aMatterDetailPicture)) {
                    throw new SQLException("添加物品详情图片失败");
                }
            }
            this.commit();
        } catch (Exception e) {
            EvLog.e(TAG, "添加酒水物品图片列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            this.endTransaction();
        }
        return isSuccess;
    }

    /**
     * @return
     * @Description: 根据物品ID查询所有对应的详情图片。
     */
    public List<MatterDetailPicture> selectMatterDetailPictures(String MatterID) {

        List<MatterDetailPicture> lstResults = new ArrayList<MatterDetailPicture>();

        String SELECT = "SELECT MatterID, URL";
        String sql = SELECT + " FROM " + MatterDetailPictureDao.TABLE
                + " WHERE MatterID = ?";
        Cursor cursor = null;
        try {
            // String.valueOf turns a null MatterID into the text "null", so a null argument
            // matches only rows whose MatterID is that literal text instead of throwing.
            cursor = rawQuery(sql, new String[]{String.valueOf(MatterID)});
            // No rows gives an empty list, never null. With no ORDER BY, rows come back in
            // whatever order the query yields.
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    MatterDetailPicture aMatterDetailPicture = new MatterDetailPicture();
                    aMatterDetailPicture.setMatterID(cursor.getString(cursor
                            .getColumnIndex("MatterID")));
                    aMatterDetailPicture.setURL(cursor.getString((cursor
                            .getColumnIndex("URL"))));

                    lstResults.add(aMatterDetailPicture);
                    cursor.moveToNext();
                }
            }
        } finally {
            // Close failures are ignored so the built list is still returned.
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

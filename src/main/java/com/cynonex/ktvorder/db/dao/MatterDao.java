/*
 * Reads and writes the offline matter table through the BaseDao helpers. Single-row inserts and
 * image updates report success as a boolean instead of throwing. The list methods wrap those
 * single-row calls in one transaction: they call beginTransaction, loop over the list, call commit
 * only when every row succeeded, and call endTransaction in finally. selectMatters builds its
 * SELECT at runtime, picking one price column by price type and renaming it Price, so a single
 * row-mapping loop serves every type. updateMatterListImage blanks all image URLs and then
 * rewrites them per picture inside one transaction.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.bean.MatterDetailPicture;
import com.cynonex.ktvorder.bean.OffMatter;
import com.cynonex.ktvorder.db.databasebuilder.MatterDatabaseBuilder;
import com.cynonex.ktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Matter Table Access Object
 */
public class MatterDao extends BaseDao<Matter> {
    // CLASS_NAME
    private static final String TAG = MatterDao.class.getSimpleName();
    // Table Name
    private static final String TABLE = "TBL_OFF_Matter";

    public MatterDao(Context context) {
        super(context);
    }

    /**
     * @param
     * @return
     * @Description: 删除所有物品
     */
    public boolean deleteAllMatter() {
        boolean isSuccess = true;
        // There is no WHERE clause, so every row is removed; only an SQLException turns the result
        // false, and other exceptions propagate to the caller.
        String sql = "DELETE FROM " + MatterDao.TABLE;
        try {
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * @param aMatter
     * @Description: 添加一个物品
     */
    public boolean addMatter(OffMatter aMatter) {
        boolean isSuccess = true;
        try {
            // The builder turns the bean into column values; a return of -1 and an SQLException
            // both count as failure, so callers only ever see a boolean.
            long ret = insert(MatterDao.TABLE, new MatterDatabaseBuilder()
                    .deconstruct(aMatter));
            if (-1 == ret) {
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * @param lstMatter
     * @Description: 批量添加物品
     */
    public boolean addListMatter(List<OffMatter> lstMatter) {
        boolean isSuccess = true;
        // This call sits before the try, so the endTransaction in the finally block only pairs
        // with a transaction that was actually begun.
        this.beginTransaction();
        try {
            for (OffMatter aMatter : lstMatter) {
                // Throwing here skips commit. The catch takes any Exception, so a null list
                // (NullPointerException in the loop) also ends in false rather than escaping. An
                // empty list commits nothing and returns true.
                if (!addMatter(aMatter)) {
                    throw new SQLException("添加物品失败");
                }
            }
            this.commit();
        } catch (Exception e) {
            EvLog.e(TAG, "添加物品列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            this.endTransaction();
        }
        return isSuccess;
    }

    /**
     * @return
     * @Description: 根据商品类别ID查询所有对应的商品。
     */
    public List<Matter> selectMatters(String categoryID, int priceType, int page,
                                      int pageSize) {

        List<Matter> lstResults = new ArrayList<Matter>();

        // This always-true filter is used when no category is given, so the WHERE clause stays
        // well formed and selectionArgs stays null.
        String trueCondition = " 1 = 1 ";

        String CONDITION;
        String[] selectionArgs = null;

        // A null categoryID, or "-1" in any letter case, selects every matter. Any other value is
        // bound as a parameter, e.g. "12" gives WHERE CategoryID = ? with args {"12"}.
        if (null != categoryID && !categoryID.equalsIgnoreCase("-1")) {// 说明查询的是具体商品列表
            CONDITION = " CategoryID = ?";
            selectionArgs = new String[]{categoryID};
        } else {// 说明查询的是"全部商品列表"
            CONDITION = trueCondition;
        }

        String SELECT;
        String tempSELECT = "SELECT CategoryID, MatterID, MatterName, MatterNamePY, Unit, SellType, Remarks, IsExample, IsAllowFlow, ImageURL ";
        // Only the chosen price column is read, aliased as Price. Types 0, 1 and 2 map to the
        // hall, room and member prices, and 4 to 6 map to the VIP and the two other prices. Type 3
        // or any other value falls to the default and uses HallPrice, e.g. priceType 3 returns the
        // hall price.
        switch (priceType) {
            case 0:
                SELECT = tempSELECT + " ,HallPrice AS Price ";
                break;
            case 1:
                SELECT = tempSELECT + " ,RoomPrice AS Price ";
                break;
            case 2:
                SELECT = tempSELECT + " ,MemberPrice AS Price ";
                break;
            case 4:
                SELECT = tempSELECT + " ,VIPPrice AS Price ";
                break;
            case 5:
                SELECT = tempSELECT + " ,OtherAPrice AS Price ";
                break;
            case 6:
                SELECT = tempSELECT + " ,OtherBPrice AS Price ";
                break;
            default:
                SELECT = tempSELECT + " ,HallPrice AS Price ";
                break;
        }

        String sql = SELECT + " FROM " + MatterDao.TABLE + " WHERE " + CONDITION;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, selectionArgs);
            // A null cursor or zero rows leaves the list empty, so callers get an empty list,
            // never null.
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Matter aMatter = new Matter();
                    aMatter.setCategoryID(cursor.getString(cursor
                            .getColumnIndex("CategoryID")));
                    aMatter.setMatterID(cursor.getString(cursor
                            .getColumnIndex("MatterID")));
                    aMatter.setMatterName(cursor.getString((cursor
                            .getColumnIndex("MatterName"))));
                    aMatter.setMatterNamePY((cursor.getString(cursor
                            .getColumnIndex("MatterNamePY"))));
                    aMatter.setUnit((cursor.getString(cursor
                            .getColumnIndex("Unit"))));
                    aMatter.setSellPrice((cursor.getString(cursor
                            .getColumnIndex("Price"))));
                    aMatter.setSellType((cursor.getString(cursor
                            .getColumnIndex("SellType"))));
                    aMatter.setRemarks((cursor.getString(cursor
                            .getColumnIndex("Remarks"))));
                    // IsExample and IsAllowFlow are stored as integers; any nonzero value maps to
                    // true.
                    aMatter.setExample(cursor.getInt(cursor
                            .getColumnIndex("IsExample")) != 0);
                    aMatter.setAllowFlow(cursor.getInt(cursor
                            .getColumnIndex("IsAllowFlow")) != 0);
                    aMatter.setImageURL((cursor.getString(cursor
                            .getColumnIndex("ImageURL"))));

                    lstResults.add(aMatter);
                    cursor.moveToNext();
                }
            }
        } finally {
            // Close errors are swallowed so they cannot replace an exception already propagating
            // from the query or discard the built list.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return lstResults;
    }

    /**
     * Looks up the ImageURL column for one matter through queryField and casts the result to
     * String; the condition is built as in selectMatters but defaults to matching nothing.
     */
    public String selectMattersImg(String matterID) {

        // This condition is always false, so a null or "-1" matterID matches no row.
        String falseCondition = " 1 <> 1 ";

        String CONDITION;
        String[] selectionArgs = null;
        if (null != matterID && !matterID.equalsIgnoreCase("-1")) {
            CONDITION = "  MatterID = ?";
            selectionArgs = new String[]{matterID};
        } else {// 无有效物品ID时不匹配任何记录
            CONDITION = falseCondition;
        }

        String imageUrl = (String) queryField(String.class,
                MatterDao.TABLE, new String[]{"ImageURL"}, CONDITION, selectionArgs);

        return imageUrl;
    }

    /**
     * @param lstPic
     * @return
     * @Description: 批量更新物品图片。
     */
    public boolean updateMatterListImage(List<MatterDetailPicture> lstPic) {
        boolean isSuccess = true;
        this.beginTransaction();
        try {
            // Every ImageURL is blanked first, so a matter with no entry in lstPic ends with an
            // empty URL after commit. The blanking and the per-picture updates share one
            // transaction, and a failed update rolls all of them back.
            ContentValues values = new ContentValues();
            values.put("ImageURL", "");
            this.update(TABLE, values, null, null);
            for (MatterDetailPicture aMatterPic : lstPic) {
                // Null entries are skipped rather than failing the batch; any update that reports
                // false throws so that commit is skipped.
                if (aMatterPic != null && !updateMatterImage(aMatterPic))
                    throw new SQLException("更新物品图片失败");
            }
            this.commit();
        } catch (Exception e) {
            EvLog.e(TAG, "添加物品图片列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            this.endTransaction();
        }
        return isSuccess;
    }

    /**
     * @param aMatterPic
     * @return
     * @Description: 更新物品图片
     */
    public boolean updateMatterImage(MatterDetailPicture aMatterPic) {
        boolean isSuccess = true;
        try {
            ContentValues values = new ContentValues();
            // Success only means no exception was thrown. The number of changed rows is not
            // checked, so a MatterID absent from the table still returns true with nothing
            // updated.
            values.put("ImageURL", aMatterPic.getURL());
            String sql = " MatterID = ? ";
            update(MatterDao.TABLE, values, sql,
                    new String[]{aMatterPic.getMatterID()});
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

}

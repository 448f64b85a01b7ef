/*
 * Keeps ExampleDetail rows, keyed by WineSetDetailID and grouped by WineSetID, in
 * TBL_OFF_ExampleDetail. Clearing, single inserts and a transactional list insert all report
 * failure as false. The query returns the rows of one WineSetID, or of every WineSetID when the
 * argument is null. Rows come back ordered numerically by WineSetDetailID and are mapped column by
 * column into ExampleDetail objects.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.cynonex.ktvorder.bean.ExampleDetail;
import com.cynonex.ktvorder.db.databasebuilder.ExampleDetailDatabaseBuilder;
import com.cynonex.ktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/** 例送列表操作数据库类*/
public class ExampleDetailDao extends BaseDao<ExampleDetail> {
    private static final String TAG = ExampleDetailDao.class.getSimpleName();
    private static final String TABLE = "TBL_OFF_ExampleDetail";
    
    public ExampleDetailDao(Context context) {
        super(context);
    }
    
    public boolean deleteAllExampleDetail(){
        boolean isSuccess = true;
        
        //删除SQL语句
        String sql = "DELETE FROM " + TABLE;
        // Only SQLException becomes false; other exception types still propagate.
        try {
            this.execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }
        
        return isSuccess;
    }
    
    public boolean addExampleDetail(ExampleDetail aExampleDetail){
        boolean isSuccess = true;
        try {
            // A -1 insert result and a thrown SQLException both give false, which the list insert
            // treats as a reason to roll back.
            long ret = this.insert(TABLE, new ExampleDetailDatabaseBuilder().deconstruct(aExampleDetail));
            if(-1 == ret){
                return false;
            }
        } catch (SQLException e) {
            return false;
        }
        
        return isSuccess;
    }
    
    /** 添加例送列表*/
    public boolean addListExampleDetail(List<ExampleDetail> lstExampleDetail){
        boolean isSuccess = true;
        // This begin is paired with the endTransaction in finally, which runs on every path.
        this.beginTransaction();
        try{
            // A row that fails to insert throws, so commit is skipped and the log reports a
            // rollback. An empty list returns true.
            for(ExampleDetail aExampleDetail : lstExampleDetail){
                if(!addExampleDetail(aExampleDetail)){
                    throw new SQLException("添加例送失败");
                }
            }      
            this.commit();
        }catch(Exception e){
            isSuccess = false;
            EvLog.e(TAG, "添加例送列表异常！操作失败，进行回滚");
        }finally {
            this.endTransaction();
        }
        
        return isSuccess;
    }
    
    /** 查找例送方案的物品*/
    public List<ExampleDetail> selectExampleDetails(String wineSetID, int nPriceType) {
        List<ExampleDetail> lstResults = new ArrayList<ExampleDetail>();
        
        // 组装查询语句
        String SELECT = "SELECT " + 
                "WineSetDetailID, " +
                "WineSetID, " +
                "MatterName, " +
                "Unit, " +
                "Flag, " +
                "PresentNumber, " +
                "SellPrice, " +
                "MatterTypeID, " +
                "MatterTypeName";
        String trueCondition = " 1 = 1 ";
        // 1：组装查询条件
        String condition = "";
        // A null wineSetID falls back to "1 = 1" and selects rows of every WineSetID. Otherwise
        // the ID is quoted and escaped, so W1 gives WineSetID = 'W1'.
        if((null != wineSetID)){
            condition = " WineSetID = " + DatabaseUtils.sqlEscapeString(wineSetID);
        }else{
            condition = trueCondition;
        }
        
        String sql = SELECT + " FROM " + TABLE +
                " WHERE " + condition +
                " ORDER BY CAST(WineSetDetailID AS UNSIGNED) ASC ";
        
        // 执行数据库操作
        Cursor cursor = null;
        try {
            cursor = this.rawQuery(sql, null);
            // No rows give an empty list, never null.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                // 将记录中的数据点封装成类
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()){
                        ExampleDetail aExampleDetail = new ExampleDetail();
                        aExampleDetail.setWineSetDetailID(cursor.getString(cursor.getColumnIndex("WineSetDetailID")));
                        aExampleDetail.setWineSetID(cursor.getString(cursor.getColumnIndex("WineSetID")));
                        aExampleDetail.setMatterName(cursor.getString(cursor.getColumnIndex("MatterName")));
                        aExampleDetail.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                        aExampleDetail.setFlag(cursor.getString(cursor.getColumnIndex("Flag")));
                        aExampleDetail.setPresentNumber(cursor.getString(cursor.getColumnIndex("PresentNumber")));
                        aExampleDetail.setSellPrice(cursor.getString(cursor.getColumnIndex("SellPrice")));
                        aExampleDetail.setMatterTypeID(cursor.getString(cursor.getColumnIndex("MatterTypeID")));
                        // Each name passed to getColumnIndex must appear in the SELECT list above.
                        // A missing one makes getColumnIndex return -1, and reading that index
                        // fails.
                        aExampleDetail.setMatterTypeName(cursor.getString(cursor.getColumnIndex("MatterTypeName")));
                        
                        lstResults.add(aExampleDetail);
                        cursor.moveToNext();
                    }
                }        
            }
        } finally {
            if (cursor != null) {
                // The cursor is closed even if mapping throws, and an error from close is ignored.
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        
        return lstResults;
    }
}

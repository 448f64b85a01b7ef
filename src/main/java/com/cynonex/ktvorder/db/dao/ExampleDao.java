/*
 * Keeps Example rows in the offline table TBL_OFF_Example: it clears the table, inserts a list
 * inside one transaction, and queries rows for an item up to an order quantity. Writes report
 * failure as false instead of throwing. The query builds its SQL by concatenation, with the text
 * argument escaped through DatabaseUtils.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.cynonex.ktvorder.bean.Example;
import com.cynonex.ktvorder.db.databasebuilder.ExampleDatabaseBuilder;
import com.cynonex.ktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/** 例送方案列表操作数据库类*/
public class ExampleDao extends BaseDao<Example> {
    private static final String TAG = ExampleDao.class.getSimpleName();
    private static final String TABLE = "TBL_OFF_Example";
    
    public ExampleDao(Context context) {
        super(context);
    }
    
    /**
     * 删除所有的例送方案
     * @return
     */
    public boolean deleteAllExample(){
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
    
    public boolean addExample(Example aExample){
        boolean isSuccess = true;
        try {
            // A -1 insert result and a thrown SQLException both give false, which addListExample
            // turns into a rollback.
            long ret = this.insert(TABLE, new ExampleDatabaseBuilder().deconstruct(aExample));
            if(-1 == ret){
                return false;
            }
        } catch (SQLException e) {
            return false;
        }
        
        return isSuccess;
    }
    
    /** 添加例送方案列表*/
    public boolean addListExample(List<Example> lstExample){
        boolean isSuccess = true;
        // The finally block ends the transaction on every path, matching this begin.
        this.beginTransaction();
        try{
            // A row that fails to insert throws, so commit is skipped and the list rolls back. An
            // empty list returns true.
            for(Example aExample : lstExample){
                if(!addExample(aExample)){
                    throw new SQLException("添加例送方案失败");
                }
            }      
            this.commit();
        }catch(Exception e){
            isSuccess = false;
            EvLog.e(TAG, "添加例送方案列表异常！操作失败，进行回滚");
        }finally {
            this.endTransaction();
        }
        
        return isSuccess;
    }
    
    /** 查找列表 */
    public List<Example> selectExamples(String matterID, int orderNum)  {
        List<Example> lstResults = new ArrayList<Example>();
        
        // 组装查询语句
        String trueCondition = " 1 = 1 ";
        String condition = "";
        // A null matterID matches every item through the always-true "1 = 1" term, so the AND
        // below still has a left side.
        if(null != matterID){
            // sqlEscapeString wraps the ID in single quotes and doubles any quote inside it, so
            // M'1 becomes 'M''1'.
            condition = " MatterID = " + DatabaseUtils.sqlEscapeString(matterID);
        }else{
            condition = trueCondition;
        }
        condition += " AND ";
        // With matterID M1 and orderNum 3, the clause is MatterID = 'M1' AND CAST(OrderNumber AS
        // UNSIGNED) <= 3. Rows with OrderNumber 1 and 3 match and 10 does not. The ORDER BY uses
        // the same cast, so 10 sorts after 9 rather than after 1.
        condition += " CAST(OrderNumber AS UNSIGNED) <= " + orderNum;
        
        String SELECT = "SELECT " + 
                "WineSetID, " +
                "WineSetName, " +
                "MatterID, " +
                "OrderNumber, " +
                "ChooseNumber ";
        String sql = SELECT + " FROM " + TABLE +
                " WHERE " + condition +
                " ORDER BY CAST(OrderNumber AS UNSIGNED) ASC ";
        
        // 执行数据库操作
        Cursor cursor = null;
        try {
            cursor = this.rawQuery(sql, null);
            // No rows give an empty list, never null.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                // 将记录中的数据点封装成类
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()){
                        Example aExample = new Example();
                        aExample.setWineSetID(cursor.getString(cursor.getColumnIndex("WineSetID")));
                        aExample.setWineSetName(cursor.getString(cursor.getColumnIndex("WineSetName")));
                        aExample.setMatterID(cursor.getString(cursor.getColumnIndex("MatterID")));
                        aExample.setOrderNumber(cursor.getString(cursor.getColumnIndex("OrderNumber")));
                        aExample.setChooseNumber(cursor.getString(cursor.getColumnIndex("ChooseNumber")));
                        
                        lstResults.add(aExample);
                        cursor.moveToNext();
                    }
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

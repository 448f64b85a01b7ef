/*
 * Stores and reads item categories in the offline table TBL_OFF_Category through the base DAO's
 * execute, insert, rawQuery and transaction calls. A bulk load wraps one insert per category in a
 * single transaction, so a failure leaves none of the list committed. The read maps every row's ID
 * and name into Category objects.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.ktvorder.bean.Category;
import com.cynonex.ktvorder.db.databasebuilder.CategoryDatabaseBuilder;
import com.cynonex.ktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

/** 物品类别数据操作类*/
public class CategoryDao extends BaseDao<Category> {
    private static final String TAG = CategoryDao.class.getSimpleName();
    private static final String TABLE = "TBL_OFF_Category";
    
    public CategoryDao(Context context) {
        super(context);
    }
    
    /**
     * 删除所有的物品类别
     * @return
     */
    public boolean deleteAllCategory(){
        boolean isSuccess = true;
        
        //删除SQL语句
        String sql = "DELETE FROM " + TABLE;
        try {
            this.execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }
        
        return isSuccess;
    }
    
    public boolean addCategory(Category aCategory){
        boolean isSuccess = true;
        try {
            // The builder turns the Category into column values. An insert result of -1 and a
            // thrown SQLException both count as failure.
            long ret = this.insert(TABLE, new CategoryDatabaseBuilder().deconstruct(aCategory));
            if(-1 == ret){
                return false;
            }
        } catch (SQLException e) {
            return false;
        }
        
        return isSuccess;
    }
    
    /** 添加物品类别列表*/
    public boolean addListCategory(List<Category> lstCategory){
        boolean isSuccess = true;
        // This begin is paired with the endTransaction in finally, which runs even when a row
        // fails, so the transaction is always closed.
        this.beginTransaction();
        try{
            // A row that fails to insert throws, so commit is skipped and the log below reports a
            // rollback. An empty list commits nothing and returns true.
            for(Category aCategory : lstCategory){
                if(!addCategory(aCategory)){
                    throw new SQLException("添加物品类别失败");
                }
            }      
            this.commit();
        }catch(Exception e){
            isSuccess = false;
            EvLog.e(TAG, "添加物品类别列表异常！操作失败，进行回滚");
        }finally {
            this.endTransaction();
        }
        
        return isSuccess;
    }
    
    public boolean updateCategoryURL(String categoryID,String URL){
		return false;
	}
    
    /** 查找所有的物品类别  */
    public List<Category> selectAllCategory()  {
        List<Category> lstResults = new ArrayList<Category>();
        
        // 组装查询语句
        String SELECT = "SELECT " + 
                "CategoryID, " +
                "CategoryName ";
        String sql = SELECT + " FROM " + TABLE;
        
        // 执行数据库操作
        Cursor cursor = null;
        try {
            cursor = this.rawQuery(sql, null);
            // A null cursor or no rows gives an empty list, never null.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                // 将记录中的数据点封装成类
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()){
                        Category aCategory = new Category();
                        aCategory.setCategoryID(cursor.getString(cursor.getColumnIndex("CategoryID")));
                        aCategory.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));                       
                        lstResults.add(aCategory);
                        cursor.moveToNext();
                    }
                }        
            }
        } finally {
            if (cursor != null) {
                try {
                    // The cursor is closed in finally even if mapping throws. An error from close
                    // is ignored so it cannot replace the result.
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        
        return lstResults;
    }
}

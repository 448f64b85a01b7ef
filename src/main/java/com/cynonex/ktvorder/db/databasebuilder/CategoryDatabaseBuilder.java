/*
 * Maps a category row to a Category object and back, reading and writing the same two columns by
 * name, so a row written by deconstruct can be rebuilt by build.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.Category;

public class CategoryDatabaseBuilder extends DatabaseBuilder<Category> {

	private final static String CATEGORY_ID = "CategoryID";
	private final static String CATEGORY_NAME = "CategoryName";

	/**
	 * Reads the cursor's current row without moving it, so the caller must position the cursor on
	 * a valid row first.
	 */
	@Override
	public Category build(Cursor cursor) {
		String CategoryID = cursor.getString(cursor.getColumnIndex(CATEGORY_ID));
		String CategoryName = cursor
				.getString(cursor.getColumnIndex(CATEGORY_NAME));
		
		Category aCategory = new Category();
		aCategory.setCategoryID(CategoryID);
		aCategory.setCategoryName(CategoryName);
		return aCategory;
	}

	@Override
	public ContentValues deconstruct(Category category) {
		ContentValues values = new ContentValues();
		values.put(CATEGORY_ID, category.getCategoryID());
		values.put(CATEGORY_NAME, category.getCategoryName());
		return values;
	}

}

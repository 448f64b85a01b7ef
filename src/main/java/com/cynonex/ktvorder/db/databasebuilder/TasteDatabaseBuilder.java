/*
 * Maps a taste row, which holds a taste ID and name under a category ID, to a Taste object and
 * back, with build and deconstruct sharing the three column constants.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.Taste;

public class TasteDatabaseBuilder extends DatabaseBuilder<Taste> {
	
	private final static String CATEGORY_ID = "CategoryID";
	private final static String TASTE_NAME = "TasteName";
	private final static String TASTE_ID = "TasteID";
	
	/**
	 * Reads the cursor's current row, which the caller must position, and all three columns must
	 * be present in the query.
	 */
	@Override
	public Taste build(Cursor cursor) {
		String CategoryID = cursor.getString(cursor.getColumnIndex(CATEGORY_ID));
		String TasteName = cursor.getString(cursor.getColumnIndex(TASTE_NAME));
		String TasteID = cursor.getString(cursor.getColumnIndex(TASTE_ID));
		
		Taste aTaste = new Taste();
		aTaste.setCategoryID(CategoryID);
		aTaste.setTasteName(TasteName);
		aTaste.setTasteID(TasteID);
		return aTaste;
	}

	@Override
	public ContentValues deconstruct(Taste taste) {
		ContentValues values = new ContentValues();
		values.put(CATEGORY_ID, taste.getCategoryID());
		values.put(TASTE_NAME, taste.getTasteName());
		values.put(TASTE_ID, taste.getTasteID());
		return values;
	}

}

/*
 * Maps a row pairing a category ID with a picture URL to a MatterPicture and back; build and
 * deconstruct share the two column constants, so the read and write keys match.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.MatterPicture;

public class MatterPictureDatabaseBuilder extends DatabaseBuilder<MatterPicture> {

	private final static String CATEGORY_ID = "CategoryID";
	private final static String URL = "URL";

	@Override
	public MatterPicture build(Cursor cursor) {
		MatterPicture aMatterPicture = new MatterPicture();
		aMatterPicture.setCategoryID(cursor.getString(cursor.getColumnIndex(CATEGORY_ID)));
		aMatterPicture.setURL(cursor.getString(cursor.getColumnIndex(URL)));;
		return aMatterPicture;
	}

	/**
	 * Writes both keys, so an insert sets both columns.
	 */
	@Override
	public ContentValues deconstruct(MatterPicture matterPicture) {
		ContentValues values = new ContentValues();
		values.put(CATEGORY_ID, matterPicture.getCategoryID());
		values.put(URL, matterPicture.getURL());
		return values;
	}

}

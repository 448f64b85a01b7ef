/*
 * Maps a row holding a goods ID and a picture URL to a MatterDetailPicture and back, using the
 * same two column names in both directions.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.MatterDetailPicture;

public class MatterDetailPictureDatabaseBuilder extends DatabaseBuilder<MatterDetailPicture>{

	private final static String MATTER_ID = "MatterID";
	private final static String URL = "URL";
	/**
	 * Fills both fields from the cursor's current row, so that row must contain both columns.
	 */
	@Override
	public MatterDetailPicture build(Cursor cursor) {
		MatterDetailPicture aMatterDetailPicture = new MatterDetailPicture();
		aMatterDetailPicture.setMatterID(cursor.getString(cursor.getColumnIndex(MATTER_ID)));
		aMatterDetailPicture.setURL(cursor.getString(cursor.getColumnIndex(URL)));
		return aMatterDetailPicture;
	}

	@Override
	public ContentValues deconstruct(MatterDetailPicture aClass) {
		ContentValues values = new ContentValues();
		values.put(MATTER_ID, aClass.getMatterID());
		values.put(URL, aClass.getURL());
		return values;
	}

}

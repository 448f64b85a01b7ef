/*
 * Converts Example records to and from database rows over five text columns. build reads the
 * cursor's current row by column name, and deconstruct produces the matching ContentValues, so one
 * set of column constants keeps both directions in agreement.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.Example;

public class ExampleDatabaseBuilder extends DatabaseBuilder<Example> {
	
	/**
	 * Column names shared by build and deconstruct; renaming one changes both the read and the
	 * write of that column.
	 */
	private final static String WINE_SET_ID = "WineSetID";
	private final static String WINE_SET_NAME = "WineSetName";
	private final static String MATTER_ID = "MatterID";
	private final static String ORDER_NUMBER = "OrderNumber";
	private final static String CHOOSE_NUMBER = "ChooseNumber";
	

	/**
	 * Every field is read with getString, so columns such as the order and choose counts arrive as
	 * text.
	 */
	@Override
	public Example build(Cursor cursor) {
		String WineSetID = cursor.getString(cursor.getColumnIndex(WINE_SET_ID));
		String WineSetName = cursor.getString(cursor.getColumnIndex(WINE_SET_NAME));
		String MatterID = cursor.getString(cursor.getColumnIndex(MATTER_ID));
		String OrderNumber = cursor.getString(cursor.getColumnIndex(ORDER_NUMBER));
		String ChooseNumber = cursor.getString(cursor.getColumnIndex(CHOOSE_NUMBER));
		
		Example aExample = new Example();
		aExample.setWineSetID(WineSetID);
		aExample.setWineSetName(WineSetName);
		aExample.setMatterID(MatterID);
		aExample.setOrderNumber(OrderNumber);
		aExample.setChooseNumber(ChooseNumber);
		return aExample;
	}

	@Override
	public ContentValues deconstruct(Example example) {
		ContentValues values = new ContentValues();
		values.put(WINE_SET_ID, example.getWineSetID());
		values.put(WINE_SET_NAME, example.getWineSetName());
		values.put(MATTER_ID, example.getMatterID());
		values.put(ORDER_NUMBER, example.getOrderNumber());
		values.put(CHOOSE_NUMBER, example.getChooseNumber());
		return values;
	}

}

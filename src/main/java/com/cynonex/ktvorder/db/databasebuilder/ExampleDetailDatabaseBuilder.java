/*
 * Maps a detail row of nine text columns to an ExampleDetail and back. build fills the object
 * straight from the cursor's current row with one setter per column, and deconstruct writes the
 * same nine keys, so a row stored through deconstruct reads back with every field in place.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.ExampleDetail;

public class ExampleDetailDatabaseBuilder extends DatabaseBuilder<ExampleDetail>{

	/**
	 * Column names for both directions; each must match the table's column exactly, since
	 * getColumnIndex returns -1 for an unknown name.
	 */
	private final static String WINE_SET_DETAIL_ID = "WineSetDetailID";
	private final static String WINE_SET_ID = "WineSetID";
	private final static String MATTER_NAME = "MatterName";
	private final static String UNIT = "Unit";
	private final static String FLAG = "Flag";
	private final static String PRESENT_NUMBER = "PresentNumber";
	private final static String SELL_PRICE = "SellPrice";
	private final static String MATTER_TYPE_ID = "MatterTypeID";
	private final static String MATTER_TYPE_NAME = "MatterTypeName";
	/**
	 * Price and count columns such as SellPrice and PresentNumber are read as strings, which
	 * leaves any numeric parsing to the caller.
	 */
	@Override
	public ExampleDetail build(Cursor cursor) {
		ExampleDetail aExampleDetail = new ExampleDetail();
		aExampleDetail.setWineSetDetailID(cursor.getString(cursor.getColumnIndex(WINE_SET_DETAIL_ID)));
		aExampleDetail.setWineSetID(cursor.getString(cursor.getColumnIndex(WINE_SET_ID)));
		aExampleDetail.setMatterName(cursor.getString(cursor.getColumnIndex(MATTER_NAME)));
		aExampleDetail.setUnit(cursor.getString(cursor.getColumnIndex(UNIT)));
		aExampleDetail.setFlag(cursor.getString(cursor.getColumnIndex(FLAG)));
		aExampleDetail.setPresentNumber(cursor.getString(cursor.getColumnIndex(PRESENT_NUMBER)));
		aExampleDetail.setSellPrice(cursor.getString(cursor.getColumnIndex(SELL_PRICE)));
		aExampleDetail.setMatterTypeID(cursor.getString(cursor.getColumnIndex(MATTER_TYPE_ID)));
		aExampleDetail.setMatterTypeName(cursor.getString(cursor.getColumnIndex(MATTER_TYPE_NAME)));
		return aExampleDetail;
	}

	/**
	 * Keys match the build constants one to one.
	 */
	@Override
	public ContentValues deconstruct(ExampleDetail aClass) {
		ContentValues values = new ContentValues();
		values.put(WINE_SET_DETAIL_ID, aClass.getWineSetDetailID());
		values.put(WINE_SET_ID, aClass.getWineSetID());
		values.put(MATTER_NAME, aClass.getMatterName());
		values.put(UNIT, aClass.getUnit());
		values.put(FLAG, aClass.getFlag());
		values.put(PRESENT_NUMBER, aClass.getPresentNumber());
		values.put(SELL_PRICE, aClass.getSellPrice());
		values.put(MATTER_TYPE_ID, aClass.getMatterTypeID());
		values.put(MATTER_TYPE_NAME, aClass.getMatterTypeName());
		return values;
	}

}

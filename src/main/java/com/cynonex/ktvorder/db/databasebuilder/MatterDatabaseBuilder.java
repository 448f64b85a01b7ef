/*
 * Maps a goods row to an OffMatter and back across sixteen columns: names, unit, sell data,
 * remarks, six price tiers and two flags. Most columns pass through as strings unchanged. The two
 * flags are the exception: build reads them as integers and turns them into booleans, and
 * deconstruct writes them back as "1" or "0" strings, so a round trip keeps each flag's truth
 * value.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.OffMatter;

public class MatterDatabaseBuilder extends DatabaseBuilder<OffMatter> {

	/**
	 * Column names used in both directions; IS_ALLOW_FLOW and IS_EXAMPLE hold flags, and the rest
	 * hold values kept as text.
	 */
	private final static String MATTER_ID = "MatterID";
	private final static String IS_ALLOW_FLOW = "IsAllowFlow";
	private final static String ROOM_PRICE = "RoomPrice";
	private final static String HALL_PRICE = "HallPrice";
	private final static String MEMBER_PRICE = "MemberPrice";
	private final static String VIP_PRICE = "VIPPrice";
	private final static String OTHER_A_PRICE = "OtherAPrice";
	private final static String OTHER_B_PRICE = "OtherBPrice";
	private final static String CATEGORY_ID = "CategoryID";
	private final static String MATTER_NAME = "MatterName";
	private final static String MATTER_NAME_PY = "MatterNamePY";
	private final static String UNIT = "Unit";
	private final static String SELL_PRICE = "SellPrice";
	private final static String SELL_TYPE = "SellType";
	private final static String REMARKS = "Remarks";
	private final static String IS_EXAMPLE = "IsExample";
	
	/**
	 * Reads the cursor's current row without moving it, so the caller must have positioned the
	 * cursor on a valid row first.
	 */
	@Override
	public OffMatter build(Cursor cursor) {
		String sMatterID = cursor.getString(cursor.getColumnIndex(MATTER_ID));
		String sCategoryID = cursor.getString(cursor.getColumnIndex(CATEGORY_ID));
		String sMatterName = cursor.getString(cursor.getColumnIndex(MATTER_NAME));
		String MatterNamePY = cursor.getString(cursor.getColumnIndex(MATTER_NAME_PY));
		String Unit = cursor.getString(cursor.getColumnIndex(UNIT));
		String SellPrice = cursor.getString(cursor.getColumnIndex(SELL_PRICE));
		String SellType = cursor.getString(cursor.getColumnIndex(SELL_TYPE));
		String Remarks = cursor.getString(cursor.getColumnIndex(REMARKS));
		
		// Any nonzero integer counts as true, not only 1; for example, a stored 2 builds as true
		// and is written back by deconstruct as "1".
		boolean IsExample;
		int iIsExample = cursor.getInt(cursor.getColumnIndex(IS_EXAMPLE));
		if (iIsExample == 0) {
			IsExample = false;
		} else {
			IsExample = true;
		}
		
		// Uses the same zero-versus-nonzero rule as the example flag.
		boolean allowFlow;
		int iIsAllowFlow = cursor.getInt(cursor.getColumnIndex(IS_ALLOW_FLOW));
		if (iIsAllowFlow == 0) {
			allowFlow = false;
		} else {
			allowFlow = true;
		}
		
		// The six price tiers are kept as stored text, without parsing.
		String RoomPrice = cursor.getString(cursor.getColumnIndex(ROOM_PRICE));
		String HallPrice = cursor.getString(cursor.getColumnIndex(HALL_PRICE));
		String MemberPrice = cursor.getString(cursor.getColumnIndex(MEMBER_PRICE));
		String VIPPrice = cursor.getString(cursor.getColumnIndex(VIP_PRICE));
		String OtherAPrice = cursor.getString(cursor.getColumnIndex(OTHER_A_PRICE));
		String OtherBPrice = cursor.getString(cursor.getColumnIndex(OTHER_B_PRICE));
		
		OffMatter aMatter = new OffMatter();
		aMatter.setMatterID(sMatterID);
		aMatter.setCategoryID(sCategoryID);
		aMatter.setMatterName(sMatterName);
		aMatter.setMatterNamePY(MatterNamePY);
		aMatter.setUnit(Unit);
		aMatter.setSellPrice(SellPrice);
		aMatter.setSellType(SellType);
		aMatter.setRemarks(Remarks);
		aMatter.setExample(IsExample);
		aMatter.setAllowFlow(allowFlow);
		aMatter.setRoomPrice(RoomPrice);
		aMatter.setHallPrice(HallPrice);
		aMatter.setMemberPrice(MemberPrice);
		aMatter.setVIPPrice(VIPPrice);
		aMatter.setOtherAPrice(OtherAPrice);
		aMatter.setOtherBPrice(OtherBPrice);
		return aMatter;
	}

	@Override
	public ContentValues deconstruct(OffMatter matter) {
		ContentValues values = new ContentValues();
		values.put(MATTER_ID, matter.getMatterID());
		values.put(CATEGORY_ID, matter.getCategoryID());
		values.put(MATTER_NAME, matter.getMatterName());
		values.put(MATTER_NAME_PY, matter.getMatterNamePY());
		values.put(UNIT, matter.getUnit());
		values.put(SELL_PRICE, matter.getSellPrice());
		values.put(SELL_TYPE, matter.getSellType());
		values.put(REMARKS, matter.getRemarks());
		
		// Flags are stored as the strings "1" and "0"; build reads them back with getInt, which
		// for these values yields 1 and 0, so true becomes "1", then 1, then true again.
		String isExample;
		if (matter.isExample()) {
			isExample = "1";
		} else {
			isExample = "0"; 
		}
		values.put(IS_EXAMPLE, isExample);
		
		String allowFlow;
		if (matter.isAllowFlow()) {
			allowFlow = "1";
		} else {
			allowFlow = "0";
		}
		values.put(IS_ALLOW_FLOW, allowFlow);
		
		// Price columns are written from the getters as they are, mirroring build.
		values.put(ROOM_PRICE, matter.getRoomPrice());
		values.put(HALL_PRICE, matter.getHallPrice());
		values.put(MEMBER_PRICE, matter.getMemberPrice());
		values.put(VIP_PRICE, matter.getVIPPrice());
		values.put(OTHER_A_PRICE, matter.getOtherAPrice());
		values.put(OTHER_B_PRICE, matter.getOtherBPrice());
		return values;
	}

}

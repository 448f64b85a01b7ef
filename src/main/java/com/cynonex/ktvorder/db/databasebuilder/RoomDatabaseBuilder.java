/*
 * Maps a room row to a Room and back over the room's ID, name, status, price type, area and spell
 * code. deconstruct writes these six columns, and build copies the same six from the cursor's
 * current row into the new Room.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.Room;

public class RoomDatabaseBuilder extends DatabaseBuilder<Room> {

	/**
	 * Every read looks up a literal column name, so the cursor's query must select each column
	 * read here, including OneCaption through ThreeRight; a missing one gives index -1.
	 */
	@Override
	public Room build(Cursor cursor) {
		String roomID = cursor.getString(cursor.getColumnIndex("RoomID"));
		String roomName = cursor.getString(cursor.getColumnIndex("RoomName"));
		String roomStatu = cursor.getString(cursor.getColumnIndex("RoomStatu"));
		
		String oneCaption = cursor.getString(cursor.getColumnIndex("OneCaption"));
		String twoLeft = cursor.getString(cursor.getColumnIndex("TwoLeft"));
		String twoRight = cursor.getString(cursor.getColumnIndex("TwoRight"));
		String threeLeft = cursor.getString(cursor.getColumnIndex("ThreeLeft"));
		String threeMiddle = cursor.getString(cursor.getColumnIndex("ThreeMiddle"));
		String threeRight = cursor.getString(cursor.getColumnIndex("ThreeRight"));
		
		String priceType = cursor.getString(cursor.getColumnIndex("PriceType"));
		String areaID = cursor.getString(cursor.getColumnIndex("AreaID"));
		String roomSpellCode = cursor.getString(cursor.getColumnIndex("RoomSpellCode"));
		
		Room aRoom = new Room();
		aRoom.setRoomID(roomID);
		aRoom.setRoomName(roomName);
		aRoom.setRoomStatu(roomStatu);
		aRoom.setPriceType(priceType);
		aRoom.setAreaID(areaID);
		aRoom.setRoomSpellCode(roomSpellCode);
		return aRoom;
	}

	@Override
	public ContentValues deconstruct(Room aRoom) {
		ContentValues values = new ContentValues();
		// Keys are literal strings that must match those read in build.
		values.put("RoomID", aRoom.getRoomID());
		values.put("RoomName", aRoom.getRoomName());
		values.put("RoomStatu", aRoom.getRoomStatu());
		values.put("PriceType", aRoom.getPriceType());
		values.put("AreaID", aRoom.getAreaID());
		values.put("RoomSpellCode", aRoom.getRoomSpellCode());
		return values;
	}

}

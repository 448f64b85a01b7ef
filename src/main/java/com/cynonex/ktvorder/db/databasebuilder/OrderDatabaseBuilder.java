/*
 * Maps an order line of nineteen text columns to an Order and back; the columns cover goods,
 * quantities, money, order metadata, the user, the present and the room. Unlike the other
 * builders, the column names are literal strings written out separately in build and deconstruct,
 * so renaming a column means editing both methods. deconstruct also logs the whole order before
 * mapping it.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.utils.EvLog;

public class OrderDatabaseBuilder extends DatabaseBuilder<Order> {

	/**
	 * Reads only the cursor's current row; every column is read with getString, so amounts such as
	 * SellPrice, SellNum and SellMoney and the OrderTime value stay as text.
	 */
	@Override
	public Order build(Cursor cursor) {
		String Sno = cursor.getString(cursor.getColumnIndex("Sno"));
		String MatterID = cursor.getString(cursor.getColumnIndex("MatterID"));
		String MatterName = cursor.getString(cursor.getColumnIndex("MatterName"));
		String Unit = cursor.getString(cursor.getColumnIndex("Unit"));
		String SellType = cursor.getString(cursor.getColumnIndex("SellType"));
		String SellPrice = cursor.getString(cursor.getColumnIndex("SellPrice"));
		String SellNum = cursor.getString(cursor.getColumnIndex("SellNum"));
		String SellMoney = cursor.getString(cursor.getColumnIndex("SellMoney"));
		String OrderType = cursor.getString(cursor.getColumnIndex("OrderType"));
		String MatterTypeStr = cursor.getString(cursor.getColumnIndex("MatterTypeStr"));
		String OrderTime = cursor.getString(cursor.getColumnIndex("OrderTime"));
		// The column name WinePresenSwhere must be spelled this way in build, in deconstruct and
		// in the table, or getColumnIndex returns -1.
		String WinePresenSwhere = cursor.getString(cursor.getColumnIndex("WinePresenSwhere"));
		String UserID = cursor.getString(cursor.getColumnIndex("UserID"));
		String UserName = cursor.getString(cursor.getColumnIndex("UserName"));
		String PresentID = cursor.getString(cursor.getColumnIndex("PresentID"));
		String PresentName = cursor.getString(cursor.getColumnIndex("PresentName"));
		String RoomID = cursor.getString(cursor.getColumnIndex("RoomID"));
		String RoomName = cursor.getString(cursor.getColumnIndex("RoomName"));
		String RoomType = cursor.getString(cursor.getColumnIndex("RoomType"));
		
		Order aOrder = new Order();
		aOrder.setSno(Sno);
		aOrder.setMatterID(MatterID);
		aOrder.setMatterName(MatterName);
		aOrder.setUnit(Unit);
		aOrder.setSellType(SellType);
		aOrder.setSellPrice(SellPrice);
		aOrder.setSellNum(SellNum);
		aOrder.setSellMoney(SellMoney);
		aOrder.setOrderType(OrderType);
		aOrder.setMatterTypeStr(MatterTypeStr);
		aOrder.setOrderTime(OrderTime);
		aOrder.setWinePresenSwhere(WinePresenSwhere);
		aOrder.setUserID(UserID);
		aOrder.setUserName(UserName);
		aOrder.setPresentID(PresentID);
		aOrder.setPresentName(PresentName);
		aOrder.setRoomID(RoomID);
		aOrder.setRoomName(RoomName);
		aOrder.setRoomType(RoomType);
		
		return aOrder;
	}

	/**
	 * Logs the order with EvLog.i, using its toString, each time it is converted for a write.
	 */
	@Override
	public ContentValues deconstruct(Order aClass) {
		EvLog.i("ORDER_STRING" + aClass.toString());
		ContentValues values = new ContentValues();
		// Keys here must stay identical to the strings in build for a stored order to read back.
		values.put("Sno", aClass.getSno());
		values.put("MatterID", aClass.getMatterID());
		values.put("MatterName", aClass.getMatterName());
		values.put("Unit", aClass.getUnit());
		values.put("SellType", aClass.getSellType());
		values.put("SellPrice", aClass.getSellPrice());
		values.put("SellNum", aClass.getSellNum());
		values.put("SellMoney", aClass.getSellMoney());
		values.put("OrderType", aClass.getOrderType());
		values.put("MatterTypeStr", aClass.getMatterTypeStr());
		values.put("OrderTime", aClass.getOrderTime());
		values.put("WinePresenSwhere", aClass.getWinePresenSwhere());
		values.put("UserID", aClass.getUserID());
		values.put("UserName", aClass.getUserName());
		values.put("PresentID", aClass.getPresentID());
		values.put("PresentName", aClass.getPresentName());
		values.put("RoomID", aClass.getRoomID());
		values.put("RoomName", aClass.getRoomName());
		values.put("RoomType", aClass.getRoomType());
		
		return values;
	}

}

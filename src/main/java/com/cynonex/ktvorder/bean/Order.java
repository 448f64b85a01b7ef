/*
 * Serializable record of one ordered item. It holds the product, price, quantity, amount, status,
 * room, source, orderer and presenter, all as Strings. ShopcarAdapter reads it to draw cart rows,
 * showing MatterName, SellPrice, Unit, SellNum and SellMoney, and adds PresentName and the gift
 * tag when OrderType converts to 5. Nothing here links fields together, so SellMoney stays
 * whatever the setter was given even if the price or count changes.
 */
package com.cynonex.ktvorder.bean;

import java.io.Serializable;

/**
 * 
 * 商品订单(对应SellGoods表)
 * 
 */
public class Order implements Serializable {
	/**
	 * Fixed version number that is checked when a serialized order is read back.
	 */
	private static final long serialVersionUID = 1L;

	// 流水号
	private String Sno;
	// 点单商品ID
	private String MatterID;
	// 点单商品名称
	private String MatterName;
	// 单位
	private String Unit;
	// 售价类型
	private String SellType;
	// 售价
	private String SellPrice;
	// 数量
	private String SellNum;
	// 金额
	private String SellMoney;
	// 状态 0:点单，1:打印，2:备单，3:退单，5:赠单(Order---0, Return---1, Reorder---2,
	// Present---3, Flowdown---4)(SellGoods表中的Err在Android项目中用OrderType代替)
	private String OrderType;
	// 商品类型名称(冰柜、大厅、包房等)
	private String MatterTypeStr;
	// 点单时间
	private String OrderTime;
	// 房间ID
	private String RoomID;
	// 房间名称
	private String RoomName;
	// 房间类型名称
	private String RoomType;
	// 点单来源(1:点单系统,2:包房,3:大厅,4.:智能灯控系统)
	private String WinePresenSwhere;
	// 当前点单人ID
	private String UserID;
	// 当前点单人名称
	private String UserName;
	// 赠送人ID
	private String PresentID;
	// 赠送人名称
	private String PresentName;

	public String getSno() {
		return Sno;
	}

	public void setSno(String sno) {
		Sno = sno;
	}

	public String getMatterID() {
		return MatterID;
	}

	public void setMatterID(String matterID) {
		MatterID = matterID;
	}

	/**
	 * Cart rows shrink this text to size 12 when the name is longer than 8 characters.
	 */
	public String getMatterName() {
		return MatterName;
	}

	public void setMatterName(String matterName) {
		MatterName = matterName;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getSellType() {
		return SellType;
	}

	public void setSellType(String sellType) {
		SellType = sellType;
	}

	public String getSellPrice() {
		return SellPrice;
	}

	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}

	/**
	 * SellNum is printed after "x" in the cart row's price line.
	 */
	public String getSellNum() {
		return SellNum;
	}

	public void setSellNum(String sellNum) {
		SellNum = sellNum;
	}

	public String getSellMoney() {
		return SellMoney;
	}

	public void setSellMoney(String sellMoney) {
		SellMoney = sellMoney;
	}

	/**
	 * ShopcarAdapter converts this value with StringUtil.toInt and compares it against 5 to choose
	 * the gift layout.
	 */
	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getMatterTypeStr() {
		return MatterTypeStr;
	}

	public void setMatterTypeStr(String matterTypeStr) {
		MatterTypeStr = matterTypeStr;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getWinePresenSwhere() {
		return WinePresenSwhere;
	}

	public void setWinePresenSwhere(String winePresenSwhere) {
		WinePresenSwhere = winePresenSwhere;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getPresentID() {
		return PresentID;
	}

	public void setPresentID(String presentID) {
		PresentID = presentID;
	}

	/**
	 * UserName appears as the orderer on every cart row.
	 */
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * Shown next to the orderer only on gift rows in the cart.
	 */
	public String getPresentName() {
		return PresentName;
	}

	public void setPresentName(String presentName) {
		PresentName = presentName;
	}

	/**
	 * The room ID, name and type are plain strings here, not a reference to a Room object.
	 */
	public String getRoomID() {
		return RoomID;
	}

	public void setRoomID(String roomID) {
		RoomID = roomID;
	}

	public String getRoomName() {
		return RoomName;
	}

	public void setRoomName(String roomName) {
		RoomName = roomName;
	}

	public String getRoomType() {
		return RoomType;
	}

	public void setRoomType(String roomType) {
		RoomType = roomType;
	}

	@Override
	public String toString() {
		// Prints all nineteen fields in a fixed order, with the room fields last.
		return "Order [Sno=" + Sno + ", MatterID=" + MatterID
				+ ", MatterName=" + MatterName + ", Unit=" + Unit
				+ ", SellType=" + SellType + ", SellPrice=" + SellPrice
				+ ", SellNum=" + SellNum + ", SellMoney=" + SellMoney
				+ ", OrderType=" + OrderType + ", MatterTypeStr="
				+ MatterTypeStr + ", OrderTime=" + OrderTime
				+ ", WinePresenSwhere=" + WinePresenSwhere + ", UserID="
				+ UserID + ", UserName=" + UserName + ", PresentID="
				+ PresentID + ", PresentName=" + PresentName + ", RoomID="
				+ RoomID + ", RoomName=" + RoomName + ", RoomType=" + RoomType
				+ "]";
	}

}

/*
 * Plain holder for one room. It stores the IDs, name, spell code, status, a price type, five
 * control button slots and an isExistsOrder flag. Each slot is a pair of Strings, a button type ID
 * and a caption, for the top left, top right, middle, bottom left and bottom right positions.
 * Unlike the order beans it is not Serializable, so it cannot go through Java serialization as is.
 */
package com.cynonex.ktvorder.bean;

/**
 * 
 * 房间类（终端可用房间为两种互斥情况：点单房、灯控房）
 * 终端版本为点单版时，可用房间只显示不含电源控制按钮的包房。终端版本为灯控版时，可用房间只显示含有电源控制按钮的包房
 * 
 */
public class Room {
	// 包房ID
	private String RoomID;
	// 区域ID
	private String AreaID;
	// 包房名称或编号
	private String RoomName;
	// 包房名称简码
	private String RoomSpellCode;
	// 包房状态
	private String RoomStatu;
	// 左上角控制功能 按钮类型ID  关联控制页面中的Control表
	private String TopLeft;
	// 左上角控制功能 按钮标题
	private String TopLeftCaption;
	// 右上角控制功能 按钮类型ID
	private String TopRight;
	// 右上角控制功能 按钮标题
	private String TopRightCaption;
	// 中间位置控制功能 按钮类型ID
	private String Middle;
	// 中间位置控制功能 按钮标题
	private String MiddleCaption;
	// 左下角控制功能 按钮类型ID
	private String BottomLeft;
	// 左下角控制功能 按钮标题
	private String BottomLeftCaption;
	// 右下角控制功能 按钮类型ID 关联控制页面中的Control表
	private String BottomRight;
	// 右下角控制功能 按钮标题
	private String BottomRightCaption;
	// 售价类型
	private String PriceType;
	// 房间按钮显示标示：false - 无烂单；true - 有烂单
	private boolean isExistsOrder;

	public String getRoomID() {
		return RoomID;
	}

	public void setRoomID(String roomID) {
		RoomID = roomID;
	}

	public String getAreaID() {
		return AreaID;
	}

	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	public String getRoomName() {
		return RoomName;
	}

	public void setRoomName(String roomName) {
		RoomName = roomName;
	}

	public String getRoomSpellCode() {
		return RoomSpellCode;
	}

	public void setRoomSpellCode(String roomSpellCode) {
		RoomSpellCode = roomSpellCode;
	}

	/**
	 * RoomStatu holds the status as a raw string; no values are checked here.
	 */
	public String getRoomStatu() {
		return RoomStatu;
	}

	public void setRoomStatu(String roomStatu) {
		RoomStatu = roomStatu;
	}

	/**
	 * Each position's type ID and caption are set separately, so a slot can have one without the
	 * other.
	 */
	public String getTopLeft() {
		return TopLeft;
	}

	public void setTopLeft(String topLeft) {
		TopLeft = topLeft;
	}

	public String getTopLeftCaption() {
		return TopLeftCaption;
	}

	public void setTopLeftCaption(String topLeftCaption) {
		TopLeftCaption = topLeftCaption;
	}

	public String getTopRight() {
		return TopRight;
	}

	public void setTopRight(String topRight) {
		TopRight = topRight;
	}

	public String getTopRightCaption() {
		return TopRightCaption;
	}

	public void setTopRightCaption(String topRightCaption) {
		TopRightCaption = topRightCaption;
	}

	/**
	 * The middle slot follows the same ID and caption pattern as the four corners.
	 */
	public String getMiddle() {
		return Middle;
	}

	public void setMiddle(String middle) {
		Middle = middle;
	}

	public String getMiddleCaption() {
		return MiddleCaption;
	}

	public void setMiddleCaption(String middleCaption) {
		MiddleCaption = middleCaption;
	}

	public String getBottomLeft() {
		return BottomLeft;
	}

	public void setBottomLeft(String bottomLeft) {
		BottomLeft = bottomLeft;
	}

	public String getBottomLeftCaption() {
		return BottomLeftCaption;
	}

	public void setBottomLeftCaption(String bottomLeftCaption) {
		BottomLeftCaption = bottomLeftCaption;
	}

	public String getBottomRight() {
		return BottomRight;
	}

	public void setBottomRight(String bottomRight) {
		BottomRight = bottomRight;
	}

	public String getBottomRightCaption() {
		return BottomRightCaption;
	}

	public void setBottomRightCaption(String bottomRightCaption) {
		BottomRightCaption = bottomRightCaption;
	}

	/**
	 * PriceType is a plain string; nothing here maps it to any of OffMatter's price fields.
	 */
	public String getPriceType() {
		return PriceType;
	}

	public void setPriceType(String priceType) {
		PriceType = priceType;
	}

	@Override
	public String toString() {
		// Lists every field except isExistsOrder, in declaration order, so the order flag does not
		// appear in log output.
		return "Room [RoomID=" + RoomID + ", AreaID=" + AreaID + ", RoomName="
				+ RoomName + ", RoomSpellCode=" + RoomSpellCode
				+ ", RoomStatu=" + RoomStatu + ", TopLeft=" + TopLeft
				+ ", TopLeftCaption=" + TopLeftCaption + ", TopRight="
				+ TopRight + ", TopRightCaption=" + TopRightCaption
				+ ", Middle=" + Middle + ", MiddleCaption=" + MiddleCaption
				+ ", BottomLeft=" + BottomLeft + ", BottomLeftCaption="
				+ BottomLeftCaption + ", BottomRight=" + BottomRight
				+ ", BottomRightCaption=" + BottomRightCaption + ", PriceType="
				+ PriceType + "]";
	}

	/**
	 * The flag is false until setExistsOrder is called; the getter keeps the field's is-prefixed
	 * name.
	 */
	public boolean isExistsOrder() {
		return isExistsOrder;
	}

	/**
	 * The field is private, so only this setter writes the flag.
	 */
	public void setExistsOrder(boolean isExistsOrder) {
		this.isExistsOrder = isExistsOrder;
	}
	
	
}

/*
 * Subclass of Matter that adds six alternative price strings (room, hall, member, VIP and two
 * others), each with a plain getter and setter; it is Serializable through Matter.
 */
package com.cynonex.ktvorder.bean;

/**
 * 
 * 继承于商品类（商品类有公共信息），独立出系统平台商品里面的折扣率信息
 * 
 */
public class OffMatter extends Matter {
	// 包房售价
	private String RoomPrice;
	// 大厅售价
	private String HallPrice;
	// 会员价格
	private String MemberPrice;
	// VIP价格
	private String VIPPrice;
	// 其他价格A
	private String OtherAPrice;
	// 其他价格B
	private String OtherBPrice;

	/**
	 * None of these prices are parsed or checked here, so callers must pick one and convert it
	 * themselves.
	 */
	public String getRoomPrice() {
		return RoomPrice;
	}

	public void setRoomPrice(String roomPrice) {
		RoomPrice = roomPrice;
	}

	public String getHallPrice() {
		return HallPrice;
	}

	public void setHallPrice(String hallPrice) {
		HallPrice = hallPrice;
	}

	public String getMemberPrice() {
		return MemberPrice;
	}

	public void setMemberPrice(String memberPrice) {
		MemberPrice = memberPrice;
	}

	public String getVIPPrice() {
		return VIPPrice;
	}

	public void setVIPPrice(String vIPPrice) {
		VIPPrice = vIPPrice;
	}

	public String getOtherAPrice() {
		return OtherAPrice;
	}

	public void setOtherAPrice(String otherAPrice) {
		OtherAPrice = otherAPrice;
	}

	public String getOtherBPrice() {
		return OtherBPrice;
	}

	public void setOtherBPrice(String otherBPrice) {
		OtherBPrice = otherBPrice;
	}

	@Override
	public String toString() {
		// Prints Matter's summary first, then a newline, then the six prices.
		return super.toString()+"\n"+"OffMatter [RoomPrice=" + RoomPrice + ", HallPrice=" + HallPrice
				+ ", MemberPrice=" + MemberPrice + ", VIPPrice=" + VIPPrice
				+ ", OtherAPrice=" + OtherAPrice + ", OtherBPrice="
				+ OtherBPrice + "]";
	}
	
}

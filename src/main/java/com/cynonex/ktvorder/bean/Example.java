/*
 * Serializable holder for one combination set record: the set ID and name, a matter ID and two
 * counts, all stored as String with plain getters and setters.
 */
package com.cynonex.ktvorder.bean;

import java.io.Serializable;

/**
 * 
 * 包房里消房（例如：篮球王后和小仙女组合在一起）
 * 
 */
public class Example implements Serializable {
	/**
	 * Fixed version number that is checked when a serialized instance is read back.
	 */
	private static final long serialVersionUID = 1L;
	
	// 本次组合套餐ID
	private String WineSetID;
	// 套餐名称
	private String WineSetName;
	// 组合商品ID
	private String MatterID;
	// 折扣率
	private String OrderNumber;
	// 组合商品个数
	private String ChooseNumber;

	public String getWineSetID() {
		return WineSetID;
	}

	public void setWineSetID(String wineSetID) {
		WineSetID = wineSetID;
	}

	public String getWineSetName() {
		return WineSetName;
	}

	public void setWineSetName(String wineSetName) {
		WineSetName = wineSetName;
	}

	public String getMatterID() {
		return MatterID;
	}

	public void setMatterID(String matterID) {
		MatterID = matterID;
	}

	/**
	 * OrderNumber and ChooseNumber are Strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

	public String getChooseNumber() {
		return ChooseNumber;
	}

	public void setChooseNumber(String chooseNumber) {
		ChooseNumber = chooseNumber;
	}

	@Override
	public String toString() {
		// Lists all five fields for logging.
		return "Example [WineSetID=" + WineSetID + ", WineSetName="
				+ WineSetName + ", MatterID=" + MatterID + ", OrderNumber="
				+ OrderNumber + ", ChooseNumber=" + ChooseNumber + "]";
	}

}

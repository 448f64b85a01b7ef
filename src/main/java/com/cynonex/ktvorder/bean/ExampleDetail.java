/*
 * Serializable holder for one line inside a combination set. It records which set the line belongs
 * to by WineSetID, along with the matter's name and unit, a flag string, a gift count, a price and
 * the matter type. Every field is a String behind a plain getter and setter, so callers must parse
 * numeric values such as PresentNumber and SellPrice themselves.
 */
package com.cynonex.ktvorder.bean;

import java.io.Serializable;

/**
 * 
 * 面向包房，组合商品明细，主要信息是套餐里面有哪些商品 （此商品不能参与业务逻辑运算，比如点单和赠单）
 * （例如：篮球王后里面还有（红牛和飞天茅台））
 * 
 */
public class ExampleDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// 本次套餐明细ID
	private String WineSetDetailID;
	// 本次组合套餐ID
	private String WineSetID;
	// 商品名称
	private String MatterName;
	// 单位
	private String Unit;
	// 标志(后）（如： 无、*、$、赠）
	private String Flag;
	// 赠送数量
	private String PresentNumber;
	// 售价
	private String SellPrice;
	// 商品类型ID
	private String MatterTypeID;
	// 商品类型名称(冰柜、大厅、包房等)
	private String MatterTypeName;

	public String getWineSetDetailID() {
		return WineSetDetailID;
	}

	public void setWineSetDetailID(String wineSetDetailID) {
		WineSetDetailID = wineSetDetailID;
	}

	/**
	 * Holds the same WineSetID field as Example, which is how a detail line can be grouped under
	 * its set.
	 */
	public String getWineSetID() {
		return WineSetID;
	}

	public void setWineSetID(String wineSetID) {
		WineSetID = wineSetID;
	}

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

	/**
	 * Flag is free text; nothing here checks it against the marker values listed on the field.
	 */
	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getPresentNumber() {
		return PresentNumber;
	}

	public void setPresentNumber(String presentNumber) {
		PresentNumber = presentNumber;
	}

	public String getSellPrice() {
		return SellPrice;
	}

	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}

	public String getMatterTypeID() {
		return MatterTypeID;
	}

	public void setMatterTypeID(String matterTypeID) {
		MatterTypeID = matterTypeID;
	}

	public String getMatterTypeName() {
		return MatterTypeName;
	}

	public void setMatterTypeName(String matterTypeName) {
		MatterTypeName = matterTypeName;
	}

	@Override
	public String toString() {
		// Prints all nine fields for logging.
		return "ExampleDetail [WineSetDetailID=" + WineSetDetailID
				+ ", WineSetID=" + WineSetID + ", MatterName=" + MatterName
				+ ", Unit=" + Unit + ", Flag=" + Flag + ", PresentNumber="
				+ PresentNumber + ", SellPrice=" + SellPrice + ", MatterTypeID="
				+ MatterTypeID + ", MatterTypeName=" + MatterTypeName + "]";
	}

}

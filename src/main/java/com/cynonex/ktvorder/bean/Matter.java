/*
 * Serializable catalogue item. It stores the ID, name, category, MatterNamePY, unit, default
 * price, price type, remarks and image path as Strings, plus two boolean flags for combination
 * items and flow. The getters and setters are plain; the boolean pair uses is/set names without
 * the field's Is prefix.
 */
package com.cynonex.ktvorder.bean;

import java.io.Serializable;

/**
 * 
 * 商品
 * 
 */
public class Matter implements Serializable{
	private static final long serialVersionUID = 1L;

	// 商品ID
	private String MatterID;
	// 商品名称
	private String MatterName;
	// 商品类别ID
	private String CategoryID;
	// 商品名称拼音简码
	private String MatterNamePY;
	// 单位
	private String Unit;
	// 默认售价
	private String SellPrice;
	// 售价类型(大厅、包房、酒类、冰柜等)
	private String SellType;

	// 商品备注信息
	private String Remarks;
	// 是否组合商品
	private boolean IsExample;
	// 是否允许流单
	private boolean IsAllowFlow;
	// 图片路径
	private String ImageURL;

	public String getMatterID() {
		return MatterID;
	}

	public void setMatterID(String matterID) {
		MatterID = matterID;
	}

	public String getMatterName() {
		return MatterName;
	}

	public void setMatterName(String matterName) {
		MatterName = matterName;
	}

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getMatterNamePY() {
		return MatterNamePY;
	}

	public void setMatterNamePY(String matterNamePY) {
		MatterNamePY = matterNamePY;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	/**
	 * SellPrice is the default price string; OffMatter adds its per-venue prices alongside it.
	 */
	public String getSellPrice() {
		return SellPrice;
	}

	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}

	public String getSellType() {
		return SellType;
	}

	public void setSellType(String sellType) {
		SellType = sellType;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	/**
	 * IsExample is false until setExample(true) is called, so an item counts as plain by default.
	 */
	public boolean isExample() {
		return IsExample;
	}

	public void setExample(boolean isExample) {
		IsExample = isExample;
	}

	/**
	 * IsAllowFlow has the same false default.
	 */
	public boolean isAllowFlow() {
		return IsAllowFlow;
	}

	public void setAllowFlow(boolean isAllowFlow) {
		IsAllowFlow = isAllowFlow;
	}

	public String getImageURL() {
		return ImageURL;
	}

	public void setImageURL(String imageURL) {
		ImageURL = imageURL;
	}

	@Override
	public String toString() {
		// Covers the IDs, name, category, unit, price, sell type and both flags, with lower-case
		// labels; MatterNamePY, Remarks and ImageURL are not printed.
		return "Matter [matterID=" + MatterID + ", matterName=" + MatterName
				+ ", categoryID=" + CategoryID + ", unit=" + Unit
				+ ", sellPrice=" + SellPrice + ", sellType=" + SellType
				+ ", isExample=" + IsExample + ", isAllowFlow=" + IsAllowFlow
				+ "]";
	}

}

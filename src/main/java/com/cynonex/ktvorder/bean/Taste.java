/*
 * Plain holder for a special taste option: its ID, its name and the category it belongs to, all
 * stored as Strings.
 */
package com.cynonex.ktvorder.bean;

/**
 * 
 * 特殊口味
 * 
 */
public class Taste {
	// 特殊口味ID
	private String TasteID;
	// 特殊口味名称
	private String TasteName;
	// 商品类别ID
	private String CategoryID;

	public String getTasteID() {
		return TasteID;
	}

	public void setTasteID(String tasteID) {
		TasteID = tasteID;
	}

	public String getTasteName() {
		return TasteName;
	}

	public void setTasteName(String tasteName) {
		TasteName = tasteName;
	}

	/**
	 * Keeps the category ID as a string; nothing here checks that the category exists.
	 */
	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	@Override
	public String toString() {
		// Prints all three fields.
		return "Taste [TasteID=" + TasteID + ", TasteName=" + TasteName
				+ ", CategoryID=" + CategoryID + "]";
	}

}

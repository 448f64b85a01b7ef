/*
 * Data holder for an item category. Its ID drives the ordering screen's item and taste loads, and
 * its name labels the category button and popup.
 */
package com.cynonex.ktvorder.bean;

/**
 * 
 * 商品类别
 * 
 */
public class Category {
	// 类别ID
	private String CategoryID;
	// 类别名称
	private String CategoryName;

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
}

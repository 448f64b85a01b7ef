/*
 * Holds a category ID paired with an image URL; BaseDao.queryObject can fill it from columns named
 * CategoryID and URL.
 */
package com.cynonex.ktvorder.bean;

/**
 * 
 * 商品类别图片
 * 
 */
public class MatterPicture {
	// 类别ID
	private String CategoryID;
	// 图片地址
	private String URL;

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
}

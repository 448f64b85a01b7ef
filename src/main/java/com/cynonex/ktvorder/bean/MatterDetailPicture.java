/*
 * Data holder pairing an item ID with the URL of one of its pictures.
 */
package com.cynonex.ktvorder.bean;

/**
 * 
 * 商品图片
 * 
 */
public class MatterDetailPicture {
	// 商品ID
	private String MatterID;
	// 图片地址
	private String URL;

	public String getMatterID() {
		return MatterID;
	}

	public void setMatterID(String matterID) {
		MatterID = matterID;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
}

/*
 * Data holder for one room area: an ID and a display name, set and read through plain accessors.
 */
package com.cynonex.ktvorder.bean;

/**
 * 
 * 包厢区域
 * 
 */
public class Area {
	// 区域ID
	private String AreaID;
	// 区域名称
	private String AreaName;

	public String getAreaID() {
		return AreaID;
	}

	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
}

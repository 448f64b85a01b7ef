/*
 * Common header fields for data packages: a serial number, client version, device ID, random
 * value, software ID and device type, all stored as Strings.
 */
package com.cynonex.ktvorder.bean;

/**
 * 
 * 所有数据包公用部分
 * 
 */
public class PackageCommon {
	// SN码
	String SN;
	// 客户端版本号
	String CsVersion;	
	// Android设备ID
	String UDID;
	// 随机数
	String Random;
	// 软件ID
	String SoftWareID;
	// 设备类型
	String DeviceType;
	
	/**
	 * The fields carry no access modifier, so other classes in this package can also reach them
	 * directly without these accessors.
	 */
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getCsVersion() {
		return CsVersion;
	}
	public void setCsVersion(String csVersion) {
		CsVersion = csVersion;
	}
	public String getUDID() {
		return UDID;
	}
	public void setUDID(String uDID) {
		UDID = uDID;
	}
	public String getRandom() {
		return Random;
	}
	public void setRandom(String random) {
		Random = random;
	}
	public String getSoftWareID() {
		return SoftWareID;
	}
	public void setSoftWareID(String softWareID) {
		SoftWareID = softWareID;
	}
	public String getDeviceType() {
		return DeviceType;
	}
	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}
	
	
}

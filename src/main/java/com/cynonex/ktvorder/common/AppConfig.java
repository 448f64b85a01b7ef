/*
 * Reads and writes the app's persisted settings: the first-run and background-mode flags, the
 * server host and port, the registered device name, the device's unique ID, the last user who
 * logged in, and one last-download time per offline data set. A single shared instance keeps the
 * Context it was first created with. Every accessor opens a fresh SharePreferenceUtil on the
 * AppConstants.AppConfigPath file, so nothing is cached in memory and each write is seen by the
 * next read. AppContext reads the same file and several of the same keys (PRE_IP, PRE_PORT,
 * PRE_UNIQUE) directly.
 */
package com.cynonex.ktvorder.common;

import android.content.Context;

import com.cynonex.ktvorder.utils.SharePreferenceUtil;

public class AppConfig {
	private static final String APP_CONFIG = "config";
	public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
	
	/**
	 * Context captured when the shared instance is first built; every accessor passes it to
	 * SharePreferenceUtil, so it must stay usable for as long as the instance is used.
	 */
	private Context mContext;
	private static AppConfig appConfig;
	
	/**
	 * Builds the instance on the first call only; the context passed to any later call is ignored
	 * and the first one keeps being used. AppContext.getUniqueID passes the Application itself.
	 */
	public static AppConfig getAppConfig(Context context) {		
		if (appConfig == null) {
			appConfig = new AppConfig();	
			appConfig.mContext = context;
		}
		return appConfig;
	}
	
	/**
	 * The one-argument form leaves the choice of file to SharePreferenceUtil; none of the
	 * accessors below use it, since they all name AppConstants.AppConfigPath.
	 */
	public static SharePreferenceUtil getSharedPreferences(Context context) {
		return new SharePreferenceUtil(context);
	}
	
	/**
	 * Returns a new helper on every call rather than reusing one; each accessor here calls it once
	 * per read or write.
	 */
	public static SharePreferenceUtil getSharedPreferences(Context context, String fileName) {
		return new SharePreferenceUtil(context, fileName);
	}
	/**
	 * 获得是否第一次打开的标识
	 */
	public boolean isFirstStart(){
		// Defaults to true, so a fresh install with no stored flag counts as a first start until
		// setFirstStart(false) is called.
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("isFirst", true);
	}

	/**
	 * 设置已经打开过的标识
	 */
	public void setFirstStart(boolean isFrist){
		getSharedPreferences(mContext, AppConstants.AppConfigPath).setValue("isFirst", isFrist);
	}
	
	/**
	 * 获得是否后台模式运行任务标识
	 */
	public boolean isRunBackground(){
		// Defaults to false when the flag was never set.
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("isRunBackground", false);
	}
	
	/**
	 * 设置后台模式运行任务标识
	 */
	public void setRunBackground(boolean isRunBackground){
		getSharedPreferences(mContext, AppConstants.AppConfigPath).setValue("isRunBackground", isRunBackground);
	}
	
	/**
	 * 获得服务器地址
	 */
	public String getIP() {
		// Returns an empty string if no address was ever saved; AppContext.onCreate reads the same
		// key with its own non-empty default instead of calling this.
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("PRE_IP", "");
	}
	/**
	 * 设置服务器地址
	 */
	public void setIP(String aIPAddr) {
		// Only the stored value changes here; AppContext.serverIP is loaded from this key in
		// onCreate, so the live field is not updated by this call.
		getSharedPreferences(mContext, AppConstants.AppConfigPath).setValue("PRE_IP", aIPAddr);
	}
	/**
	 * 获得服务器端口
	 */
	public String getPort() {
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("PRE_PORT", "");
	}
	/**
	 * 设置服务器端口
	 */
	public void setPort(String aPort) {
		getSharedPreferences(mContext, AppConstants.AppConfigPath).setValue("PRE_PORT", aPort);
	}
	
	/**
	 * 获得注册器名字
	 */
	public String getRegisterName() {
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("PRE_REGISTER", "");
	}
	/**
	 * 设置注册器名字
	 */
	public void setRegisterName(String aName) {
		getSharedPreferences(mContext, AppConstants.AppConfigPath).setValue("PRE_REGISTER", aName);
	}
	
	/**
	 * 获得设备唯一ID
	 */
	public String getUniqueID() {
		// Empty until AppContext.getUniqueID first generates an ID and stores it through
		// setUniqueID.
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("PRE_UNIQUE", "");
	}
	/**
	 * 设置设备唯一ID
	 */
	public void setUniqueID(String aID) {
		getSharedPreferences(mContext, AppConstants.AppConfigPath).setValue("PRE_UNIQUE", aID);
	}
	
	/**
	 * 获得最后登录成功的用户名
	 */
	public String getLoginSuccessUser() {
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("PRE_LOGINSUCCESS", "");
	}
	/**
	 * @Title setLoginSuccessUser
	 * @Description 保存最后登录成功的用户名
	 */
	public void setLoginSuccessUser(String aName) {
		getSharedPreferences(mContext, AppConstants.AppConfigPath).setValue("PRE_LOGINSUCCESS", aName);
	}
	
	/**
	 * @Title getDownloadTime
	 * @Description 获得下载时间
	 * @param 0为SN_DL_MATTER获得下载时间;1为SN_DL_MATTERDETAIL获得下载时间;2为SN_DL_TASTE获得下载时间;
	 * 		  3为SN_DL_EXAMPLE获得下载时间;4为SN_DL_EXAMPLEDETAIL获得下载时间;
	 * 		  5为SN_DL_MATTERPICTURE获得下载时间;6为SN_DL_MATTERDETAILPICTURE获得下载时间;其它返回空字符串
	 */
	public String getDownloadTime(int downloadtype){
		// Maps the numeric type to a preference key: for example 2 reads DOANTIME_TASTE and 6
		// reads DOANTIME_MATTERDETAILPICTURE; a type whose time was never set returns an empty
		// string.
		SharePreferenceUtil config = getSharedPreferences(mContext, AppConstants.AppConfigPath);
		
		if(downloadtype == 0)
			return config.getValue("DOANTIME_MATTER", "");
		else if(downloadtype == 1)
			return config.getValue("DOANTIME_MATTERDETAIL", "");
		else if(downloadtype == 2)
			return config.getValue("DOANTIME_TASTE", "");
		else if(downloadtype == 3)
			return config.getValue("DOANTIME_EXAMPLE", "");
		else if(downloadtype == 4)
			return config.getValue("DOANTIME_EXAMPLEDETAIL", "");
		else if(downloadtype == 5)
			return config.getValue("DOANTIME_MATTERPICTURE", "");
		else if(downloadtype == 6)
			return config.getValue("DOANTIME_MATTERDETAILPICTURE", "");
		// Any type outside 0 to 6 reaches this line and gets an empty string, the same value as an
		// unset time, so callers cannot tell the two apart.
		return "";
	}
	
	/**
	 * @Title setDownloadTime
	 * @Description 设置下载时间
	 * @param 0为SN_DL_MATTER设置下载时间;1为SN_DL_MATTERDETAIL设置下载时间;2为SN_DL_TASTE设置下载时间;
	 * 		  3为SN_DL_EXAMPLE设置下载时间;4为SN_DL_EXAMPLEDETAIL 设置下载时间
	 * 		  5为SN_DL_MATTERPICTURE设置下载时间;6为SN_DL_MATTERDETAILPICTURE设置下载时间
	 */
	public void setDownloadTime(int downloadtype, String downloadTime){
		SharePreferenceUtil config = getSharedPreferences(mContext, AppConstants.AppConfigPath);
		// Uses the same 0 to 6 key mapping as getDownloadTime; any other type matches no branch
		// and nothing is written.
		if(downloadtype == 0)
			config.setValue("DOANTIME_MATTER", downloadTime);
		else if(downloadtype == 1)
			config.setValue("DOANTIME_MATTERDETAIL", downloadTime);
		else if(downloadtype == 2)
			config.setValue("DOANTIME_TASTE", downloadTime);
		else if(downloadtype == 3)
			config.setValue("DOANTIME_EXAMPLE", downloadTime);
		else if(downloadtype == 4)
			config.setValue("DOANTIME_EXAMPLEDETAIL", downloadTime);
		else if(downloadtype == 5)
			config.setValue("DOANTIME_MATTERPICTURE", downloadTime);
		else if(downloadtype == 6)
			config.setValue("DOANTIME_MATTERDETAILPICTURE", downloadTime);
	}
	
}

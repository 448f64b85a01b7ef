/*
 * Holds app-wide constants: a default server port and host, the string request codes that identify
 * each server call (login, heartbeat, room and menu queries, order submission, offline data
 * downloads), and the name of the preference file that holds persisted settings.
 */
package com.cynonex.ktvorder.common;

public class AppConstants {
	/**
	 * AppContext takes its host and port from the PRE_IP and PRE_PORT preferences with its own
	 * fallback values rather than from these two constants.
	 */
	public static final int SERVER_PORT = 9999;
	public static final String SERVER_IP = "192.168.73.193";
	
	public static final String SN_LOGIN = "8000";							//登录请求
	public static final String SN_POPED0MLIST = "8004";						//设置弹框 
	public static final String SN_HEART = "8006";							//客户端发送心跳包 
	public static final String SN_EXIT = "8010";							//注销请求 
	public static final String SN_REGISTER = "8022";						//设备注册 
	public static final String SN_CHANGEPSW = "8002";						//修改密码 	
	public static final String SN_AREAS = "8100";							//获取包间区域 
	public static final String SN_ROOMS = "8102";							//获取包间列表 
	public static final String SN_ROOM = "8104";							//获取包间状态 
	public static final String SN_OPENROOM = "8106";						//获取开台信息 
	public static final String SN_EMPTYROOM = "8108";						//获取空包间信息
	public static final String SN_PRESENTINFO = "8500";						//获取当前赠单人信息
	public static final String SN_CATEGORY = "8200";						//获取类别列表 
	public static final String SN_MATTERS = "8202";							//获取类别下的物象列表 
	public static final String SN_TASTES = "8204";							//获取某个物象用的做法列表 
	public static final String SN_EXAMPLE = "8206";							//获取开台功能时范例选择界面用
	public static final String SN_SUBMIT = "8208";							//提交开台或赠单的点菜明细 
	public static final String SN_SEARCHORDER = "8420";						//账单查询 
	public static final String SN_SEARCHPRICE = "8418";						//估数查询 
	/**
	 * The SN_DL_* codes name the offline download sets; AppConfig's download-time slots 0 to 6 are
	 * documented against these names.
	 */
	public static final String SN_DL_CATEGORY = "8300";						//下载类别
	public static final String SN_DL_MATTER = "8302";			
	public static final String SN_DL_TASTE = "8304";			
	public static final String SN_DL_EXAMPLE = "8306";			
	public static final String SN_DL_EXAMPLEDETAIL = "8308";
	public static final String SN_DL_MATTERPICTURE = "8310";
	public static final String SN_DL_MATTERDETAILPICTURE = "8312";
	
	/**
	 * Preference file name shared by AppConfig and AppContext; changing it makes every stored
	 * setting, user and permission read as unset on the next launch.
	 */
	public static final String AppConfigPath = "appconfig";
}

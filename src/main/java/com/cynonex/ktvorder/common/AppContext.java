/*
 * Application-wide state and the entry point for server calls. onCreate installs the crash
 * handler, sets up the image loader, then loads the server address, device ID, current user and
 * presenter, and permission flags from the AppConstants.AppConfigPath preferences into public
 * fields that other code reads directly. The same fields are written back by savePeople,
 * resetPresentID and savePermission, and reloaded by resetPermission. A heartbeat started by
 * startHeart runs every 15 seconds on a Timer thread, posts each result to a Handler, and after
 * three failures in a row stops itself and asks the user to switch network. The request methods
 * pass this context to HttpClientHelper and return its result unchanged.
 */
package com.cynonex.ktvorder.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.cynonex.ktvorder.bean.Category;
import com.cynonex.ktvorder.bean.Example;
import com.cynonex.ktvorder.bean.ExampleDetail;
import com.cynonex.ktvorder.bean.MatterDetailPicture;
import com.cynonex.ktvorder.bean.MatterPicture;
import com.cynonex.ktvorder.bean.OffMatter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.bean.Results;
import com.cynonex.ktvorder.bean.Taste;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.HttpClientHelper;
import com.cynonex.ktvorder.utils.SharePreferenceUtil;
import com.cynonex.ktvorder.utils.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * @PackageName com.cynonex.ktvorder.common
 * @FileName AppContext.java
 * @Description 应用程序上下文对象，实现应用程序级数据初始化和共享
 */
public class AppContext extends Application {
	// 工程调试标记
	private static final String TAG = AppContext.class.getSimpleName();
	
	// 心跳成功
	private static final int MSG_HEART_SUCCESS = 1;	
	// 心跳失败
	private static final int MSG_HEART_FAIL = 0;
	
	// 包间状态
	public static final int ROOM_STATU_ALL = 0x0000;	// 显示全部
	/**
	 * Local room states produced by getRoomStatu; the server's own status codes are mapped onto
	 * these values there.
	 */
	public static final int ROOM_STATU_EMPTY = 0x0001;	// 空包间
	public static final int ROOM_STATU_BOOK = 0x0002;	// 预定
	public static final int ROOM_STATU_LOCK = 0x0003;	// 锁房
	public static final int ROOM_STATU_USE = 0x0004;	// 使用中包间
	public static final int ROOM_STATU_CHECK = 0x0005;	// 结账中
	public static final int ROOM_STATU_WASH = 0x0006;	// 服务中
	public static final int ROOM_STATU_LOOK = 0x0007;	// 看房包间
	public static final int ROOM_STATU_BUG = 0x0008;	// 其它状态
	
	// 网络连接类型
	public static final int NETTYPE_WIFI = 0x0001;
	/**
	 * Values returned by getNetworkType; 0, which has no constant, means no active network or a
	 * connection type that is not recognised.
	 */
	public static final int NETTYPE_CMWAP = 0x0002;
	public static final int NETTYPE_CMNET = 0x0003;
	
	// 当前应用是否是测试模式(不连接服务端,用于调试和演示)
	private boolean isTestModel;
	// 当前应用是否真机本地连同一局域网服务端
	private boolean isLocalNet;
	// 当前应用连接地址
	public String serverIP = "192.168.0.1";
	public String serverPort = "80";
	// 注册唯一ID
	public String udid = "xxxxxx";
	// 以下变量需持久化存在本地sharePreference
	public String P_USERID="";
	public String P_USERNAME="";
	public String P_PRESENTID="";
	public String P_PRESENTNAME="";
	// 以下是权限
	public boolean permission_openroom = false;	// 开台
	/**
	 * All permission flags start false here but are overwritten from preferences in onCreate,
	 * where download and setting default to true.
	 */
	public boolean permission_order = false;	// 开单
	public boolean permission_present = false;	// 赠单
	public boolean permission_empty = false;	// 清台
	public boolean permission_search = false;	// 查询
	public boolean permission_download = false;	// 下载
	public boolean permission_shopcar = false;	// 购物车(临时菜单)
	public boolean permission_setting = false;	// 系统设置(设置)
	public boolean permission_signature = false;// 是否绘制手签名
	// 以下是全局共享数据
	// 记录当前包间信息
	public String msgOrderSubmit = "";	//单号提交时需要的信息(可能是改单,也可能新开台)

	// 记录心跳失败次数	
	private int failHeartBeatTimes = 0;
	// 当前待点菜项目类型(点菜,赠菜,估数)
	private int curOrderPriceType = 0;
	// 设置心跳定时器变量
	private Timer mTimer = null;
	// 设置定时任务变量
	private TimerTask mTimerTask = null;
	// 更新UI线程
	private Handler mHandler = null;
	// 是否已发送心跳包
	private boolean isSendHeart = false;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// 注册App异常崩溃处理器
		EvLog.i(TAG, "\u6ce8\u518cApp\u5f02\u5e38\u5d29\u6e83\u5904\u7406\u5668");
		// Installed before anything else in onCreate so that a crash during the rest of start-up
		// is already routed to AppException's handler.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
		FileUtils.init(this);	// 错误日志目录
		
		// 初始化图片加载器
		ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(this).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		// Must run before any image is requested through ImageLoader.getInstance(), since the
		// library will not load images until it is initialised; LIFO order serves the most
		// recently requested image first.
		ImageLoader.getInstance().init(imageConfig);
		
		//读取之前服务器IP和端口设置
		SharePreferenceUtil config = new SharePreferenceUtil(this, AppConstants.AppConfigPath);
		// These defaults apply only when nothing was saved; AppConfig.getIP would return an empty
		// string for the same key instead.
		serverIP = config.getValue("PRE_IP", "192.168.0.1");
		serverPort = config.getValue("PRE_PORT", "80");
		EvLog.i(TAG, "\u670d\u52a1\u5668\u5730\u5740:" + config.getValue("PRE_IP", "192.168.0.1") + ":" + config.getValue("PRE_PORT", "80"));		
		
		// Generates and stores an ID on first launch and returns the stored one afterwards, so
		// udid stays the same across restarts.
		udid = getUniqueID();
		EvLog.i(TAG, "\u8bbe\u5907\u552f\u4e00ID:" + udid);		
		
		// 读取本地用户信息
		P_USERID = config.getValue("P_USERID", "");
		// Empty strings mean no user or presenter has been saved by savePeople yet.
		P_USERNAME = config.getValue("P_USERNAME", "");
		P_PRESENTID = config.getValue("P_PRESENTID", "");
		P_PRESENTNAME = config.getValue("P_PRESENTNAME","");
		
		// 读取本地用户权限
		permission_openroom = config.getValue("PER_OPENROOM", false);	// 开台
		permission_order = config.getValue("PER_ORDER", false);			// 开单
		permission_present = config.getValue("PER_PRESENT", false);		// 赠单	
		permission_empty = config.getValue("PER_EMPTY", false);			// 结单
		permission_search = config.getValue("PER_SEARCH", false);		// 查询
		// Download and setting default to true, so a device with no saved permissions still has
		// both; savePermission also always stores true for these two keys.
		permission_download = config.getValue("PER_DOWNLOAD", true);	// 下载
		permission_shopcar = config.getValue("PER_SHOPCAR", false);		// 购物车(临时菜单)
		permission_setting = config.getValue("PER_SETTING", true);		// 系统设置
		permission_signature = config.getValue("PER_SIGNATURE", false);	// 手签名
	}	
	
	// 返回url连接前缀
	public String getServerURL() {
		return "http://" + serverIP + ":" + serverPort + "/";
	}
	
	// 检测网络是否可用
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null NetworkInfo means no active network; a connection still being set up also counts
		// as available.
		return ni != null && ni.isConnectedOrConnecting();
	}
	
	// 获取网络连接类型
	public int getNetworkType() {
		// Stays 0 when there is no active network, when a mobile connection reports no extra info,
		// or for any type other than mobile and Wi-Fi.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtil.isEmpty(extraInfo)) {
				// The comparison ignores case, so "CMNET" also maps to NETTYPE_CMNET; any other
				// non-empty value is treated as NETTYPE_CMWAP.
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	// 获取App安装包信息
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// Never returns null: if the lookup failed the caller gets an empty PackageInfo whose
		// fields hold their defaults, such as a null versionName and a versionCode of 0.
		if (info == null)
			info = new PackageInfo();
		return info;
	}
	
	// 返回设备的唯一的标识
	public String getUniqueID() {	
		AppConfig appConfig = AppConfig.getAppConfig(this);
		String uniqueID = appConfig.getUniqueID();
		// Only builds an ID when none is stored, so the first value produced is reused for the
		// life of the install.
		if (StringUtil.isEmpty(uniqueID)) {
			try {
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				// If the Wi-Fi service or its connection info is null, this line throws and the
				// catch falls back to a random UUID.
				uniqueID = info.getMacAddress();
			} catch (Exception e) {
				uniqueID = UUID.randomUUID().toString();
			}
			// Wi-Fi 关闭时无地址, 新系统对所有应用只给这一固定地址
			if (StringUtil.isEmpty(uniqueID) || "02:00:00:00:00:00".equals(uniqueID)) {
				uniqueID = UUID.randomUUID().toString();
			}
			// Stored even when it came from a random UUID; without this write each launch would
			// produce a different ID.
			appConfig.setUniqueID(uniqueID);
		}
		return uniqueID;
	}
	
	/**
	 * @Title resetPresentID
	 * @Description 重置点菜人ID
	 */
	public void resetPresentID(){
		SharePreferenceUtil config = new SharePreferenceUtil(this, AppConstants.AppConfigPath);		
		// Makes the logged-in user the presenter again, both in memory and in preferences, so the
		// two stay in step.
		P_PRESENTID = P_USERID;
		P_PRESENTNAME = P_USERNAME;
		config.setValue("P_PRESENTID", P_PRESENTID);
		config.setValue("P_PRESENTNAME", P_PRESENTNAME);
	}
	
	/**
	 * @Title savePeople
	 * @Description 保存当前用户的ID和姓名
	 */	
	public void savePeople(String userID, String userName, String presentID, String presentName){
		SharePreferenceUtil config = new SharePreferenceUtil(this, AppConstants.AppConfigPath);		
		// Preferences are written first and the in-memory fields second; afterwards both hold the
		// same four values, which onCreate reloads on the next launch.
		config.setValue("P_USERID", userID);
		config.setValue("P_USERNAME", userName);
		config.setValue("P_PRESENTID", presentID);
		config.setValue("P_PRESENTNAME", presentName);
		
		P_USERID = userID;
		P_USERNAME = userName;
		P_PRESENTID = presentID;
		P_PRESENTNAME = presentName;
	}
	
	/**
	 * @Title savePermission
	 * @Description 保存当前用户的权限
	 */
	public void savePermission(){
		SharePreferenceUtil config = new SharePreferenceUtil(this, AppConstants.AppConfigPath);		
		// 保存本地用户权限
		config.setValue("PER_OPENROOM", permission_openroom);
		config.setValue("PER_ORDER", permission_order);
		config.setValue("PER_PRESENT", permission_present);
		config.setValue("PER_EMPTY", permission_empty);
		config.setValue("PER_SEARCH", permission_search);
		// Download and setting are stored as true whatever their fields currently hold.
		config.setValue("PER_DOWNLOAD", true);
		config.setValue("PER_SHOPCAR", permission_shopcar);
		config.setValue("PER_SETTING", true);
		config.setValue("PER_SIGNATURE", permission_signature);
	}
	
	/**
	 * @Title resetPermission
	 * @Description 重置当前用户的权限
	 */
	public void resetPermission(){
		SharePreferenceUtil config = new SharePreferenceUtil(this, AppConstants.AppConfigPath);		
		// 读取本地用户权限
		permission_openroom = config.getValue("PER_OPENROOM", false);
		permission_order = config.getValue("PER_ORDER", false);
		permission_present = config.getValue("PER_PRESENT", false);
		permission_empty = config.getValue("PER_EMPTY", false);
		permission_search = config.getValue("PER_SEARCH", false);
		permission_download = config.getValue("PER_DOWNLOAD", true);
		permission_shopcar = config.getValue("PER_SHOPCAR", false);
		permission_setting = config.getValue("PER_SETTING", true);
		permission_signature = config.getValue("PER_SIGNATURE", false);
	}
	
	// 判断当前是否真机本地连同一局域网服务端
	public boolean isLocalNet() {
		return isLocalNet;
	}
	// 设置当前是否真机本地连同一局域网服务端
	public void setLocalNet(boolean isLocal) {
		this.isLocalNet = isLocal;
	}
	// 判断当前版本模式
	public boolean isTestModel() {
		return isTestModel;
	}
	// 设置是否测试模式
	public void setTestModel(boolean isTest) {
		this.isTestModel = isTest;
	}
	
	// 获取失败次数
	public int getFailHeartBeatTimes(){
		return failHeartBeatTimes;
	}
	// 设置失败次数
	public void setFailHeartBeatTimes(int failHeartBeatTimes){
		this.failHeartBeatTimes = failHeartBeatTimes;
	}
	// 获取当前待点菜项目类型(点菜,赠菜,估数)
	public int getCurOrderPriceType() {
		return curOrderPriceType;
	}
	// 设置项目类型
	public void setCurOrderPriceType(int curOrderPriceType) {
		this.curOrderPriceType = curOrderPriceType;
	}
	
	/**
	 * 启动心跳
	 * @Title startHeart
	 */
	public void startHeart(){
		// 测试模式/本机局域网连接服务端过程中,退出
		if (isLocalNet() || isTestModel()) {
			// No heartbeat runs in test mode or same-LAN mode; setLocalNet and setTestModel must
			// be called before startHeart for this check to apply.
			return;
		}
		
		// Created once and kept even after stopHeart. The no-argument Handler binds to the Looper
		// of the calling thread, so startHeart must first be called from a thread that has one,
		// normally the main thread, and results are then handled on that thread.
		if (mHandler == null) {
            // 每15秒发送一次心跳包,如果连续失败3次则弹出切换网络对话框
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_HEART_SUCCESS:
						EvLog.i(TAG, "\u5fc3\u8df3\u7ed3\u679c\uff1a\u6210\u529f");
						// Any success clears the count, so only consecutive failures can reach the
						// limit checked in checkHeart.
						failHeartBeatTimes = 0;
						break;
					case MSG_HEART_FAIL:
						EvLog.i(TAG, "\u5fc3\u8df3\u7ed3\u679c\uff1a\u5931\u8d25");
						failHeartBeatTimes += 1;
						// Example: the third failure in a row raises the count to 3, which is
						// greater than 2, so checkHeart stops the heartbeat and shows the dialog.
						checkHeart();
						break;
					}
				}
			};
		}
		// A cancelled Timer cannot schedule again, which is why stopHeart nulls both objects and a
		// fresh pair is built here on the next start.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread: the network call happens here and only the
					// outcome is handed to mHandler for processing.
					Message msg = mHandler.obtainMessage();
					try {
						EvLog.i(TAG, "\u53d1\u9001\u5fc3\u8df3\u5305  ----> \u7ebf\u7a0bid:" + Thread.currentThread().getId());
						sendHeart();
						msg.what = MSG_HEART_SUCCESS;
						mHandler.sendMessage(msg);
					} catch (AppException e) {
						// Only an AppException is turned into a failure message; a normal return
						// from sendHeart always counts as success whatever the Results holds.
						msg.what = MSG_HEART_FAIL;
						mHandler.sendMessage(msg);
					}
				}
			};
		}
		// 每15秒发送一次心跳包
		if (mTimer != null && mTimerTask != null && !isSendHeart) {
			// First run 15 seconds after this call, then every 15 seconds. isSendHeart stops a
			// second startHeart from scheduling the same TimerTask again, which java.util.Timer
			// rejects with IllegalStateException.
			mTimer.schedule(mTimerTask, 15000, 15000);
			EvLog.i(TAG, "\u5f00\u542f\u5fc3\u8df3\u5305");
			isSendHeart = true;
		}
	}
	/**
	 * 停止心跳
	 * @Title stopHeart
	 */
	public void stopHeart(){
		// 未开启,则不需关闭心跳
		if(mTimer == null && mTimerTask == null){
			// Returns when neither object exists, so a second call in a row does nothing.
			return;
		}
		EvLog.i(TAG, "\u5173\u95ed\u5fc3\u8df3\u5305");
		isSendHeart = false;
		// Resetting the count means a later startHeart begins again from zero failures.
		failHeartBeatTimes = 0;
		// 停止发送心跳包
		if (mTimer != null) {
			// cancel stops future runs; a run already in progress can still post its result to
			// mHandler afterwards.
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	/**
	 * @Title sendHeart
	 * @Description 客户端向服务器端发送心跳包
	 * @return Results<String>
	 */
	public Results<String> sendHeart() throws AppException{
		// Called by the heartbeat task on the Timer thread; throwing AppException is what marks a
		// beat as failed.
		return HttpClientHelper.heart(this);
	}
	private void checkHeart() {
		// 失败3次,停止心跳并弹出切换网络对话框
		if (failHeartBeatTimes > 2) {
			// Stops before showing the dialog so no further beats run while the user chooses a
			// network; the current local-net flag is passed on to the dialog.
			this.stopHeart();
			AppManager appManager = AppManager.getAppManager();
			UIHelper.showChangeNetDialog(appManager.currentActivity(), this.isLocalNet());
		}
	}
	/**
	 * @Title getRoomStatu
	 * @Description 根据接口返回的包间状态获取本地包间状态
	 * @param aRoomStatu	接口返回的包间状态
	 * @return int			本地包间状态
	 */
	public int getRoomStatu(String aRoomStatu){
		// Throws NumberFormatException if the server value is null or not an integer, so callers
		// must pass a numeric string.
		int statu = Integer.parseInt(aRoomStatu);
		int resultStatu;
		
		// Several server codes share one local state: for example 2 and 7 both give
		// ROOM_STATU_CHECK (5), and 4 and 14 give ROOM_STATU_LOCK (3); unlisted codes such as 9
		// fall to the default and give ROOM_STATU_BUG, the same as 12.
		switch (statu) {
		case 1:		// 空包间
			resultStatu = ROOM_STATU_EMPTY;
			break;
		case 2:		// 结账中
		case 7:
			resultStatu = ROOM_STATU_CHECK;
			break;
		case 3:		// 预定包间
			resultStatu = ROOM_STATU_BOOK;
			break;
		case 4:		// 维护
		case 14:
			resultStatu = ROOM_STATU_LOCK;
			break;
		case 5:		// 开台包间
			resultStatu = ROOM_STATU_USE;
			break;
		case 6:		// 服务中
		case 8:
			resultStatu = ROOM_STATU_WASH;
			break;
		case 10:	// 看房
			resultStatu = ROOM_STATU_LOOK;
			break;
		case 12:	// 其它状态
			resultStatu = ROOM_STATU_BUG;
			break;
		default:
			resultStatu = ROOM_STATU_BUG;
			break;
		}		
		return resultStatu;
	}	
	/**
	 * @Title loginVerify
	 * @Description 根据服务端接口校验登录
	 * @param username	用户名
	 * @param pwd		密码
	 * @return Results<String>
	 */
	public Results<String> loginVerify(String username, String pwd) throws AppException{
		// Like the other request methods below, this passes the Application as the context and
		// lets any AppException reach the caller unhandled.
		return HttpClientHelper.login(this, username, pwd);
	}
	/**
	 * @Title exit
	 * @Description 根据服务端接口退出登录
	 * @return Results<String>
	 */
	public Results<String> exit() throws AppException {
		return HttpClientHelper.exit(this);
	}	

	/**
	 * @Title registerDevice
	 * @Description 根据服务端接口进行设备注册
	 * @param name
	 * @return
	 */
	public Results<String> registerDevice(String name) throws AppException{
		return HttpClientHelper.register(this, name);
	}
	/**
	 * @Title changePSW
	 * @Description 根据服务端接口进行密码修改
	 * @param userID
	 * @param oldPsw
	 * @param newPsw
	 * @return
	 */
	public Results<String> changePSW(String userID, String oldPsw, String newPsw) throws AppException{
		return HttpClientHelper.changePSW(this, userID, oldPsw, newPsw);
	}
	/**
	 * @Title getAreas
	 * @Description 根据服务端接口进行查询包间区域
	 * @param userID
	 * @param roomType
	 * @return
	 */
	public Map<String, Object> getAreas(String userID, String roomType) throws AppException{
		// roomType and userID are forwarded as given; this method adds no checks of its own.
		return HttpClientHelper.getAreas(this, userID, roomType);
	}
	/**
	 * @Title getRooms
	 * @Description 根据服务端接口进行查询包间列表
	 * @param areaID
	 * @param userID
	 * @param roomType
	 * @return
	 */	
	public Map<String, Object> getRooms(String areaID, String userID, String roomType) throws AppException{
		return HttpClientHelper.getRooms(this, areaID, userID, roomType);
	}
	/**
	 * @Title getOpenRoom
	 * @Description 根据服务端接口进行查询包间开台
	 * @param roomID
	 * @param userID
	 * @param checkoutID
	 * @return
	 */
	public Map<String, Object> getOpenRoom(String roomID, String userID, String checkoutID) throws AppException{
		return HttpClientHelper.getOpenRoom(this, roomID, userID, checkoutID);
	}
	/**
	 * @Title getEmptyRoom
	 * @Description 根据服务端接口进行清台
	 * @param roomID
	 * @param userID
	 * @return
	 */
	public Map<String, Object> getEmptyRoom(String roomID, String userID) throws AppException{
		return HttpClientHelper.getEmptyRoom(this, roomID, userID);
	}
	
	/**
	 * @Title getPresentInfo
	 * @Description
	 * 获取赠单列表
	 * @param roomID	包间ID
	 * @param userID	操作人ID
	 * @return Results<String>
	 * @throws AppException
	 */			
	public Results<String> getPresentInfo(final String roomID, final String userID) throws AppException{
		
		// Returns the helper's Results unchanged; the presenter fields in this class are not
		// updated here.
		return HttpClientHelper.getPresentInfo(this, roomID, userID);
	}
	/**
	 * @Title getCategory
	 * @Description 根据服务端接口进行售菜类别查询
	 * @param typeID
	 * @param roomID
	 * @param userID
	 * @return
	 */
	public Map<String, Object> getCategory(int typeID, String roomID, String userID) throws AppException{		
		return HttpClientHelper.getCategory(this, typeID, roomID, userID);
	}	
	/**
	 * @Title getMatter
	 * @Description 根据服务端接口进行售菜查询
	 * @param typeID
	 * @param roomID
	 * @param userID
	 * @param categoryID
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Map<String, Object> getMatter(int typeID, String roomID, String userID, String categoryID, String page, String pageSize) throws AppException{
		return HttpClientHelper.getMatter(this, typeID, roomID, userID, categoryID, page, pageSize);
	}	
	/**
	 * @Title getTaste
	 * @Description 根据服务端接口进行售菜做法查询
	 * @param categoryID
	 * @return
	 */
	public Map<String, Object> getTaste(String categoryID) throws AppException{
		return HttpClientHelper.getTaste(this, categoryID);
	}

	/**
	 * @Title getSubmitOrder
	 * @Description 提交菜肴
	 * @param aUserID	用户ID
	 * @param aRoomID	包间ID
	 * @param signatureBase64	手签名图片(Base64)
	 * @param arrOrders	购物车菜肴列表
	 * @return Map<String,Object>
	 * @throws AppException
	 */			
	public Map<String, Object> getSubmitOrder(final String aUserID,
			final String aRoomID, final String signatureBase64,
			final ArrayList<Order> arrOrders) throws AppException {
		// Hands the order list and signature string to HttpClientHelper as given; the caller
		// builds both.
		return HttpClientHelper.getSubmitOrder(this, aUserID, aRoomID, signatureBase64, arrOrders);
	}	

	/**
	 * @Title getRoom
	 * @Description 根据服务端接口进行查询包间
	 * @param aRoomID	包间ID
	 * @return
	 */
	public Map<String, Object> getRoom(String aRoomID) throws AppException{		
		return HttpClientHelper.getRoom(this, aRoomID);
	}	
	/**
	 * @Title getSearchOrder
	 * @Description 根据服务端接口进行查询账单
	 * @param aRoomID	包间ID
	 * @return
	 */
	public Map<String, Object> getSearchOrder(String aRoomID) throws AppException{
		return HttpClientHelper.getSearchOrder(this, aRoomID);
	}
	/**
	 * @Title getSearchPrice
	 * @Description 根据服务端接口进行价格查询
	 * @param aUserID	用户ID
	 * @param aRoomID	包间ID
	 * @return
	 */
	public Map<String, Object> getSearchPrice(String aUserID, String aRoomID) throws AppException{
		return HttpClientHelper.getSearchPrice(this, aUserID, aRoomID);
	}
	/**
	 * @Title getOFFCategory
	 * @Description 根据服务端接口进行类别下载
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Results<Category> getOFFCategory(int page, int pageSize) throws AppException{
		// Each getOFF* method fetches one page of one offline data set; the caller chooses page
		// and pageSize.
		return HttpClientHelper.getOFFCategory(this, page, pageSize);
	}	
	/**
	 * @Title getOFFMatter
	 * @Description 根据服务端接口进行物象下载
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Results<OffMatter> getOFFMatter(int page, int pageSize) throws AppException{
		return HttpClientHelper.getOFFMatter(this, page, pageSize);		
	}	
	
	/**
	 * @Title getOFFTaste
	 * @Description 根据服务端接口进行做法下载
	 */
	public Results<Taste> getOFFTaste(int page, int pageSize) throws AppException{
		return HttpClientHelper.getOFFTaste(this, page, pageSize);
	}	
	
	/**
	 * @Title getOFFExample
	 * @Description 根据服务端接口进行范例下载
	 */
	public Results<Example> getOFFExample(int page, int pageSize) throws AppException{
		return HttpClientHelper.getOFFExample(this, page, pageSize);
	}	
	
	/**
	 * @Title getOFFExampleDetail
	 * @Description 根据服务端接口进行范例明细下载
	 */
	public Results<ExampleDetail> getOFFExampleDetail(int page, int pageSize) throws AppException{
		return HttpClientHelper.getOFFExampleDetail(this, page, pageSize);
	}	
	
	/**
	 * @Title getOFFMatterPicture
	 * @Description 根据服务端接口进行物象图片下载
	 */
	public Results<MatterPicture> getOFFMatterPicture(int page, int pageSize) throws AppException{
		return HttpClientHelper.getOFFMatterPicture(this, page, pageSize);
	}	
	
	/**
	 * @Title getOFFMatterDetailPicture
	 * @Description 根据服务端接口进行物象做法图片下载
	 */
	public Results<MatterDetailPicture> getOFFMatterDetailPicture(int page, int pageSize) throws AppException{
		return HttpClientHelper.getOFFMatterDetailPicture(this, page, pageSize);
	}	
	
	/**
	 * @Title getExample
	 * @Description 根据服务端接口进行开台范例
	 * @param aUserID	(ID_USER)
	 * @param aRoomID	包间ID(ID_ROOM)
	 * @param aMatterID	开台物象ID(ID_MATTER)
	 * @param OrderNumber	开台数量
	 * @return
	 */
	public Map<String, Object> getExample(String aUserID, String aRoomID, String aMatterID, int OrderNumber) throws AppException{
		// OrderNumber is passed as an int, unlike most other arguments here, which are strings.
		return HttpClientHelper.getExample(this, aUserID, aRoomID, aMatterID, OrderNumber);
	}
}

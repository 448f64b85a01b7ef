/*
 * Builds canned JSON reply strings that imitate a KTV ordering server, so the app can run without
 * a real back end. parse reads the request envelope into a PackageCommon, waits 1.5 seconds for
 * every call except login, then picks a handler by comparing the SN field with the AppConstants
 * codes. Each handler starts its reply from getPackageHeader, then adds a Status flag and a
 * Results payload. Most payloads come from rows in a TestDao opened and closed inside the handler;
 * the order-detail, bill, gift-balance and submit replies are fixed literals. A JSONException is
 * printed and turns the reply into null.
 */
package com.cynonex.ktvorder.test;

import android.content.Context;

import com.cynonex.ktvorder.bean.Area;
import com.cynonex.ktvorder.bean.Category;
import com.cynonex.ktvorder.bean.Example;
import com.cynonex.ktvorder.bean.ExampleDetail;
import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.bean.PackageCommon;
import com.cynonex.ktvorder.bean.Room;
import com.cynonex.ktvorder.bean.Taste;
import com.cynonex.ktvorder.common.AppConstants;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.db.dao.TestDao;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.JsonUtil;
import com.cynonex.ktvorder.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No fields and only static methods, so nothing is shared between calls except the TestDao data
 * each handler reads.
 */
public class VirtualData {
	
	/**
	 * 获取包头信息
	 * @param packCommon
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getPackageHeader(PackageCommon packCommon) throws JSONException {
		// Echoes the request envelope back as a reply header: CsVersion, UDID and SoftWareID are
		// copied unchanged, SN is advanced by one, and Random is rebuilt. DeviceType and the
		// request's own Random are not copied. JSONException from put is passed to the caller, and
		// every handler catches it.
		JSONObject pkgResult = new JSONObject();

		pkgResult.put("CsVersion", packCommon.getCsVersion() );
		// The reply SN is the request SN parsed by StringUtil.toInt plus one, written back as a
		// string; a request SN of "8100" gives "8101".
		pkgResult.put("SN", ( (StringUtil.toInt(packCommon.getSN()) + 1) + "" ) );
		pkgResult.put("UDID", packCommon.getUDID() );
		// Random is the current local time to the millisecond in yyMMddHHmmssSSS form, always 15
		// digits, so two headers built in the same millisecond carry the same value.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS");        
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        pkgResult.put("Random", str );
		pkgResult.put("SoftWareID", packCommon.getSoftWareID() );
		
		return pkgResult;
	}

	/**
	 * Entry point for a simulated request: bodyString is the full envelope, and its SendStr field
	 * holds the inner request that each handler parses on its own. Returns the reply JSON as a
	 * string, or null when the envelope cannot be read or a handler fails to build its reply.
	 */
	public static String parse(AppContext appContext, String bodyString) {
		String result = null;
		String SN = "";
		String CsVersion = "";
		String UDID = "";
		String Random = "";
		String SoftWareID = "";
		String DeviceType = "";
		String SendStr = "";
		
		PackageCommon packageCommon = null;
		// All seven envelope fields are read before the PackageCommon is built, so one missing or
		// unreadable field aborts the whole request through the AppException branch.
		JsonUtil jsonUtil = JsonUtil.newJsonUtil(bodyString);
		try {
			SN = jsonUtil.getString("SN");
			CsVersion = jsonUtil.getString("CsVersion");
			UDID = jsonUtil.getString("UDID");
			Random = jsonUtil.getString("Random");
			SoftWareID = jsonUtil.getString("SoftWareID");
			DeviceType = jsonUtil.getString("DeviceType");
			SendStr = jsonUtil.getString("SendStr");
			
			// 包对象
			packageCommon = new PackageCommon();
			packageCommon.setSN(SN);
			packageCommon.setCsVersion(CsVersion);
			packageCommon.setUDID(UDID);
			packageCommon.setRandom(Random);
			packageCommon.setSoftWareID(SoftWareID);
			packageCommon.setDeviceType(DeviceType);
		}catch(AppException e) {
			e.printStackTrace();
			// A null return here means no reply at all, not a Status false reply; callers must
			// handle null.
			return null;
		}
		
		// Every request except login is held for 1500 ms to imitate network delay. This runs on
		// the calling thread, so parse should not be called on the UI thread. If the sleep is
		// interrupted, the trace is printed and the reply is still built.
		if( !SN.equalsIgnoreCase(AppConstants.SN_LOGIN) ) { // 登录接口不延时
			// 延时1.5秒
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// 返回信息
		if( (SN.equalsIgnoreCase(AppConstants.SN_LOGIN) ) && !appContext.isTestModel()) {
			// Login is answered here only when test model is off. With test model on, a login
			// request skips this branch and is tested against the remaining SN codes, ending in
			// the default "no demo data" reply if none match.
			result = getlogin(packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_POPED0MLIST)) {
			result = getPopedomList(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_AREAS)) {
			result = getArea(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_ROOMS)) {
			result = getRoom(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_ROOM)) {
			result = getOneRoom(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_OPENROOM)) {
			result = getOpenRoom(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_EMPTYROOM)) {
			result = getEmptyRoom(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_SEARCHORDER)) {
			result = getSearchOrdered(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_SEARCHPRICE)) {
			result = getSearchMoney(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_CATEGORY)) {
			result = getCategory(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_MATTERS)) {
			result = getMatter(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_TASTES)) {
			result = getTaste(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_PRESENTINFO)) {
			result = getPresentInfo(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_EXAMPLE)) {
			result = getExample(appContext, packageCommon, SendStr);
		} else if(SN.equalsIgnoreCase(AppConstants.SN_SUBMIT)) {
			result = getSubmit(appContext, packageCommon, SendStr);
		} else {
			// 其他接口默认默认处理信息
			JSONObject packageResult;
			// Any SN not matched above still gets a well-formed header, with Status false and a
			// message in Results instead of null.
			try {
				packageResult = getPackageHeader(packageCommon);
				packageResult.put("Status", false);
				packageResult.put("Results", "暂时不提供演示数据!");
				
				result = packageResult.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * 名称：getlogin()
	 * 描述：8000 登录
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getlogin(PackageCommon pkgCommon, String sendString) {
		String result = null;
		// 获取数据
		try {
			// SendStr must be a JSON object holding both UserNum and PassWord; if either key is
			// missing, getString throws, the catch prints it, and the method returns null.
			JSONObject sendStr = new JSONObject(sendString);
			String userName = sendStr.getString("UserNum");
			String password = sendStr.getString("PassWord");
			
			//组装数据
			if (userName.equalsIgnoreCase("EVIDEOTEST")) {
				// Only the fixed demo account name, compared without case, gets a reply; any other
				// user name leaves result null. For that account, the fixed password yields Status
				// true with a UserID of "-1", and any other password yields Status false with an
				// error text.
				JSONObject packageResult = getPackageHeader(pkgCommon);
				if (password.equalsIgnoreCase("123456")) {
					JSONObject resultObject = new JSONObject();
					resultObject.put("UserID", "-1");
					resultObject.put("UserName", "测试用户");
					packageResult.put("Status", true);
					packageResult.put("Results", resultObject);					
				}else {
					packageResult.put("Status", false);
					packageResult.put("Results", "用户名或密码错误!");
				}
				
				result = packageResult.toString();
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Null means either a malformed SendStr or an unknown user name, so a caller cannot tell
		// the two apart.
		return result;
	}
	
	/**
	 * Lists every permission row from TestDao as PopedomName/PopedomValue pairs; sendString is not
	 * read. An empty table gives Status false with a text message in Results instead of an array.
	 */
	public static String getPopedomList(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		JSONObject packageResult;
		try {
			packageResult = getPackageHeader(pkgCommon);
			
			TestDao aDao = new TestDao(context);
			List<Map<String, Object>> lstResults = aDao.selectAllPopedom();
			// The DAO is closed as soon as the list is fetched, and the JSON is built from the
			// in-memory maps afterwards.
			aDao.close();
			
			// 组装数据
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();
				for (int i = 0; i < lstResults.size(); i++) {
					Map<String, Object> map = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					// PopedomName is converted with toString, while PopedomValue is stored as
					// whatever object the row map holds, so its JSON type follows the DAO's column
					// type.
					aObject.put("PopedomName",  map.get("PopedomName").toString());
					aObject.put("PopedomValue", map.get("PopedomValue") );
					
					arrResults.put(aObject);
				}
				
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);				
			}else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在权限列表");
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}	

	
	/**
	 * 
	 * 名称：getArea()
	 * 描述：8100 区域列表
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getArea(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		// 获取数据
		try {
			JSONObject sendStr = new JSONObject(sendString);
			// RoomType is required in SendStr and is passed to the DAO as the filter for areas; a
			// missing key ends in a null reply.
			String RoomType = sendStr.getString("RoomType");

			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<Area> lstResults = aDao.selectAllArea(RoomType);
			aDao.close();
			
			// An empty result gives Status false with a plain string in Results, so a client must
			// check Status before reading Results as an array.
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();				
				for(int i = 0; i < lstResults.size(); i++) {
					Area aArea = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("AreaID", aArea.getAreaID() );
					aObject.put("AreaName", aArea.getAreaName() );
					
					arrResults.put(aObject);
				}
				
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);				
			}else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在区域");
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 
	 * 名称：getRoom()
	 * 描述：8102 全部包厢
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getRoom(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		// 获取数据
		try {
			JSONObject sendStr = new JSONObject(sendString);
			// Same RoomType filter as getArea, applied to rooms.
			String RoomType = sendStr.getString("RoomType");

			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<Room> lstResults = aDao.selectAllRoom(RoomType);
			aDao.close();
			
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();				
				for(int i = 0; i < lstResults.size(); i++) {
					Room aRoom = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					// Key spelling and case vary per field (roomid, roomname, AreaID,
					// RoomSpellCode) and are written exactly as they stand; changing any of them
					// changes the reply format.
					aObject.put("roomid", aRoom.getRoomID() );
					aObject.put("AreaID", aRoom.getAreaID() );
					aObject.put("roomname", aRoom.getRoomName() );
					aObject.put("RoomSpellCode", aRoom.getRoomSpellCode() );
					// RoomStat carries the stored room status from getRoomStatu unchanged, unlike
					// the single-room handlers below, which overwrite it.
					aObject.put("RoomStat", aRoom.getRoomStatu() );
					aObject.put("TopLeft", aRoom.getTopLeft() );
					aObject.put("TopLeftCaption", aRoom.getTopLeftCaption() );
					aObject.put("TopRight", aRoom.getTopRight() );
					aObject.put("TopRightCaption", aRoom.getTopRightCaption() );
					aObject.put("Middle", aRoom.getMiddle() );
					aObject.put("MiddleCaption", aRoom.getMiddleCaption() );
					aObject.put("BottomLeft", aRoom.getBottomLeft() );
					aObject.put("BottomLeftCaption", aRoom.getBottomLeftCaption() );
					aObject.put("BottomRight", aRoom.getBottomRight() );
					aObject.put("BottomRightCaption", aRoom.getBottomRightCaption() );
					aObject.put("PriceType", aRoom.getPriceType() );
					
					arrResults.put(aObject);
				}
				
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);				
			}else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在包厢");
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 
	 * 名称：getOneRoom()
	 * 描述：8104 刷新单个包厢
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getOneRoom(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		// 获取数据
		try {
			// RoomID is read from SendStr and looked up in TestDao; a null Room gives Status false
			// with only ResultInfo in the Results object.
			JSONObject sendStr = new JSONObject(sendString);
			String roomID = sendStr.getString("RoomID");

			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			// The stored row is only read, never updated, so the changes applied below appear in
			// this reply only and a later getRoom still returns the stored values.
			Room aRoom = aDao.selectOneRoom(roomID);
			aDao.close();
			
			JSONObject aObject = new JSONObject();
			if (aRoom != null) {
				aObject.put("roomid", aRoom.getRoomID() );
				aObject.put("AreaID", aRoom.getAreaID() );
				aObject.put("roomname", aRoom.getRoomName() );
				aObject.put("RoomSpellCode", aRoom.getRoomSpellCode() );
				// The status is forced to "5" whatever the stored value is, the same value
				// getOpenRoom sends.
				aObject.put("RoomStat", "5" );
				aObject.put("TopLeft", aRoom.getTopLeft() );
				aObject.put("TopLeftCaption", aRoom.getTopLeftCaption() );
				// TopRight is parsed as an int and raised by 300 before being written back as a
				// string; a stored "120" is returned as "420". Because the row is not saved, every
				// refresh starts again from the stored value.
				aObject.put("TopRight", Integer.toString(StringUtil.toInt(aRoom.getTopRight()) + 300 ) );
				aObject.put("TopRightCaption", aRoom.getTopRightCaption() );
				aObject.put("Middle", aRoom.getMiddle() );
				aObject.put("MiddleCaption", aRoom.getMiddleCaption() );
				aObject.put("BottomLeft", aRoom.getBottomLeft() );
				aObject.put("BottomLeftCaption", aRoom.getBottomLeftCaption() );
				aObject.put("BottomRight", aRoom.getBottomRight() );
				aObject.put("BottomRightCaption", aRoom.getBottomRightCaption() );
				aObject.put("PriceType", aRoom.getPriceType() );	
				
				aObject.put("ResultInfo", "刷新单个包厢信息成功" );
				
				packageResult.put("Status", true);
				packageResult.put("Results", aObject);				
			}else {
				aObject.put("ResultInfo", "空置失败");
				
				packageResult.put("Status", false);
				packageResult.put("Results", aObject);	
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 
	 * 名称：getOpenRoom()
	 * 描述：8106 包厢开房/续钟
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getOpenRoom(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		// 获取数据
		try {
			JSONObject sendStr = new JSONObject(sendString);
			// Builds the same room object as getOneRoom but keeps TopRight as stored, changing
			// only RoomStat and the ResultInfo text.
			String roomID = sendStr.getString("RoomID");

			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			Room aRoom = aDao.selectOneRoom(roomID);
			aDao.close();
			
			JSONObject aObject = new JSONObject();
			if (aRoom != null) {
				aObject.put("roomid", aRoom.getRoomID() );
				aObject.put("AreaID", aRoom.getAreaID() );
				aObject.put("roomname", aRoom.getRoomName() );
				aObject.put("RoomSpellCode", aRoom.getRoomSpellCode() );
				// Status "5" marks the opened room in the reply only; the stored row is not
				// changed.
				aObject.put("RoomStat", "5" );
				aObject.put("TopLeft", aRoom.getTopLeft() );
				aObject.put("TopLeftCaption", aRoom.getTopLeftCaption() );
				aObject.put("TopRight", aRoom.getTopRight() );
				aObject.put("TopRightCaption", aRoom.getTopRightCaption() );
				aObject.put("Middle", aRoom.getMiddle() );
				aObject.put("MiddleCaption", aRoom.getMiddleCaption() );
				aObject.put("BottomLeft", aRoom.getBottomLeft() );
				aObject.put("BottomLeftCaption", aRoom.getBottomLeftCaption() );
				aObject.put("BottomRight", aRoom.getBottomRight() );
				aObject.put("BottomRightCaption", aRoom.getBottomRightCaption() );
				aObject.put("PriceType", aRoom.getPriceType() );	
				
				aObject.put("ResultInfo", "开房成功" );
				
				packageResult.put("Status", true);
				packageResult.put("Results", aObject);				
			}else {
				aObject.put("ResultInfo", "开房失败");
				
				packageResult.put("Status", false);
				packageResult.put("Results", aObject);	
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 
	 * 名称：getEmptyRoom()
	 * 描述：8108 空置
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getEmptyRoom(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		// 获取数据
		try {
			JSONObject sendStr = new JSONObject(sendString);
			// Same lookup as the other single-room handlers; only the forced status and the
			// ResultInfo texts differ.
			String roomID = sendStr.getString("RoomID");

			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			Room aRoom = aDao.selectOneRoom(roomID);
			aDao.close();
			
			JSONObject aObject = new JSONObject();
			if (aRoom != null) {
				aObject.put("roomid", aRoom.getRoomID() );
				aObject.put("AreaID", aRoom.getAreaID() );
				aObject.put("roomname", aRoom.getRoomName() );
				aObject.put("RoomSpellCode", aRoom.getRoomSpellCode() );
				// Status "1" is sent in place of the stored value, and the row in TestDao keeps
				// its old status.
				aObject.put("RoomStat", "1" );
				aObject.put("TopLeft", aRoom.getTopLeft() );
				aObject.put("TopLeftCaption", aRoom.getTopLeftCaption() );
				aObject.put("TopRight", aRoom.getTopRight() );
				aObject.put("TopRightCaption", aRoom.getTopRightCaption() );
				aObject.put("Middle", aRoom.getMiddle() );
				aObject.put("MiddleCaption", aRoom.getMiddleCaption() );
				aObject.put("BottomLeft", aRoom.getBottomLeft() );
				aObject.put("BottomLeftCaption", aRoom.getBottomLeftCaption() );
				aObject.put("BottomRight", aRoom.getBottomRight() );
				aObject.put("BottomRightCaption", aRoom.getBottomRightCaption() );
				aObject.put("PriceType", aRoom.getPriceType() );	
				
				aObject.put("ResultInfo", "空置成功" );
				
				packageResult.put("Status", true);
				packageResult.put("Results", aObject);				
			}else {
				aObject.put("ResultInfo", "空置失败");
				
				packageResult.put("Status", false);
				packageResult.put("Results", aObject);	
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 
	 * 名称：getSearchOrdered()
	 * 描述：8420 当前钟点点单信息
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getSearchOrdered(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			
			// Returns the same fixed order summary on every call; sendString is ignored and no DAO
			// is used.
			JSONObject resultJSONObject = new JSONObject();
			// TotalInfo and TotalRemark are fixed display strings, not sums of the rows below, so
			// editing the rows does not change them.
			resultJSONObject.put("TotalInfo", "共计：￥227315");
			resultJSONObject.put("TotalRemark", "钟点费￥202000+酒水费用￥2213+服务费￥14872+盈亏金额￥0.05+调整金额￥1+免单金额￥1");
			resultJSONObject.put("HasWineDetail", true);
			JSONArray arrOrders = new JSONArray();
			
			JSONObject putongJsonObject = new JSONObject();
			putongJsonObject.put("MatterSno", "24213");
			putongJsonObject.put("MatterID","147");
			putongJsonObject.put("MatterName", "海尔啤酒");
			putongJsonObject.put("PriceAndUnit", "￥24/瓶");
			putongJsonObject.put("SellNum", "10");
			putongJsonObject.put("SellMoney", "￥240");
			// The three rows built through putongJsonObject carry OrderType "0", the two built
			// through zengsongJsonObject carry "5" with zero SellMoney, and the lisong rows below
			// use "1" for the head row and "2" for its child rows.
			putongJsonObject.put("OrderType", "0");
			putongJsonObject.put("OrderName", "14：01 点单人：测试员");			
			arrOrders.put(putongJsonObject);			
			
			putongJsonObject = new JSONObject();
			putongJsonObject.put("MatterSno", "24214");
			putongJsonObject.put("MatterID","170");
			putongJsonObject.put("MatterName", "态度60分");
			putongJsonObject.put("PriceAndUnit", "￥0/个");
			putongJsonObject.put("SellNum", "5");
			putongJsonObject.put("SellMoney", "￥0");
			putongJsonObject.put("OrderType", "0");
			putongJsonObject.put("OrderName", "14：04 点单人：测试员");			
			arrOrders.put(putongJsonObject);			

			putongJsonObject = new JSONObject();
			putongJsonObject.put("MatterSno", "24215");
			putongJsonObject.put("MatterID","172");
			putongJsonObject.put("MatterName", "态度100分");
			putongJsonObject.put("PriceAndUnit", "￥0/个");
			putongJsonObject.put("SellNum", "8");
			putongJsonObject.put("SellMoney", "￥0");
			putongJsonObject.put("OrderType", "0");
			putongJsonObject.put("OrderName", "14：05  点单人：测试员");			
			arrOrders.put(putongJsonObject);			
			
			
			JSONObject zengsongJsonObject = new JSONObject();
			zengsongJsonObject.put("MatterSno", "24267");
			zengsongJsonObject.put("MatterID","189");
			zengsongJsonObject.put("MatterName", "贝奇野菜汁");
			zengsongJsonObject.put("PriceAndUnit", "￥50/瓶");
			zengsongJsonObject.put("SellNum", "2");
			zengsongJsonObject.put("SellMoney", "￥0");
			zengsongJsonObject.put("OrderType", "5");
			zengsongJsonObject.put("OrderName", "14：09  点单人：测试员 赠送人：测试员");			
			arrOrders.put(zengsongJsonObject);			
			
			zengsongJsonObject = new JSONObject();
			zengsongJsonObject.put("MatterSno", "24268");
			zengsongJsonObject.put("MatterID","189");
			zengsongJsonObject.put("MatterName", "贝奇野菜汁");
			zengsongJsonObject.put("PriceAndUnit", "￥50/瓶");
			zengsongJsonObject.put("SellNum", "8");
			zengsongJsonObject.put("SellMoney", "￥0");
			zengsongJsonObject.put("OrderType", "5");
			zengsongJsonObject.put("OrderName", "14：31  点单人：测试员 赠送人：测试员");			
			arrOrders.put(zengsongJsonObject);			
	
			JSONObject lisongJsonObject = new JSONObject();
			lisongJsonObject.put("MatterSno", "24219");
			lisongJsonObject.put("MatterID","1222");
			lisongJsonObject.put("MatterName", "TEST");
			lisongJsonObject.put("PriceAndUnit", "￥50/瓶");
			lisongJsonObject.put("SellNum", "3");
			lisongJsonObject.put("SellMoney", "￥150");
			// This head row has MatterSno "24219", and the child rows added by the loop reuse that
			// same MatterSno, which is the only field tying them to it.
			lisongJsonObject.put("OrderType", "1");
			lisongJsonObject.put("OrderName", "14：04 点单人：测试员");			
			arrOrders.put(lisongJsonObject);		
			
			// Runs for i = 1, 2 and 3, adding three child rows after the head row.
			for (int i = 1; i < 4; i++) 
			{
				JSONObject lisongziJsonObject = new JSONObject();
				lisongziJsonObject.put("MatterSno", "24219");
				// Child MatterIDs are 200 plus i, giving "201", "202" and "203"; SellNum is i
				// itself, so the children sell 1, 2 and 3 units at "￥0".
				lisongziJsonObject.put("MatterID", Integer.toString(200 + i));
				lisongziJsonObject.put("MatterName", "子单" + i);
				lisongziJsonObject.put("PriceAndUnit", "￥0/瓶");
				lisongziJsonObject.put("SellNum", Integer.toString(i));
				lisongziJsonObject.put("SellMoney", "￥0");
				lisongziJsonObject.put("OrderType", "2");
				lisongziJsonObject.put("OrderName", "14：04 点单人：测试员");			
				arrOrders.put(lisongziJsonObject);		
			}
					
			// Rows stay in the order they were put: three OrderType 0 rows, two type 5, one type
			// 1, then the three type 2 children.
			resultJSONObject.put("WineDetailList",arrOrders);
			packageResult.put("Status", true);
			packageResult.put("Results", resultJSONObject);
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * 
	 * 名称：getSearchMoney()
	 * 描述：8418 结账信息
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getSearchMoney(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			// Fixed bill as ShowTitle/ShowValue pairs; JSONArray keeps insertion order, so the
			// nine entries always come out in the order they are added here.
			JSONArray arrShow = new JSONArray();
			
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("ShowTitle", "账单号");
			jsonObject1.put("ShowValue", "K130522020");
			arrShow.put(jsonObject1);
			
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("ShowTitle", "开房时间");
			jsonObject2.put("ShowValue", "15：39：45");
			arrShow.put(jsonObject2);
			
			JSONObject jsonObject3 = new JSONObject();
			jsonObject3.put("ShowTitle", "钟点费");
			jsonObject3.put("ShowValue", "￥201208.6");
			arrShow.put(jsonObject3);

			JSONObject jsonObject4 = new JSONObject();
			jsonObject4.put("ShowTitle", "酒水费用");
			jsonObject4.put("ShowValue", "￥2213");
			arrShow.put(jsonObject4);
			
			JSONObject jsonObject5 = new JSONObject();
			jsonObject5.put("ShowTitle", "服务费");
			jsonObject5.put("ShowValue", "￥14875");
			arrShow.put(jsonObject5);
			
			JSONObject jsonObject6 = new JSONObject();
			jsonObject6.put("ShowTitle", "盈亏金额");
			jsonObject6.put("ShowValue", "￥0.4");
			arrShow.put(jsonObject6);
			
			JSONObject jsonObject7 = new JSONObject();
			jsonObject7.put("ShowTitle", "调整金额");
			jsonObject7.put("ShowValue", "￥1");
			arrShow.put(jsonObject7);
			
			JSONObject jsonObject8 = new JSONObject();
			jsonObject8.put("ShowTitle", "免单金额");
			jsonObject8.put("ShowValue", "￥1");
			arrShow.put(jsonObject8);
			
			JSONObject jsonObject9 = new JSONObject();
			jsonObject9.put("ShowTitle", "实收金额");
			jsonObject9.put("ShowValue", "￥227374");
			// The final amount is a fixed string and is not computed from the entries above.
			arrShow.put(jsonObject9);
			
			packageResult.put("Status", true);
			packageResult.put("Results", arrShow);
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}	
	
	
	/*
	 * 点单
	 */
	
	/**
	 * 
	 * 名称：getCategory()
	 * 描述：8200 物品类别列表
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getCategory(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			// Reads every category with no filter; sendString is ignored.
			TestDao aDao = new TestDao(context);
			List<Category> lstResults = aDao.selectAllCategory();
			aDao.close();
			
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();				
				for(int i = 0; i < lstResults.size(); i++) {
					Category aCategory = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					// The category ID and name go out under the MatterTypeID and MatterTypeName
					// keys, the same keys getMatter and getTaste use to link items and tastes to a
					// category.
					aObject.put("MatterTypeID", aCategory.getCategoryID() );
					aObject.put("MatterTypeName", aCategory.getCategoryName() );
					
					arrResults.put(aObject);
				}
				
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);				
			}else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在类别");
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 
	 * 名称：getMatter()
	 * 描述：8202 物品信息列表
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getMatter(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			// Returns every item in one list; sendString is not read, so no filter or paging is
			// applied.
			TestDao aDao = new TestDao(context);
			List<Matter> lstResults = aDao.selectAllMatter();
			aDao.close();
			
			if (lstResults.size() > 0) {
				// Unlike the other list handlers, Results is an object wrapping the array instead
				// of the array itself.
				JSONObject resultObject = new JSONObject();
				
				JSONArray arrResults = new JSONArray();				
				for(int i = 0; i < lstResults.size(); i++) {
					Matter aMatter = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("MatterTypeID", aMatter.getCategoryID() );
					aObject.put("MatterID", aMatter.getMatterID() );
					aObject.put("MatterName", aMatter.getMatterName() );
					aObject.put("MatterNamePY", aMatter.getMatterNamePY() );
					aObject.put("Unit", aMatter.getUnit() );
					aObject.put("SellPrice", aMatter.getSellPrice() );
					aObject.put("SellType", aMatter.getSellType() );
					aObject.put("Remarks", aMatter.getRemarks() );
					aObject.put("IsExample", aMatter.isExample() );
					aObject.put("IsAllowFlow", aMatter.isAllowFlow() );
					
					arrResults.put(aObject);
				}
				
				// ResultsPage is always "0" because the whole table goes out in one reply.
				resultObject.put("ResultsPage", "0");
				resultObject.put("ResultsLIst", arrResults);
				
				packageResult.put("Status", true);
				packageResult.put("Results", resultObject);				
			}else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在物品");
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	//  taste
	public static String getTaste(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			// Lists every taste with its MatterTypeID; sendString is ignored, and an empty table
			// yields Status false with a text message.
			TestDao aDao = new TestDao(context);
			List<Taste> lstResults = aDao.selectAllTaste();
			aDao.close();
			
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();				
				for(int i = 0; i < lstResults.size(); i++) {
					Taste aTaste = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("MatterTypeID", aTaste.getCategoryID() );
					aObject.put("TasteName", aTaste.getTasteName() );
					
					arrResults.put(aObject);
				}
				
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);				
			}else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在特殊口味");
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 
	 * 名称：getPresentInfo()
	 * 描述：8500 当前赠送人赠送余额信息
	 * 参数：@param pkgCommon
	 * 参数：@param sendString
	 * 返回：@return
	 */
	public static String getPresentInfo(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		
		//组装数据
		JSONObject packageResult;
		try {
			packageResult = getPackageHeader(pkgCommon);
			
			// Always succeeds with a fixed text in Results, not a JSON object; no DAO is used.
			packageResult.put("Status", true);
			packageResult.put("Results", "赠送人：测试用户 赠送余额:￥50001" );
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	/**
	 * Builds the set lists for the item named by MatterID in SendStr, sized by MatterNumber.
	 * Unlike the other handlers, the DAO stays open across the outer and inner queries and is
	 * closed only after all sets are turned into JSON. Both keys are required; a missing key ends
	 * in a null reply.
	 */
	public static String getExample(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		
		try {
			JSONObject aJsonObject = new JSONObject(sendString);
			String wineMatterID = aJsonObject.getString("MatterID");
			// MatterNumber is read as a string and turned into an int by StringUtil.toInt before
			// it is passed to the DAO.
			int orderNumber = StringUtil.toInt(aJsonObject.getString("MatterNumber"));
			
			//组装数据
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			
			EvLog.i("加载例送开始");
			
			// Both the MatterID and the count are passed to selectExamples, so the sets returned
			// depend on how many of the item were ordered.
			List<Example> lstExamples = aDao.selectExamples(wineMatterID,orderNumber);
			
			if (lstExamples.size() > 0) {
				JSONArray arrExample = new JSONArray();
				for (int i = 0; i < lstExamples.size(); i++) 
				{
					Example tempExample = lstExamples.get(i);				
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("WineMatterID", tempExample.getMatterID());
					jsonObject.put("WineSetID", tempExample.getWineSetID());
					jsonObject.put("WineSetName", tempExample.getWineSetName());
					jsonObject.put("OrderNumber", tempExample.getOrderNumber());					
					jsonObject.put("ChooseNumber", tempExample.getChooseNumber());
					
					// One extra detail query runs for each set, so a reply with three sets makes
					// four DAO queries in total.
					List<ExampleDetail> lstExampleDetails = aDao.selectExampleDetails(tempExample.getWineSetID());
					
					JSONArray arrExampleDetail = new JSONArray();
					for (int j = 0; j < lstExampleDetails.size();j ++) 
					{
						ExampleDetail tempExampleDetail = lstExampleDetails.get(j);
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("WineSetDetailID", tempExampleDetail.getWineSetDetailID());
						jsonObject1.put("WineSetID", tempExampleDetail.getWineSetID());
						// The detail name goes out under the key MaterName, spelled as written
						// here, while the getter is getMatterName.
						jsonObject1.put("MaterName", tempExampleDetail.getMatterName());
						jsonObject1.put("MatterTypeID", tempExampleDetail.getMatterTypeID());
						jsonObject1.put("MatterTypeName", tempExampleDetail.getMatterTypeName());
						jsonObject1.put("Unit", tempExampleDetail.getUnit());					
						jsonObject1.put("Flag", tempExampleDetail.getFlag());
						jsonObject1.put("PresentNumber", tempExampleDetail.getPresentNumber());
						arrExampleDetail.put(jsonObject1);
					}
					jsonObject.put("WineSetList", arrExampleDetail);
					
					arrExample.put(jsonObject);
				}
				
				packageResult.put("Status", true);
				packageResult.put("Results", arrExample);				
			}else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在例送条目");
			}
			// Closed after both the empty and the non-empty branch, because the nested detail
			// queries need the DAO open until the loop ends.
			aDao.close();
			
			EvLog.i("加载例送结束");
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}	
	
	/**
	 * 落单
	 */
	public static String getSubmit(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			// Always reports success with a fixed text; the order in sendString is neither read
			// nor stored.
			JSONObject packageResult = getPackageHeader(pkgCommon);			
			packageResult.put("Status", true);
			packageResult.put("Results", "落单成功");
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}	
}

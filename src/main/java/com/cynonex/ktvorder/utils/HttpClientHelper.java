/*
 * Builds JSON request packages, sends them over one shared Apache HttpClient and turns the replies
 * into Results objects or maps keyed Status and Results. Most methods start from getPackageComm,
 * nest their own fields under SendStr and call post(AppContext, ...), which URL-encodes the body
 * or, in test mode, returns VirtualData output instead. The reply's Status picks the branch, and
 * its Results holds either the payload or a message. In local-net mode, category, matter, taste
 * and plan lookups read local DAOs instead. Login writes test mode and permission flags onto the
 * shared AppContext. Caught failures that are not already AppException become AppException.json
 * for JSONException and AppException.network for everything else.
 */
package com.cynonex.ktvorder.utils;

import android.util.Log;

import com.cynonex.ktvorder.bean.Area;
import com.cynonex.ktvorder.bean.Category;
import com.cynonex.ktvorder.bean.Example;
import com.cynonex.ktvorder.bean.ExampleDetail;
import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.bean.MatterDetailPicture;
import com.cynonex.ktvorder.bean.MatterPicture;
import com.cynonex.ktvorder.bean.OffMatter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.bean.Results;
import com.cynonex.ktvorder.bean.Room;
import com.cynonex.ktvorder.bean.Taste;
import com.cynonex.ktvorder.common.AppConstants;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.db.dao.CategoryDao;
import com.cynonex.ktvorder.db.dao.ExampleDao;
import com.cynonex.ktvorder.db.dao.ExampleDetailDao;
import com.cynonex.ktvorder.db.dao.MatterDao;
import com.cynonex.ktvorder.db.dao.TasteDao;
import com.cynonex.ktvorder.test.VirtualData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************************************************************************
 * Description :封装Http请求，通过Http请求Server数据
 ***************************************************************************************/

/**
 * 功能: 封装Http请求 <br/>
 */
public class HttpClientHelper {

	/** 从connection pool中获取connection的超时 */
	private final static int TIMEOUT_GETCONN = 2000;
	/** 连接超时 */
	private final static int TIMEOUT_CONNECTION = 5000;
	/** 请求超时 */
	private final static int TIMEOUT_SOCKET = 10000;
	/** 字符集 */
	private final static String CHARSET = HTTP.UTF_8;
	/** HTTPCLIENT */
	private static HttpClient httpClient;
	/** 失败重试次数 */
	private static final int RETRY_TIME = 1;
	/** 日志TAG */
	private static final String TAG = "HttpClientHelper";

	/**
	 * Codes stored in Results.errCode: 1 when the reply's Status was true, 0 for the starting
	 * state or a reply whose Status was false, and -1 written just before a caught exception is
	 * rethrown.
	 */
	private static final int TAG_NET_EMPTY = 0;
	private static final int TAG_NET_SUCCESS = 1;
	private static final int TAG_NET_EXCEPTION = -1;

	/**
	 * Default messages paired with the codes above. The empty one is the starting ErrMsg, the
	 * success one is set by the download methods, and the failure one is written when an exception
	 * is caught.
	 */
	private static final String MSG_NET_EMPTY = "不存在数据!";
	private static final String MSG_NET_SUCCESS = "数据加载成功!";
	private static final String MSG_NET_EXCEPTION = "加载数据失败!";

	/**
	 * 构造函数
	 */
	private HttpClientHelper() {
	}

	/**
	 * 获取HttpClient
	 * 
	 * @return HttpClient对象
	 */
	public synchronized static HttpClient getHttpClientInstance() {
		// Lazily creates one client that every request in the class shares. The method is
		// synchronized so that two threads arriving together cannot each build a client and its
		// own connection pool.
		if (httpClient == null) {

			// Parameters set here become the client defaults: HTTP/1.1, UTF-8 content charset,
			// Expect: 100-continue on requests with a body, and a fixed User-Agent header.
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, CHARSET);
			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			HttpProtocolParams.setUserAgent(httpParams, "用户标志");
			// Waits up to 2000 ms for a free pooled connection, 5000 ms to open a socket and 10000
			// ms for data while reading. A request that runs past one of these fails with an
			// IOException subclass in the callers.
			ConnManagerParams.setTimeout(httpParams, TIMEOUT_GETCONN);
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			// Only plain http on port 80 and https on port 443 with the default SSL socket factory
			// are registered, so a URL with any other scheme cannot be executed by this client.
			SchemeRegistry httpRegistry = new SchemeRegistry();
			httpRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			httpRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// A thread-safe pooled connection manager lets the single shared client run requests
			// from several threads at the same time.
			@SuppressWarnings("deprecation")
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(httpParams, httpRegistry);
			// The client is stored in the static field, so later calls return this same instance
			// with the same pool and timeouts.
			httpClient = new DefaultHttpClient(conManager, httpParams);
		}
		return httpClient;
	}

	/**
	 * get请求URL
	 * 
	 * @param url
	 *            请求地址
	 */
	public static String get(String url) throws AppException {

		// The request gets its own parameter set carrying the same 5000 ms connect timeout that
		// the client defaults use.
		HttpGet httpGet = new HttpGet(url);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		httpGet.setParams(params);

		HttpClient httpClient = getHttpClientInstance();

		String responseBody = null;
		// time counts failed attempts. With RETRY_TIME at 1, the first failure raises time to 1,
		// the test 1 < 1 is false, and the exception is converted and thrown at once without the
		// one-second pause. A larger RETRY_TIME would sleep 1000 ms and run execute again.
		int time = 0;
		do {
			try {
				// Every attempt reuses the same HttpGet object and the shared client returned by
				// getHttpClientInstance.
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// A non-200 status is thrown as AppException.http with the status code, after the
				// connection goes back to the pool.
				if (statusCode != HttpStatus.SC_OK) {
					System.out.println("请求失败：" + statusCode);
					httpGet.abort();
					throw AppException.http(statusCode);
				}
				HttpEntity responseEntity = httpResponse.getEntity();
				// A 200 reply with no entity returns null straight away. Otherwise the body is
				// decoded as UTF-8 and the break below leaves the loop with it.
				if (responseEntity != null) {
					responseBody = EntityUtils.toString(responseEntity, CHARSET);
				} else {
					return null;
				}
				break;
			} catch (ClientProtocolException e) {
				// Protocol errors end as AppException.http once the attempts run out. An
				// interrupted sleep is swallowed, and the loop still continues to the next
				// attempt.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				// Other I/O failures, timeouts included, follow the same counting and end as
				// AppException.network.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				e.printStackTrace();
				throw AppException.network(e);

			}
		} while (time < RETRY_TIME);
		// Reached only after a successful read, because every failing path either continues the
		// loop or throws.
		return responseBody;
	}

	/**
	 * post请求URL
	 * 
	 * @param url
	 *            URL
	 * @param paras
	 *            要传送的参数 post
	 * */
	public static String post(String url, NameValuePair... paras) throws AppException {
		// Sends the pairs as a form-encoded UTF-8 body through the shared client. Unlike
		// post(AppContext, ...), this method never consults test mode and sends no JSON package.
		String result = null;
		try {
			// form表单参数实体对象
			List<NameValuePair> formparamsList = new ArrayList<NameValuePair>();

			// Copies the varargs into a list in the order given. With no arguments the list is
			// empty, and an empty form body is posted.
			for (NameValuePair pair : paras) {
				formparamsList.add(pair);
			}

			// Each pair is encoded and joined with &. For example, pairs (a, "1 2") and (b, "x")
			// give the body a=1+2&b=x.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparamsList, HTTP.UTF_8);
			HttpPost requestPost = new HttpPost(url);
			requestPost.setEntity(entity);
			HttpClient httpClient = getHttpClientInstance();
			HttpResponse response = httpClient.execute(requestPost);

			// A non-200 status aborts the request so its pooled connection is released, then
			// throws an unchecked RuntimeException with a fixed message.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				requestPost.abort(); // 释放连接
				throw new RuntimeException("post请求失败");
			}
			HttpEntity resEntity = response.getEntity();
			// A reply without an entity leaves result null. Otherwise the body is read fully as
			// UTF-8, which also frees the connection.
			if (resEntity != null) {
				result = EntityUtils.toString(resEntity, HTTP.UTF_8);
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged, and the method goes on to return null.
			Log.w(TAG, e.getMessage());
		} catch (ClientProtocolException e) {
			// Protocol and I/O failures are wrapped in RuntimeException with the original
			// exception kept as its cause.
			Log.w(TAG, e.getMessage());
			throw new RuntimeException("连接失败", e);
		} catch (IOException e) {
			System.out.println(e.toString());
			throw new RuntimeException("连接失败", e);
		}

		return result;
	}

	/**
	 * post请求URL
	 * 
	 * @param url
	 * @param bodyString
	 *            要提交的body内容
	 * */
	public static String post(AppContext appContext, String url, String bodyString) throws AppException {
		// Returns the reply body as UTF-8 text, or null when the reply had no entity or an
		// encoding error was only logged. Every business method below sends its package through
		// here.
		String result = null;
		try {
			// 测试数据是否存在
			String testCheckString = CheckTestMode(appContext, bodyString);
			// When the test check returns a non-empty string, it replaces the network call
			// completely. No request is sent, and the string is handed back as if it were the
			// reply.
			if (!StringUtil.isEmpty(testCheckString)) {
				EvLog.i("测试返回数据:" + testCheckString);
				result = testCheckString;
			} else {
				// 请求体可能包含密码，不写入日志
				EvLog.i("网络通信:" + url);
				// The whole JSON text is percent-encoded before sending. For example, {"SN":"x"}
				// becomes %7B%22SN%22%3A%22x%22%7D, so the bytes on the wire are this encoded form
				// rather than raw JSON.
				String encodingBodyString = getEncoderURLString(bodyString);
				// The encoded text is plain ASCII, so getBytes in UTF-8 yields one byte per
				// character. The body is sent raw, with no form field name around it.
				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(encodingBodyString.getBytes(HTTP.UTF_8));
				HttpPost requestPost = new HttpPost(url);
				requestPost.setEntity(byteArrayEntity);

				// The pooled client is shared with get and the form post, so the timeouts from
				// getHttpClientInstance apply here too.
				HttpClient httpClient = getHttpClientInstance();
				HttpResponse response = httpClient.execute(requestPost);

				// A non-200 reply gives its connection back to the pool and surfaces as a plain
				// RuntimeException. The calling methods do not treat it as AppException or
				// JSONException, so it reaches them as AppException.network.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					requestPost.abort();
					throw new RuntimeException("post请求失败");
				}
				HttpEntity resEntity = response.getEntity();
				// Reading the entity to a string consumes it and lets the connection go back to
				// the pool.
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity, HTTP.UTF_8);
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, e.getMessage());
		} catch (ClientProtocolException e) {
			// Protocol and I/O failures are rethrown as RuntimeException with their cause. The
			// callers' catch blocks turn these into AppException.network.
			Log.w(TAG, e.getMessage());
			throw new RuntimeException("连接失败", e);
		} catch (IOException e) {
			System.out.println("post异常" + e.toString());
			throw new RuntimeException("连接失败", e);
		}

		return result;
	}

	/**
	 * 获取URL编码
	 * 
	 * @param sourceString
	 *            需要编码的字符串
	 */
	private static String getEncoderURLString(String sourceString) {
		String url = null;
		try {
			// URLEncoder leaves letters, digits and . - * _ as they are, turns a space into + and
			// writes each other character as %XX per UTF-8 byte. On any exception the trace is
			// printed and null is returned.
			url = new String(URLEncoder.encode(sourceString, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 获取一个交易通用包的构造
	 * 
	 * @param con
	 * @param SN
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject getPackageComm(AppContext con, String SN) throws JSONException {
		// Builds the header shared by every request: protocol version 1.1, the SN passed in, the
		// device UDID from the context, and fixed SoftWareID and DeviceType values. Each caller
		// then adds its own SendStr.
		JSONObject pkgLogin = new JSONObject();
		pkgLogin.put("CsVersion", "1.1");
		pkgLogin.put("SN", SN);
		pkgLogin.put("UDID", con.udid);
		// 随机数
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS");
		Date curDate = new Date(System.currentTimeMillis());
		String formattedDate = formatter.format(curDate);
		pkgLogin.put("Random", formattedDate);
		pkgLogin.put("SoftWareID", "1");
		pkgLogin.put("DeviceType", "3");
		return pkgLogin;

	}

	/**
	 * 检查是否处于测试模式,是则返回相应的模拟数据
	 * 
	 * @param appContext
	 * @param bodyString
	 */
	private static String CheckTestMode(AppContext appContext, String bodyString) {
		String result = null;
		// Test mode is switched on by login for one particular user name, so only requests made
		// after that login take this branch.
		if (appContext.isTestModel()) {
			// The request body is passed here, and an empty result is returned outside test mode.
			result = VirtualData.parse(appContext, bodyString);
		}
		return result;
	}

	/**
	 * 登录包
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 */
	public static Results<String> login(AppContext appContext, String username, String pwd) throws AppException {
		// Starts as code 0 with the empty message. The result object is returned only when no
		// exception occurs, and then it holds either the login data or the server's refusal text.
		Results<String> results = new Results<String>();

		results.setErrCode(TAG_NET_EMPTY);
		results.setErrMsg(MSG_NET_EMPTY);

		try {
			// The package carries UserNum, PassWord and a fixed Version under SendStr, along with
			// the common header.
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_LOGIN);
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserNum", username);
			sendStr.put("PassWord", pwd);
			sendStr.put("Version", "1.1");
			pkgLogin.put("SendStr", sendStr);

			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			Boolean isSuccess = false;
			// On success, the whole Results text is kept as ErrMsg and is also parsed as an object
			// for UserID and UserName. These go into ExtraResult1 and ExtraResult2.
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				results.setErrCode(TAG_NET_SUCCESS);
				results.setErrMsg(jsonUtil.getString("Results"));
				JSONObject userInfoJsonObject = new JSONObject(jsonUtil.getString("Results"));
				results.setExtraResult1(userInfoJsonObject.getString("UserID"));
				results.setExtraResult2(userInfoJsonObject.getString("UserName"));

				// 测试用户处理
				if (username.equalsIgnoreCase("EVIDEOTEST")) {
					// 进入测试模式
					appContext.setTestModel(true);
				}
				// Test mode is set just before this call, so for the test user the permission
				// request and every later post go through CheckTestMode. The list is fetched with
				// the UserID from the login reply. A refusal yields an empty array and leaves
				// every permission flag unchanged.
				JSONArray permissionArray = getPopedomList(appContext, userInfoJsonObject.getString("UserID"));
				// Each entry's PopedomName is compared, ignoring case, with seven fixed codes, and
				// each code is tied to one permission field on the context. Names that match none
				// are ignored. Flags whose codes are missing keep their earlier values, and a
				// repeated code keeps the value of its last entry.
				for (int i = 0; i < permissionArray.length(); i++) {
					JSONObject aPermision = permissionArray.getJSONObject(i);
					String popedomName = aPermision.getString("PopedomName");
					boolean popedomValue = aPermision.getBoolean("PopedomValue");
					if (popedomName.equalsIgnoreCase("330101")) {
						appContext.permission_openroom = popedomValue;
					} else if (popedomName.equalsIgnoreCase("330102")) {
						appContext.permission_order = popedomValue;
					} else if (popedomName.equalsIgnoreCase("330103")) {
						appContext.permission_present = popedomValue;
					} else if (popedomName.equalsIgnoreCase("330104")) {
						appContext.permission_empty = popedomValue;
					} else if (popedomName.equalsIgnoreCase("330105")) {
						appContext.permission_search = popedomValue;
					} else if (popedomName.equalsIgnoreCase("330202")) {
						appContext.permission_shopcar = popedomValue;
					} else if (popedomName.equalsIgnoreCase("330301")) {
						appContext.permission_signature = popedomValue;
					}
				}

			} else {
				// A refusal keeps code 0, shows the server's Results text and fetches no
				// permissions.
				results.setErrCode(TAG_NET_EMPTY);
				results.setErrMsg(jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			// Any failure, including one from the permission fetch, is rethrown. JSON problems
			// become AppException.json, and anything else that is not already an AppException
			// becomes AppException.network.
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 获取权限列表
	 * 
	 * @param appContext
	 * @param UserID
	 *            用户ID
	 * @return
	 * @throws AppException
	 */
	public static JSONArray getPopedomList(AppContext appContext, String UserID) throws AppException {
		// Stays an empty array when the reply's Status is false, so a refusal and a user with no
		// permissions look the same to login.
		JSONArray arrPopedomList = new JSONArray();
		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_POPED0MLIST);
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", UserID);
			pkgLogin.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			Boolean isSuccess = false;
			// The reply is read with JsonUtil, and only its Status decides whether Results is
			// parsed.
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				// Results arrives as text holding a JSON array of objects with PopedomName and
				// PopedomValue, which is the shape login reads.
				arrPopedomList = new JSONArray(jsonUtil.getString("Results"));
			}

		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return arrPopedomList;

	}

	/**
	 * 退出登录包
	 * 
	 */
	public static Results<String> exit(AppContext appContext) throws AppException {

		Results<String> results = new Results<String>();

		results.setErrCode(TAG_NET_EMPTY);
		results.setErrMsg(MSG_NET_EMPTY);

		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_EXIT);
			// This package sends SendStr as an empty string rather than an object, so only the
			// common header identifies the device.
			pkgLogin.put("SendStr", "");
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			// The code is 1 or 0 depending on Status, and in both cases ErrMsg shows the server's
			// Results text.
			if (isSuccess) {
				results.setErrCode(TAG_NET_SUCCESS);
			} else {
				results.setErrCode(TAG_NET_EMPTY);
			}
			results.setErrMsg(jsonUtil.getString("Results"));
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 注册
	 * 
	 */
	public static Results<String> register(AppContext appContext, String registerName) throws AppException {
		Results<String> results = new Results<String>();
		results.setErrCode(TAG_NET_EMPTY);
		results.setErrMsg(MSG_NET_EMPTY);
		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_REGISTER);
			JSONObject sendStr = new JSONObject();
			// The name to register is sent under MacName.
			sendStr.put("MacName", registerName);
			pkgLogin.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			// ErrMsg is never replaced here, so it keeps the empty message on both outcomes. The
			// server's answer reaches the caller only through ExtraResult1 and ExtraResult2.
			if (isSuccess) {
				results.setErrCode(TAG_NET_SUCCESS);
			} else {
				results.setErrCode(TAG_NET_EMPTY);
			}
			// Results is parsed as an object whatever Status said, so a reply must carry
			// ResultsInfo and ResultsMacName on both outcomes. Plain message text here raises
			// JSONException, which is rethrown as AppException.json.
			JSONObject resultsObject = new JSONObject(jsonUtil.getString("Results"));
			results.setExtraResult1(resultsObject.getString("ResultsInfo"));
			results.setExtraResult2(resultsObject.getString("ResultsMacName"));

		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 修改密码(8002)
	 * 
	 */
	public static Results<String> changePSW(AppContext appContext, String userID, String oldPsw, String newPsw)
			throws AppException {
		Results<String> results = new Results<String>();

		results.setErrCode(TAG_NET_EMPTY);
		results.setErrMsg(MSG_NET_EMPTY);

		try {
			// The user identifier goes under UserNum together with the old and new passwords. The
			// code follows Status, and ErrMsg carries the server's Results text in both cases.
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_CHANGEPSW);
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserNum", userID);
			sendStr.put("OldPassWord", oldPsw);
			sendStr.put("NewPassWord", newPsw);
			pkgLogin.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				results.setErrCode(TAG_NET_SUCCESS);
			} else {
				results.setErrCode(TAG_NET_EMPTY);
			}
			results.setErrMsg(jsonUtil.getString("Results"));
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 区域包(8100)
	 * 
	 * @param userID
	 *            用户ID
	 * @param roomType
	 *            包厢类型
	 */
	public static Map<String, Object> getAreas(AppContext appContext, String userID, String roomType)
			throws AppException {
		// Returns Status as a Boolean and Results in one of three forms. On success Results is a
		// List of Area. It is an empty string when the server sent an empty array, and the
		// server's message when Status was false. Callers must check Status before casting
		// Results.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_AREAS);
			JSONObject sendStr = new JSONObject();
			sendStr.put("RoomType", roomType);
			sendStr.put("UserID", userID);
			pkgLogin.put("SendStr", sendStr);
			// Area lists always come from the server; this method has no local-net branch.
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				// Results arrives as text and is parsed again into an array. Each element needs
				// AreaID and AreaName, or getString throws JSONException.
				JSONArray arrArea = new JSONArray(jsonUtil.getString("Results"));

				int length = arrArea.length();
				// An empty array is reported as Status false with an empty-string Results, unlike
				// a refusal, which carries the server's text.
				if (length > 0) {
					List<Area> listAreas = new ArrayList<Area>();
					for (int i = 0; i < length; i++) {
						JSONObject aJsonArea = arrArea.getJSONObject(i);
						Area aArea = new Area();
						aArea.setAreaID(aJsonArea.getString("AreaID"));
						aArea.setAreaName(aJsonArea.getString("AreaName"));
						listAreas.add(aArea);
					}
					resultMap.put("Status", true);
					resultMap.put("Results", listAreas);
				} else {
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}
			} else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			// Parse errors become AppException.json, network and status failures from post become
			// AppException.network, and an AppException passes through unchanged.
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}

		return resultMap;
	}

	/**
	 * 该区域的房间(8102)
	 * 
	 * @param areaID
	 *            区域ID
	 * @param userID
	 *            用户ID
	 * @param roomType
	 *            包厢类型
	 */
	public static Map<String, Object> getRooms(AppContext appContext, String areaID, String userID, String roomType)
			throws AppException {
		// Uses the same map contract as getAreas, with a List of Room on success. The room type,
		// area and user go in SendStr.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_ROOMS);
			JSONObject sendStr = new JSONObject();
			sendStr.put("RoomType", roomType);
			sendStr.put("AreaID", areaID);
			sendStr.put("UserID", userID);
			pkgLogin.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				// As in getAreas, Results is text that is parsed again into an array. An empty
				// array gives Status false with an empty string.
				JSONArray arrRoom = new JSONArray(jsonUtil.getString("Results"));

				int length = arrRoom.length();
				if (length > 0) {
					List<Room> listRooms = new ArrayList<Room>();
					for (int i = 0; i < length; i++) {
						JSONObject aJsonRoom = arrRoom.getJSONObject(i);
						Room aRoom = new Room();
						// Keys are case-sensitive and mixed: roomid and roomname are lower case
						// while the rest start with capitals, and RoomStat feeds setRoomStatu. All
						// sixteen keys must be present in every element, or the whole call fails
						// with AppException.json.
						aRoom.setRoomID(aJsonRoom.getString("roomid"));
						aRoom.setAreaID(aJsonRoom.getString("AreaID"));
						aRoom.setRoomName(aJsonRoom.getString("roomname"));
						aRoom.setRoomSpellCode(aJsonRoom.getString("RoomSpellCode"));
						aRoom.setRoomStatu(aJsonRoom.getString("RoomStat"));
						aRoom.setTopLeft(aJsonRoom.getString("TopLeft"));
						aRoom.setTopLeftCaption(aJsonRoom.getString("TopLeftCaption"));
						aRoom.setTopRight(aJsonRoom.getString("TopRight"));
						aRoom.setTopRightCaption(aJsonRoom.getString("TopRightCaption"));
						aRoom.setMiddle(aJsonRoom.getString("Middle"));
						aRoom.setMiddleCaption(aJsonRoom.getString("MiddleCaption"));
						aRoom.setBottomLeft(aJsonRoom.getString("BottomLeft"));
						aRoom.setBottomLeftCaption(aJsonRoom.getString("BottomLeftCaption"));
						aRoom.setBottomRight(aJsonRoom.getString("BottomRight"));
						aRoom.setBottomRightCaption(aJsonRoom.getString("BottomRightCaption"));
						aRoom.setPriceType(aJsonRoom.getString("PriceType"));
						listRooms.add(aRoom);
					}
					resultMap.put("Status", true);
					resultMap.put("Results", listRooms);
				} else {
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}

			} else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;

	}

	/**
	 * 开台(8106)
	 * 
	 * @param roomID
	 *            包厢号
	 * @param userID
	 *            用户ID
	 * @param checkoutID
	 *            结账ID
	 */
	public static Map<String, Object> getOpenRoom(AppContext appContext, String roomID, String userID,
			String checkoutID) throws AppException {
		// Unlike the list methods, Status is copied straight from the reply and the Results object
		// is parsed whatever it says. The reply must therefore always carry a room object with
		// ResultInfo. The map receives Status, ResultInfo and the Room under ROOM.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_OPENROOM);
			JSONObject sendStr = new JSONObject();
			sendStr.put("RoomID", roomID);
			sendStr.put("UserID", userID);
			// The checkout ID is sent as given under CheckOutID, next to the room and user.
			sendStr.put("CheckOutID", checkoutID);
			pkgLogin.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			resultMap.put("Status", jsonUtil.getBoolean("Status"));

			// Results must be text holding a JSON object. The room keys are the same sixteen that
			// getRooms reads, so a change to the room shape has to be made in each of the four
			// places that build a Room.
			JSONObject resultInfo = new JSONObject(jsonUtil.getString("Results"));
			Room aRoom = new Room();
			aRoom.setRoomID(resultInfo.getString("roomid"));
			aRoom.setAreaID(resultInfo.getString("AreaID"));
			aRoom.setRoomName(resultInfo.getString("roomname"));
			aRoom.setRoomSpellCode(resultInfo.getString("RoomSpellCode"));
			aRoom.setRoomStatu(resultInfo.getString("RoomStat"));
			aRoom.setTopLeft(resultInfo.getString("TopLeft"));
			aRoom.setTopLeftCaption(resultInfo.getString("TopLeftCaption"));
			aRoom.setTopRight(resultInfo.getString("TopRight"));
			aRoom.setTopRightCaption(resultInfo.getString("TopRightCaption"));
			aRoom.setMiddle(resultInfo.getString("Middle"));
			aRoom.setMiddleCaption(resultInfo.getString("MiddleCaption"));
			aRoom.setBottomLeft(resultInfo.getString("BottomLeft"));
			aRoom.setBottomLeftCaption(resultInfo.getString("BottomLeftCaption"));
			aRoom.setBottomRight(resultInfo.getString("BottomRight"));
			aRoom.setBottomRightCaption(resultInfo.getString("BottomRightCaption"));
			aRoom.setPriceType(resultInfo.getString("PriceType"));

			// ResultInfo is read from inside the Results object, not from the top level of the
			// reply.
			resultMap.put("ResultInfo", resultInfo.getString("ResultInfo"));
			resultMap.put("ROOM", aRoom);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;

	}

	/**
	 * 空房(8108)
	 * 
	 * @param roomID
	 *            包厢号
	 * @param userID
	 *            用户ID
	 */
	public static Map<String, Object> getEmptyRoom(AppContext appContext, String roomID, String userID)
			throws AppException {
		// Mirrors getOpenRoom with only RoomID and UserID in SendStr. The map holds Status from
		// the reply, ResultInfo and the updated Room under ROOM.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_EMPTYROOM);
			JSONObject sendStr = new JSONObject();
			sendStr.put("RoomID", roomID);
			sendStr.put("UserID", userID);
			pkgLogin.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			resultMap.put("Status", jsonUtil.getBoolean("Status"));

			// As in getOpenRoom, a reply whose Results is not a room object raises JSONException,
			// even when Status is false.
			JSONObject resultInfo = new JSONObject(jsonUtil.getString("Results"));
			Room aRoom = new Room();
			aRoom.setRoomID(resultInfo.getString("roomid"));
			aRoom.setAreaID(resultInfo.getString("AreaID"));
			aRoom.setRoomName(resultInfo.getString("roomname"));
			aRoom.setRoomSpellCode(resultInfo.getString("RoomSpellCode"));
			aRoom.setRoomStatu(resultInfo.getString("RoomStat"));
			aRoom.setTopLeft(resultInfo.getString("TopLeft"));
			aRoom.setTopLeftCaption(resultInfo.getString("TopLeftCaption"));
			aRoom.setTopRight(resultInfo.getString("TopRight"));
			aRoom.setTopRightCaption(resultInfo.getString("TopRightCaption"));
			aRoom.setMiddle(resultInfo.getString("Middle"));
			aRoom.setMiddleCaption(resultInfo.getString("MiddleCaption"));
			aRoom.setBottomLeft(resultInfo.getString("BottomLeft"));
			aRoom.setBottomLeftCaption(resultInfo.getString("BottomLeftCaption"));
			aRoom.setBottomRight(resultInfo.getString("BottomRight"));
			aRoom.setBottomRightCaption(resultInfo.getString("BottomRightCaption"));
			aRoom.setPriceType(resultInfo.getString("PriceType"));

			resultMap.put("ResultInfo", resultInfo.getString("ResultInfo"));
			resultMap.put("ROOM", aRoom);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;

	}

	/**
	 * 获取赠送信息(8500)
	 * 
	 */
	public static Results<String> getPresentInfo(AppContext appContext, String roomID, String userID)
			throws AppException {

		// Reports the server's answer as text. The code is 1 or 0 from Status, and ErrMsg is the
		// Results string, which is not parsed any further.
		Results<String> results = new Results<String>();
		results.setErrCode(TAG_NET_EMPTY);
		results.setErrMsg(MSG_NET_EMPTY);

		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_PRESENTINFO);
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", userID);
			sendStr.put("RoomID", roomID);
			pkgLogin.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				results.setErrCode(TAG_NET_SUCCESS);
			} else {
				results.setErrCode(TAG_NET_EMPTY);
			}
			results.setErrMsg(jsonUtil.getString("Results"));
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 物品类型包(8200)
	 * 
	 * @param typeID
	 *            类型ID
	 * @param roomID
	 *            包厢号
	 * @param userID
	 *            用户ID
	 */
	public static Map<String, Object> getCategory(AppContext appContext, int typeID, String roomID, String userID)
			throws AppException {
		// Uses the same map contract as getAreas, with a List of Category on success.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_CATEGORY);
			JSONObject sendStr = new JSONObject();
			// typeID is sent as a string by prefixing an empty string, so 3 becomes "3".
			sendStr.put("TypeID", "" + typeID);
			sendStr.put("RoomID", roomID);
			sendStr.put("UserID", userID);
			pkgLogin.put("SendStr", sendStr);

			String resultString;

			// In local-net mode no request is sent. The categories stored by CategoryDao are
			// wrapped in a package shaped like a server reply, so the parsing below serves both
			// modes. typeID, roomID and userID play no part in the local lookup.
			if (appContext.isLocalNet()) {
				// 本地数据组装成包
				JSONObject pkgResult = new JSONObject();
				// The header fields are copied from the request package just built, and SN is set
				// to the value this reply package uses.
				pkgResult.put("CsVersion", pkgLogin.get("CsVersion"));
				pkgResult.put("SN", "8201");
				pkgResult.put("UDID", pkgLogin.get("UDID"));
				pkgResult.put("Random", pkgLogin.get("Random"));

				CategoryDao aDao = new CategoryDao(appContext);
				List<Category> lstCategories = aDao.selectAllCategory();
				// The DAO is closed as soon as the rows are read, before any JSON is built from
				// them.
				aDao.close();
				JSONArray arrCategory = new JSONArray();
				for (int i = 0; i < lstCategories.size(); i++) {
					Category tempCategory = lstCategories.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("MatterTypeID", tempCategory.getCategoryID());
					jsonObject.put("MatterTypeName", tempCategory.getCategoryName());
					arrCategory.put(jsonObject);
				}
				// Results is first set to the array. With no rows, Status false and a message
				// overwrite it, and the common path below then treats that as a refusal.
				pkgResult.put("Results", arrCategory);
				if (lstCategories.size() > 0) {
					pkgResult.put("Status", true);
				}else {
					pkgResult.put("Status", false);
					pkgResult.put("Results", "不存在类别信息");
				}
				// Serializing the local package to text lets both modes go through the same
				// JsonUtil parsing path.
				resultString = pkgResult.toString();

				EvLog.i("离线物品类别返回数据:" + resultString);

			} else {
				resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			}

			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				// Results is read as text and parsed again. For a server reply and a local package
				// alike, the element keys are MatterTypeID and MatterTypeName.
				JSONArray arrCategory = new JSONArray(jsonUtil.getString("Results"));

				int length = arrCategory.length();
				if (length > 0) {
					List<Category> listCategorys = new ArrayList<Category>();
					for (int i = 0; i < length; i++) {
						JSONObject aJsonCategory = arrCategory.getJSONObject(i);
						Category aCategory = new Category();
						aCategory.setCategoryID(aJsonCategory.getString("MatterTypeID"));
						aCategory.setCategoryName(aJsonCategory.getString("MatterTypeName"));
						listCategorys.add(aCategory);
					}
					resultMap.put("Status", true);
					resultMap.put("Results", listCategorys);
				} else {
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}
			} else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}

		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}

		return resultMap;
	}

	/**
	 * 物品包(8202)
	 * 
	 * @param typeID
	 *            类型ID
	 * @param roomID
	 *            包厢号
	 * @param userID
	 *            用户ID
	 * @param categoryID
	 *            物品类别ID
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面数量
	 */
	public static Map<String, Object> getMatter(AppContext appContext, int typeID, String roomID, String userID,
			String categoryID, String page, String pageSize) throws AppException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// page and pageSize are sent to the server as Page and PageNumber. The local branch
			// ignores them.
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_MATTERS);
			JSONObject sendStr = new JSONObject();
			sendStr.put("TypeID", "" + typeID);
			sendStr.put("RoomID", roomID);
			sendStr.put("UserID", userID);
			sendStr.put("MatterTypeID", categoryID);
			sendStr.put("Page", page);
			sendStr.put("PageNumber", pageSize);
			pkgLogin.put("SendStr", sendStr);

			String resultString;

			if (appContext.isLocalNet()) {
				// 本地数据组装成包
				JSONObject pkgResult = new JSONObject();
				pkgResult.put("CsVersion", pkgLogin.get("CsVersion"));
				pkgResult.put("SN", "8203");
				pkgResult.put("UDID", pkgLogin.get("UDID"));
				pkgResult.put("Random", pkgLogin.get("Random"));

				MatterDao aDao = new MatterDao(appContext);
				// The local lookup passes the category, the context's current price type and the
				// fixed values 1 and 10000 to MatterDao, whatever page was requested.
				List<Matter> lstMatters = aDao.selectMatters(categoryID, appContext.getCurOrderPriceType(), 1, 10000);
				aDao.close();
				if (lstMatters.size() > 0) {
					JSONArray arrMatter = new JSONArray();
					for (int i = 0; i < lstMatters.size(); i++) {
						Matter tempMatter = lstMatters.get(i);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("MatterTypeID", tempMatter.getCategoryID());
						jsonObject.put("MatterID", tempMatter.getMatterID());
						jsonObject.put("MatterName", tempMatter.getMatterName());
						jsonObject.put("MatterNamePY", tempMatter.getMatterNamePY());
						jsonObject.put("Unit", tempMatter.getUnit());
						jsonObject.put("SellPrice", tempMatter.getSellPrice());
						jsonObject.put("SellType", tempMatter.getSellType());
						jsonObject.put("Remarks", tempMatter.getRemarks());
						jsonObject.put("IsExample", tempMatter.isExample());
						jsonObject.put("IsAllowFlow", tempMatter.isAllowFlow());
						arrMatter.put(jsonObject);
					}
					// The matter array is nested under ResultsLIst with ResultsPage "0" inside a
					// Results object. This is the shape the common path below reads for this
					// request.
					JSONObject resultsObject = new JSONObject();
					resultsObject.put("ResultsPage", "0");
					resultsObject.put("ResultsLIst", arrMatter);
					pkgResult.put("Results", resultsObject);
					pkgResult.put("Status", true);
				} else {
					// With no local rows, Results becomes a plain message. The Status false branch
					// below then returns that text unchanged.
					pkgResult.put("Status", false);
					pkgResult.put("Results", "不存在点单物品信息");
				}
				resultString = pkgResult.toString();

				EvLog.i("离线物品返回数据:" + resultString);

			} else {
				resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			}

			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				JSONArray arrTemp;
				// Here Results must be a JSON object rather than text holding an array as in
				// getCategory. ResultsPage is only printed.
				JSONObject objectTemp = jsonUtil.getJSONObject("Results");
				String extraPage = objectTemp.getString("ResultsPage");
				System.out.println("剩余页码数:" + extraPage);
				arrTemp = objectTemp.getJSONArray("ResultsLIst");

				int length = arrTemp.length();
				if (length > 0) {
					// 得到Matter信息
					List<Matter> listTemp = new ArrayList<Matter>();

					// Each matter's image URL is looked up in the local MatterDao by MatterID in
					// both modes, so images depend on what has been stored locally. The DAO is
					// closed after the loop.
					MatterDao imgDao = new MatterDao(appContext);
					for (int i = 0; i < length; i++) {
						JSONObject aJson = arrTemp.getJSONObject(i);
						Matter tempDM = new Matter();
						tempDM.setCategoryID(aJson.getString("MatterTypeID"));
						tempDM.setMatterID(aJson.getString("MatterID"));
						tempDM.setMatterName(aJson.getString("MatterName"));
						tempDM.setMatterNamePY(aJson.getString("MatterNamePY"));
						tempDM.setUnit(aJson.getString("Unit"));
						tempDM.setSellPrice(aJson.getString("SellPrice"));
						tempDM.setSellType(aJson.getString("SellType"));
						tempDM.setRemarks(aJson.getString("Remarks"));
						// IsExample and IsAllowFlow are read as booleans. In the local package
						// they were written from isExample() and isAllowFlow().
						tempDM.setExample(aJson.getBoolean("IsExample"));
						tempDM.setAllowFlow(aJson.getBoolean("IsAllowFlow"));
						tempDM.setImageURL(imgDao.selectMattersImg(aJson.getString("MatterID")));
						listTemp.add(tempDM);
					}
					imgDao.close();
					resultMap.put("Status", true);
					resultMap.put("Results", listTemp);

				} else {
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}
				// 分页忽略

			} else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}

		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;
	}

	/**
	 * 特殊口味(8204)
	 * 
	 * @return
	 */
	public static Map<String, Object> getTaste(AppContext appContext, String categoryID) throws AppException {
		// categoryID is sent to the server as MatterTypeID, but the local branch returns every
		// stored taste regardless of category. The map contract matches getAreas.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_TASTES);
			JSONObject sendStr = new JSONObject();
			sendStr.put("MatterTypeID", categoryID);
			pkgLogin.put("SendStr", sendStr);

			String resultString;

			if (appContext.isLocalNet()) {
				// 本地数据组装成包
				JSONObject pkgResult = new JSONObject();
				pkgResult.put("CsVersion", pkgLogin.get("CsVersion"));
				pkgResult.put("SN", "8205");
				pkgResult.put("UDID", pkgLogin.get("UDID"));
				pkgResult.put("Random", pkgLogin.get("Random"));

				TasteDao aDao = new TasteDao(appContext);
				List<Taste> lstTastes = aDao.selectAllTaste();
				aDao.close();
				// An empty local table produces Status false with a fixed message as Results.
				if (lstTastes.size() > 0) {
					JSONArray arrTaste = new JSONArray();
					for (int i = 0; i < lstTastes.size(); i++) {
						Taste tempTaste = lstTastes.get(i);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("MatterTypeID", tempTaste.getCategoryID());
						jsonObject.put("TasteName", tempTaste.getTasteName());
						arrTaste.put(jsonObject);
					}
					pkgResult.put("Results", arrTaste);
					pkgResult.put("Status", true);
				} else {
					pkgResult.put("Status", false);
					pkgResult.put("Results", "不存在特殊口味信息");
				}
				resultString = pkgResult.toString();

				EvLog.i("离线特殊口味返回数据:" + resultString);

			} else {
				resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());
			}

			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");
			if (isSuccess) {
				// Results is parsed again from text as an array of objects with MatterTypeID and
				// TasteName. An empty array gives Status false with an empty string.
				JSONArray arrJson = new JSONArray(jsonUtil.getString("Results"));
				int length = arrJson.length();
				if (length > 0) {
					List<Taste> listTemp = new ArrayList<Taste>();
					for (int i = 0; i < length; i++) {
						JSONObject aJsonObject = arrJson.getJSONObject(i);
						Taste aDM = new Taste();
						aDM.setCategoryID(aJsonObject.getString("MatterTypeID"));
						aDM.setTasteName(aJsonObject.getString("TasteName"));
						listTemp.add(aDM);
					}
					resultMap.put("Status", true);
					resultMap.put("Results", listTemp);
				} else {
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}
			} else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;
	}

	/**
	 * 查询价格包(8418)
	 * 
	 */
	public static Map<String, Object> getSearchPrice(AppContext appContext, String aUserID, String aRoomID)
			throws AppException {
		// Results holds the list from the start, so it is present even when the reply's Status is
		// false. The map's Status is set to true on any reply that parses without exception, and
		// in the refused case the list stays empty.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			List<Map<String, String>> arrOrderPrice = new ArrayList<Map<String, String>>();
			resultMap.put("Results", arrOrderPrice);
			JSONObject pkgSetMeal = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_SEARCHPRICE);
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", aUserID);
			sendStr.put("RoomID", aRoomID);
			pkgSetMeal.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSetMeal.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				// Here Results must already be a JSON array. Each element becomes a two-entry map
				// of its ShowTitle and ShowValue strings, kept in server order.
				JSONArray arrTempOrderPrice = jsonUtil.getJSONArray("Results");
				for (int i = 0; i < arrTempOrderPrice.length(); i++) {
					JSONObject item = arrTempOrderPrice.getJSONObject(i);
					Map<String, String> aMap = new HashMap<String, String>();
					aMap.put("ShowTitle", item.getString("ShowTitle"));
					aMap.put("ShowValue", item.getString("ShowValue"));
					arrOrderPrice.add(aMap);
				}
			}

			resultMap.put("Status", true);

		} catch (Exception e) {
			resultMap.put("Status", false);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;
	}

	/**
	 * 查询开台物品包(8420)
	 * 
	 */
	public static Map<String, Object> getSearchOrder(AppContext appContext, String aRoomID) throws AppException {
		// The map always holds the order list under Results. When Status is true it also receives
		// TotalInfo, TotalRemark and HasWineDetail. WineDetailList is then either that same list
		// object or an empty string when HasWineDetail is false.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			List<Order> arrOrdered = new ArrayList<Order>();
			resultMap.put("Results", arrOrdered);
			JSONObject pkgSetMeal = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_SEARCHORDER);
			JSONObject sendStr = new JSONObject();
			sendStr.put("RoomID", aRoomID);
			pkgSetMeal.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSetMeal.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {
				// Results must be a JSON object here, with WineDetailList read as an array only
				// when HasWineDetail is true.
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				resultMap.put("TotalInfo", resultsObject.getString("TotalInfo"));
				resultMap.put("TotalRemark", resultsObject.getString("TotalRemark"));
				resultMap.put("HasWineDetail", resultsObject.getBoolean("HasWineDetail"));
				if (resultsObject.getBoolean("HasWineDetail")) {
					JSONArray arrTempOrder = resultsObject.getJSONArray("WineDetailList");
					for (int i = 0; i < arrTempOrder.length(); i++) {
						JSONObject item = arrTempOrder.getJSONObject(i);
						Order aOrder = new Order();
						aOrder.setSno(item.getString("MatterSno"));
						aOrder.setMatterID(item.getString("MatterID"));
						aOrder.setMatterName(item.getString("MatterName"));
						// PriceAndUnit goes into the order's unit, OrderName into its user name
						// and MatterSno into its serial number.
						aOrder.setUnit(item.getString("PriceAndUnit"));
						aOrder.setSellNum(item.getString("SellNum"));
						aOrder.setSellMoney(item.getString("SellMoney"));
						aOrder.setOrderType(item.getString("OrderType"));
						aOrder.setUserName(item.getString("OrderName"));
						arrOrdered.add(aOrder);
					}
					resultMap.put("WineDetailList", arrOrdered);
				} else {
					resultMap.put("WineDetailList", "");
				}
			}

			// Unlike getSearchPrice, Status here mirrors the reply's Status.
			resultMap.put("Status", isSuccess);

		} catch (Exception e) {
			resultMap.put("Status", false);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;
	}

	/**
	 * 提交落单(8208)
	 * 
	 */
	public static Map<String, Object> getSubmitOrder(AppContext appContext, String aUserID, String aRoomID,
			String signatureBase64, ArrayList<Order> arrOrders) throws AppException {
		// Results starts as an empty string and is replaced by the server's Results text once a
		// reply is parsed. Status follows the reply.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			resultMap.put("Results", "");
			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_SUBMIT);
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", aUserID);
			sendStr.put("RoomID", aRoomID);
			// BindingNo is always "0", and the signature text goes under Autograph exactly as
			// given.
			sendStr.put("BindingNo", "0");
			sendStr.put("Autograph", signatureBase64);
			JSONArray arrJsonOrders = new JSONArray();
			// Each Order becomes one JSON object in OrderList, in list order. An empty list still
			// sends an empty OrderList array.
			for (int i = 0; i < arrOrders.size(); i++) {
				Order tempOrder = arrOrders.get(i);
				JSONObject aOrder = new JSONObject();
				aOrder.put("Sno", tempOrder.getSno());
				aOrder.put("MatterID", tempOrder.getMatterID());
				aOrder.put("Unit", tempOrder.getUnit());
				aOrder.put("SellType", tempOrder.getSellType());
				aOrder.put("SellPrice", tempOrder.getSellPrice());
				aOrder.put("SellNum", tempOrder.getSellNum());
				aOrder.put("OrderType", tempOrder.getOrderType());
				aOrder.put("MatterTypeStr", tempOrder.getMatterTypeStr());
				aOrder.put("OrderTime", tempOrder.getOrderTime());
				aOrder.put("WinePresenSwhere", tempOrder.getWinePresenSwhere());
				// For OrderType "5", the UserID field takes the order's present ID instead of its
				// user ID. A null OrderType throws NullPointerException here, which surfaces as
				// AppException.network.
				if (tempOrder.getOrderType().equals("5")) {
					aOrder.put("UserID", tempOrder.getPresentID());
				} else {
					aOrder.put("UserID", tempOrder.getUserID());
				}
				arrJsonOrders.put(aOrder);
			}
			sendStr.put("OrderList", arrJsonOrders);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");
			if (isSuccess) {
				resultMap.put("Status", true);
			} else {
				resultMap.put("Status", false);
			}
			resultMap.put("Results", jsonUtil.getString("Results"));
		} catch (Exception e) {
			resultMap.put("Status", false);
			resultMap.put("Results", "落单发生异常!");
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}

		}
		return resultMap;
	}

	/**
	 * 获取单个包厢信息
	 * 
	 */
	public static Map<String, Object> getRoom(AppContext appContext, String aRoomID) throws AppException {
		// Fetches one room by RoomID. When Status is true, Results holds a Room built from the
		// same sixteen keys as getRooms. Otherwise it holds a fixed failure message.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			resultMap.put("Results", "");
			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_ROOM);
			JSONObject sendStr = new JSONObject();
			sendStr.put("RoomID", aRoomID);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");
			if (isSuccess) {
				// Results is text holding one JSON object. A missing key raises JSONException,
				// which is rethrown as AppException.json.
				JSONObject aJsonRoom = new JSONObject(jsonUtil.getString("Results"));
				Room aRoom = new Room();
				aRoom.setRoomID(aJsonRoom.getString("roomid"));
				aRoom.setAreaID(aJsonRoom.getString("AreaID"));
				aRoom.setRoomName(aJsonRoom.getString("roomname"));
				aRoom.setRoomSpellCode(aJsonRoom.getString("RoomSpellCode"));
				aRoom.setRoomStatu(aJsonRoom.getString("RoomStat"));
				aRoom.setTopLeft(aJsonRoom.getString("TopLeft"));
				aRoom.setTopLeftCaption(aJsonRoom.getString("TopLeftCaption"));
				aRoom.setTopRight(aJsonRoom.getString("TopRight"));
				aRoom.setTopRightCaption(aJsonRoom.getString("TopRightCaption"));
				aRoom.setMiddle(aJsonRoom.getString("Middle"));
				aRoom.setMiddleCaption(aJsonRoom.getString("MiddleCaption"));
				aRoom.setBottomLeft(aJsonRoom.getString("BottomLeft"));
				aRoom.setBottomLeftCaption(aJsonRoom.getString("BottomLeftCaption"));
				aRoom.setBottomRight(aJsonRoom.getString("BottomRight"));
				aRoom.setBottomRightCaption(aJsonRoom.getString("BottomRightCaption"));
				aRoom.setPriceType(aJsonRoom.getString("PriceType"));
				resultMap.put("Results", aRoom);
				resultMap.put("Status", true);
			} else {
				resultMap.put("Status", false);
				resultMap.put("Results", "获取单个包厢信息异常!");
			}

		} catch (Exception e) {
			resultMap.put("Status", false);
			resultMap.put("Results", "获取单个包厢信息发生异常!");
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;
	}

	// ////////////////////////////////////////////////////////////////////////
	// ///////////////////////离线点单方法//////////////////////////////
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 物品类型包
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面数量
	 */
	public static Results<Category> getOFFCategory(AppContext appContext, int page, int pageSize) throws AppException {
		// The download methods share one shape. The data list, code 0, ExtraResult1 "0" and
		// ExtraResult2 "" are set before the request, so a refusal returns an empty list with the
		// server's message.
		Results<Category> results = new Results<Category>();
		try {

			List<Category> arrData = new ArrayList<Category>();
			results.setErrCode(TAG_NET_EMPTY);
			results.setErrMsg(MSG_NET_EMPTY);
			results.setData(arrData);
			results.setExtraResult1("0");
			results.setExtraResult2("");

			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_DL_CATEGORY);
			JSONObject sendStr = new JSONObject();
			// Page and PageNumber are sent here as JSON numbers, not as strings as in getMatter.
			sendStr.put("Page", page);
			sendStr.put("PageNumber", pageSize);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {

				results.setErrCode(TAG_NET_SUCCESS);
				results.setErrMsg(MSG_NET_SUCCESS);

				JSONObject resultsObject = jsonUtil.getJSONObject("Results");

				// ExtraResult1 receives ResultsPage and ExtraResult2 receives ResultsDate from the
				// reply. Both keys must exist, or JSONException is thrown.
				results.setExtraResult1(resultsObject.getString("ResultsPage"));
				results.setExtraResult2(resultsObject.getString("ResultsDate"));

				// ResultsLIst is first read as a string only to test it. getString returns the
				// JSON text of an array, so parsing is skipped, with an error logged instead, only
				// when StringUtil.isEmpty reports that text as empty.
				String resultList = resultsObject.getString("ResultsLIst");
				if (!StringUtil.isEmpty(resultList)) {

					// Items are added to the list already held by the Results, so the caller sees
					// them without another setData.
					JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
					for (int i = 0; i < arrDataTemp.length(); i++) {
						JSONObject item = arrDataTemp.getJSONObject(i);
						Category aObject = new Category();
						aObject.setCategoryID(item.getString("MatterTypeID"));
						aObject.setCategoryName(item.getString("MatterTypeName"));
						arrData.add(aObject);
					}
				} else {
					EvLog.e("悲催了,，服务器没有物品类别数据");
				}
			} else {
				results.setErrCode(TAG_NET_EMPTY);
				results.setErrMsg(jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 物品包
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面数量
	 */
	public static Results<OffMatter> getOFFMatter(AppContext appContext, int page, int pageSize) throws AppException {
		// Follows the same flow as getOFFCategory, for matters and their price columns.
		Results<OffMatter> results = new Results<OffMatter>();
		try {

			List<OffMatter> arrData = new ArrayList<OffMatter>();
			results.setErrCode(TAG_NET_EMPTY);
			results.setErrMsg(MSG_NET_EMPTY);
			results.setData(arrData);
			results.setExtraResult1("0");
			results.setExtraResult2("");

			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_DL_MATTER);
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page", page);
			sendStr.put("PageNumber", pageSize);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {

				results.setErrCode(TAG_NET_SUCCESS);
				results.setErrMsg(MSG_NET_SUCCESS);

				JSONObject resultsObject = jsonUtil.getJSONObject("Results");

				results.setExtraResult1(resultsObject.getString("ResultsPage"));
				results.setExtraResult2(resultsObject.getString("ResultsDate"));

				String resultList = resultsObject.getString("ResultsLIst");
				if (!StringUtil.isEmpty(resultList)) {

					JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
					for (int i = 0; i < arrDataTemp.length(); i++) {
						JSONObject aJson = arrDataTemp.getJSONObject(i);
						OffMatter tempDM = new OffMatter();
						tempDM.setCategoryID(aJson.getString("MatterTypeID"));
						tempDM.setMatterID(aJson.getString("MatterID"));
						tempDM.setMatterName(aJson.getString("MatterName"));
						tempDM.setMatterNamePY(aJson.getString("MatterNamePY"));
						tempDM.setUnit(aJson.getString("Unit"));
						// SellPrice and SellType are fixed at "0". The reply's six price columns
						// (Room, Hall, Member, VIP and two others) are stored separately on the
						// OffMatter.
						tempDM.setSellPrice("0");
						tempDM.setSellType("0");
						tempDM.setRemarks(aJson.getString("Remarks"));
						tempDM.setExample(aJson.getBoolean("IsExample"));
						tempDM.setAllowFlow(aJson.getBoolean("IsAllowFlow"));
						tempDM.setRoomPrice(aJson.getString("RoomPrice"));
						tempDM.setHallPrice(aJson.getString("HallPrice"));
						tempDM.setMemberPrice(aJson.getString("MemberPrice"));
						tempDM.setVIPPrice(aJson.getString("VIPPrice"));
						tempDM.setOtherAPrice(aJson.getString("OtherAPrice"));
						tempDM.setOtherBPrice(aJson.getString("OtherBPrice"));
						arrData.add(tempDM);
					}
				} else {
					EvLog.e("悲催了,，服务器没有物品数据");
				}
			} else {
				results.setErrCode(TAG_NET_EMPTY);
				results.setErrMsg(jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 特殊口味
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面数量
	 */
	public static Results<Taste> getOFFTaste(AppContext appContext, int page, int pageSize) throws AppException {
		// Follows the same flow as getOFFCategory. Each taste also keeps its TasteID, which
		// getTaste does not read.
		Results<Taste> results = new Results<Taste>();
		try {

			List<Taste> arrData = new ArrayList<Taste>();
			results.setErrCode(TAG_NET_EMPTY);
			results.setErrMsg(MSG_NET_EMPTY);
			results.setData(arrData);
			results.setExtraResult1("0");
			results.setExtraResult2("");

			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_DL_TASTE);
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page", page);
			sendStr.put("PageNumber", pageSize);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {

				results.setErrCode(TAG_NET_SUCCESS);
				results.setErrMsg(MSG_NET_SUCCESS);

				JSONObject resultsObject = jsonUtil.getJSONObject("Results");

				results.setExtraResult1(resultsObject.getString("ResultsPage"));
				results.setExtraResult2(resultsObject.getString("ResultsDate"));

				String resultList = resultsObject.getString("ResultsLIst");
				if (!StringUtil.isEmpty(resultList)) {

					JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
					for (int i = 0; i < arrDataTemp.length(); i++) {
						JSONObject aJsonObject = arrDataTemp.getJSONObject(i);
						Taste aDM = new Taste();
						aDM.setTasteID(aJsonObject.getString("TasteID"));
						aDM.setCategoryID(aJsonObject.getString("MatterTypeID"));
						aDM.setTasteName(aJsonObject.getString("TasteName"));
						arrData.add(aDM);
					}
				} else {
					EvLog.e("悲催了,，服务器没有口味信息数据");
				}
			} else {
				results.setErrCode(TAG_NET_EMPTY);
				results.setErrMsg(jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 方案列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面数量
	 */
	public static Results<Example> getOFFExample(AppContext appContext, int page, int pageSize) throws AppException {
		// Follows the same flow as getOFFCategory. Each plan keeps WineSetID, MatterID,
		// WineSetName, OrderNumber and ChooseNumber as strings.
		Results<Example> results = new Results<Example>();
		try {

			List<Example> arrData = new ArrayList<Example>();
			results.setErrCode(TAG_NET_EMPTY);
			results.setErrMsg(MSG_NET_EMPTY);
			results.setData(arrData);
			results.setExtraResult1("0");
			results.setExtraResult2("");

			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_DL_EXAMPLE);
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page", page);
			sendStr.put("PageNumber", pageSize);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {

				results.setErrCode(TAG_NET_SUCCESS);
				results.setErrMsg(MSG_NET_SUCCESS);

				JSONObject resultsObject = jsonUtil.getJSONObject("Results");

				results.setExtraResult1(resultsObject.getString("ResultsPage"));
				results.setExtraResult2(resultsObject.getString("ResultsDate"));

				String resultList = resultsObject.getString("ResultsLIst");
				if (!StringUtil.isEmpty(resultList)) {

					JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
					for (int i = 0; i < arrDataTemp.length(); i++) {
						JSONObject aJsonObject = arrDataTemp.getJSONObject(i);
						Example aDM = new Example();
						aDM.setWineSetID(aJsonObject.getString("WineSetID"));
						aDM.setMatterID(aJsonObject.getString("MatterID"));
						aDM.setWineSetName(aJsonObject.getString("WineSetName"));
						aDM.setOrderNumber(aJsonObject.getString("OrderNumber"));
						aDM.setChooseNumber(aJsonObject.getString("ChooseNumber"));
						arrData.add(aDM);
					}
				} else {
					EvLog.e("悲催了,，服务器没有例送方案列表数据");
				}
			} else {
				results.setErrCode(TAG_NET_EMPTY);
				results.setErrMsg(jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 例送方案明细
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面数量
	 */
	public static Results<ExampleDetail> getOFFExampleDetail(AppContext appContext, int page, int pageSize)
			throws AppException {
		// Follows the same flow as getOFFCategory for plan detail rows, each tied to its plan by
		// WineSetID.
		Results<ExampleDetail> results = new Results<ExampleDetail>();
		try {

			List<ExampleDetail> arrData = new ArrayList<ExampleDetail>();
			results.setErrCode(TAG_NET_EMPTY);
			results.setErrMsg(MSG_NET_EMPTY);
			results.setData(arrData);
			results.setExtraResult1("0");
			results.setExtraResult2("");

			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_DL_EXAMPLEDETAIL);
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page", page);
			sendStr.put("PageNumber", pageSize);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {

				results.setErrCode(TAG_NET_SUCCESS);
				results.setErrMsg(MSG_NET_SUCCESS);

				JSONObject resultsObject = jsonUtil.getJSONObject("Results");

				results.setExtraResult1(resultsObject.getString("ResultsPage"));
				results.setExtraResult2(resultsObject.getString("ResultsDate"));

				String resultList = resultsObject.getString("ResultsLIst");
				if (!StringUtil.isEmpty(resultList)) {

					JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
					for (int i = 0; i < arrDataTemp.length(); i++) {
						JSONObject aJsonObject = arrDataTemp.getJSONObject(i);
						ExampleDetail aExampleDetail = new ExampleDetail();
						aExampleDetail.setWineSetID(aJsonObject.getString("WineSetID"));
						aExampleDetail.setWineSetDetailID(aJsonObject.getString("WineSetDetailID"));
						// The name is read from the key MaterName, the same key getExample reads
						// from a server reply.
						aExampleDetail.setMatterName(aJsonObject.getString("MaterName"));
						aExampleDetail.setUnit(aJsonObject.getString("Unit"));
						aExampleDetail.setFlag(aJsonObject.getString("Flag"));
						aExampleDetail.setPresentNumber(aJsonObject.getString("PresentNumber"));
						// SellPrice is fixed at "0" for every detail row.
						aExampleDetail.setSellPrice("0");
						aExampleDetail.setMatterTypeID(aJsonObject.getString("MatterTypeID"));
						aExampleDetail.setMatterTypeName(aJsonObject.getString("MatterTypeName"));
						arrData.add(aExampleDetail);
					}
				} else {
					EvLog.e("悲催了,，服务器没有例送方案物品明细数据");
				}
			} else {
				results.setErrCode(TAG_NET_EMPTY);
				results.setErrMsg(jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 物品图片
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面数量
	 */
	public static Results<MatterPicture> getOFFMatterPicture(AppContext appContext, int page, int pageSize)
			throws AppException {
		// Follows the download shape for category pictures, storing each MatterTypeID with its
		// ImageURL.
		Results<MatterPicture> results = new Results<MatterPicture>();
		try {

			List<MatterPicture> arrData = new ArrayList<MatterPicture>();
			results.setErrCode(TAG_NET_EMPTY);
			results.setErrMsg(MSG_NET_EMPTY);
			results.setData(arrData);
			results.setExtraResult1("0");
			results.setExtraResult2("");

			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_DL_MATTERPICTURE);
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page", page);
			sendStr.put("PageNumber", pageSize);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {

				results.setErrCode(TAG_NET_SUCCESS);
				results.setErrMsg(MSG_NET_SUCCESS);

				JSONObject resultsObject = jsonUtil.getJSONObject("Results");

				results.setExtraResult1(resultsObject.getString("ResultsPage"));
				results.setExtraResult2(resultsObject.getString("ResultsDate"));

				// No emptiness test comes before this read, so ResultsLIst must be a JSON array.
				// Any other value throws JSONException, which is rethrown as AppException.json.
				JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
				for (int i = 0; i < arrDataTemp.length(); i++) {
					JSONObject aJsonObject = arrDataTemp.getJSONObject(i);
					MatterPicture aMatterPicture = new MatterPicture();
					aMatterPicture.setCategoryID(aJsonObject.getString("MatterTypeID"));
					aMatterPicture.setURL(aJsonObject.getString("ImageURL"));
					arrData.add(aMatterPicture);
				}
			} else {
				results.setErrCode(TAG_NET_EMPTY);
				results.setErrMsg(jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/**
	 * 物品明细图片
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面数量
	 */
	public static Results<MatterDetailPicture> getOFFMatterDetailPicture(AppContext appContext, int page, int pageSize)
			throws AppException {
		// Works the same way as getOFFMatterPicture, but each picture is keyed by MatterID instead
		// of MatterTypeID.
		Results<MatterDetailPicture> results = new Results<MatterDetailPicture>();
		try {

			List<MatterDetailPicture> arrData = new ArrayList<MatterDetailPicture>();
			results.setErrCode(TAG_NET_EMPTY);
			results.setErrMsg(MSG_NET_EMPTY);
			results.setData(arrData);
			results.setExtraResult1("0");
			results.setExtraResult2("");

			JSONObject pkgSubmit = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_DL_MATTERDETAILPICTURE);
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page", page);
			sendStr.put("PageNumber", pageSize);
			pkgSubmit.put("SendStr", sendStr);
			String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSubmit.toString());
			Boolean isSuccess = false;

			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			isSuccess = jsonUtil.getBoolean("Status");

			if (isSuccess) {

				results.setErrCode(TAG_NET_SUCCESS);
				results.setErrMsg(MSG_NET_SUCCESS);

				JSONObject resultsObject = jsonUtil.getJSONObject("Results");

				results.setExtraResult1(resultsObject.getString("ResultsPage"));
				results.setExtraResult2(resultsObject.getString("ResultsDate"));

				// As in getOFFMatterPicture, a ResultsLIst that is not an array ends the call with
				// AppException.json.
				JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
				for (int i = 0; i < arrDataTemp.length(); i++) {
					JSONObject aJsonObject = arrDataTemp.getJSONObject(i);
					MatterDetailPicture aMatterDetailPicture = new MatterDetailPicture();
					aMatterDetailPicture.setMatterID(aJsonObject.getString("MatterID"));
					aMatterDetailPicture.setURL(aJsonObject.getString("ImageURL"));
					arrData.add(aMatterDetailPicture);
				}
			} else {
				results.setErrCode(TAG_NET_EMPTY);
				results.setErrMsg(jsonUtil.getString("Results"));
			}
		} catch (Exception e) {
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg(MSG_NET_EXCEPTION);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;
	}

	/***
	 * 获取例送方案报文
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @param aMatterID
	 * @param OrderNumber
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getExample(AppContext appContext, String aUserID, String aRoomID,
			String aMatterID, int OrderNumber) throws AppException {
		// Both branches produce the same map. Status is always set. On success, Results is a list
		// of plan maps, each with WineSetID, WineSetName, OrderNumber, ChooseNumber, a fixed
		// UserNumber "1" and WineSetList, which is a list of detail maps.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// In local-net mode no package is built. ExampleDao selects plans by matter ID and
			// ordered quantity, and aUserID and aRoomID are not used.
			if (appContext.isLocalNet()) {
				// 本地数据组装成包
				ExampleDao exampleDao = new ExampleDao(appContext);
				List<Example> lstExamples = exampleDao.selectExamples(aMatterID, OrderNumber);
				exampleDao.close();

				if (lstExamples.size() > 0) {
					List<Map<String, Object>> exampleList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < lstExamples.size(); i++) {
						Example tempExample = lstExamples.get(i);

						Map<String, Object> exampleMap = new HashMap<String, Object>();
						exampleMap.put("WineSetID", tempExample.getWineSetID());
						exampleMap.put("WineSetName", tempExample.getWineSetName());
						exampleMap.put("OrderNumber", tempExample.getOrderNumber());
						exampleMap.put("ChooseNumber", tempExample.getChooseNumber());
						exampleMap.put("UserNumber", "1");

						List<Map<String, Object>> exampleDetailList = new ArrayList<Map<String, Object>>();
						// A new ExampleDetailDao is opened and closed for each plan. Its details
						// are filtered by the context's current price type.
						ExampleDetailDao exampleDetailDao = new ExampleDetailDao(appContext);
						List<ExampleDetail> lstExampleDetails = exampleDetailDao
								.selectExampleDetails(tempExample.getWineSetID(), appContext.getCurOrderPriceType());
						exampleDetailDao.close();
						for (int j = 0; j < lstExampleDetails.size(); j++) {
							ExampleDetail aExampleDetail = lstExampleDetails.get(j);
							Map<String, Object> exampleDetailMap = new HashMap<String, Object>();
							// Detail maps use the same keys in both branches, so callers cannot
							// tell local data from server data.
							exampleDetailMap.put("WineSetDetailID", aExampleDetail.getWineSetDetailID());
							exampleDetailMap.put("MatterName", aExampleDetail.getMatterName());
							exampleDetailMap.put("Unit", aExampleDetail.getUnit());
							exampleDetailMap.put("Flag", aExampleDetail.getFlag());
							exampleDetailMap.put("PresentNumber", aExampleDetail.getPresentNumber());
							exampleDetailMap.put("MatterTypeID", aExampleDetail.getMatterTypeID());
							exampleDetailMap.put("MatterTypeName", aExampleDetail.getMatterTypeName());
							exampleDetailList.add(exampleDetailMap);
						}
						exampleMap.put("WineSetList", exampleDetailList);
						exampleList.add(exampleMap);
					}
					resultMap.put("Status", true);
					resultMap.put("Results", exampleList);

					// The map is turned into a string only for this log line.
					String resultString = resultMap.toString();

					EvLog.i("离线例送返回数据:" + resultString);
				} else {
					// An empty local result gives Status false with a fixed message instead of a
					// list.
					resultMap.put("Status", false);
					resultMap.put("Results", "本地数据库不存在例送数据");
				}
			} else {
				JSONObject pkgSetMeal = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_EXAMPLE);
				JSONObject sendStr = new JSONObject();
				sendStr.put("UserID", aUserID);
				sendStr.put("RoomID", aRoomID);
				sendStr.put("MatterID", aMatterID);
				// The quantity is sent as text, so 2 becomes "2".
				sendStr.put("MatterNumber", OrderNumber + "");
				pkgSetMeal.put("SendStr", sendStr);
				String resultString = HttpClientHelper.post(appContext, appContext.getServerURL(), pkgSetMeal.toString());
				JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
				Boolean isSuccess = jsonUtil.getBoolean("Status");
				if (isSuccess) {

					List<Map<String, Object>> exampleList = new ArrayList<Map<String, Object>>();
					// Here Results must be a JSON array of plan objects, each with a nested
					// WineSetList array whose detail name sits under MaterName.
					JSONArray arrExample = jsonUtil.getJSONArray("Results");

					for (int i = 0; i < arrExample.length(); i++) {
						Map<String, Object> exampleMap = new HashMap<String, Object>();

						JSONObject item = arrExample.getJSONObject(i);
						exampleMap.put("WineSetID", item.getString("WineSetID"));
						exampleMap.put("WineSetName", item.getString("WineSetName"));
						exampleMap.put("OrderNumber", item.getString("OrderNumber"));
						exampleMap.put("ChooseNumber", item.getString("ChooseNumber"));
						exampleMap.put("UserNumber", "1");

						List<Map<String, Object>> exampleDetailList = new ArrayList<Map<String, Object>>();
						JSONArray arrExampleDetail = item.getJSONArray("WineSetList");

						for (int j = 0; j < arrExampleDetail.length(); j++) {
							JSONObject item1 = arrExampleDetail.getJSONObject(j);
							Map<String, Object> exampleDetailMap = new HashMap<String, Object>();
							exampleDetailMap.put("WineSetDetailID", item1.getString("WineSetDetailID"));
							exampleDetailMap.put("MatterName", item1.getString("MaterName"));
							exampleDetailMap.put("Unit", item1.getString("Unit"));
							exampleDetailMap.put("Flag", item1.getString("Flag"));
							exampleDetailMap.put("PresentNumber", item1.getString("PresentNumber"));
							exampleDetailMap.put("MatterTypeID", item1.getString("MatterTypeID"));
							exampleDetailMap.put("MatterTypeName", item1.getString("MatterTypeName"));
							exampleDetailList.add(exampleDetailMap);
						}
						exampleMap.put("WineSetList", exampleDetailList);
						exampleList.add(exampleMap);
					}
					resultMap.put("Status", true);
					resultMap.put("Results", exampleList);

					String resultString1 = resultMap.toString();

					EvLog.i("服务器例送返回数据:" + resultString1);

				} else {
					// A refusal replaces the server's text with a fixed message.
					resultMap.put("Status", false);
					resultMap.put("Results", "服务器返回例送数据失败");
				}
			}

		} catch (Exception e) {
			// Status is written as false before the exception is rethrown.
			resultMap.put("Status", false);
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return resultMap;

	}

	/**
	 * 心跳包
	 *
	 */
	public static Results<String> heart(AppContext appContext) throws AppException {
		Results<String> results = new Results<String>();

		results.setErrCode(TAG_NET_EMPTY);
		results.setErrMsg(MSG_NET_EMPTY);

		try {
			// The heartbeat package carries an empty-string SendStr, as the logout package does.
			JSONObject pkgLogin = HttpClientHelper.getPackageComm(appContext, AppConstants.SN_HEART);
			pkgLogin.put("SendStr", "");
			// The reply body is not read. The beat counts as normal whenever post returns without
			// throwing, and that includes the case where post only logs an encoding error and
			// returns null.
			HttpClientHelper.post(appContext, appContext.getServerURL(), pkgLogin.toString());

			results.setErrCode(TAG_NET_SUCCESS);
			results.setErrMsg("心跳正常");

		} catch (Exception e) {
			// A non-200 status, a protocol error or an I/O failure from post lands here and
			// becomes AppException.network.
			results.setErrCode(TAG_NET_EXCEPTION);
			results.setErrMsg("心跳失败");
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof JSONException) {
				throw AppException.json(e);
			} else {
				throw AppException.network(e);
			}
		}
		return results;

	}
}

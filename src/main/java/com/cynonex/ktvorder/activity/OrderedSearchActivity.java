/*
 * Shows what one room has consumed, as two switchable lists: the itemized goods ordered, with
 * their totals, and the room charges. onCreate reads the room and user ids from the intent extras,
 * builds the header, tab buttons, lists and handler, then starts the goods query. Each query runs
 * on the thread pool, calls AppContext, stores totals and flags in fields, and posts a Message to
 * searchHandler. The handler runs on the main thread, copies the result into the adapter's list
 * and closes the progress dialog. A tab loads its data on first show and again only until a load
 * has succeeded.
 */
package com.cynonex.ktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.SearchOrderedAdapter;
import com.cynonex.ktvorder.adapter.SearchPriceAdapter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询界面
 * 【查询当前包厢的消费情况】
 * 1、查询商品消费明细{@see AppContext#getSearchOrder(String)}
 * 2、查询包厢消费{@see AppContext#getSearchPrice(String, String)}
 */

public class OrderedSearchActivity extends BaseActivity {
	/**
	 * The MSG_LOADDATA_ codes select the branch in searchHandler. A failure (0) carries a toast
	 * string in obj, and an exception (-1) carries the AppException itself.
	 */
	private final static String TAG = OrderedSearchActivity.class
			.getSimpleName();

	// 返回消息标记
	private static final int MSG_LOADDATA_FAIL = 0;
	/**
	 * Both success codes carry the fetched list in obj, and the handler copies it into the list
	 * backing the matching adapter.
	 */
	private static final int MSG_LOADDATA_SEARCHPRICE_SUCCESS = 1;
	private static final int MSG_LOADDATA_SEARCHORDERED_SUCCESS = 2;
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	
	// 切换显示
	private static final int TAG_SHOWTYPE_ORDERED = 0;
	/**
	 * curShowType holds one of the two TAG_SHOWTYPE_ values, and the tab click handlers compare
	 * against them.
	 */
	private static final int TAG_SHOWTYPE_PRICE = 1;

	/**
	 * Taken from getApplication() in onCreate; it supplies the network check, the test-mode switch
	 * and both queries.
	 */
	private AppContext appContext;

	/**
	 * Set to true by the worker thread once a query succeeds. The tab click handlers skip
	 * reloading when it is true, so a failed or excepted load is retried on the next switch to
	 * that tab.
	 */
	boolean loadOrderedSuccess;
	boolean loadPriceSuccess;
	
	// 顶部
	private View mHeadRoot;
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;

	// 已点商品
	private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();
	private ImageView ivOrdered; // 已点商品
	/**
	 * Visible only while the goods tab is shown and hidden on the room-charges tab, so it is the
	 * container for the goods list and totals.
	 */
	private LinearLayout llytPriceRoot;
	private TextView tvTotalMoney; // 消费总价
	private TextView tvTotalRemark;
	private ListView lvOrdered;
	private SearchOrderedAdapter orderedAdapter;

	// 包厢消费
	private List<Map<String, String>> arrPrice = new ArrayList<Map<String, String>>();
	private ImageView ivPrice; // 包厢消费
	private ListView lvPrice;
	private SearchPriceAdapter priceAdapter;

	/**
	 * Built in initHandler on the main thread, so handleMessage runs there and may touch views.
	 * The worker threads only obtain and send messages through it.
	 */
	private Handler searchHandler;
	/**
	 * Null whenever no dialog is up: stopProgressDialog clears it, so the next startProgressDialog
	 * builds a fresh dialog with its new message.
	 */
	private MyProgressDialog myProgressDialog = null; // 加载框
	/**
	 * Assigned by the worker before it sends the goods success message. The handler reads it only
	 * in that branch.
	 */
	Boolean HasWineDetail;
	/**
	 * Both totals are written on the worker thread before sendMessage and read by the handler.
	 */
	private String totalMoney;
	private String totalRemark;

	private String mUserID = "";
	private String mRoomID = "";
	private String mRoomName = "";

	/**
	 * Starts on the goods tab, so onCreate always runs the goods query first.
	 */
	private int curShowType = TAG_SHOWTYPE_ORDERED;// 默认显示消费明细列表

	// ////////////////////////////////////////////////////////////////////////
	// ** 生命周期
	// ////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderedsearch);
		appContext = (AppContext) getApplication();

		// The launching intent must carry extras with ROOMID, ROOMNAME and USERID, because
		// getExtras() returns null when there are none and the next line would then fail.
		Bundle bundle = this.getIntent().getExtras();
		mRoomID = bundle.getString("ROOMID");
		mRoomName = bundle.getString("ROOMNAME");
		mUserID = bundle.getString("USERID");

		// The header title uses mRoomName, so the extras must be read before this call.
		initHeadView(); // 初始化头部
		initButton();
		initListView(); // 初始化列表
		// Must come before any load, since the worker calls searchHandler.obtainMessage() at once.
		initHandler(); // 初始化处理函数

		// Test mode lets the query run even without a network connection.
		if (appContext.isNetworkConnected() || appContext.isTestModel()) {
			// The dialog opened here is closed by the handler after whatever message the query
			// sends back.
			startProgressDialog(getString(R.string.msg_search_loading_ordered));
			if (curShowType == TAG_SHOWTYPE_ORDERED) {
				loadSearchOrdered(mRoomID); // 查询商品消费信息
			} else {
				loadSearchPrice(mUserID, mRoomID); // 查询包厢消费信息
			}
		} else {
			// No query is made offline. The success flags stay false, so switching tabs later
			// retries the load.
			ToastUtils.showShort(this, R.string.network_not_connected);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化处理函数
	 */
	private void initHandler() {
		// The no-argument Handler binds to the Looper of the thread that creates it, which is the
		// main thread here.
		searchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_LOADDATA_SEARCHORDERED_SUCCESS) {
					Log.i(TAG, "处理查询消费明细");
					// With no detail list the goods list keeps its old rows and only the totals
					// are refreshed.
					if (HasWineDetail) {
						ArrayList<Map<String, Object>> arrTempOrders = (ArrayList<Map<String, Object>>) msg.obj;
						arrOrders.clear(); // 先清除数据
						arrOrders.addAll(arrTempOrders);
						orderedAdapter.notifyDataSetChanged(); // 刷新列表
					}
					tvTotalMoney.setText(totalMoney);
					tvTotalRemark.setText(totalRemark);
				} else if (msg.what == MSG_LOADDATA_SEARCHPRICE_SUCCESS) {
					Log.i(TAG, "处理查询包厢消费");
					List<Map<String, String>> tempList = (List<Map<String, String>>) msg.obj;
					// The list is cleared and refilled in place, not replaced, because the adapter
					// holds this same instance.
					arrPrice.clear();
					arrPrice.addAll(tempList);
					priceAdapter.notifyDataSetChanged();
				} else if (msg.what == MSG_LOADDATA_FAIL) {
					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString)) { // 仅在有提示的时候才显示
						ToastUtils.showShort(OrderedSearchActivity.this,
								toastString);
					}
				} else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					Log.i(TAG, "加载数据异常");
					((AppException) msg.obj)
							.makeToast(OrderedSearchActivity.this);
				}
				// Runs after every message type, so success, failure and exception all close the
				// loading dialog.
				stopProgressDialog(); // dismiss()
			}
		};
	}

	// ////////////////////////////////////////////////////////////////////////
	// ** 初始化
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 初始化头部信息
	 */
	private void initHeadView() {
		mHeadRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources()
				.getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToRoomMain();
			}
		});

		ivRight = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_right);
		// INVISIBLE hides the icon but keeps its space, so the title stays where the layout puts
		// it.
		ivRight.setVisibility(View.INVISIBLE);

		tvTittle = (TextView) mHeadRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText(mRoomName + " ·查询· ");
	}

	private void initButton() {
		ivOrdered = (ImageView) findViewById(R.id.orderedsearch_ivorder);
		ivOrdered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the tab that is already active does nothing.
				if (curShowType != TAG_SHOWTYPE_ORDERED) {
					curShowType = TAG_SHOWTYPE_ORDERED;
					ivOrdered
							.setBackgroundResource(R.drawable.btn_orderedsearch_detail_hl);
					ivPrice.setBackgroundResource(R.drawable.btn_orderedsearch_room_nor);
					// Swaps visibility so that only the goods container is shown.
					llytPriceRoot.setVisibility(View.VISIBLE);
					lvPrice.setVisibility(View.GONE);
					if (appContext.isNetworkConnected()
							|| appContext.isTestModel()) {
						// Reloads only if no earlier goods query succeeded, so data already
						// fetched is not fetched again.
						if (!loadOrderedSuccess) {
							startProgressDialog(getString(R.string.msg_search_loading_ordered));
							loadSearchOrdered(mRoomID); // 查询商品消费信息
						}
					} else {
						ToastUtils.showShort(OrderedSearchActivity.this,
								R.string.network_not_connected);
					}
				}
			}
		});

		ivPrice = (ImageView) findViewById(R.id.orderedsearch_ivprice);
		ivPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (curShowType != TAG_SHOWTYPE_PRICE) {
					curShowType = TAG_SHOWTYPE_PRICE;
					ivOrdered
							.setBackgroundResource(R.drawable.btn_orderedsearch_detail_nor);
					ivPrice.setBackgroundResource(R.drawable.btn_orderedsearch_room_hl);
					llytPriceRoot.setVisibility(View.GONE);
					lvPrice.setVisibility(View.VISIBLE);
					if (appContext.isNetworkConnected()
							|| appContext.isTestModel()) {
						if (!loadPriceSuccess) {
							startProgressDialog(getString(R.string.msg_search_loading_price));
							loadSearchPrice(mUserID, mRoomID); // 查询包厢消费信息
						}
					} else {
						ToastUtils.showShort(OrderedSearchActivity.this,
								R.string.network_not_connected);
					}
				}
			}
		});
	}

	/**
	 * 初始化列表数据
	 */
	private void initListView() {
		llytPriceRoot = (LinearLayout) findViewById(R.id.search_ordered_llyt);

		// The handler overwrites these texts with the query totals once a goods load succeeds.
		tvTotalMoney = (TextView) findViewById(R.id.search_totalmoney);
		tvTotalMoney.setText("¥" + totalMoney);
		tvTotalRemark = (TextView) findViewById(R.id.search_totalremark);
		tvTotalMoney.setText(totalRemark);

		lvOrdered = (ListView) findViewById(R.id.search_lvordered);
		// The adapter is given arrOrders itself, which the handler later mutates in place before
		// notifyDataSetChanged().
		orderedAdapter = new SearchOrderedAdapter(OrderedSearchActivity.this,
				arrOrders, R.layout.listitem_search_ordered);
		lvOrdered.setAdapter(orderedAdapter);
		lvOrdered.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		lvPrice = (ListView) findViewById(R.id.search_lvprice);
		priceAdapter = new SearchPriceAdapter(OrderedSearchActivity.this,
				arrPrice, R.layout.listitem_search_price);
		lvPrice.setAdapter(priceAdapter);
		lvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The initial visibility follows curShowType, matching what the tab click handlers set.
		if (curShowType == TAG_SHOWTYPE_ORDERED) {
			llytPriceRoot.setVisibility(View.VISIBLE);
			lvPrice.setVisibility(View.GONE);
		} else {
			llytPriceRoot.setVisibility(View.GONE);
			lvPrice.setVisibility(View.VISIBLE);
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// ** 事件
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 返回房间主界面
	 */
	private void backToRoomMain() {
		finish(); // 直接销毁该Activity
	}

	/**
	 * 显示进度框
	 * 
	 * @param amessage
	 */
	private void startProgressDialog(String amessage) {
		// An existing dialog is reused unchanged. If start is called twice before stop, the first
		// message stays on screen.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog
					.createProgressDialog(OrderedSearchActivity.this);
			myProgressDialog.setMessage(amessage);
			// The user cannot cancel the dialog, so only stopProgressDialog, called from the
			// handler, closes it.
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();
	}

	/**
	 * 取消进度框
	 */
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// ** 查询数据
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 查询已点商品明细，按序号将子明细归到主商品下
	 */
	private void loadSearchOrdered(final String roomID) {
		// 线程池
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The message is obtained before the try so the success, failure and catch paths
				// all fill and send the same one.
				Message msg = searchHandler.obtainMessage();
				try {
					// The result map is read through the keys Status, TotalInfo, TotalRemark,
					// HasWineDetail and WineDetailList.
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext
							.getSearchOrder(roomID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						// These fields are set before sendMessage, so the handler sees them when
						// it updates the totals.
						totalMoney = (String) resultMap.get("TotalInfo");
						totalRemark = (String) resultMap.get("TotalRemark");
						HasWineDetail = (Boolean) resultMap
								.get("HasWineDetail");
						ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
						// Without details, results stays empty and the handler leaves the list
						// untouched.
						if (HasWineDetail) {
							List<Order> arrTempOrders = (ArrayList<Order>) resultMap
									.get("WineDetailList");
							// Groups the rows into main orders with their sub-orders. Example:
							// rows (Sno 3, type 0) and (Sno 3, type 2) give one group whose
							// MainOrder is the type-0 row and whose SubOrder list holds the type-2
							// row.
							for (int i = 0; i < arrTempOrders.size(); i++) {
								Order aOrder = arrTempOrders.get(i);
								int ordertype = StringUtil.toInt(aOrder
										.getOrderType());
								// Only types 0, 1, 4, 5 and 6 start a group. A row of any other
								// type appears only under a main order with the same Sno, and is
								// not shown at all if there is none.
								if (ordertype == 0 || ordertype == 1
										|| ordertype == 4 || ordertype == 5
										|| ordertype == 6) {
									Map<String, Object> aMap = new HashMap<String, Object>();
									aMap.put("MainOrder", aOrder);

									ArrayList<Order> tempSubOrders = new ArrayList<Order>();
									aMap.put("SubOrder", tempSubOrders);

									int mainSno = StringUtil.toInt(aOrder
											.getSno());
									// Scans the whole list for each main order, so grouping costs
									// n² comparisons for n rows.
									for (int j = 0; j < arrTempOrders.size(); j++) {
										Order subOrder = arrTempOrders.get(j);
										int subtype = StringUtil.toInt(subOrder
												.getOrderType());
										int subSno = StringUtil.toInt(subOrder
												.getSno());
										// The type check keeps the main order out of its own
										// SubOrder list.
										if (mainSno == subSno
												&& ordertype != subtype) {
											tempSubOrders.add(subOrder);
										}
									}

									results.add(aMap);
								}
							}
						}

						// The success message carries the grouped list, even when it is empty.
						msg.what = MSG_LOADDATA_SEARCHORDERED_SUCCESS;
						msg.obj = results;
						// Set only on success, which lets the tab handler skip later reloads.
						loadOrderedSuccess = true;
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						// The failure branch in the handler shows this text as a toast.
						msg.obj = "不存在已点物品列表";
					}
					searchHandler.sendMessage(msg);
				} catch (AppException e) {
					// The exception itself is passed on, and the handler shows it through its own
					// makeToast.
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					searchHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 查询包厢消费
	 * 
	 * @param userID
	 */
	private void loadSearchPrice(final String userID, final String roomID) {
		// 线程池
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Follows the same message pattern as loadSearchOrdered, with no grouping step.
				Message msg = searchHandler.obtainMessage();
				try {
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext
							.getSearchPrice(userID, roomID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						// The Results entry is passed on as-is, one string map per room charge
						// line.
						List<Map<String, String>> tempList = (ArrayList<Map<String, String>>) resultMap
								.get("Results");
						msg.what = MSG_LOADDATA_SEARCHPRICE_SUCCESS;
						msg.obj = tempList;
						// Set only on success, so the price tab retries after a failure.
						loadPriceSuccess = true;
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "不存在包厢消费信息";
					}
					searchHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					searchHandler.sendMessage(msg);
				}
			}
		});
	}

}

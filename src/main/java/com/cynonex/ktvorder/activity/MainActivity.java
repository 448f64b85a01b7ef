/*
 * Drives the main screen of a room ordering app: it loads areas and then rooms on pool threads and
 * hands each result to a Handler on the UI thread. The rooms fill one pull-to-refresh grid page
 * per area inside a ViewPager. Every grid, and a separate search list, shows string indices into
 * the shared lstRooms, rebuilt under the current status filter. Tapping a room opens a
 * quick-action menu whose actions are checked against permissions and the local-net mode. A
 * right-side settings panel slides in and out by changing the left margins of the main and right
 * layouts. Loading always runs in the order loadAreaData, handleAreaData, loadRoomData,
 * handleRoomData.
 */
package com.cynonex.ktvorder.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.MainSettingAdapter;
import com.cynonex.ktvorder.adapter.PopAreasAdapter;
import com.cynonex.ktvorder.adapter.RoomsAdapter;
import com.cynonex.ktvorder.bean.Area;
import com.cynonex.ktvorder.bean.Room;
import com.cynonex.ktvorder.common.AppConfig;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.common.UIHelper;
import com.cynonex.ktvorder.db.dao.OrderDao;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.ScreenUtils;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.EvPageIndicator;
import com.cynonex.ktvorder.widge.MyLinearLayout;
import com.cynonex.ktvorder.widge.MyProgressDialog;
import com.cynonex.ktvorder.widge.quickaction.RoomMenuView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private static final String TAG = MainActivity.class.getSimpleName();

	/** 加载区域数据成功 */
	private static final int MSG_LOADDATA_AREAS_SUCCESS = 1;
	/** 加载数据失败 */
	private static final int MSG_LOADDATA_FAIL = 0;
	/** 加载包房数据成功 */
	private static final int MSG_LOADDATA_ROOMS_SUCCESS = 2;
	/** 开房成功 */
	private static final int MSG_LOADDATA_OPENROOM_SUCCESS = 3;
	/** 空置成功 */
	private static final int MSG_LOADDATA_EMPTYROOM_SUCCESS = 4;
	/** 刷新包房状态 */
	private static final int MSG_GETROOM_SUCCESS = 5;
	/** 加载数据出现异常 */
	private static final int MSG_LOADDATA_EXCEPTION = -1;

	/**
	 * uiStatu value for the normal view, where a tapped row is looked up in the current area's
	 * index list.
	 */
	private static final int TAG_UISTATU_NORMAL = 0;
	/**
	 * uiStatu value while the search box has focus, where a tapped row is looked up in
	 * dsSearchRoos instead.
	 */
	private static final int TAG_UISTATU_SEARCH = 1;

	/**
	 * Passed to loadRoomActionData to pick the remote call, either getOpenRoom or getEmptyRoom,
	 * and the message code posted back to the Handler.
	 */
	private static final int ROOM_ACTION_OPEN = 0;
	private static final int ROOM_ACTION_EMPTY = 1;

	/**
	 * Compared against the actionId that RoomMenuView hands to the item listener in
	 * initRoomPopupMenu; each value selects one branch of that listener.
	 */
	private static final int ID_ORDER = 1;
	private static final int ID_PRESENT = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_OPEN = 4;
	private static final int ID_EMPTY = 5;

	/**
	 * Read in onResume together with the two submit flags. An empty value reloads every area, and
	 * any other value fetches only that room through getRoomData. onResume resets all three once
	 * it has used them.
	 */
	public static String refreshRoomID = "";

	// 点击下单、营销之后落单成功刷新列表变量
	public static boolean refreshSubmitOrdersSuccessBoolean = false;
	// 点击下单、营销之后落单失败刷新列表变量
	public static boolean refreshSubmitOrdersFailBoolean = false;

	private AppContext appContext;
	// 导航栏
	private View vNavRoot;
	private ImageView ivArrow;
	private TextView tvNavTittle;
	private ImageView ivNavLeft;
	private ImageView ivNavRight;
	private ImageView ivNetTag;
	// 业务
	private LinearLayout llytMainRoot;
	// 搜索条
	private EditText edtSearch;
	private Button btnCancel;
	private ImageView ivDeleteText;
	private View vSearchListRoot;
	// 包房状态选择区
	private ImageButton btnRoomStatuAll = null;
	private ImageButton btnRoomStatuEmpty = null;
	private ImageButton btnRoomStatuBook = null;
	private ImageButton btnRoomStatuLock = null;
	private ImageButton btnRoomStatuUse = null;
	private ImageButton btnRoomStatuCheck = null;
	private ImageButton btnRoomStatuWash = null;
	private ImageButton btnRoomStatuLook = null;
	private ImageButton btnRoomStatuBug = null;
	private ImageButton btnRoomStatuPay = null;

	// 加进度条
	private MyProgressDialog pgdlgLoading = null;

	// 区域数据适配器
	private List<String> dsAreaAdapter = new ArrayList<String>();
	// 搜索包房数据
	private PullToRefreshGridView lvSearchRooms;
	/**
	 * Holds string indices into lstRooms for the rooms that match the search key; adapterSearch
	 * renders through these indices.
	 */
	private ArrayList<String> dsSearchRoos = new ArrayList<String>();
	private RoomsAdapter adapterSearch;
	// 滑动列表嵌套
	private ViewPager vpgRoom;
	private PagerAdapter adapterViewPager;
	/**
	 * One inflated page per area, in the same order as lstAreas; MyViewPagerAdapter serves its
	 * pages straight from this list.
	 */
	private List<View> dsPagerAdapter = new ArrayList<View>();
	
	// 新添的区域源
	private List<ArrayList<String>> dsRoomAdapter = new ArrayList<ArrayList<String>>();
	/**
	 * Parallel to lstAreas, dsRoomAdapter and dsPagerAdapter: the adapter at index i renders
	 * dsRoomAdapter.get(i). Several loops run to lstAreas.size() and index this list, so
	 * handleAreaData rebuilds all four together to keep them the same length.
	 */
	private List<RoomsAdapter> lstRoomAdapters = new ArrayList<RoomsAdapter>();
	
	// 当前选中的包房行
	private int mSelectedRow = 0;

	/**
	 * Last view passed to onTouch; onSingleTapUp reads it to decide whether a tap toggles the
	 * panel or closes it.
	 */
	private View vClicked = null;
	// 右边设置项
	private LinearLayout llytRightRoot;
	private ListView lvSetting;
	private MyLinearLayout myLinearLayout;

	private ImageView ivChangeNetWork;
	// 包/卡切换
	private ImageView ivChangeBoxAndKa;

	/**
	 * Display width, measured once in getMAX_WIDTH; the right panel's left margin is kept at
	 * window_width plus the main layout's left margin.
	 */
	private int window_width;

	// 标题区连接 区域下拉表
	private PopupWindow ppwArea;
	private ListView lvPopAreas;
	private View vPPWRoot;
	private PopAreasAdapter popAreaAdapter;
	private RoomMenuView mQuickAction;

	/**
	 * Makes the pre-draw listener in getMAX_WIDTH measure and lay out the two panels only on the
	 * first pass.
	 */
	private boolean hasMeasured = false;
	/**
	 * Width of the right panel, so the main layout's left margin moves between 0 (closed) and
	 * -MAX_WIDTH (fully open); it stays 0 until the first pre-draw.
	 */
	private int MAX_WIDTH = 0;
	/**
	 * Pixels moved per AsynMove step; a positive value slides the panel closed and a negative
	 * value slides it open.
	 */
	private static final int SPEED = 80;
	private static final int SLEEP_TIME = 5;
	/**
	 * Set by doScrollingMenu while a drag is between the two limits; onTouch snaps the panel on
	 * ACTION_UP only while it is true.
	 */
	private boolean isScrolling = false;
	/**
	 * Drag distance summed since the last onDown, which resets it to 0; doScrollingMenu subtracts
	 * this running total on every scroll event.
	 */
	private float mScrollX;
	private GestureDetector mGestureDetector;

	/**
	 * Labels for the settings list; positions 0 to 3 map to download, shopping cart, logout and
	 * settings in the lvSetting click handler.
	 */
	private String[] dsSettingAdapter = { "下载菜单", "购物车", "切换用户",
			"系统设置" };

	// 当前用户的区域列表
	private List<Area> lstAreas = new ArrayList<Area>();
	// 当前用户的包房列表
	private List<Room> lstRooms = new ArrayList<Room>();

	/**
	 * Created in onCreate on the UI thread; every worker in loadAreaData, loadRoomData,
	 * getRoomData and loadRoomActionData posts its result here, so the lists are updated on the UI
	 * thread.
	 */
	private Handler handlerMain = null;
	private OrderDao orderDao = null;
	/**
	 * Rooms that orderDao reports as holding stored orders for this user and room type; their IDs
	 * decide each room's existsOrder flag.
	 */
	private List<Room> lstExistsOrderRooms = new ArrayList<Room>();
	private EvPageIndicator pageIndicator;
	/**
	 * Grid column count, switched between 1 and 3 by the left nav button and copied to each new
	 * page in handleAreaData.
	 */
	private int numberOfRow = 1;
	// 包房状态选择
	private int curRoomStatu = AppContext.ROOM_STATU_ALL;
	// 当前选中区域索引
	private int curAreaIndex = 0;
	// 当前区域ID号（刷新之前的ID号）
	private int curAreaID = -999;

	private String mUserID = "";
	private int uiStatu = TAG_UISTATU_NORMAL;

	// 包/卡切换
	private Boolean changeBoxAndKaBoolean = false;
	/**
	 * Switched between "0" and "1" by the package/card button and passed to every area, room and
	 * order query.
	 */
	private String RoomType = "0";
	/**
	 * Changes together with RoomType, to "-1" for type "0" and "9999" for type "1". It is passed
	 * to loadRoomData, and an area whose ID equals it receives every room that passes the filter
	 * in refreshPageDatasrouceWithRoomStatu.
	 */
	private String AreaID = "-1";

	/**
	 * Builds every view group before initRoomHandler, and creates the Handler before any load
	 * starts, because the load threads call handlerMain.obtainMessage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = (AppContext) getApplication();
		
		mUserID = appContext.P_USERID;
		// 主界面控件加载
		llytMainRoot = (LinearLayout) findViewById(R.id.main_llyt_mainroot);
		// Routes touches on the main content to onTouch, which feeds the gesture detector that
		// drives dragging the panel.
		llytMainRoot.setOnTouchListener(this);
		initNavView();
		initSearchBar();
		initSearchList();
		initViewPager();
		initRoomPopupMenu();
		initFooterView();
		initSettingView();

		initRoomHandler();

		if (orderDao == null) {
			orderDao = new OrderDao(this);
		}

		appContext = (AppContext) getApplication();
		// With no network and no test model, only a toast is shown and nothing loads; otherwise
		// the progress dialog goes up and the area load begins the chain that also loads rooms.
		if (!appContext.isNetworkConnected() && !appContext.isTestModel()) {
			ToastUtils.showShort(this, R.string.network_not_connected);
		} else {
			startProgressDialog(getString(R.string.msg_main_loading_area));
			loadAreaData(mUserID, RoomType);
		}
	}

	@Override
	protected void onDestroy() {
		EvLog.i(TAG, "MainActivity释放资源！回调 onDestory()");
		super.onDestroy();
		// 数据操作对象留到销毁时才关闭, 暂停期间到达的结果和工作线程仍可使用
		if (orderDao != null) {
			orderDao.close();
			orderDao = null;
		}
	}

	/**
	 * Shows any pending submit message once and clears it, restarts the heartbeat, recreates the
	 * DAO if needed and resets the present ID and permissions. It then either acts on the submit
	 * flags or recomputes each room's order flag from the database.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!StringUtil.isEmpty(appContext.msgOrderSubmit)) {
			ToastUtils.showShort(this, appContext.msgOrderSubmit);
			appContext.msgOrderSubmit = "";
		}
		appContext.startHeart();
		refreshNetTag();
		if (orderDao == null) {
			orderDao = new OrderDao(appContext);
		}
		appContext.resetPresentID();
		appContext.resetPermission();

		// 落单成功刷新设置已落单包房标志
		if (refreshSubmitOrdersSuccessBoolean) {

			// On submit success, an empty room ID means a full reload with an early return.
			// Otherwise only that room is fetched, and execution falls through to the flag
			// recomputation below; the MSG_GETROOM_SUCCESS handler recomputes the flags again when
			// the room arrives.
			if (refreshRoomID.equals("")) {
				// 已落单，整个包房列表刷新
				EvLog.i("落单成功重新刷新所有区域包厢");
				startProgressDialog(getString(R.string.msg_main_loading_area));
				loadAreaData(mUserID, RoomType);
				refreshSubmitOrdersSuccessBoolean = false;
				refreshSubmitOrdersFailBoolean = false;
				refreshRoomID = "";
				return;
			} else {
				EvLog.i("落单成功刷新单个包厢");
				getRoomData(refreshRoomID);

				refreshSubmitOrdersSuccessBoolean = false;
				refreshSubmitOrdersFailBoolean = false;
				refreshRoomID = "";
			}
			// 落单失败刷新设置已落单包房标志
		} else if (refreshSubmitOrdersFailBoolean) {
			// The failure branch always returns after resetting the flags. The order flags are
			// recomputed later, in loadRoomData for a full reload or in the MSG_GETROOM_SUCCESS
			// handler for a single room.
			if (refreshRoomID.equals("")) {
				EvLog.i("落单失败重新刷新所有区域包厢");
				startProgressDialog(getString(R.string.msg_main_loading_area));
				loadAreaData(mUserID, RoomType);
			} else {
				// 单间包房刷新
				EvLog.i("落单失败刷新单个包厢");
				getRoomData(refreshRoomID);
			}

			refreshSubmitOrdersSuccessBoolean = false;
			refreshSubmitOrdersFailBoolean = false;
			refreshRoomID = "";
			return;
		}
		// 包房设置点单标志状态(生效)
		ArrayList<Room> arrTempRooms = (ArrayList<Room>) orderDao.selectRooms(mUserID, 2, RoomType);
		// Each room's flag is cleared first so a stale true does not survive; it is then set when
		// any stored-order room has the same ID, compared case-insensitively. The scan costs rooms
		// times order rooms.
		lstExistsOrderRooms.clear();
		lstExistsOrderRooms.addAll(arrTempRooms);
		for (int j = 0; j < lstRooms.size(); j++) {
			Room tempRoom = lstRooms.get(j);
			tempRoom.setExistsOrder(false);
			String tempRoomID = tempRoom.getRoomID();
			for (int i = 0; i < lstExistsOrderRooms.size(); i++) {
				String roomID = lstExistsOrderRooms.get(i).getRoomID();
				if (roomID.equalsIgnoreCase(tempRoomID)) {
					tempRoom.setExistsOrder(true);
					break;
				}
			}
		}
		// Indexes lstRoomAdapters by the area count; handleAreaData keeps the two lists the same
		// length.
		for (int i = 0; i < lstAreas.size(); i++) {
			lstRoomAdapters.get(i).notifyDataSetChanged();
		}
		adapterSearch.notifyDataSetChanged();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The heartbeat runs only while the screen is in the foreground; onResume starts it again.
		appContext.stopHeart();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		EvLog.i(TAG, "保存主界面数据");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		EvLog.i(TAG, "恢复主界面数据");
	}

	private void initNavView() {
		vNavRoot = llytMainRoot.findViewById(R.id.nav_rlyt_root);
		ivArrow = (ImageView) findViewById(R.id.nav_iv_arrow);
		tvNavTittle = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
		// A tap on the title opens the area popup and turns the arrow by -180 degrees; the popup's
		// dismiss listener turns it back to 0.
		tvNavTittle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAreasPopupWindows(vNavRoot);
				RotateAnimation rotateAnimation = new RotateAnimation(0, -180, // 从哪个旋转角度开始
						Animation.RELATIVE_TO_SELF, 0.5f,// 确定x轴坐标 属性设置为自身Animation.RELATIVE_TO_SELF
						Animation.RELATIVE_TO_SELF, 0.5f);// 确定y轴坐标 属性设置为自身Animation.RELATIVE_TO_SELF
				rotateAnimation.setDuration(200);// 动画的执行时间
				rotateAnimation.setFillEnabled(true);// 使其可以起作用
				rotateAnimation.setFillAfter(true);// 动画结束后保持最终状态
				ivArrow.startAnimation(rotateAnimation);
			}
		});
		ivNavLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivNavLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_mutable));
		ivNavLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches between 1 and 3 columns, swaps the icon, then pushes the new count to
				// each adapter and to the grid on the page with the same index.
				if (numberOfRow == 1) {
					numberOfRow = 3;
					ivNavLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_simple));
				} else {
					numberOfRow = 1;
					ivNavLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_mutable));
				}
				for (int i = 0; i < lstRoomAdapters.size(); i++) {
					lstRoomAdapters.get(i).setNumberOfRow(numberOfRow);
					PullToRefreshGridView pvv = (PullToRefreshGridView) dsPagerAdapter.get(i).findViewById(
							R.id.pull_refresh_grid);
					GridView actualGridView = pvv.getRefreshableView();
					actualGridView.setNumColumns(numberOfRow);
				}
			}
		});
		ivNavRight = (ImageView) findViewById(R.id.nav_iv_right);
		// The right nav icon has no click listener; its taps reach onSingleTapUp through onTouch,
		// which records it in vClicked.
		ivNavRight.setOnTouchListener(this);
		ivNetTag = (ImageView) findViewById(R.id.nav_iv_nettag);
		// Stops the heartbeat before showing the network switch dialog, which is given the current
		// local-net state.
		ivNetTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appContext.stopHeart();
				boolean isLocalNet = appContext.isLocalNet();
				UIHelper.showChangeNetDialog(MainActivity.this, isLocalNet);
			}
		});

	}

	private void initSearchBar() {
		edtSearch = (EditText) findViewById(R.id.main_edt_Search);
		// Each text change rebuilds dsSearchRoos from lstRooms with the new key and then refreshes
		// the search list.
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refreshSearchRooms("" + s);
				adapterSearch.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box holds text.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus enters search mode: the nav bar hides, Cancel and the result list
				// appear, and uiStatu switches so taps and menu actions index dsSearchRoos. Losing
				// focus reverses this, empties the text and hides the keyboard.
				if (hasFocus) {
					vNavRoot.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
					uiStatu = TAG_UISTATU_SEARCH;
					vSearchListRoot.setVisibility(View.VISIBLE);
					if (StringUtil.isEmpty("" + edtSearch.getText())) {
						ivDeleteText.setVisibility(View.GONE);
					} else {
						ivDeleteText.setVisibility(View.VISIBLE);
					}

				} else {
					uiStatu = TAG_UISTATU_NORMAL;
					vNavRoot.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					edtSearch.setText("");
					vSearchListRoot.setVisibility(View.GONE);
					ivDeleteText.setVisibility(View.GONE);
					hideSoftInput();
				}
			}
		});
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key ends the search by dropping focus, which the focus listener turns
				// into leaving search mode; returning false leaves the editor's own handling in
				// place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					edtSearch.clearFocus();
					hideSoftInput();
				}
				return false;
			}
		});

		ivDeleteText = (ImageView) findViewById(R.id.main_iv_delete);
		// Clears the text and the results but keeps focus, so the screen stays in search mode.
		ivDeleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtSearch.setText("");
				dsSearchRoos.clear();
				adapterSearch.notifyDataSetChanged();
			}
		});
		btnCancel = (Button) findViewById(R.id.main_btn_cancel);
		// Clears the search and drops focus; the focus listener then restores the normal view.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtSearch.setText("");
				dsSearchRoos.clear();
				adapterSearch.notifyDataSetChanged();
				edtSearch.clearFocus();
			}
		});

		vSearchListRoot = findViewById(R.id.main_llyt_search);
		vSearchListRoot.setVisibility(View.GONE);
	}

	private void initSearchList() {
		// The search list is a single-column grid with pull-to-refresh disabled.
		lvSearchRooms = (PullToRefreshGridView) findViewById(R.id.main_lv_search);
		adapterSearch = new RoomsAdapter(this, dsSearchRoos, lstRooms, R.layout.main_rooms_item4);
		lvSearchRooms.setAdapter(adapterSearch);
		lvSearchRooms.setMode(PullToRefreshBase.Mode.DISABLED);
		lvSearchRooms.setScrollingWhileRefreshingEnabled(false);
		lvSearchRooms.setShowIndicator(false);
		GridView actualGridView = lvSearchRooms.getRefreshableView();
		actualGridView.setNumColumns(1);
		actualGridView.setVerticalSpacing(7);
		lvSearchRooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes dsSearchRoos, whose string value indexes lstRooms.
				// For example, with dsSearchRoos ["4","9"], position 1 opens the menu for
				// lstRooms.get(9). A room whose status parses to 12 gets a toast instead of the
				// menu.
				mSelectedRow = position;
				// 如果搜索包房为故障状态，则点击时弹出提示框
				if (StringUtil.toInt(lstRooms.get(Integer.parseInt(dsSearchRoos.get(position))).getRoomStatu()) != 12) {
					mQuickAction.setCurrentRoomStatu(StringUtil.toInt(lstRooms.get(
							Integer.parseInt(dsSearchRoos.get(position))).getRoomStatu()), RoomType);
					mQuickAction.show(view);
				} else {
					ToastUtils.showShort(appContext, "故障状态下无法进行操作！");
				}
			}
		});

	}

	private void initRoomPopupMenu() {

		mQuickAction = new RoomMenuView(this);

		mQuickAction
				.setOnActionItemClickListener(new com.cynonex.ktvorder.widge.quickaction.RoomMenuView.OnRoomMenuItemClickListener() {

					@Override
					public void onItemClick(RoomMenuView source, int pos, int actionId) {

						// The room is resolved again from mSelectedRow and uiStatu when a menu
						// item is chosen, using whichever index list is current at that moment.
						int tempIndex;
						if (uiStatu == TAG_UISTATU_NORMAL) {
							tempIndex = Integer.parseInt(dsRoomAdapter.get(curAreaIndex).get(mSelectedRow));
						} else {
							tempIndex = Integer.parseInt(dsSearchRoos.get(mSelectedRow));
						}
						final Room aRoom = lstRooms.get(tempIndex);

						EvLog.i(TAG, "当前弹出包厢信息:" + aRoom.toString());
						// 首先，判断当前操作是下单，以及权限说明
						if (actionId == ID_ORDER) {
							if (appContext.permission_order) {
								UIHelper.showOrdermain(MainActivity.this, 0, aRoom.getRoomID(), aRoom.getRoomName(),
										RoomType);
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_order_nopermission);
							}
							// The price type is stored from the room whether or not the order
							// screen was allowed to open.
							appContext.setCurOrderPriceType(StringUtil.toInt(aRoom.getPriceType()));
						} else if (actionId == ID_PRESENT) {
							/** 先判断营销功能权限 */
							if (appContext.isLocalNet()) {
								ToastUtils.showShort(MainActivity.this, "请切回到在线状态再进行赠送操作!");
							} else if (appContext.permission_present) {
								UIHelper.showOrdermain(MainActivity.this, 1, aRoom.getRoomID(), aRoom.getRoomName(),
										RoomType);
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_present_nopermission);
							}
							/** 进入查房挂账功能，先判断查房挂账功能权限 */
						} else if (actionId == ID_SEARCH) {
							// Present, search, open and empty are all refused in local-net mode
							// before any permission is checked; ordering has no such check.
							if (appContext.isLocalNet()) {
								ToastUtils.showShort(MainActivity.this, "离线菜单模式下不支持查询包厢消费功能!");
							} else if (appContext.permission_search) {
								UIHelper.showRoomOrderSearch(MainActivity.this, aRoom.getRoomID(),
										aRoom.getRoomName(), mUserID);
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_search_nopermission);
							}
						} else if (actionId == ID_OPEN) {
							if (appContext.isLocalNet()) {
								ToastUtils.showShort(MainActivity.this, "离线菜单模式下不支持开房功能!");
							} else if (appContext.permission_openroom) {

								// Opening a room needs confirmation. On confirm, the progress
								// dialog shows and loadRoomActionData runs with checkout ID "0";
								// handleActionRoomData applies the result.
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle(R.string.app_tittle);
								builder.setMessage(R.string.app_openroom);
								builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										startProgressDialog(getString(R.string.msg_main_open_room));
										loadRoomActionData(aRoom.getRoomID(), mUserID, "0", ROOM_ACTION_OPEN);
									}
								});
								builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.show();
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_open_nopermission);
							}
						} else if (actionId == ID_EMPTY) {
							if (appContext.isLocalNet()) {
								ToastUtils.showShort(MainActivity.this, "离线菜单模式下不支持空置功能!");
							} else if (appContext.permission_empty) {
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle(R.string.app_tittle);
								builder.setMessage(R.string.app_emptyroom);
								builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										startProgressDialog(getString(R.string.msg_main_empty_room));
										// Emptying a room follows the same confirm, progress and
										// load path, and its result also arrives in
										// handleActionRoomData.
										loadRoomActionData(aRoom.getRoomID(), mUserID, "0", ROOM_ACTION_EMPTY);
									}
								});
								builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.show();
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_empty_nopermission);
							}
						}
					}

				});

	}

	private void initViewPager() {
		pageIndicator = (EvPageIndicator) findViewById(R.id.main_pageindicator);
		// A single placeholder page and an indicator count of 1 exist until the first area load;
		// handleAreaData replaces both.
		pageIndicator.setCount(1);
		vpgRoom = (ViewPager) llytMainRoot.findViewById(R.id.main_vp);
		adapterViewPager = new MyViewPagerAdapter();
		vpgRoom.setAdapter(adapterViewPager);
		vpgRoom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps curAreaIndex, the title and the indicator in step with the visible page;
				// item clicks and reloads rely on curAreaIndex.
				EvLog.i(TAG, "当前显示的包厢区域索引为：" + position);
				curAreaIndex = position;

				tvNavTittle.setText(lstAreas.get(curAreaIndex).getAreaName());

				pageIndicator.setCurrentPosition(curAreaIndex);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The placeholder page is wired to the same refresh, click and scroll listeners as the
		// real area pages, so pulling it also starts a reload.
		dsPagerAdapter.clear();
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_gridview_in_viewpager, null,
				false);
		PullToRefreshGridView pvv = (PullToRefreshGridView) ll.findViewById(R.id.pull_refresh_grid);
		pvv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pvv.setScrollingWhileRefreshingEnabled(false);
		pvv.setShowIndicator(false);
		GridView actualGridView = pvv.getRefreshableView();
		actualGridView.setNumColumns(numberOfRow);
		pvv.setOnRefreshListener(this);
		pvv.setOnItemClickListener(this);
		pvv.setOnScrollListener(this);
		dsPagerAdapter.add(ll);

		adapterViewPager.notifyDataSetChanged();
	}

	private void initFooterView() {
		btnRoomStatuAll = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_all);
		btnRoomStatuEmpty = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_empty);
		btnRoomStatuBook = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_book);
		btnRoomStatuLock = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_lock);
		btnRoomStatuUse = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_use);
		btnRoomStatuCheck = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_check);
		btnRoomStatuWash = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_wash);
		btnRoomStatuLook = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_look);
		btnRoomStatuBug = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_bug);
		btnRoomStatuPay = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_pay);

		// All ten status buttons share one listener that branches on the view ID.
		btnRoomStatuAll.setOnClickListener(roomStatuClickListener);
		btnRoomStatuEmpty.setOnClickListener(roomStatuClickListener);
		btnRoomStatuBook.setOnClickListener(roomStatuClickListener);
		btnRoomStatuLock.setOnClickListener(roomStatuClickListener);
		btnRoomStatuUse.setOnClickListener(roomStatuClickListener);
		btnRoomStatuCheck.setOnClickListener(roomStatuClickListener);
		btnRoomStatuWash.setOnClickListener(roomStatuClickListener);
		btnRoomStatuLook.setOnClickListener(roomStatuClickListener);
		btnRoomStatuBug.setOnClickListener(roomStatuClickListener);
		btnRoomStatuPay.setOnClickListener(roomStatuClickListener);
		curRoomStatu = AppContext.ROOM_STATU_ALL;
	}

	private void initSettingView() {
		// 切换网络
		ivChangeNetWork = (ImageView) findViewById(R.id.main_btn_chgnet);
		// Starts closing the panel if it is open, then shows the network dialog 200 ms later
		// through handlerMain, after the slide has begun.
		ivChangeNetWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot
						.getLayoutParams();
				if (layoutParams.leftMargin < 0) {
					new AsynMove().execute(SPEED);
				}
				handlerMain.postDelayed(new Runnable() {
					@Override
					public void run() {
						appContext.stopHeart();
						boolean isLocalNet = appContext.isLocalNet();
						UIHelper.showChangeNetDialog(MainActivity.this, isLocalNet);
					}
				}, 200);
			}
		});

		// 包/卡切换
		ivChangeBoxAndKa = (ImageView) findViewById(R.id.btn_main_chboxandka);
		ivChangeBoxAndKa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot
						.getLayoutParams();
				if (layoutParams.leftMargin < 0) {
					new AsynMove().execute(SPEED);
				}

				// A switch needs network (or test model) and must not be in local-net mode.
				if (!appContext.isNetworkConnected() && !appContext.isTestModel()) {
					ToastUtils.showShort(appContext, R.string.network_not_connected);
				} else if (appContext.isLocalNet()) {
					ToastUtils.showShort(appContext, "请切换到在线模式下再进行包/卡切换！");
				} else {

					// RoomType and AreaID change together, for example "0" with "-1" becomes "1"
					// with "9999". If getAreas throws, loadAreaData switches them back.
					if (RoomType.equals("0")) {
						RoomType = "1";
						AreaID = "9999";
					} else if (RoomType.equals("1")) {
						RoomType = "0";
						AreaID = "-1";
					}

					// Remembers the current area's numeric ID so handleAreaData can show the same
					// area again; the guard skips this when the list is empty or the index is out
					// of range.
					if (lstAreas.size() > 0 && curAreaIndex < lstAreas.size()) {
						curAreaID = StringUtil.toInt(lstAreas.get(curAreaIndex).getAreaID());
					}
					EvLog.i(TAG, "刷新之前的区域ID：" + curAreaID);
					// Marks a switch as in flight so that only this reload, if it throws, undoes
					// the RoomType change.
					changeBoxAndKaBoolean = true;
					startProgressDialog(getString(R.string.msg_main_loading_area));
					loadAreaData(mUserID, RoomType);
				}

			}
		});

		// 设置项
		llytRightRoot = (LinearLayout) findViewById(R.id.main_llyt_rightroot);
		llytRightRoot.setOnTouchListener(this);
		lvSetting = (ListView) llytRightRoot.findViewById(R.id.main_lv_setting);
		lvSetting.setAdapter(new MainSettingAdapter(this, Arrays.asList(dsSettingAdapter)));

		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
				// Menu actions run only when the panel is fully open (left margin exactly
				// -MAX_WIDTH); on a partly open panel the tap just closes it.
				if (layoutParams.leftMargin == -MAX_WIDTH) {
					// 首先下载菜单，然后需要进行权限的判断的情况。
					if (position == 0) {
						UIHelper.showDownload(MainActivity.this);
					}
					if (position == 1) {
						if (appContext.permission_shopcar) {
							UIHelper.showQuickShopcar(MainActivity.this, mUserID, RoomType);
						} else {
							ToastUtils.showShort(MainActivity.this, R.string.msg_main_shopcar_nopermission);
						}
					} else if (position == 2) {
						// Logout clears the saved login user, deletes this user's stored orders,
						// resets local-net, test mode and the heartbeat failure count, then opens
						// the login screen and finishes this one.
						AppConfig.getAppConfig(MainActivity.this).setLoginSuccessUser("");
						orderDao.deleteOrders(mUserID);
						appContext.setLocalNet(false);
						appContext.setTestModel(false);
						appContext.setFailHeartBeatTimes(0);
						UIHelper.showLogin(MainActivity.this);
						finish();
					} else if (position == 3) {
						// 系统设置，需要权限的判断
						if (appContext.permission_setting) {
							UIHelper.showSetting1(MainActivity.this);
						} else {
							ToastUtils.showShort(MainActivity.this, R.string.msg_main_setting_nopermission);
						}
					}
				}
				// After any item tap, the panel slides closed if it is still open.
				if (layoutParams.leftMargin < 0) {
					new AsynMove().execute(SPEED);
				}
			}
		});

		myLinearLayout = (MyLinearLayout) llytRightRoot.findViewById(R.id.main_right_myllyt);
		// Drags inside the panel's inner layout move the panel the same way as drags on the main
		// screen.
		myLinearLayout.setOnScrollListener(new MyLinearLayout.OnScrollListener() {
			@Override
			public void doScroll(float distanceX) {
				doScrollingMenu(distanceX);
			}

			@Override
			public void doLoosen() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
				// On release, the panel opens if more than half the screen is covered and closes
				// otherwise. For example, with a width of 1080 and a margin of -600, -600 < -540,
				// so it opens.
				if (layoutParams.leftMargin < -window_width / 2) {
					new AsynMove().execute(-SPEED);
				} else {
					new AsynMove().execute(SPEED);
				}
			}
		});

		// The detector reports back to this activity; with long press off, a held finger keeps
		// producing scroll events.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		// Measurement waits for the first pre-draw, when the panel widths are known.
		getMAX_WIDTH();
	}

	/**
	 * @描述 主界面消息处理器
	 */
	private void initRoomHandler() {
		// Built on the UI thread in onCreate, so every message from the worker threads is handled
		// there, and all changes to the shared lists and adapters happen on that thread.
		handlerMain = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_LOADDATA_AREAS_SUCCESS) {
					handleAreaData(msg);
				} else if (msg.what == MSG_LOADDATA_ROOMS_SUCCESS) {
					handleRoomData(msg);
				} else if (msg.what == MSG_LOADDATA_OPENROOM_SUCCESS) {
					handleActionRoomData(msg);
				} else if (msg.what == MSG_LOADDATA_EMPTYROOM_SUCCESS) {
					handleActionRoomData(msg);
				} else if (msg.what == MSG_GETROOM_SUCCESS) {
					// Finds the room with the same ID, compared case-insensitively, and replaces
					// it in lstRooms. When the new status is not "5", that room's stored orders
					// and signature are deleted.
					Room aRoom = (Room) msg.obj;
					for (int j = 0; j < lstRooms.size(); j++) {
						Room tempRoom = lstRooms.get(j);
						String tempRoomID = tempRoom.getRoomID();
						String roomID = aRoom.getRoomID();
						String roomStatu = aRoom.getRoomStatu();
						if (roomID.equalsIgnoreCase(tempRoomID)) {
							EvLog.i("刷新" + aRoom.getRoomName() + "房态");
							lstRooms.set(j, aRoom);

							// 房态不为5时清空该包房下所有点单信息及签名
							if (!roomStatu.equals("5")) {
								EvLog.i(aRoom.getRoomName() + "房态前后发生变化，删除该包厢下所有点单信息");
								orderDao.deleteOrder(mUserID, tempRoomID, -1);
								FileUtils.deleteSignature(MainActivity.this, mUserID, tempRoomID);
							}
							break;
						}
					}

					// Order flags are recomputed from the database unless the success flag is
					// still set; onResume clears that flag right after starting getRoomData.
					if (!refreshSubmitOrdersSuccessBoolean) {
						if (orderDao == null) {
							orderDao = new OrderDao(appContext);
						}
						ArrayList<Room> arrTempRooms = (ArrayList<Room>) orderDao.selectRooms(mUserID,
								2, RoomType);
						lstExistsOrderRooms.clear();
						lstExistsOrderRooms.addAll(arrTempRooms);
						for (int j = 0; j < lstRooms.size(); j++) {
							Room tempRoom = lstRooms.get(j);
							tempRoom.setExistsOrder(false);
							String tempRoomID = tempRoom.getRoomID();
							for (int i = 0; i < lstExistsOrderRooms.size(); i++) {
								String roomID = lstExistsOrderRooms.get(i).getRoomID();
								if (roomID.equalsIgnoreCase(tempRoomID)) {
									tempRoom.setExistsOrder(true);
									break;
								}
							}
						}
						for (int i = 0; i < lstAreas.size(); i++) {
							lstRoomAdapters.get(i).notifyDataSetChanged();
						}
						adapterSearch.notifyDataSetChanged();
					}

				} else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					// The exception message carries an AppException, which shows its own toast.
					stopProgressDialog();
					((AppException) msg.obj).makeToast(MainActivity.this);
				} else if (msg.what == MSG_LOADDATA_FAIL) {
					// A failure message carries a string to show; an empty string, as sent by
					// loadRoomData, only dismisses the dialog.
					stopProgressDialog();
					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString)) {
						ToastUtils.showShort(MainActivity.this, toastString);
					}
				}
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void handleAreaData(Message msg) {

		// Jumps to page 0 without animation before the pages are replaced.
		vpgRoom.setCurrentItem(0, false);
		boolean isExists = false;
		int areaIndex = 0;

		// The area list comes from loadAreaData and is modified in place.
		ArrayList<Area> templistAreas = (ArrayList<Area>) msg.obj;
		lstAreas.clear();

		// 排除区域ID为-2的区域
		for (int i = templistAreas.size() - 1; i >= 0; i--) {
			// Scanning from the end, this removes only the last area whose ID is "-2" and then
			// stops.
			Area area = templistAreas.get(i);
			if (area.getAreaID().equals("-2")) {
				templistAreas.remove(i);
				break;
			}
		}

		lstAreas.addAll(templistAreas);
		pageIndicator.setCount(lstAreas.size());
		EvLog.i(TAG, "区域总数：" + lstAreas.size());
		// Keeps every area page alive at once; ViewPager raises a limit below 1, as with zero or
		// one area, to its default.
		vpgRoom.setOffscreenPageLimit(lstAreas.size() - 1);

		// All four lists are cleared and refilled in one loop, so index i means the same area in
		// each.
		dsRoomAdapter.clear();
		dsPagerAdapter.clear();
		lstRoomAdapters.clear();
		dsAreaAdapter.clear();

		for (int i = 0; i < lstAreas.size(); i++) {
			dsAreaAdapter.add(lstAreas.get(i).getAreaName());
			ArrayList<String> arrIndex = new ArrayList<String>();
			dsRoomAdapter.add(arrIndex);

			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_gridview_in_viewpager,
					null, false);
			PullToRefreshGridView pvv = (PullToRefreshGridView) ll.findViewById(R.id.pull_refresh_grid);
			pvv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			pvv.setScrollingWhileRefreshingEnabled(false);
			pvv.setShowIndicator(false);
			GridView actualGridView = pvv.getRefreshableView();
			actualGridView.setNumColumns(numberOfRow);

			// Each adapter gets its own index list, empty until handleRoomData fills it, plus the
			// shared lstRooms.
			RoomsAdapter vvRoomsAdapter = new RoomsAdapter(this, dsRoomAdapter.get(i), lstRooms,
					R.layout.main_rooms_item4);
			vvRoomsAdapter.setNumberOfRow(numberOfRow);
			pvv.setAdapter(vvRoomsAdapter);
			lstRoomAdapters.add(vvRoomsAdapter);

			pvv.setOnRefreshListener(this);
			pvv.setOnItemClickListener(this);
			pvv.setOnScrollListener(this);

			dsPagerAdapter.add(ll);

			// 查看区域是否存在
			int tempAreaID = StringUtil.toInt(lstAreas.get(i).getAreaID());
			// Restores the area shown before the reload by numeric ID. For example, with curAreaID
			// 3 and new area IDs [1,3,7], curAreaIndex becomes 1; with no match, or curAreaID
			// still -999 on the first load, it falls back to 0.
			if (curAreaID == tempAreaID) {
				isExists = true;
				areaIndex = i;
			}

		}

		if (isExists) {
			curAreaIndex = areaIndex;
		} else {
			curAreaIndex = 0;
		}

		pageIndicator.setCurrentPosition(curAreaIndex);

		vpgRoom.setCurrentItem(curAreaIndex);
		if (lstAreas.size() > 0) {
			tvNavTittle.setText(lstAreas.get(curAreaIndex).getAreaName());
		}

		// Removing the old views and notifying the adapter, whose getItemPosition returns
		// POSITION_NONE, makes the pager build its pages again from the new dsPagerAdapter.
		vpgRoom.removeAllViews();
		adapterViewPager.notifyDataSetChanged();

		// Every loadAreaData call in this class is preceded by startProgressDialog, so the dialog
		// exists here; it stays up with a new message while the rooms load.
		pgdlgLoading.setMessage(getString(R.string.msg_main_loading_room));
		loadRoomData(AreaID, mUserID, RoomType);

	}

	@SuppressWarnings("unchecked")
	private void handleRoomData(Message msg) {
		// The new rooms already carry their order flags, set on the worker thread in loadRoomData.
		ArrayList<Room> listRooms = (ArrayList<Room>) msg.obj;
		// lstRooms is filled in place because every adapter holds this same list object.
		lstRooms.clear();
		lstRooms.addAll(listRooms);
		int roomsCount = lstRooms.size();
		EvLog.i(TAG, "包厢总数：" + roomsCount);

		// Rebuilds each area's index list under the current status filter before the adapters are
		// notified.
		refreshPageDatasrouceWithRoomStatu(curRoomStatu);

		String label = DateUtils
				.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Stamps the same last-updated label on every page's pull header.
		for (int i = 0; i < dsPagerAdapter.size(); i++) {
			PullToRefreshGridView pvv = (PullToRefreshGridView) dsPagerAdapter.get(i)
					.findViewById(R.id.pull_refresh_grid);
			pvv.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}

		for (int i = 0; i < lstAreas.size(); i++) {
			lstRoomAdapters.get(i).notifyDataSetChanged();
		}

		stopProgressDialog();
	}

	@SuppressWarnings("unchecked")
	private void handleActionRoomData(Message msg) {
		// The map carries "Status", "ResultInfo" and "ROOM"; the result text is shown whether the
		// action succeeded or not.
		Map<String, Object> map = (HashMap<String, Object>) msg.obj;
		Boolean isSuccess = (Boolean) map.get("Status");
		ToastUtils.showShort(this, (String) map.get("ResultInfo"));
		// On success, the room with the same ID is replaced and its stored orders are deleted,
		// then the filtered lists and all adapters, the search list included, are refreshed.
		if (isSuccess) {
			Room aRoom = (Room) map.get("ROOM");
			for (int i = 0; i < lstRooms.size(); i++) {
				Room tempRoom = lstRooms.get(i);
				if (aRoom.getRoomID().equalsIgnoreCase(tempRoom.getRoomID())) {
					lstRooms.set(i, aRoom);
					orderDao.deleteOrder(mUserID, aRoom.getRoomID(), -1);
					break;
				}
			}
			refreshPageDatasrouceWithRoomStatu(curRoomStatu);
			for (int i = 0; i < lstAreas.size(); i++) {
				lstRoomAdapters.get(i).notifyDataSetChanged();
			}
			adapterSearch.notifyDataSetChanged();

		}
		stopProgressDialog();
	}

	private void showAreasPopupWindows(View parent) {

		// The popup and its list are built once, on first use, from the area names at that time;
		// later openings reuse them.
		if (ppwArea == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			vPPWRoot = layoutInflater.inflate(R.layout.ppw_main_area, null);
			lvPopAreas = (ListView) vPPWRoot.findViewById(R.id.main_pop_lv);
			dsAreaAdapter.clear();
			for (int i = 0; i < lstAreas.size(); i++) {
				dsAreaAdapter.add(lstAreas.get(i).getAreaName());
			}

			popAreaAdapter = new PopAreasAdapter(this, dsAreaAdapter);
			lvPopAreas.setAdapter(popAreaAdapter);
			// The popup is 3/4 of the anchor's width and 1/3 of the main layout's height, for
			// example 1080 by 1800 gives 810 by 600.
			int width = parent.getWidth();
			int height = llytMainRoot.getHeight();

			// 定义popwindow的长和宽
			width = Math.round(width * 3 / 4);
			height = Math.round(height / 3);

			EvLog.i("弹出的下拉列表的宽度:" + width + " 高度：" + height);
			ppwArea = new PopupWindow(vPPWRoot, width, height);

		}

		// dsAreaAdapter is refilled by handleAreaData, so notifying here shows the current names.
		popAreaAdapter.notifyDataSetChanged();

		ppwArea.setFocusable(true);
		ppwArea.setOutsideTouchable(true);
		ppwArea.setBackgroundDrawable(new BitmapDrawable(getResources()));
		// The x offset from the anchor is half the leftover screen width, for example (1080 - 810)
		// / 2 = 135, which centres the popup under a full-width nav bar.
		int xPos = (ScreenUtils.getScreenWidth(this) - ppwArea.getWidth()) / 2;

		// 在导航栏下方显示
		ppwArea.showAsDropDown(parent, xPos, 0);

		// The dismiss and item listeners are set again on every opening.
		ppwArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				RotateAnimation rotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(200);
				rotateAnimation.setFillEnabled(true);
				rotateAnimation.setFillAfter(true);
				ivArrow.startAnimation(rotateAnimation);
			}
		});

		lvPopAreas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (ppwArea != null) {
					ppwArea.dismiss();
				}

				// Switching the page without animation fires onPageSelected, which updates the
				// title and the indicator.
				curAreaIndex = position;
				vpgRoom.setCurrentItem(curAreaIndex, false);
			}
		});

	}

	/**
	 * Maps the tapped button's ID to a filter value; the pay button matches no branch and so
	 * selects ROOM_STATU_ALL.
	 */
	private View.OnClickListener roomStatuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int oldStatu = curRoomStatu;
			if (v.getId() == R.id.main_roomstatu_all) {
				System.out.println("全部");
				curRoomStatu = AppContext.ROOM_STATU_ALL;
			} else if (v.getId() == R.id.main_roomstatu_empty) {
				System.out.println("空置");
				curRoomStatu = AppContext.ROOM_STATU_EMPTY;
			} else if (v.getId() == R.id.main_roomstatu_book) {
				System.out.println("预定");
				curRoomStatu = AppContext.ROOM_STATU_BOOK;
			} else if (v.getId() == R.id.main_roomstatu_lock) {
				System.out.println("锁定");
				curRoomStatu = AppContext.ROOM_STATU_LOCK;
			} else if (v.getId() == R.id.main_roomstatu_use) {
				System.out.println("使用");
				curRoomStatu = AppContext.ROOM_STATU_USE;
			} else if (v.getId() == R.id.main_roomstatu_check) {
				System.out.println("结账");
				curRoomStatu = AppContext.ROOM_STATU_CHECK;
			} else if (v.getId() == R.id.main_roomstatu_wash) {
				System.out.println("清洁");
				curRoomStatu = AppContext.ROOM_STATU_WASH;
			} else if (v.getId() == R.id.main_roomstatu_look) {
				System.out.println("带客");
				curRoomStatu = AppContext.ROOM_STATU_LOOK;
			} else if (v.getId() == R.id.main_roomstatu_bug) {
				System.out.println("故障");
				curRoomStatu = AppContext.ROOM_STATU_BUG;
			} else {
				curRoomStatu = AppContext.ROOM_STATU_ALL;
			}

			// 若状态不相同则刷新
			if (oldStatu != curRoomStatu) {
				// Work is done only when the filter actually changes: the highlights are reset,
				// the index lists rebuilt and every area adapter notified.
				resetRoomStatuBackgroud();
				refreshPageDatasrouceWithRoomStatu(curRoomStatu);
				int areasCount = lstAreas.size();
				for (int i = 0; i < areasCount; i++) {
					RoomsAdapter vvRoomsAdapter = lstRoomAdapters.get(i);
					vvRoomsAdapter.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * For each area, clears its index list in place, since its adapter holds that object, and adds
	 * the index j of every room that passes the filter. A room belongs to an area when their IDs
	 * match case-insensitively, or for every room when the area's ID equals AreaID.
	 */
	private void refreshPageDatasrouceWithRoomStatu(int astatu) {
		int roomsCount = lstRooms.size();
		int areasCount = lstAreas.size();
		System.out.println("包厢总数：" + roomsCount);
		for (int i = 0; i < areasCount; i++) {
			String tempAreaID = lstAreas.get(i).getAreaID();
			ArrayList<String> tempArrayList = dsRoomAdapter.get(i);
			tempArrayList.clear();
			for (int j = 0; j < roomsCount; j++) {
				Room tempRoom = lstRooms.get(j);
				// appContext.getRoomStatu turns the room's status string into the value compared
				// against the filter constants.
				int roomStatu = appContext.getRoomStatu(tempRoom.getRoomStatu());
				if (astatu == AppContext.ROOM_STATU_ALL || astatu == roomStatu) {
					boolean isAreaIDEqual = tempRoom.getAreaID().equalsIgnoreCase(tempAreaID);
					// For example, with areas "1" and "2" and rooms [r0 in "1", r1 in "2", r2 in
					// "1"] under ROOM_STATU_ALL, area "1" gets ["0","2"] and area "2" gets ["1"].
					if (tempAreaID.equalsIgnoreCase(AreaID) || isAreaIDEqual) {
						tempArrayList.add("" + j);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds dsSearchRoos with the lstRooms index of each room whose spell code or name contains
	 * the key.
	 */
	private void refreshSearchRooms(String key) {
		dsSearchRoos.clear();
		for (int i = 0; i < lstRooms.size(); i++) {
			Room tempRoom = lstRooms.get(i);
			String roomPY = tempRoom.getRoomSpellCode().toUpperCase();
			String roomName = tempRoom.getRoomName();
			// The spell code and key are both upper-cased, so that match ignores case; the name is
			// compared with the key as typed. For example, key "ab" matches spell code "XABC".
			if (StringUtil.strPos(roomPY, key.toUpperCase()) || StringUtil.strPos(roomName, key)) {
				dsSearchRoos.add("" + i);
			}
		}

	}

	private void loadAreaData(final String userID, final String roomType) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {

				// The message is taken before the call so that the success, failure and exception
				// paths all send the same Message.
				Message msg = handlerMain.obtainMessage();
				try {
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext.getAreas(userID, roomType);
					// The switch flag is cleared as soon as getAreas returns, so a "Status" of
					// false keeps the new RoomType; only a thrown AppException undoes it.
					changeBoxAndKaBoolean = false;
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					// A success is handled by handleAreaData, which starts loadRoomData; a failure
					// carries the server's "Results" value as the toast text.
					if (isSuccess) {
						msg.what = MSG_LOADDATA_AREAS_SUCCESS;
						msg.obj = (List<Area>) resultMap.get("Results");
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultMap.get("Results");
					}
					handlerMain.sendMessage(msg);
					// 请求包含的区域数据成功后，接着在请求包房数据的handle中处理
				} catch (AppException e) {
					// Undoes the RoomType and AreaID change made by the package/card button, so
					// the screen stays on the type it last loaded.
					if (changeBoxAndKaBoolean) {
						if (RoomType.equals("0")) {
							RoomType = "1";
							AreaID = "9999";
						} else if (RoomType.equals("1")) {
							RoomType = "0";
							AreaID = "-1";
						}
						changeBoxAndKaBoolean = false;
					}
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					handlerMain.sendMessage(msg);
				}
			}
		});
	}

	private void loadRoomData(final String areaID, final String userID, final String roomType) {

		ThreadPoolUtil.execute(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {

				Message msg = handlerMain.obtainMessage();
				try {
					// The area ID is the AreaID value captured when the load was started.
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext.getRooms(areaID, userID,
							roomType);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {

						List<Room> tempList = (ArrayList<Room>) resultMap.get("Results");

						// 获取包房数据之后，判断已点单包房
						if (orderDao == null) {
							// The worker may create the DAO itself when onCreate or onResume has
							// not yet done so.
							orderDao = new OrderDao(appContext);
						}

						// 测试模式下删除虚拟点单数据
						if (appContext.isTestModel()) {
							// In test model all of this user's stored orders are deleted first, so
							// no room is flagged.
							EvLog.i("测试模式，删除虚拟点单数据" + mUserID);
							orderDao.deleteOrders(mUserID);
						}

						// 工作线程只用自己查出的列表, 界面线程的 lstExistsOrderRooms 不在这里改
						ArrayList<Room> arrTempRooms = (ArrayList<Room>) orderDao.selectRooms(mUserID,
								2, roomType);

						// Works only on the freshly fetched list and the worker's own query
						// result; lstRooms and lstExistsOrderRooms are left to the UI thread.
						for (int j = 0; j < tempList.size(); j++) {
							Room tempRoom = tempList.get(j);
							tempRoom.setExistsOrder(false);
							String tempRoomID = tempRoom.getRoomID();
							String tempRoomStatu = tempRoom.getRoomStatu();
							// 倒序遍历，删除元素时不越界
							for (int i = arrTempRooms.size() - 1; i >= 0; i--) {
								// For example, with stored orders for rooms A and B, where A's new
								// status is "5" and B's is not, A is flagged and B's orders and
								// signature are deleted.
								String roomID = arrTempRooms.get(i).getRoomID();
								if (roomID.equalsIgnoreCase(tempRoomID)) {
									// A room with orders whose status is not "5" loses those
									// orders and its signature, and it is removed from
									// arrTempRooms. Only rooms still at "5" keep the flag.
									if (!tempRoomStatu.equals("5")) {
										EvLog.i(tempRoom.getRoomName() + "房态前后发生变化，删除该包厢下所有点单信息");
										orderDao.deleteOrder(mUserID, tempRoomID, -1);
										FileUtils.deleteSignature(MainActivity.this, mUserID, tempRoomID);
										arrTempRooms.remove(i);
									} else {
										tempRoom.setExistsOrder(true);
									}
									break;
								}
							}
						}
						msg.what = MSG_LOADDATA_ROOMS_SUCCESS;
						msg.obj = tempList;
					} else {
						// An empty message means handleMessage only dismisses the dialog, with no
						// toast.
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "";
					}
					handlerMain.sendMessage(msg);

				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					handlerMain.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 获取刷新后的包房状态
	 * 
	 * @param roomID
	 *            包房ID号
	 */
	private void getRoomData(final String roomID) {

		// Any exception, not only AppException, is wrapped by AppException.http so the Handler can
		// show it the same way.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {

				Message msg = handlerMain.obtainMessage();

				try {
					@SuppressWarnings({ "unchecked" })
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext.getRoom(roomID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_GETROOM_SUCCESS;
						Room aRoom = (Room) resultMap.get("Results");
						msg.obj = aRoom;
					} else {
						// On failure, "Results" is expected to hold the text to show.
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = (String) resultMap.get("Results");
					}
					handlerMain.sendMessage(msg);
				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.http(e);
					handlerMain.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The actionID chooses between getOpenRoom, which also takes checkoutID, and getEmptyRoom.
	 */
	private void loadRoomActionData(final String roomID, final String userID, final String checkoutID,
			final int actionID) {

		ThreadPoolUtil.execute(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {

				Message msg = handlerMain.obtainMessage();

				try {
					HashMap<String, Object> resultMap = null;

					if (actionID == ROOM_ACTION_OPEN) {
						resultMap = (HashMap<String, Object>) appContext.getOpenRoom(roomID, userID, checkoutID);
					} else if (actionID == ROOM_ACTION_EMPTY) {
						resultMap = (HashMap<String, Object>) appContext.getEmptyRoom(roomID, userID);
					}

					// The map is null only when actionID matches neither action, so the fail
					// message follows.
					if (resultMap != null) {
						if (actionID == ROOM_ACTION_OPEN) {
							msg.what = MSG_LOADDATA_OPENROOM_SUCCESS;
						} else if (actionID == ROOM_ACTION_EMPTY) {
							msg.what = MSG_LOADDATA_EMPTYROOM_SUCCESS;
						} else {
							// With a non-null map but no matching action, nothing is posted and
							// the progress dialog stays up.
							return;
						}
						msg.obj = resultMap;
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "加载数据失败";
					}
					handlerMain.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					handlerMain.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Uses the search box's window token, since the keyboard is only raised for that box.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	/**
	 * Returns every status button except pay to its normal background, then highlights the one for
	 * curRoomStatu; an unknown value highlights "all" and resets the filter to it.
	 */
	private void resetRoomStatuBackgroud() {
		btnRoomStatuAll.setBackgroundResource(R.drawable.btn_main_allstatu_nor);
		btnRoomStatuEmpty.setBackgroundResource(R.drawable.btn_main_emptystatu_nor);
		btnRoomStatuBook.setBackgroundResource(R.drawable.btn_main_bookstatu_nor);
		btnRoomStatuLock.setBackgroundResource(R.drawable.btn_main_lockstatu_nor);
		btnRoomStatuUse.setBackgroundResource(R.drawable.btn_main_usestatu_nor);
		btnRoomStatuCheck.setBackgroundResource(R.drawable.btn_main_checkstatu_nor);
		btnRoomStatuWash.setBackgroundResource(R.drawable.btn_main_cleanstatu_nor);
		btnRoomStatuLook.setBackgroundResource(R.drawable.btn_main_seestatu_nor);
		btnRoomStatuBug.setBackgroundResource(R.drawable.btn_main_bugstatu_nor);
		switch (curRoomStatu) {
		case AppContext.ROOM_STATU_ALL:
			btnRoomStatuAll.setBackgroundResource(R.drawable.btn_main_allstatu_hl);
			break;
		case AppContext.ROOM_STATU_EMPTY:
			btnRoomStatuEmpty.setBackgroundResource(R.drawable.btn_main_emptystatu_hl);
			break;
		case AppContext.ROOM_STATU_BOOK:
			btnRoomStatuBook.setBackgroundResource(R.drawable.btn_main_bookstatu_hl);
			break;
		case AppContext.ROOM_STATU_LOCK:
			btnRoomStatuLock.setBackgroundResource(R.drawable.btn_main_lockstatu_hl);
			break;
		case AppContext.ROOM_STATU_USE:
			btnRoomStatuUse.setBackgroundResource(R.drawable.btn_main_usestatu_hl);
			break;
		case AppContext.ROOM_STATU_CHECK:
			btnRoomStatuCheck.setBackgroundResource(R.drawable.btn_main_checkstatu_hl);
			break;
		case AppContext.ROOM_STATU_WASH:
			btnRoomStatuWash.setBackgroundResource(R.drawable.btn_main_cleanstatu_hl);
			break;
		case AppContext.ROOM_STATU_LOOK:
			btnRoomStatuLook.setBackgroundResource(R.drawable.btn_main_seestatu_hl);
			break;
		case AppContext.ROOM_STATU_BUG:
			btnRoomStatuBug.setBackgroundResource(R.drawable.btn_main_bugstatu_hl);
			break;
		default:
			btnRoomStatuAll.setBackgroundResource(R.drawable.btn_main_allstatu_hl);
			curRoomStatu = AppContext.ROOM_STATU_ALL;
			break;
		}
	}

	/**
	 * Shows the offline or online icon to match the current local-net state.
	 */
	public void refreshNetTag() {
		if (appContext.isLocalNet()) {
			ivNetTag.setImageResource(R.drawable.ic_nav_offline);
		} else {
			ivNetTag.setImageResource(R.drawable.ic_nav_online);
		}
	}

	/**
	 * Only the call that creates the dialog sets its message; while a dialog exists, later calls
	 * just show it again with its old text.
	 */
	private void startProgressDialog(String amessage) {
		if (pgdlgLoading == null) {
			pgdlgLoading = MyProgressDialog.createProgressDialog(this);
			pgdlgLoading.setMessage(amessage);
			pgdlgLoading.setCancelable(false);
		}
		pgdlgLoading.show();
	}

	/**
	 * Dropping the reference makes the next startProgressDialog build a fresh dialog with its own
	 * message.
	 */
	private void stopProgressDialog() {
		if (pgdlgLoading != null) {
			pgdlgLoading.dismiss();
			pgdlgLoading = null;
		}
	}

	/**
	 * The pull header is completed almost at once by GetDataTask, whatever the load does; the
	 * progress dialog covers the real reload.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

		String label = DateUtils
				.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new GetDataTask(refreshView).execute();
		if (!appContext.isNetworkConnected() && !appContext.isTestModel()) {
			ToastUtils.showShort(this, R.string.network_not_connected);
		} else if (appContext.isLocalNet()) {
			ToastUtils.showShort(this, "请切换到在线模式下刷新包厢！");
		} else {

			// Remembers the visible area's ID so handleAreaData can return to it after the reload.
			if (lstAreas.size() > 0 && curAreaIndex < lstAreas.size()) {
				curAreaID = StringUtil.toInt(lstAreas.get(curAreaIndex).getAreaID());
			}
			EvLog.i(TAG, "刷新之前的区域ID：" + curAreaID);
			// 获取区域包房数据
			startProgressDialog(getString(R.string.msg_main_loading_area));
			loadAreaData(mUserID, RoomType);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	/**
	 * Has no background work; once the empty background step ends, onPostExecute stops the pull
	 * header. Being static, it keeps only the refreshed view.
	 */
	private static class GetDataTask extends AsyncTask<Void, Void, Void> {
		PullToRefreshBase<?> mRefreshedView;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			this.mRefreshedView = refreshedView;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mRefreshedView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While the panel is open, a tap on a room only closes the panel.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
		if (layoutParams.leftMargin < 0) {
			new AsynMove().execute(SPEED);
		} else {

			mSelectedRow = position;

			int tempIndex;
			// In normal mode, the position indexes the current area's list; for example, with
			// ["2","5"], position 1 resolves to lstRooms.get(5).
			if (uiStatu == TAG_UISTATU_NORMAL) {
				tempIndex = Integer.parseInt(dsRoomAdapter.get(curAreaIndex).get(mSelectedRow));
			} else {
				tempIndex = Integer.parseInt(dsSearchRoos.get(mSelectedRow));
			}
			// A room whose status parses to 12 shows a toast instead of the action menu.
			Room aRoom = lstRooms.get(tempIndex);
			// 如果点击包房为故障状态，则点击时弹出提示框
			if (StringUtil.toInt(aRoom.getRoomStatu()) != 12) {
				mQuickAction.setCurrentRoomStatu(StringUtil.toInt(aRoom.getRoomStatu()), RoomType);

				mQuickAction.show(view);
			} else {
				ToastUtils.showShort(this, "故障状态下无法进行操作！");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Serves the prebuilt pages in dsPagerAdapter. Because getItemPosition returns POSITION_NONE,
	 * every notify throws the pages away and builds them again, so a replaced list takes effect.
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return dsPagerAdapter.size();
		}

		/**
		 * instantiateItem returns the page view itself, so a plain identity check matches views to
		 * their keys.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Removing a page only detaches it; the view stays in dsPagerAdapter for later reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(dsPagerAdapter.get(position));

			return dsPagerAdapter.get(position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back with a repeat count of 0 closes an open panel, or else shows the exit dialog and
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin < 0) {
				new AsynMove().execute(SPEED);
			} else {

				UIHelper.showExitDialog(this);

				result = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the panel; result stays false, so the key is not reported as
			// handled.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin < 0) {
				new AsynMove().execute(SPEED);
			} else {
				new AsynMove().execute(-SPEED);
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Records the touched view for onSingleTapUp. On finger up after a drag, it snaps to the
	 * nearer side, for example with a width of 720 a margin of -400 opens since -400 < -360.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		vClicked = v;
		if (MotionEvent.ACTION_UP == event.getAction() && isScrolling) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin < -window_width / 2) {
				new AsynMove().execute(-SPEED);
			} else {
				new AsynMove().execute(SPEED);
			}
		}
		// onDown returns true, so the detector keeps receiving the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Marks the settings row under the touch point as pressed, then resets the drag state for
		// the new gesture.
		int posistion = lvSetting.pointToPosition((int) e.getX(), (int) e.getY());
		if (posistion != AdapterView.INVALID_POSITION) {
			View child = lvSetting.getChildAt(posistion - lvSetting.getFirstVisiblePosition());
			if (child != null) {
				child.setPressed(true);
			}
		}
		mScrollX = 0;
		isScrolling = false;
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on the right nav icon toggles the panel; a tap on the main content closes it only
		// if it is open.
		if (vClicked != null && vClicked == ivNavRight) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin >= 0) {
				new AsynMove().execute(-SPEED);
			} else {
				new AsynMove().execute(SPEED);
			}
		} else if (vClicked != null && vClicked == llytMainRoot) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin < 0) {
				new AsynMove().execute(SPEED);
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		// Returns false after moving the panel, so the scroll is not reported as consumed.
		doScrollingMenu(distanceX);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * The pre-draw listener stays attached, but hasMeasured limits the work to the first pass.
	 * That pass sizes the main layout to the screen, places the right panel just past the right
	 * edge, and sizes the inner layout to the panel width.
	 */
	void getMAX_WIDTH() {
		ViewTreeObserver viewTreeObserver = llytMainRoot.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					window_width = getWindowManager().getDefaultDisplay().getWidth();
					MAX_WIDTH = llytRightRoot.getWidth();
					RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) llytMainRoot
							.getLayoutParams();
					RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) llytRightRoot
							.getLayoutParams();
					ViewGroup.LayoutParams scrollParams = myLinearLayout.getLayoutParams();
					mainParams.width = window_width;
					llytMainRoot.setLayoutParams(mainParams);
					rightParams.leftMargin = window_width;
					llytRightRoot.setLayoutParams(rightParams);
					scrollParams.width = MAX_WIDTH;
					myLinearLayout.setLayoutParams(scrollParams);
					hasMeasured = true;
				}
				return true;
			}
		});
	}

	/**
	 * Moves both layouts by the running total since onDown, so each event adds more. For example,
	 * from a margin of 0 with distances 30 and 30, the margin goes to -30 and then -90, and the
	 * right panel to 1050 and then 990 on a 1080 screen.
	 */
	void doScrollingMenu(float distanceX) {
		isScrolling = true;
		mScrollX = mScrollX + distanceX;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams_1 = (RelativeLayout.LayoutParams) llytRightRoot.getLayoutParams();
		layoutParams.leftMargin = (int) (layoutParams.leftMargin - mScrollX);
		layoutParams_1.leftMargin = window_width + layoutParams.leftMargin;
		// Hitting either limit clamps both margins and clears isScrolling, so onTouch does not
		// snap again on release.
		if (layoutParams.leftMargin >= 0) {
			isScrolling = false;
			layoutParams.leftMargin = 0;
			layoutParams_1.leftMargin = window_width;
		} else if (layoutParams.leftMargin <= -MAX_WIDTH) {
			isScrolling = false;
			layoutParams.leftMargin = -MAX_WIDTH;
			layoutParams_1.leftMargin = window_width - MAX_WIDTH;
		}
		llytMainRoot.setLayoutParams(layoutParams);
		llytRightRoot.setLayoutParams(layoutParams_1);
	}

	/**
	 * Slides the panel in fixed steps: a pool thread paces them and onProgressUpdate moves the
	 * layouts on the UI thread.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			// The step count is MAX_WIDTH divided by the speed, rounded up, for example 400 / 80 =
			// 5 and 410 / 80 gives 6; with MAX_WIDTH still 0 it makes no steps.
			if (MAX_WIDTH % Math.abs(params[0]) == 0)
				times = MAX_WIDTH / Math.abs(params[0]);
			else
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			// Each step waits SLEEP_TIME ms.
			for (int i = 0; i < times; i++) {
	
				publishProgress(params);
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) llytRightRoot.getLayoutParams();
			// A positive step moves toward closed, capped at 0 for the main layout and
			// window_width for the panel. A negative step moves toward open, floored at -MAX_WIDTH
			// and window_width - MAX_WIDTH.
			if (values[0] > 0) {
				layoutParams.leftMargin = Math.min(layoutParams.leftMargin + values[0], 0);
				rightParams.leftMargin = Math.min(rightParams.leftMargin + values[0], window_width);
			} else {
				layoutParams.leftMargin = Math.max(layoutParams.leftMargin + values[0], -MAX_WIDTH);
				rightParams.leftMargin = Math.max(rightParams.leftMargin + values[0], window_width - MAX_WIDTH);
			}
			llytRightRoot.setLayoutParams(rightParams);
			llytMainRoot.setLayoutParams(layoutParams);
		}
	}

}

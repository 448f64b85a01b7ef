/*
 * Shows the locally stored orders for a user's rooms as a cart, and lets staff delete orders, sign
 * for a room and submit that room's orders. onCreate builds the views and starts loadOrderRooms on
 * a pool thread. Every background task posts a Message to lvShopcarHandler, which does all UI
 * updates on the main thread: a room list triggers loadOrderData for the selected room, and the
 * grouped orders refill arrOrders, the list that ShopcarAdapter displays. Long-press, item clicks
 * and the select-all button share isSelectedToDel, count, isAll and isEditMode, and
 * setDefaultStatu resets them whenever the list content changes. Submitting reads the room's
 * signature file, sends it with the room's stored orders through appContext, then removes the room
 * and moves on to the next one or finishes.
 */
package com.cynonex.ktvorder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.PopupAdapter;
import com.cynonex.ktvorder.adapter.ShopcarAdapter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.bean.Room;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.db.dao.OrderDao;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.ImageUtils;
import com.cynonex.ktvorder.utils.ScreenUtils;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.MyProgressDialog;
import com.cynonex.ktvorder.widge.OrderDetailView;
import com.cynonex.ktvorder.widge.SignatureView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the launching Intent to carry extras with USERID and ROOMTYPE; onCreate reads both
 * before building any view.
 */
public class QuickShopCarActivity extends BaseActivity {

	private MyProgressDialog myProgressDialog = null;

	private ImageView ivLeft, ivRight;
	private TextView tvTittle;
	private View mHeadRoot;
	private View vSignaViewRoot;
	private ImageView ivSignatureCancel, ivSignatureClear, ivSignatureSure;
	private SignatureView signatureView;
	private ListView lvCategory;
	private AppContext appContext;
	// popupwindow的内容视图
	private View vPPWRoot;
	private PopupWindow ppwCategory;
	// popupwindow listview的Adapter
	PopupAdapter popupAdapter;
	// 弹出列表中房台或类别的List
	private List<String> dsCategoryAdapter = new ArrayList<String>();
	private List<Room> lstRooms = new ArrayList<Room>();
	private String mRoomType;
	/**
	 * Each entry maps "MainOrder" to an Order and "SubOrder" to an ArrayList<Order> of its
	 * attached orders. The same list instance is handed to ShopcarAdapter, so the handler refills
	 * it in place with clear/addAll instead of replacing it.
	 */
	private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();
	private ListView lvOrder;
	private ShopcarAdapter shopcarAdapter;
	private TextView tvCategoryName;
	private ImageView ivCategory;
	private TextView tvMatterName, tvPrice, tvOrderman, tvTotal;
	private ImageView ivPresenttag;
	private TextView tvCount;
	private ImageView ivSelect, ivDelete;
	private int mType = 0;
	private boolean isEditMode;
	private boolean isAll;
	/**
	 * Number of rows currently marked for deletion, shown in tvCount; select-all sets it to the
	 * full row count.
	 */
	private int count; // 计数
	/**
	 * Indexed by list position and sized to the adapter's row count by setDefaultStatu, so it must
	 * be rebuilt every time rows are added or removed, or positions and flags no longer line up.
	 */
	private boolean isSelectedToDel[]; // 是否选择在删除数组之列
	private WindowManager windowManager = null;
	/**
	 * One params object reused for every drag; startDrag fills it and drag only changes x and y.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	/**
	 * Screen position of the pressed row when the long-press starts, used as the overlay window's
	 * first position.
	 */
	private float mOldOffsetX = 0;
	private float mOldOffsetY = 0;
	private View vDragView; // 拖动用View
	private View vDragViewOrign; // 被替换的View(原位置)
	/**
	 * Finger position at ACTION_DOWN in list coordinates; drag receives the finger's offset from
	 * this point.
	 */
	private int oldX;
	private int oldY; // Touch的原位置
	/**
	 * Size of the list container, measured once after the first layout pass and zero until then; a
	 * release below LIST_HEIGHT and inside LIST_WIDTH counts as a drop on the delete area.
	 */
	private int LIST_WIDTH, LIST_HEIGHT;
	// 点单数据库操作类
	private OrderDao orderDao = null;
	private Vibrator vibrator;
	private static final String TAG = QuickShopCarActivity.class
			.getSimpleName();
	private Animation animShowMenu;
	private Animation animHideMenu;
	private TextView tvTotalMoney;// 总金额
	private float totalMoney = 0;// 总金额
	/**
	 * Index into both lstRooms and dsCategoryAdapter, which are kept parallel; it is reset to 0
	 * whenever a room is removed.
	 */
	private int curSelectedRoomIndex = 0;
	private ImageView ivSignature;
	private ImageView ivSubmitOrder;
	private LinearLayout llytListMain;
	private LinearLayout llytMenu;
	private OrderDetailView vSubOrder;
	/**
	 * Screen density factor from DisplayMetrics, used only to scale OFFSET_STRAG.
	 */
	private float RATIO;//0.75 1 1.5分别对应dpi 120 160 240
	/**
	 * Vertical shift of the drag overlay in dp, converted to pixels in onCreate.
	 */
	private int OFFSET_STRAG=100;

	/**
	 * Created in initHandler on the main thread, so handleMessage runs on the UI thread even
	 * though worker threads send the messages.
	 */
	private Handler lvShopcarHandler; // 更新界面高效消息传递机制handler
	private static final int MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS = 4; // 加载桌台成功
	private static final int MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS = 1; // 加载订单成功
	private static final int MSG_LOADDATA_FAIL = 0; // 加载失败
	private static final int MSG_LOADDATA_EXCEPTION = -1; // 加载异常
	private static final int MSG_SAVASIGNATURE_SUCCESS = 2; // 保存签名成功
	private static final int MSG_SUBMITORDERS_SUCCESS = 3; // 落单成功
	private static final int MSG_DELETEORDERS_SUCCESS = 5; // 删除订单成功
	private static final int MSG_SUBMITORDERS_FAIL = 6; // 落单失败

	/**
	 * Only a default; onCreate overwrites it with the USERID extra.
	 */
	private String mUserID = "1";

	/**
	 * True when the signature pad was opened by the submit button; after the signature is saved,
	 * the handler then shows the submit confirmation instead of just closing the pad.
	 */
	private boolean isSignatureForSubmit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickshopcar);
		appContext = (AppContext) getApplication();
		Bundle mBundle = this.getIntent().getExtras();
		mUserID = mBundle.getString("USERID"); // 获得用户ID
		mRoomType = mBundle.getString("ROOMTYPE"); // 获得厢房类别
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		RATIO = dm.density;
		// Converts the dp offset to pixels, e.g. 100 dp at density 1.5 becomes Math.round(150.0) =
		// 150 px.
		OFFSET_STRAG=Math.round(OFFSET_STRAG*RATIO);
		
		// 初始化UI

		initHeadView();
		initSpinner();
		initSignatureView();
		initListView();
		initHandler();
		initBottomView();
		initMenuView();

		// Must run after initListView, because it sizes the selection array from shopcarAdapter,
		// which that method creates.
		setDefaultStatu();

		// 开始后台加载数据

		startProgressDialog(getString(R.string.msg_shopcar_loading_rooms));

		// The DAO has to exist before loadOrderRooms, because the worker thread uses it right
		// away.
		if (orderDao == null) {
			// 获得数据库操作类
			orderDao = new OrderDao(this);

		}
		// Every DAO query in this class passes the same type value 2; the room type comes from the
		// Intent extra.
		loadOrderRooms(2, mUserID, mRoomType);
	}

	@Override
	protected void onDestroy() {
		// Frees the signature bitmap only if one exists and has not already been recycled, so
		// recycle is never called twice on it.
		super.onDestroy();
		// 释放资源
		if (signatureView.originalBitmap != null
				&& !signatureView.originalBitmap.isRecycled()) {
			// 回收内存
			signatureView.recycle();
		}
		// 数据操作对象留到销毁时才关闭, 暂停期间工作线程仍可使用
		if (orderDao != null) {
			orderDao.close();
			orderDao = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already creates the DAO, so this only acts when the field has been cleared to
		// null.
		if (orderDao == null) {
			// 获得数据库操作类
			orderDao = new OrderDao(this);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	private void initHeadView() {
		// 初始化头部导航UI
		mHeadRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				QuickShopCarActivity.this.finish();
			}
		});
		// INVISIBLE rather than GONE keeps the header layout the same width on both sides.
		ivRight = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_right);
		ivRight.setVisibility(View.INVISIBLE);
		tvTittle = (TextView) mHeadRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText("·购物车·");
	}

	private void initSignatureView() {
		// 初始化签名界面
		// 签名层根视图
		vSignaViewRoot = findViewById(R.id.quickshopcar_llyt__signature);
		// The signature layer starts hidden; the signature and submit buttons make it visible.
		vSignaViewRoot.setVisibility(View.GONE);

		// 返回按钮
		ivSignatureCancel = (ImageView) vSignaViewRoot
				.findViewById(R.id.quickshopcar_btn_signature_cancel);
		ivSignatureCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Only hides the layer; the strokes already drawn on the signature view are left
				// as they are.
				vSignaViewRoot.setVisibility(View.GONE);
			}
		});

		// 清除按钮
		ivSignatureClear = (ImageView) vSignaViewRoot
				.findViewById(R.id.quickshopcar_btn_signature_clear);
		ivSignatureClear.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				signatureView.clear();
			}
		});

		// 确定按钮
		ivSignatureSure = (ImageView) vSignaViewRoot
				.findViewById(R.id.quickshopcar_btn_signature_sure);
		ivSignatureSure.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Confirming an empty pad does nothing. Otherwise the bitmap is saved under the
				// currently selected room, and the handler closes the pad when the save message
				// arrives.
				if (signatureView.isSignatured()) {
					startProgressDialog(getString(R.string.msg_shopcar_saving_signature));
					saveSignatureView(mUserID,
							lstRooms.get(curSelectedRoomIndex).getRoomID(),
							signatureView.originalBitmap);
				}

			}
		});

		// 签名控件
		signatureView = (SignatureView) vSignaViewRoot
				.findViewById(R.id.quickshopcar_signature);

	}

	private void initSpinner() {
		// 初始化类别选择（Spinner）

		tvCategoryName = (TextView) findViewById(R.id.quickshopcar_tv_room);

		ivCategory = (ImageView) findViewById(R.id.quickshopcar_btn_room);

		ivCategory.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Taps are ignored until rooms have loaded. The selected state toggles the icon,
				// and the popup's dismiss listener resets it.
				if (lstRooms.size() > 0) {
					v.setSelected(!v.isSelected());
					showPopupCategory(ivCategory);
				}

			}
		});

	}

	@SuppressWarnings("deprecation")
	private void initListView() {
		// 初始化订单内容列表（ListView）

		llytListMain = (LinearLayout) findViewById(R.id.quickshopcar_list_main);
		ViewTreeObserver vo = llytListMain.getViewTreeObserver();
		// The listener removes itself on the first call, so the container size is read only once,
		// after layout has given it real dimensions.
		vo.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				llytListMain.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				LIST_WIDTH = llytListMain.getWidth();
				LIST_HEIGHT = llytListMain.getHeight();
				EvLog.i("LIST_WIDTH:" + LIST_WIDTH + "       LIST_HEIGHT:"
						+ LIST_HEIGHT);
			}
		});

		lvOrder = (ListView) findViewById(R.id.quickshopcar_lv_order);
		shopcarAdapter = new ShopcarAdapter(this, arrOrders,
				R.layout.listitem_shopcar_order);
		lvOrder.setAdapter(shopcarAdapter);

		// Always returns false, so the ListView still gets every event and can fire its own click
		// and long-press callbacks; this listener only tracks the drag overlay.
		lvOrder.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.i("abc", "onTouch---> DOWN");
					oldX = (int) event.getX();
					oldY = (int) event.getY();
					EvLog.i("onTouch  x:" + oldX + "  y:" + oldY);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.i("abc", "onTouch---> UP");
					if (vDragView != null) {
						// 拖动中
						stopDrag();
						// The original row was hidden when the drag began; it is shown again in
						// the selected (yellow) style because the long-press left it marked.
						vDragViewOrign.setVisibility(View.VISIBLE);
						vDragViewOrign
								.setBackgroundResource(R.drawable.bg_listitem_yellow);
						// 判断手指放下后的位置，决定是否删除选中项
						if ((int) event.getX() > 0
								&& (int) event.getX() < LIST_WIDTH
								&& (int) event.getY() > LIST_HEIGHT) {
							// Drop test, e.g. with LIST_WIDTH 480 and LIST_HEIGHT 600, a release
							// at (200, 650) deletes every marked row, while a release at (200,
							// 580) or at x 500 only ends the drag.
							delSelectedOrders();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (vDragView != null) {
						// 转换成窗口中View的移动
						drag((int) event.getX() - oldX, (int) event.getY()
								- oldY);
						// Same area test as on release, so the delete button and overlay turn red
						// exactly when letting go would delete.
						if ((int) event.getX() > 0
								&& (int) event.getX() < LIST_WIDTH
								&& (int) event.getY() > LIST_HEIGHT) {
							ivDelete.setBackgroundResource(R.color.rred);
							vDragView
									.setBackgroundResource(R.drawable.bg_listitem_red);
						} else {
							ivDelete.setBackgroundResource(R.drawable.sl_shopcar_menu);
							vDragView
									.setBackgroundResource(R.drawable.bg_listitem_yellow);
						}
					}

				}

				return false;
			}
		});

		// A marked row is unmarked on any tap; an unmarked row is marked only in edit mode, so
		// outside edit mode a plain tap changes nothing.
		lvOrder.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i("abc", "onItemClick");
				if (isSelectedToDel[position]) {
					// 被选中状态--->设为非选中状态
					view.setBackgroundResource(R.drawable.sl_shopcar_order);
					isSelectedToDel[position] = false;
					shopcarAdapter.isSelected.put(position, false);
					isAll = false;
					--count;
					tvCount.setText(String.valueOf(count));

				} else {
					if (isEditMode) {
						// 非选中状态--->设为选中状态
						view.setBackgroundResource(R.drawable.bg_listitem_yellow);
						isSelectedToDel[position] = true;
						shopcarAdapter.isSelected.put(position, true);
						++count;
						tvCount.setText(String.valueOf(count));
					}
				}

				// Recomputes edit mode as "at least one row is marked", e.g. with two rows marked,
				// unmarking one keeps edit mode and count goes 2→1; unmarking the last leaves edit
				// mode and hides the menu below.
				for (int i = 0; i < isSelectedToDel.length; i++) {
					if (isSelectedToDel[i]) {
						isEditMode = true;
						break;
					} else {
						isEditMode = false;
					}
				}

				if ((!isEditMode) && (llytMenu.getVisibility() == View.VISIBLE)) {
					// 如果全部没有Check(非编辑模式)
					hideMenu(true);

				}

			}
		});

		// Inflates a separate copy of the row layout for the floating overlay and fills it from
		// the pressed item's map, while the real row stays in place but invisible.
		lvOrder.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("abc", "onItemLongClick");
				vDragViewOrign = view;
				vDragViewOrign.setVisibility(View.INVISIBLE); // 不可见,但不上移
				vDragView = getLayoutInflater().inflate(
						R.layout.listitem_shopcar_order, null);
				vDragView.setBackgroundResource(R.drawable.bg_listitem_yellow);

				tvMatterName = (TextView) vDragView
						.findViewById(R.id.shopcar_order_name);
				tvPrice = (TextView) vDragView
						.findViewById(R.id.shopcar_order_price);
				tvOrderman = (TextView) vDragView
						.findViewById(R.id.shopcar_order_man);
				tvTotal = (TextView) vDragView
						.findViewById(R.id.shopcar_order_total);
				vSubOrder = (OrderDetailView) vDragView
						.findViewById(R.id.shopcar_suborder_detail);
				ivPresenttag = (ImageView) vDragView
						.findViewById(R.id.shopcar_order_presenttag);
				Map<String, Object> aMap = (Map<String, Object>) (shopcarAdapter
						.getItem(position));
				Order aOrder = (Order) aMap.get("MainOrder");
				@SuppressWarnings("unchecked")
				ArrayList<Order> arrSubOrder = (ArrayList<Order>) aMap
						.get("SubOrder");

				// Names longer than 8 characters are shown at size 12 so they fit, others at 18.
				if (aOrder.getMatterName().length() > 8) {
					tvMatterName.setTextSize(12);
				} else {
					tvMatterName.setTextSize(18);
				}
				tvMatterName.setText(aOrder.getMatterName());
				tvPrice.setText("¥" + aOrder.getSellPrice() + "/"
						+ aOrder.getUnit() + " x " + aOrder.getSellNum());

				// 赠送、套餐算做礼
				int ordertype = StringUtil.toInt(aOrder.getOrderType());
				// Order types 5, 6 and 7 are shown with a red subtotal and the presenter's name;
				// only type 5 also shows the gift tag.
				if (ordertype == 5 || ordertype == 6 || ordertype == 7) {
					tvTotal.setTextColor(Color.RED);
					tvOrderman.setText("点单人:" + aOrder.getUserName() + " 赠送人:"
							+ aOrder.getPresentName());
					if (ordertype == 5) {
						// 赠送标签
						ivPresenttag.setVisibility(View.VISIBLE);
					} else {
						ivPresenttag.setVisibility(View.INVISIBLE);
					}

				} else {
					tvTotal.setTextColor(Color.GRAY);
					tvOrderman.setText("点单人:" + aOrder.getUserName());
					ivPresenttag.setVisibility(View.INVISIBLE);
				}

				tvTotal.setText("小计:¥" + aOrder.getSellMoney());

				// 设置子订单
				if (arrSubOrder != null && arrSubOrder.size() > 0) {
					vSubOrder.setOrders(arrSubOrder);
				}

				// Screen coordinates of the original row place the overlay exactly over it before
				// the first move.
				int[] pos = new int[2];
				vDragViewOrign.getLocationOnScreen(pos);
				mOldOffsetX = pos[0];
				mOldOffsetY = pos[1];
				startDrag();
				vibrator.vibrate(20);

				// The menu slides in only on the first long-press; later long-presses while
				// already in edit mode leave it as it is.
				if (!isEditMode) {
					// 如果全部没有Check(非编辑模式)
					// 全员重置为编辑模式
					ShowMenu(true);

				}
				isEditMode = true;
				Log.i("abc", "onItemLongClick1");
				Log.i("abc", "数组越界问题" + isSelectedToDel.length + ":" + position);
				// count goes up only if the row was not already marked, so long-pressing a marked
				// row does not count it twice.
				if (!isSelectedToDel[position]) {
					++count;
					tvCount.setText(String.valueOf(count));
				}

				Log.i("abc", "onItemLongClick2");
				shopcarAdapter.isSelected.put(position, true);
				isSelectedToDel[position] = true;
				Log.i("abc", "onItemLongClick3");
				// 长按已处理, 松手时不再当作单击
				return true;
			}
		});

	}

	private void initMenuView() {
		// 初始化编辑模式下的菜单

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		llytMenu = (LinearLayout) findViewById(R.id.shopcar_llyt_menu);
		llytMenu.setVisibility(View.GONE);

		ivDelete = (ImageView) llytMenu.findViewById(R.id.shopcar_iv_delete);
		ivDelete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				delSelectedOrders();
			}
		});

		ivSelect = (ImageView) llytMenu.findViewById(R.id.shopcar_iv_select);
		ivSelect.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Works as a toggle. If everything is marked it clears all marks, leaves edit mode
				// and hides the menu; otherwise it marks every row and shows "ALL". Unmarking any
				// single row sets isAll back to false, so the next tap selects all again.
				if (isAll) {
					for (int i = 0; i < isSelectedToDel.length; i++) {
						isSelectedToDel[i] = false;
						shopcarAdapter.isSelected.put(i, false);
					}
					count = 0;
					isAll = false;
					isEditMode = false;
					shopcarAdapter.notifyDataSetChanged();
					hideMenu(true);
					tvCount.setText(String.valueOf(0));

				} else {
					for (int i = 0; i < isSelectedToDel.length; i++) {
						isSelectedToDel[i] = true;
						shopcarAdapter.isSelected.put(i, true);

					}
					shopcarAdapter.notifyDataSetChanged();
					count = isSelectedToDel.length;
					isAll = true;
					tvCount.setText("ALL");
				}
			}
		});

		tvCount = (TextView) llytMenu.findViewById(R.id.shopcar_tv_count);

		// Relative to the menu's own height: show slides up from one full height below its place
		// over 300 ms, and hide slides down by one height over 200 ms.
		animShowMenu = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		animShowMenu.setDuration(300);
		animHideMenu = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		animHideMenu.setDuration(200);

	}

	private void initBottomView() {
		// 初始化购物车底部视图（主要为功能按钮）
		tvTotalMoney = (TextView) findViewById(R.id.quickshopcar_totalmoney);
		// Shows "￥0.0" until calculateTotalMoney runs after the first order load.
		tvTotalMoney.setText("￥" + totalMoney);
		ivSignature = (ImageView) findViewById(R.id.quickshopcar_btn_signature);
		ivSignature.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Opens the pad only for signing (isSignatureForSubmit false). It frees any
				// earlier bitmap first and binds the pad to the user and the current room.
				if (lstRooms.size() != 0) {
					vSignaViewRoot.setVisibility(View.VISIBLE);
					isSignatureForSubmit = false;
					if (signatureView.originalBitmap != null
							&& !signatureView.originalBitmap.isRecycled()) {
						// 回收内存
						signatureView.recycle();
					}

					signatureView.setSignatureInfo(mUserID,
							lstRooms.get(curSelectedRoomIndex).getRoomID());
				}
			}
		});

		// Without signature permission the button is disabled and dimmed; setAlpha(int) takes
		// 0–255, so 100 is about 39% opacity.
		if (!appContext.permission_signature) {
			// 没有权限签名
			ivSignature.setClickable(false);
			ivSignature.setAlpha(100);
		}
		ivSubmitOrder = (ImageView) findViewById(R.id.quickshopcar_btn_submitorder);
		ivSubmitOrder.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				 // Submission needs a room and online mode. With signature permission a saved
				 // signature file for the room is required first, or the pad opens with
				 // isSignatureForSubmit set. Every confirmation re-checks the network unless the
				 // app is in test mode.
				 if (lstRooms.size() != 0) {
					
					if (appContext.isLocalNet()) {
						// 本地网状态
						ToastUtils.showShort(QuickShopCarActivity.this,
								"请切回到在线状态再进行落单!");

					} else {
						// The room id is captured at click time, so the confirmation dialog
						// submits that room.
						final String tempRoomID = lstRooms.get(
								curSelectedRoomIndex).getRoomID();
						if (appContext.permission_signature) {
							// 有签名权限
							String signaturePath = FileUtils
									.getSignatureFilePath(
											QuickShopCarActivity.this, mUserID,
											tempRoomID);
							if (FileUtils.checkFileExists(signaturePath)) {
								// 已经签名
								AlertDialog.Builder builder = new AlertDialog.Builder(
										QuickShopCarActivity.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle(R.string.app_tittle);
								builder.setMessage(R.string.app_suborder);
								builder.setPositiveButton(R.string.sure,
										new android.content.DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

												if (!appContext
														.isNetworkConnected()
														&& !appContext
																.isTestModel()) {
													ToastUtils
															.showShort(
																	QuickShopCarActivity.this,
																	R.string.network_not_connected);
													return;
												} else {
													startProgressDialog("落单中····");
													// 开始向商家订单
													loadSubmitOrdersData(2,
															tempRoomID, mUserID);
												}

											}
										});
								builder.setNegativeButton(R.string.cancle,
										new android.content.DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.show();

							} else {
								// 未签名
								isSignatureForSubmit = true;
								vSignaViewRoot.setVisibility(View.VISIBLE);
								signatureView.setSignatureInfo(mUserID,
										lstRooms.get(curSelectedRoomIndex)
												.getRoomID());

							}
						} else {
							// 无签名权限
							AlertDialog.Builder builder = new AlertDialog.Builder(
									QuickShopCarActivity.this);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setTitle(R.string.app_tittle);
							builder.setMessage(R.string.app_suborder);
							builder.setPositiveButton(R.string.sure,
									new android.content.DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											if (!appContext
													.isNetworkConnected()
													&& !appContext
															.isTestModel()) {
												ToastUtils
														.showShort(
																QuickShopCarActivity.this,
																R.string.network_not_connected);
												return;
											} else {
												startProgressDialog("落单中····");
												// 开始向商家订单
												loadSubmitOrdersData(2,
														tempRoomID, mUserID);
											}

										}
									});
							builder.setNegativeButton(R.string.cancle,
									new android.content.DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.show();
						}

					}

				}
			}
		});

	}

	private void showPopupCategory(View parent) {
		if (lstRooms.size() != 0) {
			// The popup and its room-name list are built only once, from lstRooms at that moment.
			// Later room removals are mirrored by removing the same index from dsCategoryAdapter.
			if (ppwCategory == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vPPWRoot = inflater.inflate(R.layout.ppw_ordermain_category,
						null, false);
				lvCategory = (ListView) vPPWRoot.findViewById(R.id.popup_lv);
				
				dsCategoryAdapter.clear();
				for(int i=0;i<lstRooms.size();i++){
					dsCategoryAdapter.add(lstRooms.get(i).getRoomName()); 
				 };
				popupAdapter = new PopupAdapter(this, dsCategoryAdapter);
				lvCategory.setAdapter(popupAdapter);
				int width = parent.getWidth();
				int height = llytListMain.getHeight();
				// The popup is half as tall as the list container and as wide as the anchor icon.
				height=Math.round(height/2);
				EvLog.i("弹出的下拉列表的宽度:"+width+" 高度："+height);
				ppwCategory = new PopupWindow(vPPWRoot, width, height);
			}

			ppwCategory.setFocusable(true);// 可以获取焦点
			ppwCategory.setOutsideTouchable(true);// 除了选项以外的区域点击后弹出框消失
			// A background drawable is set so touches outside the popup and the back key can
			// dismiss it.
			ppwCategory.setBackgroundDrawable(new BitmapDrawable(getResources()));// 把背景设为透明
			int xPos = (ScreenUtils.getScreenWidth(QuickShopCarActivity.this) - ppwCategory
					.getWidth()) / 2;
			EvLog.i("x方向的偏移量:" + xPos);
			ppwCategory.showAsDropDown(parent, 0, 0);
			ppwCategory
					.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

						public void onDismiss() {
							ivCategory.setSelected(false);
						}
					});

			lvCategory
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> adapterView,
								View view, int position, long id) {
							if (ppwCategory != null) {
								ppwCategory.dismiss();
							}
							// Picking a room reloads its orders under a progress dialog; the label
							// changes right away, and the list changes when the handler gets the
							// result.
							if (position < lstRooms.size()) {
								// 真正的房台
								curSelectedRoomIndex = position;
								if (lstRooms.size() > curSelectedRoomIndex
										&& curSelectedRoomIndex >= 0) {
									tvCategoryName.setText(lstRooms.get(
											curSelectedRoomIndex)
											.getRoomName());
									// 开启对话框
									startProgressDialog(getString(R.string.msg_shopcar_loading_order));
									loadOrderData(
											2,
											lstRooms.get(curSelectedRoomIndex)
													.getRoomID(), mUserID);
								}

							}
						}
					});
		}

	}

	private void initHandler() {
		// 初始化订单Handler
		lvShopcarHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Rooms loaded: the list is replaced, the first room is selected, and its orders
				// are loaded.
				if (msg.what == MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS) {
					// 加载桌台列表成功
					@SuppressWarnings("unchecked")
					ArrayList<Room> arrTempRooms = (ArrayList<Room>) msg.obj;
					lstRooms.clear();
					lstRooms.addAll(arrTempRooms);
					if (lstRooms.size() > 0) {
						curSelectedRoomIndex = 0;
						tvCategoryName.setText(lstRooms.get(
								curSelectedRoomIndex).getRoomName());
						// 加载订单列表
						myProgressDialog
								.setMessage(getString(R.string.msg_shopcar_loading_order));
						// Reuses the progress dialog opened in onCreate by only changing its
						// message; stopProgressDialog is called when the orders message arrives.
						loadOrderData(2, lstRooms.get(curSelectedRoomIndex)
								.getRoomID(), mUserID);
					}else{
						stopProgressDialog();
					}

				} else if (msg.what == MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS) {
					// 加载订单列表成功
					@SuppressWarnings("unchecked")
					ArrayList<Map<String, Object>> arrTempOrders = (ArrayList<Map<String, Object>>) msg.obj;
					// New orders for the selected room: the shared list is refilled in place and
					// the adapter's marks are cleared.
					arrOrders.clear();
					arrOrders.addAll(arrTempOrders);
					shopcarAdapter.setUnSelected();
					shopcarAdapter.notifyDataSetChanged();
					// Runs after notifyDataSetChanged so the selection array is sized to the new
					// row count.
					setDefaultStatu();
					calculateTotalMoney();

					stopProgressDialog();
				} else if (msg.what == MSG_SAVASIGNATURE_SUCCESS) {
					// 保存签名成功
					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString)) {
						ToastUtils.showShort(QuickShopCarActivity.this,
								toastString);
					}

					// The pad closes on a successful save whichever button opened it; the
					// confirmation dialog appears only for a submit.
					vSignaViewRoot.setVisibility(View.GONE);

					if (isSignatureForSubmit) {
						// 签名用于提交
						stopProgressDialog();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								QuickShopCarActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle(R.string.app_tittle);
						builder.setMessage(R.string.app_suborder);
						builder.setPositiveButton(R.string.sure,
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

										if (!appContext.isNetworkConnected()
												&& !appContext.isTestModel()) {
											ToastUtils
													.showShort(
															QuickShopCarActivity.this,
															R.string.network_not_connected);
											return;
										} else {
											startProgressDialog("落单中····");
											// 开始向商家订单
											loadSubmitOrdersData(
													2,
													lstRooms.get(
															curSelectedRoomIndex)
															.getRoomID(),
													mUserID);
										}

									}
								});
						builder.setNegativeButton(R.string.cancle,
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.show();

					} else {
						// 无任何行为，隐藏对话框即可

						stopProgressDialog();

					}
				} else if (msg.what == MSG_SUBMITORDERS_SUCCESS) {

					// 落单成功

					stopProgressDialog();
					// If MainActivity's success flag is already set, refreshRoomID is cleared to
					// an empty string; otherwise the flag is set and the submitted room's id is
					// recorded. The same pattern is used for failures below.
					if (MainActivity.refreshSubmitOrdersSuccessBoolean) {
						// 已经包含落单成功
						MainActivity.refreshRoomID = "";
					} else {
						// 落单成功
						MainActivity.refreshSubmitOrdersSuccessBoolean = true;
						MainActivity.refreshRoomID = lstRooms.get(
								curSelectedRoomIndex).getRoomID();
					}

					// The submitted room is dropped from both parallel lists at the same index.
					// The next room's orders are loaded, or, with none left, the server text is
					// stored in appContext.msgOrderSubmit and the activity finishes.
					lstRooms.remove(curSelectedRoomIndex);
					if (ppwCategory != null) {
						dsCategoryAdapter.remove(curSelectedRoomIndex);
						popupAdapter.notifyDataSetChanged();
					}
					if (lstRooms.size() > 0) {
						String toastString = (String) msg.obj;
						if (!StringUtil.isEmpty(toastString)) {
							ToastUtils
									.showShort(QuickShopCarActivity.this,
											toastString);
						}
						curSelectedRoomIndex = 0;
						tvCategoryName.setText(lstRooms.get(
								curSelectedRoomIndex).getRoomName());
						startProgressDialog(getString(R.string.msg_shopcar_loading_order));
						loadOrderData(2, lstRooms.get(curSelectedRoomIndex)
								.getRoomID(), mUserID);
					} else {
						//没有数据了
						appContext.msgOrderSubmit = (String)msg.obj;
						finish();
					}
				}else if (msg.what == MSG_SUBMITORDERS_FAIL) {
					// 落单失败
					stopProgressDialog();
					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString)) {
						ToastUtils
								.showShort(QuickShopCarActivity.this,
										toastString);
					}
					// The failed room stays in the list, so the user can retry after the toast.
					if (MainActivity.refreshSubmitOrdersFailBoolean) {
						// 已经包含落单失败
						MainActivity.refreshRoomID = "";
					} else {
						MainActivity.refreshSubmitOrdersFailBoolean = true;
						MainActivity.refreshRoomID = lstRooms.get(
								curSelectedRoomIndex).getRoomID();
					}
				}else if (msg.what == MSG_LOADDATA_FAIL) {
					// 加载数据失败

					stopProgressDialog();

					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString)) {
						ToastUtils.showShort(QuickShopCarActivity.this,
								toastString);
					}

				} else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					// 加载数据异常

					stopProgressDialog();

					((AppException) msg.obj).makeToast(QuickShopCarActivity.this);

				}
			}
		};
	}

	private void startProgressDialog(String amessage) {
		// 显示对话框
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog
					.createProgressDialog(QuickShopCarActivity.this);
			myProgressDialog.setMessage(amessage);
			myProgressDialog.setCancelable(false);
		} else {
			myProgressDialog.setMessage(amessage);
		}
		myProgressDialog.show();
	}

	private void stopProgressDialog() {
		// 隐藏对话框
		if (myProgressDialog != null) {
			// Clearing the field means the next start creates a fresh dialog.
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	/**
	 * 加载房台或类别信息
	 */
	private void loadOrderRooms(final int type, final String userID,
			final String roomType) {
		ThreadPoolUtil.execute(new Runnable() {
			public void run() {

				// Obtaining the message from the handler targets it at lvShopcarHandler; success,
				// empty result and exception each send exactly one message.
				Message msg = lvShopcarHandler.obtainMessage();
				try {

					ArrayList<Room> arrTempRooms = (ArrayList<Room>) orderDao.selectRooms(userID,
							type, roomType);
					if (arrTempRooms != null && arrTempRooms.size() > 0) {
						msg.what = MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS;
						msg.obj = arrTempRooms;
					} else {
						// An empty or null room list is reported as a failure with empty text
						// rather than as a success.
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "";
					}

					lvShopcarHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 加载订单信息
	 */
	private void loadOrderData(final int typeID, final String roomID,
			final String userID) {
		ThreadPoolUtil.execute(new Runnable() {
			public void run() {

				Message msg = lvShopcarHandler.obtainMessage();
				try {
					ArrayList<Order> arrTempOrders = (ArrayList<Order>) orderDao.selectOrders(
							userID, roomID, typeID, mRoomType);
					ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
					if (arrTempOrders != null && arrTempOrders.size() > 0) {
						Log.i(TAG, "线程加载点单列表,点单列表数量：" + arrTempOrders.size());
						msg.what = MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS;

						Order aOrder;
						int mainSno; // 主点单Sno

						int subSno; // 子点单的Sno
						// Groups the flat DAO list. E.g. A(type 0, sno 3), B(type 2, sno 3),
						// C(type 1, sno 4) gives A with sub-orders [B] and C with none; B is
						// skipped as a main row. Sub-orders are searched only after index i, so
						// they must come after their main order in the DAO result.
						for (int i = 0; i < arrTempOrders.size(); i++) {
							aOrder = arrTempOrders.get(i);

							// 只有类型为0、1、3、4、5、6的点单作为主点单显示
							int ordertype = StringUtil.toInt(aOrder
									.getOrderType());
							// Any order of these types becomes its own row even if an earlier main
							// order with the same sno has already collected it as a sub-order.
							if (ordertype == 0 || ordertype == 1
									|| ordertype == 3 || ordertype == 4
									|| ordertype == 5 || ordertype == 6) {
								Map<String, Object> aMap = new HashMap<String, Object>();
								aMap.put("MainOrder", aOrder);
								ArrayList<Order> tempSubOrders = new ArrayList<Order>();
								aMap.put("SubOrder", tempSubOrders);
								// 存入子点单
								mainSno = StringUtil.toInt(aOrder.getSno());
								// Collects every later order whose sno parses to the same integer
								// as this main order's sno, not only adjacent ones.
								for (int j = i + 1; j < arrTempOrders.size(); j++) {
									Order subOrder = arrTempOrders.get(j);
									subSno = StringUtil.toInt(subOrder
											.getSno());
									if (mainSno == subSno) {
										tempSubOrders.add(subOrder);
									}
								}

								results.add(aMap);

							}
						}
						// If no order has a main type, the result is an empty list but is still
						// sent as a success.
						msg.obj = results;
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "";
					}

					lvShopcarHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}

	private void loadDeleteOrders(final String userID, final String roomID,
			final List<String> lstSno) {
		ThreadPoolUtil.execute(new Runnable() {
			public void run() {

				Message msg = lvShopcarHandler.obtainMessage();
				try {
					// Deletes one sno at a time; an exception stops the loop, so orders before it
					// stay deleted and the rest remain.
					for (int i = 0; i < lstSno.size(); i++) {
						orderDao.deleteOrder(userID, roomID,
								StringUtil.toInt(lstSno.get(i)));
					}
					msg.what = MSG_DELETEORDERS_SUCCESS;
					lvShopcarHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 保存签名
	 */
	private void saveSignatureView(final String userID, final String roomID,
			final Bitmap mBitmap) {
		ThreadPoolUtil.execute(new Runnable() {

			public void run() {
				Message msg = lvShopcarHandler.obtainMessage();
				try {
					// 写入签名文件
					String path = FileUtils.getSignatureFilePath(
							QuickShopCarActivity.this, userID);
					EvLog.i(TAG, "签名文件保存的目录:" + path);
					Boolean isWriteSuccess = FileUtils.writeSignature(
							ImageUtils.Bitmap2Bytes(mBitmap), path, roomID
									+ ".jpeg");
					if (isWriteSuccess) {
						msg.what = MSG_SAVASIGNATURE_SUCCESS;
						msg.obj = "";

					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "保存签名失败!";
					}
					lvShopcarHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.io(e);
					lvShopcarHandler.sendMessage(msg);

				}
			}
		});
	}

	private void loadSubmitOrdersData(final int typeID, final String roomID,
			final String userID) {
		ThreadPoolUtil.execute(new Runnable() {
			public void run() {

				Message msg = lvShopcarHandler.obtainMessage();

				try {
					// Re-reads the room's orders from the database instead of using arrOrders, so
					// every stored order for the room is sent, including types not shown as rows.
					ArrayList<Order> arrTempOrders = (ArrayList<Order>) orderDao.selectOrders(
							userID, roomID, typeID, mRoomType);
					if (arrTempOrders != null && arrTempOrders.size() > 0) {

						// 开始落单
						String signatureBase64 = "";
						String photoPath = FileUtils.getSignatureFilePath(
								QuickShopCarActivity.this, userID, roomID);
						// The signature is optional here; without a file an empty string is sent.
						if (FileUtils.checkFileExists(photoPath)) {
							Bitmap aBitmap = ImageUtils
									.getBitmapByPath(photoPath);

							signatureBase64 = ImageUtils
									.getBitmapStrBase64(aBitmap);
							// Replaces '/' with '-' and '+' with '_' in the Base64 text before it
							// is sent.
							signatureBase64 = StringUtil.replaceAll(
									signatureBase64, "/", "-");
							signatureBase64 = StringUtil.replaceAll(
									signatureBase64, "+", "_");

						}
						HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext
								.getSubmitOrder(userID, roomID,
										signatureBase64, arrTempOrders);
						// The result map holds a Boolean under "Status" and the server's text
						// under "Results", which is passed on as the toast for both outcomes.
						Boolean isSuccess = (Boolean) resultMap.get("Status");
						if (isSuccess) {
							// On success, the stored orders and signature file of the room
							// selected at this moment are removed on the worker thread, before the
							// handler removes that room from the lists.
							msg.what = MSG_SUBMITORDERS_SUCCESS;
							// 将此点单从数据库数据移除
							orderDao.deleteOrder(mUserID, lstRooms.get(
									curSelectedRoomIndex).getRoomID(), -1, 2);
							// 删除签名文件
							FileUtils
									.deleteSignature(QuickShopCarActivity.this,
											mUserID, lstRooms.get(
													curSelectedRoomIndex)
													.getRoomID());
						}else{
							msg.what = MSG_SUBMITORDERS_FAIL;
						}
		
						msg.obj = (String) resultMap.get("Results");

					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "购物车中不存在点单数据!";
					}
					lvShopcarHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.http(e);
					lvShopcarHandler.sendMessage(msg);

				}
			}
		});
	}

	private void setDefaultStatu() {
		// 设置默认状态
		isEditMode = false;
		isAll = false;
		count = 0;
		// A new array is all false already; its length comes from the adapter, so this must run
		// after the adapter has been updated.
		isSelectedToDel = new boolean[shopcarAdapter.getCount()]; //判断是否为要删除的数据
		for (int i = 0; i < isSelectedToDel.length; i++) {
			isSelectedToDel[i] = false;
		}
	}

	@SuppressWarnings("unchecked")
	private void delSelectedOrders() {
		// 删除被选择点单
		ArrayList<String> lstSno = new ArrayList<String>();
		Collection<Map<String, Object>> delWhich = new ArrayList<Map<String, Object>>();
		Map<String, Object> aMap;
		Order mainOrder;
		//遍历ListView的每项，如果该项的isSelectedToDel值为真，加入要删除的group中，并将该项的isSelected值设为否。
		for (int i = 0; i < isSelectedToDel.length; i++) {
			if (isSelectedToDel[i]) {
				aMap = (Map<String, Object>) (shopcarAdapter.getItem(i));
				mainOrder = (Order) aMap.get("MainOrder");
				delWhich.add(aMap);
				lstSno.add(mainOrder.getSno());
				shopcarAdapter.isSelected.put(i, false);
			}
		}
		shopcarAdapter.delItem(delWhich);
		shopcarAdapter.notifyDataSetChanged();
		// Reset after removal so the selection array matches the smaller row count.
		setDefaultStatu();
		// The database delete runs in the background while the list has already been updated. Any
		// saved signature for the room is deleted too, so the next submit opens the pad again.
		loadDeleteOrders(mUserID, lstRooms.get(curSelectedRoomIndex)
				.getRoomID(), lstSno);
		// 删除签名文件
		FileUtils.deleteSignature(QuickShopCarActivity.this, mUserID,
				lstRooms.get(curSelectedRoomIndex).getRoomID());
		
		calculateTotalMoney();
		
		// 隐藏删除等功能菜单
		hideMenu(true);
		
		//无点单之后移除当前房台
 		if(arrOrders.size()==0){
 			// A room whose last order was deleted is removed from both lists. The first remaining
 			// room is loaded, or with no rooms left the label falls back to a default name.
 			lstRooms.remove(curSelectedRoomIndex);
			if (ppwCategory != null) {
				dsCategoryAdapter.remove(curSelectedRoomIndex);
				popupAdapter.notifyDataSetChanged();
			}
			if (lstRooms.size() > 0) {
				curSelectedRoomIndex = 0;
				tvCategoryName
						.setText(lstRooms.get(curSelectedRoomIndex).getRoomName());
				// 加载订单列表
				startProgressDialog(getString(R.string.msg_shopcar_loading_order));
				loadOrderData(2, lstRooms.get(curSelectedRoomIndex)
						.getRoomID(), mUserID);
			} else {
				// 没有房台时显示默认名称
				tvCategoryName
						.setText("包厢");
			} 
 		}
		

	}

	@SuppressWarnings("deprecation")
	private void startDrag() {
		// Adds the copied row as a separate translucent window, full width and anchored top-left,
		// so it can float above the list while the finger moves.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = (int) mOldOffsetX;
		windowParams.y = (int) mOldOffsetY;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.alpha = 0.8f;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(vDragView, windowParams);

	}

	private void drag(int x, int y) {
		// Position is the original row's offset in its parent, plus the finger's movement, plus
		// the density-scaled offset, e.g. top 200, dy 50 and offset 150 give y = 400.
		windowParams.x = vDragViewOrign.getLeft() + x;
		windowParams.y = vDragViewOrign.getTop() + y+OFFSET_STRAG;
		windowManager.updateViewLayout(vDragView, windowParams);
	}

	private void stopDrag() {
		if (vDragView != null) {
			// Clearing vDragView ends the drag; the touch listener treats a null value as "not
			// dragging".
			windowManager.removeView(vDragView);
			vDragView = null;
		}
	}

	private void ShowMenu(boolean isAnim) {
		// 显示编辑视图
		llytMenu.setVisibility(View.VISIBLE);
		// The room picker is disabled while the edit menu is shown, so the room cannot change
		// while rows are marked; hideMenu enables it again.
		ivCategory.setClickable(false);
		if (isAnim) {
			llytMenu.startAnimation(animShowMenu);

		}
	}

	private void hideMenu(boolean isAnim) {
		llytMenu.setVisibility(View.GONE);
		ivCategory.setClickable(true);
		if (isAnim) {
			llytMenu.startAnimation(animHideMenu);

		}

	}
	
	//计算总金额
	private void calculateTotalMoney(){
		totalMoney = 0;
		BigDecimal sum = BigDecimal.ZERO;// 按十进制相加, 合计不带浮点误差
		Map<String, Object> aMap;
		Order mainOrder;
		float mainTotal;
		Order subOrder;
		float subTotal;
		for (int i = 0; i < arrOrders.size(); i++) {
			aMap = arrOrders.get(i);
			mainOrder = (Order) aMap.get("MainOrder");
			mainTotal= StringUtil.toFloat(mainOrder.getSellMoney());
			// Float.toString gives the shortest decimal text for the float, e.g. 0.1f adds as 0.1
			// rather than 0.100000001…; the sum includes every main and sub-order amount, e.g.
			// 12.5 + 3.3 + 0.2 = 16.0.
			sum = sum.add(new BigDecimal(Float.toString(mainTotal)));
			//加上子点单的金额
			@SuppressWarnings("unchecked")
			ArrayList<Order> subOrders = (ArrayList<Order>) aMap
					.get("SubOrder");
			for(int j=0;j<subOrders.size();j++){
				subOrder=subOrders.get(j);
				subTotal=StringUtil.toFloat(subOrder.getSellMoney());
				sum = sum.add(new BigDecimal(Float.toString(subTotal)));
			}
		}
		// The exact sum is turned back into a float only for display.
		totalMoney = sum.floatValue();
		tvTotalMoney.setText("￥"+totalMoney);
	}
}

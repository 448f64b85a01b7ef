/*
 * Ordering or gift screen for one room, chosen by the ORDERTYPE extra (0 order, 1 gift). Each load
 * runs on a ThreadPoolUtil thread and posts one message to orderMainHandler on the main thread.
 * The category load leads to selectCategory(0), which starts the item load; tapping an item loads
 * its tastes and then opens the taste screen. onResume reopens OrderDao to refresh the cart badge
 * and, in gift mode, reloads the giver info when refreshBoolean is set; onPause closes the DAO.
 * All loads share one progress dialog, which the handler dismisses.
 */
package com.cynonex.ktvorder.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.MattersAdapter;
import com.cynonex.ktvorder.adapter.PopupAdapter;
import com.cynonex.ktvorder.bean.Category;
import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.bean.Taste;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.common.UIHelper;
import com.cynonex.ktvorder.db.dao.OrderDao;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.BadgeView;
import com.cynonex.ktvorder.widge.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点单/赠送界面：按类别列出物品，点物品进入口味界面，购物车进入房间购物车
 */
public class OrderMainActivity extends BaseActivity {

	/**
	 * Message.what codes for orderMainHandler. Each says what msg.obj holds: an AppException, a
	 * failure text, a category list, an item list, a list of taste names or the gift info text.
	 */
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_LOADDATA_FAIL = 0;
	private static final int MSG_LOADDATA_CATEGORY_SUCCESS = 1;
	private static final int MSG_LOADDATA_MATTER_SUCCESS = 2;
	private static final int MSG_LOADDATA_TASTE_SUCCESS = 3;
	private static final int MSG_LOADDATA_PRESENT_SUCCESS = 4;

	// 赠送落单成功后由购物车置为true，恢复时刷新赠送人信息
	public static boolean refreshBoolean = false;

	private AppContext appContext;
	private Handler orderMainHandler;
	private MyProgressDialog myProgressDialog = null;
	/**
	 * Opened in onResume and closed and nulled in onPause, so it is only usable while the screen
	 * is in the foreground.
	 */
	private OrderDao orderDao = null;

	private TextView tvPresentInfo;
	private Button btnCategory;
	private BadgeView bvCount;
	private PopupWindow ppwCategory;

	/**
	 * lstCategory holds the Category objects and dsCategoryAdapter their names in the same order,
	 * so a popup position is also an index into lstCategory.
	 */
	private List<Category> lstCategory = new ArrayList<Category>();
	private List<String> dsCategoryAdapter = new ArrayList<String>();
	private List<Matter> lstMatter = new ArrayList<Matter>();
	/**
	 * Holds each item's index in lstMatter as a string. With three items it is "0", "1", "2", and
	 * a click at position 2 parses "2" and reads lstMatter.get(2).
	 */
	private List<String> dsMatterAdapter = new ArrayList<String>();
	private MattersAdapter adapterMatter;
	private Matter mCurMatter;

	private int mType;	// 0点单 1赠送
	private String mUserID;
	private String mRoomID;
	private String mRoomName;
	private String mRoomType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermain);
		appContext = (AppContext) getApplication();

		Bundle bundle = getIntent().getExtras();
		mType = bundle.getInt("ORDERTYPE");
		mRoomID = bundle.getString("ROOMID");
		mRoomName = bundle.getString("ROOMNAME");
		mRoomType = bundle.getString("ROOMTYPE");
		// The user ID is read once here from AppContext.P_USERID and then used for every load and
		// for the cart count.
		mUserID = appContext.P_USERID;

		initHeadView();
		initView();
		initHandler();

		// 赠送人信息在onResume中加载
		refreshBoolean = (mType == 1);
		// Only the category load starts here. onResume, which always follows onCreate, sees
		// refreshBoolean and starts the gift info load alongside it.
		startProgressDialog("正在加载类别…");
		loadCategory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (orderDao == null) {
			orderDao = new OrderDao(this);
		}
		// 购物车中本房间的点单数
		int count = orderDao.getOrderCount(mUserID, mRoomID, mType, false);
		bvCount.setText("" + count);
		// A count of 0 hides the badge; a count of 3 shows "3".
		bvCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
		// The flag is cleared before the load, so a later resume reloads only if something sets it
		// to true again.
		if (mType == 1 && refreshBoolean) {
			refreshBoolean = false;
			loadPresentInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (orderDao != null) {
			orderDao.close();
			orderDao = null;
		}
	}

	private void initHeadView() {
		View vNavRoot = findViewById(R.id.nav_rlyt_root);
		ImageView ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vNavRoot.findViewById(R.id.nav_iv_right).setVisibility(View.INVISIBLE);
		TextView tvTittle = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
		// The title is the room name plus a mode tag: a room "A01" in gift mode shows "A01 ·赠送·".
		tvTittle.setText(mRoomName + (mType == 0 ? " ·点单·" : " ·赠送·"));
	}

	private void initView() {
		tvPresentInfo = (TextView) findViewById(R.id.ordermain_tv_presentinfo);
		// The gift info line appears only in gift mode; in order mode it is GONE and takes no
		// space.
		tvPresentInfo.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);

		btnCategory = (Button) findViewById(R.id.ordermain_btn_category);
		btnCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupCategory(v);
			}
		});

		GridView gvMatter = (GridView) findViewById(R.id.ordermain_gv_matter);
		adapterMatter = new MattersAdapter(this, dsMatterAdapter, lstMatter, R.layout.listitem_ordermain_matter,
				ImageLoader.getInstance());
		gvMatter.setAdapter(adapterMatter);
		gvMatter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mCurMatter is kept so that the taste success case can pass the chosen item to
				// the taste screen; the taste load itself uses the item's category ID.
				mCurMatter = lstMatter.get(Integer.parseInt(dsMatterAdapter.get(position)));
				startProgressDialog("正在加载口味…");
				loadTaste(mCurMatter.getCategoryID());
			}
		});

		bvCount = (BadgeView) findViewById(R.id.ordermain_bv_count);
		findViewById(R.id.ordermain_btn_shopcar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showShopcar(OrderMainActivity.this, mType, mRoomID, mRoomName, mUserID, mRoomType);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initHandler() {
		orderMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOADDATA_CATEGORY_SUCCESS:
					// The lists are appended to, not replaced. This case runs once per screen,
					// since loadCategory is only called from onCreate.
					lstCategory.addAll((List<Category>) msg.obj);
					for (int i = 0; i < lstCategory.size(); i++) {
						dsCategoryAdapter.add(lstCategory.get(i).getCategoryName());
					}
					// 默认第一个类别，进度框留给物品加载
					selectCategory(0);
					return;
				case MSG_LOADDATA_PRESENT_SUCCESS:
					tvPresentInfo.setText((String) msg.obj);
					// Returns rather than breaking, so the gift info reply, which has no dialog of
					// its own, does not close a dialog opened by a category, item or taste load
					// running at the same time.
					return;
				case MSG_LOADDATA_MATTER_SUCCESS:
					// selectCategory cleared lstMatter, so the indices restart from 0 for each
					// category.
					lstMatter.addAll((List<Matter>) msg.obj);
					for (int i = 0; i < lstMatter.size(); i++) {
						dsMatterAdapter.add("" + i);
					}
					adapterMatter.notifyDataSetChanged();
					break;
				case MSG_LOADDATA_TASTE_SUCCESS:
					UIHelper.showTaste(OrderMainActivity.this, mCurMatter, mType, (ArrayList<String>) msg.obj, mRoomID,
							mRoomName, mRoomType);
					break;
				case MSG_LOADDATA_FAIL:
					// On failure msg.obj is the map's Results value, read as a String; nothing is
					// shown when it is empty.
					if (!StringUtil.isEmpty((String) msg.obj)) {
						ToastUtils.showShort(OrderMainActivity.this, (String) msg.obj);
					}
					break;
				case MSG_LOADDATA_EXCEPTION:
					((AppException) msg.obj).makeToast(OrderMainActivity.this);
					break;
				}
				// Every case except the two that return reaches this line, so item, taste, failure
				// and exception replies all close the dialog.
				stopProgressDialog();
			}
		};
	}

	/**
	 * 选中类别并加载其物品
	 */
	private void selectCategory(int index) {
		Category aCategory = lstCategory.get(index);
		// The grid is emptied and redrawn before the load, so the previous category's items are
		// not visible while the new ones load.
		btnCategory.setText(aCategory.getCategoryName());
		lstMatter.clear();
		dsMatterAdapter.clear();
		adapterMatter.notifyDataSetChanged();
		// If the category dialog is still open it is reused, and its text does not change to the
		// item message.
		startProgressDialog("正在加载物品…");
		loadMatter(aCategory.getCategoryID());
	}

	private void showPopupCategory(View parent) {
		// There is nothing to show until the categories have loaded.
		if (lstCategory.size() == 0) {
			return;
		}
		// The popup is built once and kept. Its adapter reads dsCategoryAdapter directly, and its
		// width is taken from the button when it first opens.
		if (ppwCategory == null) {
			View vPPWRoot = LayoutInflater.from(this).inflate(R.layout.ppw_ordermain_category, null);
			ListView lvCategory = (ListView) vPPWRoot.findViewById(R.id.popup_lv);
			lvCategory.setAdapter(new PopupAdapter(this, dsCategoryAdapter));
			lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ppwCategory.dismiss();
					selectCategory(position);
				}
			});
			// The last argument makes the popup focusable, so it receives touches while it is
			// shown.
			ppwCategory = new PopupWindow(vPPWRoot, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 设置背景后点击外部可关闭
			ppwCategory.setBackgroundDrawable(new BitmapDrawable(getResources()));
		}
		ppwCategory.showAsDropDown(parent);
	}

	// ////////////////////////////////////////////////////////////////////////
	// ** 加载数据
	// ////////////////////////////////////////////////////////////////////////

	private void loadCategory() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = orderMainHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = appContext.getCategory(mType, mRoomID, mUserID);
					// Status is unboxed, so the map must hold a Boolean under that key. Results is
					// passed to the handler in both cases.
					msg.what = (Boolean) resultMap.get("Status") ? MSG_LOADDATA_CATEGORY_SUCCESS : MSG_LOADDATA_FAIL;
					msg.obj = resultMap.get("Results");
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
				}
				orderMainHandler.sendMessage(msg);
			}
		});
	}

	private void loadMatter(final String categoryID) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = orderMainHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = appContext.getMatter(mType, mRoomID, mUserID, categoryID, "1", "1000");
					msg.what = (Boolean) resultMap.get("Status") ? MSG_LOADDATA_MATTER_SUCCESS : MSG_LOADDATA_FAIL;
					msg.obj = resultMap.get("Results");
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
				}
				orderMainHandler.sendMessage(msg);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void loadTaste(final String categoryID) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = orderMainHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = appContext.getTaste(categoryID);
					// 没有口味时也进入口味界面
					ArrayList<String> arrTaste = new ArrayList<String>();
					// Every normal outcome is sent as a taste success, so a false Status still
					// opens the taste screen, with an empty list.
					if ((Boolean) resultMap.get("Status")) {
						List<Taste> lstTaste = (List<Taste>) resultMap.get("Results");
						// Keeps only the names whose category ID matches the requested one. Tastes
						// for categories A, B and A, with A requested, give two names.
						for (int i = 0; i < lstTaste.size(); i++) {
							// 离线时返回全部口味，只取本类别的
							if (categoryID.equals(lstTaste.get(i).getCategoryID())) {
								arrTaste.add(lstTaste.get(i).getTasteName());
							}
						}
					}
					msg.what = MSG_LOADDATA_TASTE_SUCCESS;
					msg.obj = arrTaste;
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
				}
				orderMainHandler.sendMessage(msg);
			}
		});
	}

	private void loadPresentInfo() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = orderMainHandler.obtainMessage();
				try {
					// 成功失败都显示服务端返回的信息
					msg.obj = appContext.getPresentInfo(mRoomID, mUserID).getErrMsg();
					msg.what = MSG_LOADDATA_PRESENT_SUCCESS;
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
				}
				orderMainHandler.sendMessage(msg);
			}
		});
	}

	private void startProgressDialog(String amessage) {
		// An existing dialog is shown again with its first message; stopProgressDialog nulls the
		// field, so the next start creates a new dialog.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.createProgressDialog(this);
			myProgressDialog.setMessage(amessage);
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}
}

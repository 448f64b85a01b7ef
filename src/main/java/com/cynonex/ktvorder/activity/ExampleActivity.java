/*
 * Lets the user pick free sub-items from one or more bundle plans attached to a main order, then
 * saves the main order and the generated gift orders to the local database. onCreate reads the
 * main order and the plan list from the intent extras. It then builds the header, the plan
 * dropdown, one ViewPager page per plan (each page a ListView driven by ExampleAdapter) and the
 * add-to-cart button. The plan lists are all kept parallel by plan position: exampleList,
 * oldNumberList, exampleListOrderNumber, textViewList, adapterExampleList and dsPagerAdapter. The
 * row buttons update these lists, addToShopCarAction reads them, and addOrdersList writes the
 * result in one transaction and closes the screen.
 */
package com.cynonex.ktvorder.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.PopupAdapter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.db.dao.OrderDao;
import com.cynonex.ktvorder.utils.DateUtil;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.ScreenUtils;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each plan map in exampleList is read through the keys WineSetName, WineSetID, ChooseNumber
 * (required pick total), OrderNumber and WineSetList (its item maps).
 */
public class ExampleActivity extends BaseActivity {
	private static final String TAG = ExampleActivity.class.getSimpleName();
	/**
	 * Order-type codes handed to OrderDao when finding and deleting the rows this bundle replaces.
	 */
	private static final int TAG_ORDERTYPE_NORMAL = 0; // 普通点单
	private static final int TAG_ORDERTYPE_EXAMPLE_MAIN = 1; // 例送主产品
	private static final int TAG_ORDERTYPE_EXAMPLE_SUB = 2; // 例送子产品

	private View vNavRoot; // 导航根视图
	private ImageView ivLeft;
	private ImageView ivRight;
	private View vSpinnerRoot;
	private TextView tvTittle; // 标题
	private ImageView ivExample; // 例送方案按钮
	private TextView tvExample; // 例送方案信息
	private ImageView ivAddToShopcar; // 加入购物车

	private View vPPWRoot; // 下拉列表根视图
	private PopupWindow ppwExample; // 例送方案下拉列表
	private ListView lvPopExamples; // 例送方案列表

	private ViewPager vpgMatter; // 套组产品viewpager
	private MyViewPagerAdapter adapterViewPager; // vpgMatter的adapter
	private ExampleAdapter adapterExample; // 例送子产品adapterview
	private List<Map<String, Object>> exampleList; // 例送方案信息
	private List<TextView> textViewList = new ArrayList<TextView>();
	/**
	 * Running total of items picked per plan; a submit is accepted only when it equals that plan's
	 * ChooseNumber.
	 */
	private List<Integer> oldNumberList = new ArrayList<Integer>(); // 旧点数
	/**
	 * Per-plan, per-item pick counts, indexed [plan][item] and seeded from each item's
	 * PresentNumber.
	 */
	private List<List<Integer>> exampleListOrderNumber = new ArrayList<List<Integer>>(); // 例送方案中商品的点单数量
	/**
	 * Gift orders built by each accepted submit; they accumulate across submits, and the main
	 * order is appended last.
	 */
	private List<Order> ordersList = new ArrayList<Order>();
	/**
	 * Grows across submits into segments such as "W1|D1,2,D3,1", and is finally stored on the main
	 * order.
	 */
	private StringBuffer mainorderWinePresenSwhere = new StringBuffer(); // 主产品主套组的水单
	/**
	 * Index into exampleList of the plan shown in both the pager and the dropdown label.
	 */
	private int currentExampleIndex = 0;

	Order mainOrder;
	private String matterName;
	private Boolean isAllowFlow;
	/**
	 * Prebuilt page views, one per plan, which MyViewPagerAdapter serves directly.
	 */
	private ArrayList<View> dsPagerAdapter = new ArrayList<View>();
	private List<String> dsExampleAdapter = new ArrayList<String>(); // 例送方案下拉列表ds
	private List<ExampleAdapter> adapterExampleList = new ArrayList<ExampleAdapter>(); // 例送子产品列表adapter
	private PopupAdapter popupAdapter; // 例送方案下拉列表adapter

	private AppContext appContext;
	private OrderDao orderDao = null;

	private int orderType;
	private String mUserID;
	private String mRoomID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_example);
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		mainOrder = (Order) bundle.getSerializable("MainOrder");
		matterName = bundle.getString("matterName");
		isAllowFlow = bundle.getBoolean("isAllowFlow");
		// The plan list is mutated later, since plans are removed after a submit with follow-up
		// enabled.
		exampleList = (List<Map<String, Object>>) bundle.getSerializable("exampleList");

		orderType = bundle.getInt("OrderType");
		mUserID = bundle.getString("UserID");
		mRoomID = bundle.getString("RoomID");
		EvLog.i("例送信息如下:");
		EvLog.i("跟送:" + isAllowFlow + "    mainOrder:" + mainOrder.toString());
		EvLog.i("例送方案数量:" + exampleList.size());
		// Order matters: initExample reads plan 0, so exampleList must not be empty, and
		// initScrollView must follow initExampleDetail because the pager adapter reads
		// dsPagerAdapter.
		initHeadView();
		initExample();
		initExampleDetail();
		initScrollView();
		initAddToShop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The DAO exists only between onResume and onPause; addOrdersList is reached from a button
		// click, so the screen is resumed at that point.
		if (orderDao == null) {
			orderDao = new OrderDao(this);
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
		vNavRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivRight = (ImageView) vNavRoot.findViewById(R.id.nav_iv_right);
		ivRight.setVisibility(View.INVISIBLE);
		tvTittle = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText(matterName + " ·例送· ");
	}

	/**
	 * 初始化Spinner
	 */
	private void initExample() {
		vSpinnerRoot = findViewById(R.id.example_llyt_spinner);
		tvExample = (TextView) findViewById(R.id.example_tv_example);
		// Assumes at least one plan; an empty exampleList fails here on get(0).
		tvExample.setText(exampleList.get(currentExampleIndex).get("WineSetName").toString());
		ivExample = (ImageView) findViewById(R.id.example_btn_example);
		ivExample.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (exampleList.size() > 0) {

					// Toggles the arrow's selected look; the popup's dismiss listener clears it
					// again.
					v.setSelected(!v.isSelected());
					showPopupExample(vSpinnerRoot);
				}
			}
		});
	}

	/**
	 * PopUpWeindow例送弹出菜单
	 * 
	 * @param parent
	 */
	private void showPopupExample(View parent) {

		if (exampleList.size() != 0) {
			// The popup and its name list are built once, on first open. addToShopCarAction later
			// trims dsExampleAdapter in place, but only when the popup exists.
			if (ppwExample == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				vPPWRoot = inflater.inflate(R.layout.ppw_ordermain_category, null);
				lvPopExamples = (ListView) vPPWRoot.findViewById(R.id.popup_lv);

				dsExampleAdapter.clear();

				for (int i = 0; i < exampleList.size(); i++) {
					dsExampleAdapter.add(exampleList.get(i).get("WineSetName").toString());
				}

				popupAdapter = new PopupAdapter(ExampleActivity.this, dsExampleAdapter);
				lvPopExamples.setAdapter(popupAdapter);

				// Fixed popup size in pixels: 290 wide, 250 high.
				ppwExample = new PopupWindow(vPPWRoot, 290, 250);
			}

			ppwExample.setFocusable(true);
			ppwExample.setOutsideTouchable(true);
			ppwExample.setBackgroundDrawable(new BitmapDrawable(getResources()));
			int ScreenW = ScreenUtils.getScreenWidth(ExampleActivity.this);
			int popuW = ppwExample.getWidth();
			// Offsets the popup from the anchor's left edge by half the leftover width. For
			// example, a 1080-pixel screen gives (1080 - 290) / 2 = 395.
			int xPos = (ScreenW - popuW) / 2;
			ppwExample.showAsDropDown(parent, xPos, 0);

			ppwExample.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					ivExample.setSelected(false);

				}
			});
			lvPopExamples.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (ppwExample != null) {
						ppwExample.dismiss();
					}
					// Picking the plan already shown only closes the popup.
					if (currentExampleIndex != position) {
						currentExampleIndex = position;
						tvExample.setText(exampleList.get(currentExampleIndex).get("WineSetName").toString());
						// Page index equals plan index, so moving the pager keeps the pager and
						// dropdown in step.
						vpgMatter.setCurrentItem(currentExampleIndex);
						ppwExample.dismiss();

					}
				}
			});
		}
	}

	/**
	 * 例送方案viewpager初始化
	 */
	private void initExampleDetail() {
		// Each pass appends to every parallel list in the same order, so index i means the same
		// plan in all of them.
		for (int i = 0; i < exampleList.size(); i++) {
			oldNumberList.add(0);

			LayoutInflater fatherInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View pageAdapter = fatherInflater.inflate(R.layout.example_pageadapter, null);

			ListView exampleListView = (ListView) pageAdapter.findViewById(R.id.example_listView);
			TextView exampleTextView = (TextView) pageAdapter.findViewById(R.id.example_textView);
			exampleTextView.setText("例送可选总数为 " + exampleList.get(i).get("ChooseNumber").toString() + " 个，目前已选总数为 0 个");
			// Greys the label only when the ChooseNumber value equals the string "0", that is,
			// when nothing may be picked.
			if (exampleList.get(i).get("ChooseNumber").equals("0")) {
				exampleTextView.setTextColor(Color.GRAY);
			}
			textViewList.add(exampleTextView);
			ArrayList<Map<String, String>> WineSetList = (ArrayList<Map<String, String>>) exampleList.get(i).get(
					"WineSetList");
			List<Integer> orderNumberIntegers = new ArrayList<>();
			for (int j = 0; j < WineSetList.size(); j++) {
				orderNumberIntegers.add(StringUtil.toInt(WineSetList.get(j).get("PresentNumber").toString()));
			}
			exampleListOrderNumber.add(orderNumberIntegers);

			// The adapter keeps its page index i, which its click handlers use to address this
			// plan's entries in the shared lists.
			adapterExample = new ExampleAdapter(getBaseContext(), WineSetList, i);
			exampleListView.setAdapter(adapterExample);
			adapterExampleList.add(adapterExample);

			dsPagerAdapter.add(pageAdapter);
		}
	}

	/**
	 * 初始化套组产品viewpager
	 */
	private void initScrollView() {
		vpgMatter = (ViewPager) findViewById(R.id.example_viewpager);
		adapterViewPager = new MyViewPagerAdapter();
		vpgMatter.setAdapter(adapterViewPager);
		vpgMatter.setCurrentItem(0);

		// Swiping keeps currentExampleIndex and the dropdown label in sync with the visible page.
		vpgMatter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentExampleIndex = position;
				tvExample.setText(exampleList.get(currentExampleIndex).get("WineSetName").toString());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 将套组内商品加入购物车
	 */
	private void initAddToShop() {
		ivAddToShopcar = (ImageView) findViewById(R.id.example_btn_addtoshopcar);
		ivAddToShopcar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addToShopCarAction();
			}
		});
	}

	private void addToShopCarAction() {
		// A submit is accepted only when the picked total matches ChooseNumber exactly. The add
		// button never lets the total exceed it, so this means the quota is filled.
		if (StringUtil.toInt(exampleList.get(currentExampleIndex).get("ChooseNumber").toString()) == oldNumberList
				.get(currentExampleIndex)) {
			List<Map<String, Object>> WineSetList = (ArrayList<Map<String, Object>>) exampleList.get(
					currentExampleIndex).get("WineSetList");
			String WineSetID = exampleList.get(currentExampleIndex).get("WineSetID").toString();
			// Starts a segment with the set ID. For example, items D1 ×2, D2 ×0 and D3 ×1 under W1
			// build "W1|D1,2,D3,1," before the trailing comma is removed.
			mainorderWinePresenSwhere.append(WineSetID + "|");
			for (int i = 0; i < WineSetList.size(); i++) {

				// Only items with a positive count become gift orders.
				if (exampleListOrderNumber.get(currentExampleIndex).get(i) > 0) {
					Order aOrder = new Order();
					aOrder.setSno(mainOrder.getSno());
					aOrder.setMatterID((String) WineSetList.get(i).get("WineSetDetailID"));
					aOrder.setMatterName((String) WineSetList.get(i).get("MatterName")); // 产品名称
					aOrder.setUnit((String) WineSetList.get(i).get("Unit"));
					aOrder.setSellType("6"); // 套组的酒水赠品
					aOrder.setSellPrice("0");
					// Scales the picks by how many times the main quantity covers the plan's
					// OrderNumber, using integer division. SellNum 5 with OrderNumber 2 gives 2,
					// so each count doubles; SellNum 1 gives 0, which is raised to 1.
					int numRounding = (int) Math.floor(StringUtil.toInt(mainOrder.getSellNum())
							/ StringUtil.toInt((String) exampleList.get(currentExampleIndex).get("OrderNumber")));
					if (numRounding == 0) {
						numRounding = 1;
					}
					String sellNum = Integer.toString(exampleListOrderNumber.get(currentExampleIndex).get(i)
							* numRounding);
					aOrder.setSellNum(sellNum);
					aOrder.setSellMoney("0");
					aOrder.setOrderType("2");
					aOrder.setMatterTypeStr("");
					// Timestamp down to milliseconds in yyMMddHHmmssSSS form.
					aOrder.setOrderTime(DateUtil.dateFormat(new Date(System.currentTimeMillis()), "yyMMddHHmmssSSS"));
					aOrder.setWinePresenSwhere("");
					aOrder.setUserID(mainOrder.getUserID());
					aOrder.setUserName(mainOrder.getUserName());
					aOrder.setPresentID(mainOrder.getPresentID());
					aOrder.setPresentName(mainOrder.getPresentName());
					aOrder.setRoomID(mainOrder.getRoomID());
					aOrder.setRoomName(mainOrder.getRoomName());
					aOrder.setRoomType(mainOrder.getRoomType());
					ordersList.add(aOrder);
					// Records the unscaled pick count, not the scaled sellNum.
					mainorderWinePresenSwhere.append(WineSetList.get(i).get("WineSetDetailID").toString() + "," + exampleListOrderNumber.get(currentExampleIndex).get(i) + ",");
				} else {
					EvLog.i(WineSetList.get(i).get("MatterName") + "点单数量为0");
				}
			}
			// Drops the trailing comma. If no item had a count, this removes the '|' after the set
			// ID instead.
			mainorderWinePresenSwhere.deleteCharAt(mainorderWinePresenSwhere.length()-1);
			// With follow-up enabled, each submit consumes the shown plan and every plan sharing
			// its OrderNumber. The user then fills the remaining plans before the final save.
			if (isAllowFlow) {
				mainorderWinePresenSwhere.append("|");
				String OrderNumber = exampleList.get(currentExampleIndex).get("OrderNumber").toString();
				// 除灭掉下拉列表中与当前viewpager显示的同样配置的方案并重新初始化加入购物车功能
				for (int i = exampleList.size() - 1; i >= 0; i--) {
					// Walking from the end lets remove(i) run without shifting entries still to be
					// checked. The shown plan always matches its own OrderNumber, so it is always
					// removed.
					if (exampleList.get(i).get("OrderNumber").toString().equals(OrderNumber)) {
						exampleList.remove(i);
						// 剩下方案的已选总数跟着下标移动, 重建页面后保留
						oldNumberList.remove(i);
						// dsExampleAdapter is filled only once the popup has been built; otherwise
						// it is filled from the trimmed exampleList on first open.
						if (ppwExample != null) {
							dsExampleAdapter.remove(i);
						}
					}
				}

				// Last plan done: drops the '|' added above. For example, two submits leave
				// "W1|D1,2|W2|D5,1" on the main order.
				if (exampleList.size() == 0) {
					mainorderWinePresenSwhere.deleteCharAt(mainorderWinePresenSwhere.length() - 1);
					mainOrder.setWinePresenSwhere(mainorderWinePresenSwhere.toString());
					EvLog.i("有跟送mainOrder WinePresenSwhere:" + mainorderWinePresenSwhere.toString());
					ordersList.add(mainOrder);
					addOrdersList(ordersList);
					return;
				}

				// All per-set lists are indexed by position in exampleList, and each
				// ExampleAdapter keeps its page index, so they are rebuilt after removals; the
				// chosen totals were trimmed above and the picks stay in PresentNumber.
				textViewList.clear();
				exampleListOrderNumber.clear();
				adapterExampleList.clear();
				dsPagerAdapter.clear();
				// Detaches the old page views before the rebuilt ones are handed to the pager.
				vpgMatter.removeAllViews();

				for (int i = 0; i < exampleList.size(); i++) {
					LayoutInflater fatherInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View pageAdapter = fatherInflater.inflate(R.layout.example_pageadapter, null);

					ListView exampleListView = (ListView) pageAdapter.findViewById(R.id.example_listView);
					TextView exampleTextView = (TextView) pageAdapter.findViewById(R.id.example_textView);
					exampleTextView.setText("例送可选总数为 " + exampleList.get(i).get("ChooseNumber").toString()
							+ " 个，目前已选总数为 " + oldNumberList.get(i) + " 个");
					// Greys the label when a remaining plan's kept total already meets its quota.
					if (StringUtil.toInt(exampleList.get(i).get("ChooseNumber").toString()) == oldNumberList.get(i)) {
						exampleTextView.setTextColor(Color.GRAY);
					}
					textViewList.add(exampleTextView);
					ArrayList<Map<String, String>> WineSetList1 = (ArrayList<Map<String, String>>) exampleList.get(i)
							.get("WineSetList");
					List<Integer> orderNumberIntegers = new ArrayList<>();
					for (int j = 0; j < WineSetList1.size(); j++) {
						Map<String, String> aMap = WineSetList1.get(j);
						orderNumberIntegers.add(StringUtil.toInt(aMap.get("PresentNumber").toString()));
					}
					exampleListOrderNumber.add(orderNumberIntegers);

					// Pages are renumbered from 0, so each new adapter's page index matches the
					// trimmed lists.
					adapterExample = new ExampleAdapter(getBaseContext(), WineSetList1, i);
					exampleListView.setAdapter(adapterExample);
					adapterExampleList.add(adapterExample);

					dsPagerAdapter.add(pageAdapter);
				}

				if (ppwExample != null) {
					// Refreshes the dropdown after its names were removed above.
					popupAdapter.notifyDataSetChanged();
				}

				// getItemPosition returns POSITION_NONE, so this makes the pager recreate every
				// page from the rebuilt dsPagerAdapter.
				adapterViewPager.notifyDataSetChanged();

				// After a removal the view returns to the first remaining plan.
				currentExampleIndex = 0;
				vpgMatter.setCurrentItem(currentExampleIndex);
				tvExample.setText(exampleList.get(currentExampleIndex).get("WineSetName").toString());

			} else {
				// Without follow-up, a single accepted submit saves everything, with one segment
				// on the main order.
				mainOrder.setWinePresenSwhere(mainorderWinePresenSwhere.toString());
				EvLog.i("无跟送mainOrder WinePresenSwhere:" + mainorderWinePresenSwhere.toString());
				ordersList.add(mainOrder);
				addOrdersList(ordersList);
			}

		} else {
			// Reports the current picked total against the required ChooseNumber.
			ToastUtils.showShort(ExampleActivity.this,
					"当前例送子物品已选数量为" + oldNumberList.get(currentExampleIndex) + "个\n"
							+ "例送子物品总数量不可少于"
							+ exampleList.get(currentExampleIndex).get("ChooseNumber").toString() + "个");
		}
	}

	/**
	 * 数据库添加例送操作，完成后关闭activity
	 */
	private void addOrdersList(List<Order> ordersList) {
		EvLog.i("ordersList数量:" + ordersList.size());
		// Deletes and inserts happen in one transaction. commit runs only if every step succeeds,
		// and endTransaction always runs in finally.
		orderDao.beginTransaction();

		try {
			// Any earlier bundle main row and the plain order for the same user, room and matter
			// are deleted first, so the new rows replace them rather than adding to them.
			int tempSno = orderDao.getOrderSno(mUserID, mRoomID, mainOrder.getMatterID(), TAG_ORDERTYPE_EXAMPLE_MAIN);
			if (tempSno > 0) {
				orderDao.deleteOrder(mUserID, mRoomID, tempSno);
			}
			orderDao.deleteOrder(mUserID, mRoomID, mainOrder.getMatterID(), TAG_ORDERTYPE_NORMAL);
			for (int i = 0; i < ordersList.size(); i++) {
				orderDao.addOrder(ordersList.get(i));
			}

			orderDao.commit();

		} catch (Exception e) {
			ToastUtils.showShort(this, "数据库添加例送异常!");
		} finally {
			orderDao.endTransaction();
		}

		// Reached whether or not the transaction succeeded, so the screen also closes after the
		// error toast.
		FileUtils.deleteSignature(ExampleActivity.this, mUserID, mRoomID);
		finish();
	}

	/**
	 * Lists one plan's items. Its plus and minus handlers keep four things in step: the per-item
	 * count, the plan total, the plan label, and the item's PresentNumber in the shared map.
	 * Because PresentNumber is updated, a page rebuild keeps the picks.
	 */
	public class ExampleAdapter extends BaseAdapter {

		private ArrayList<Map<String, String>> mListData;
		private LayoutInflater mInflater;
		private Integer currentPage;

		public ExampleAdapter(Context context, ArrayList<Map<String, String>> pData, Integer pageInteger) {
			mListData = pData;
			mInflater = LayoutInflater.from(context);
			currentPage = pageInteger;
		}

		public int getCount() {
			return mListData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		 @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.example_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.matterName = (TextView) convertView.findViewById(R.id.example_mattername);
				viewHolder.matterTypeName = (TextView) convertView.findViewById(R.id.example_matterTypeName);
				viewHolder.unit = (TextView) convertView.findViewById(R.id.example_unit);
				viewHolder.btnAdd = (ImageView) convertView.findViewById(R.id.example_add);
				viewHolder.btnReduce = (ImageView) convertView.findViewById(R.id.example_reduce);
				viewHolder.ivcountBG = (ImageView) convertView.findViewById(R.id.example_ivcountbg);
				viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.example_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Row data is rebound on every call, including for recycled views.
			Map<String, String> bMap = mListData.get(position);
			viewHolder.matterName.setText(bMap.get("MatterName").toString());
			viewHolder.matterTypeName.setText(bMap.get("MatterTypeName").toString());
			viewHolder.unit.setText(bMap.get("Unit").toString());
			// Listeners are reassigned on each bind, so a recycled row acts on its current
			// position and not the one it was first built for.
			viewHolder.btnReduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<Integer> ordernumberList = exampleListOrderNumber.get(currentPage);
					int orderNumber = ordernumberList.get(position);
					int oldNumber = oldNumberList.get(currentPage);
					int ChooseNumber = StringUtil.toInt(exampleList.get(currentPage).get("ChooseNumber").toString());
					// Counts never go below zero. Any decrease leaves the total under quota, so
					// the label returns to black.
					if (orderNumber > 0) {
						orderNumber = orderNumber - 1;
						oldNumber = oldNumber - 1;
						ordernumberList.set(position, orderNumber);
						oldNumberList.set(currentPage, oldNumber);
						textViewList.get(currentPage).setText("例送可选总数为 " + ChooseNumber + " 个，目前已选总数为 " + oldNumber + " 个");
						ArrayList<Map<String, String>> WineSetList = (ArrayList<Map<String, String>>) exampleList.get(
								currentPage).get("WineSetList");
						Map<String, String> listMap = WineSetList.get(position);
						listMap.put("PresentNumber", Integer.toString(orderNumber));
						adapterExampleList.get(currentPage).notifyDataSetChanged();
						textViewList.get(currentPage).setTextColor(Color.BLACK);
					}
				}
			});

			viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<Integer> ordernumberList = exampleListOrderNumber.get(currentPage);
					int orderNumber = ordernumberList.get(position);
					int oldNumber = oldNumberList.get(currentPage);
					int ChooseNumber = StringUtil.toInt(exampleList.get(currentPage).get("ChooseNumber").toString());
					// Caps the plan total at ChooseNumber. For example, with ChooseNumber 3 and a
					// total of 2, one more pick brings it to 3 and greys the label.
					if (ChooseNumber > oldNumber) {
						oldNumber = oldNumber + 1;
						orderNumber = orderNumber + 1;
						oldNumberList.set(currentPage, oldNumber);
						ordernumberList.set(position, orderNumber);
						textViewList.get(currentPage).setText("例送可选总数为 " + ChooseNumber + " 个，目前已选总数为 " + oldNumber + " 个");
						ArrayList<Map<String, String>> WineSetList = (ArrayList<Map<String, String>>) exampleList.get(
								currentPage).get("WineSetList");
						Map<String, String> listMap = WineSetList.get(position);
						listMap.put("PresentNumber", Integer.toString(orderNumber));
						adapterExampleList.get(currentPage).notifyDataSetChanged();
						if (oldNumber == ChooseNumber) {
							textViewList.get(currentPage).setTextColor(Color.GRAY);
						}
					} 
				}
			});

			// Shows PresentNumber, which the click handlers rewrite before calling
			// notifyDataSetChanged.
			viewHolder.tvNumber.setText(bMap.get("PresentNumber").toString());

			// A Flag that parses to 0 marks a fixed item: its count is shown, but it cannot be
			// changed.
			if (StringUtil.toInt(bMap.get("Flag")) == 0) {
				viewHolder.btnReduce.setVisibility(View.INVISIBLE);
				viewHolder.btnAdd.setVisibility(View.INVISIBLE);
				viewHolder.ivcountBG.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.btnReduce.setVisibility(View.VISIBLE);
				viewHolder.btnAdd.setVisibility(View.VISIBLE);
				viewHolder.ivcountBG.setVisibility(View.VISIBLE);
			}
			viewHolder.btnAdd.setTag(position);
			viewHolder.btnReduce.setTag(position);
			return convertView;
		}
	}

	// viewpager自定义适配器
	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return dsPagerAdapter.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged rebuilds all pages instead of
			// reusing stale ones.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(dsPagerAdapter.get(position));
			// Returns the same view it added, which is why isViewFromObject can compare by
			// identity.
			return dsPagerAdapter.get(position);
		}

	}

	/**
	 * Caches a row's child views in the row tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView matterName;
		TextView matterTypeName;
		TextView unit;
		ImageView btnAdd;
		ImageView btnReduce;
		ImageView ivcountBG;
		TextView tvNumber;
	}
}

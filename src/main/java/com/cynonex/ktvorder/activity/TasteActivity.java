/*
 * Lets staff choose a quantity and taste options for one item, then write it into the room's order
 * store. The item, order type, taste list and room come from the launching intent. The add button
 * either stores a normal or present order directly through OrderDao, or, for an item flagged as
 * example, builds a combined main order and fetches example data on a worker thread. The worker
 * posts one of three codes to tasteHandler, which on the UI thread opens the example screen,
 * stores the order as normal, or shows the error, then dismisses the progress dialog. orderDao
 * must have been opened by onResume before a click reaches the database.
 */
package com.cynonex.ktvorder.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.ListViewCheckBoxAdapter;
import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.common.UIHelper;
import com.cynonex.ktvorder.db.dao.OrderDao;
import com.cynonex.ktvorder.utils.DateUtil;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.MyProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TasteActivity extends BaseActivity{

	private static final String TAG = TasteActivity.class.getSimpleName();
	/** 软件应用上下文 **/
	private AppContext appContext;
	/***
	 * 加载例送数据返回状态标识 -1表示异常，0表示没有例送，1表示有例送
	 */
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_LOADDATA_FAIL = 0;
	private static final int MSG_LOADDATA_EXAMPLE_SUCCESS = 1;
	/**
	 * Created last in onCreate; the worker thread posts through it so that results are handled on
	 * the main thread.
	 */
	private Handler tasteHandler;
	
	// 顶部视图
	private View vNavRoot;
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;
	// 内容视图
	private List<String> lstTaste = new ArrayList<String>();
	/**
	 * Item read from the extras; its ID, name, unit, price and example flag feed every Order built
	 * by getOrder.
	 */
	private Matter aMatter;
	private ImageView ivAdd;
	private ImageView ivReduce;
	private EditText etNumber;
	private ListView lvTaste;
	private ImageView ivAddToShopcar;
	/**
	 * From the "Type" extra: 0 takes the normal path in the click listener, and any other value is
	 * stored as a present order with the present title.
	 */
	private int orderType;
	
	private MyProgressDialog myProgressDialog = null;
	
	//暂时用的名字等信息
	private String mUserID = "1";
	/**
	 * These defaults are overwritten in onCreate with the logged-in user from AppContext.
	 */
	private String mUserName = "超级管理员";
	private String mPresentID = "1";
	private String mPresentName = "超级管理员";
	/**
	 * Filled from the ROOMID, ROOMNAME and ROOMTYPE extras and copied onto each Order.
	 */
	private String mRoomID = null;
	private String mRoomName = null;
	private String mRoomType = null;
	
	private OrderDao orderDao = null;
	
	/**
	 * Stored as strings in Order.orderType and passed to OrderDao queries; types 0 and 1 are
	 * priced, type 5 gets a zero amount.
	 */
	private static final int TAG_ORDERTYPE_NORMAL = 0;// 正常点单
	private static final int TAG_ORDERTYPE_EXAMPLE_MAIN = 1;// 例送主单
	private static final int TAG_ORDERTYPE_PRESENT = 5;// 赠送订单
	
	/**
	 * Replaced by the worker's "Results" list on success and handed to the example screen.
	 */
	List<Map<String, Object>> exampleList = new ArrayList<Map<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taste);
		
		appContext = (AppContext) getApplication();
		// 先获取传递过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// Extras are read without a null check; the keys Matter, Type and ArrTaste are expected.
		aMatter = (Matter) bundle.getSerializable("Matter");
		orderType = bundle.getInt("Type");
		ArrayList<String> tempList = bundle.getStringArrayList("ArrTaste");
		lstTaste.clear();
		// The adapter is built on lstTaste, so adapter position i matches lstTaste index i in
		// getTasteAssembleString.
		lstTaste.addAll(tempList);
		
		//房间
		mRoomID = bundle.getString("ROOMID");
		mRoomName = bundle.getString("ROOMNAME");
		mRoomType = bundle.getString("ROOMTYPE");
		
		// User and presenter both default to the logged-in user; only when Type is 1 does the
		// presenter switch to the app's present ID and name.
		mUserID = appContext.P_USERID;
		mUserName = appContext.P_USERNAME;
		mPresentID = appContext.P_USERID;
		mPresentName = appContext.P_USERNAME;
		if (orderType == 1) {
			mPresentID = appContext.P_PRESENTID;
			mPresentName = appContext.P_PRESENTNAME;
		}
		
		// initHeadView reads aMatter and orderType, so it must run after the extras are loaded.
		initHeadView();
		initCalculateView();
		initTasteListView();
		initAddToShop();
		initHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DAO is closed only here, so a reply that arrives while the screen is paused can
		// still write the order.
		if (orderDao != null) {
			orderDao.close();
			orderDao = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// orderDao is opened on the first resume and kept until onDestroy. Every database call in
		// the click listener and the handler relies on this.
		if (orderDao == null){
			orderDao = new OrderDao(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initHandler() {
		tasteHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				// 加载例送成功
				if (msg.what == MSG_LOADDATA_EXAMPLE_SUCCESS) {
					@SuppressWarnings("unchecked")
					Map<String,Object> map = (HashMap<String,Object>)msg.obj;
					Order mainOrder = (Order) map.get("ExampleMainOrder");
					exampleList = (List<Map<String, Object>>) map.get("Example");
					EvLog.i("进入例送页面");
					
					//例送加载
					UIHelper.showExample(TasteActivity.this, mainOrder, aMatter.getMatterName(),
							aMatter.isAllowFlow(), exampleList,orderType,mUserID,mRoomID);
					finish();
				}else if (msg.what == MSG_LOADDATA_FAIL) {
					// 失败 或者 无欲送数据
					Order mainOrder = (Order) ((HashMap<String,Object>)msg.obj).get("ExampleMainOrder");
					// Both normal and main rows for the item are removed, because mainOrder's
					// count already includes them; for example, 2 normal + 1 main + 3 new gives
					// one normal row of 6. The amount stays right because getOrder prices types 0
					// and 1 alike.
					orderDao.beginTransaction();
					try {
						orderDao.deleteOrder(mUserID, mRoomID, mainOrder.getMatterID(), TAG_ORDERTYPE_NORMAL);
						orderDao.deleteOrder(mUserID, mRoomID, mainOrder.getMatterID(), TAG_ORDERTYPE_EXAMPLE_MAIN);
						mainOrder.setOrderType("" + TAG_ORDERTYPE_NORMAL); 
						orderDao.addOrder(mainOrder);
						orderDao.commit();
					} catch (Exception e) {
						ToastUtils.showShort(TasteActivity.this, "数据库添加套餐异常!");
					}finally {
						orderDao.endTransaction();
					}					
					// The stored signature for this user and room is deleted after the order
					// changes, as on the other add paths.
					FileUtils.deleteSignature(TasteActivity.this, mUserID, mRoomID);
					backToOrderMain();
				}else if (msg.what == MSG_LOADDATA_EXCEPTION) {	
					// 异常了
					Log.i(TAG, "套餐异常处理");
					((AppException) msg.obj).makeToast(TasteActivity.this);

				}
				// Runs for every code, including the exception case, so the dialog started by the
				// click is always closed.
				stopProgressDialog();
				
			}
			
		};//end of handler
	}
	
	private void initHeadView() {
		vNavRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow leaves without saving anything.
				finish();
			}
		});
		ivRight = (ImageView) vNavRoot.findViewById(R.id.nav_iv_right);
		ivRight.setVisibility(View.INVISIBLE);
		tvTittle = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
		String tittleString;
		// Only type 0 gets the ordering label; every other type is titled as a present.
		if(orderType == TAG_ORDERTYPE_NORMAL){
			tittleString = (aMatter.getMatterName()) + " ·点单·";

		}else{
			tittleString = (aMatter.getMatterName()) + " ·赠送·";
		}
		tvTittle.setText((tittleString));
	}

	private void initCalculateView() {
		etNumber = (EditText) findViewById(R.id.taste_count);
		etNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus loss the text is replaced by the integer StringUtil.toInt returns, so
				// later reads see a plain number.
				if(etNumber.hasFocus() == false){
					// 失去焦点时规范输入的数字
					int relNumber = StringUtil.toInt(etNumber.getText().toString());
					etNumber.setText("" + relNumber);
					
					
				}
				
			}
		});

		etNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // The Done action clears focus, normalises the number and hides the keyboard;
		        // returning true consumes the action.
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	//Action_DONE 6 关闭键盘
		        	EvLog.i(TAG ,"关闭键盘");
		        	//执行隐藏,其他组件会获得焦点  
		        	etNumber.clearFocus();
		        	int relNumber = StringUtil.toInt(etNumber.getText().toString());
					etNumber.setText("" + relNumber);
		        	// 让软键盘消失
		    	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    	    imm.hideSoftInputFromWindow(etNumber.getWindowToken(), 0);
		            return true;
		        }
		        return false;
		    }
		});
		ivReduce = (ImageView) findViewById(R.id.taste_reduce);
		ivReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击将数字减
				// 数字至少是1
				int number = StringUtil.toInt(etNumber.getText().toString());
				// Minus stops at 1; a typed 0 is left as is and is rejected later by the add
				// button.
				if (number > 1) {
					number -= 1;
					etNumber.setText("" + number);
				}

			}
		});
		ivAdd = (ImageView) findViewById(R.id.taste_add);
		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击将数字+
				int number = StringUtil.toInt(etNumber.getText().toString());
				// Plus has no upper bound.
				number += 1;
				etNumber.setText("" + number);

			}
		});
	}

	private void initTasteListView() {
		lvTaste = (ListView) findViewById(R.id.taste_lv_main);
		ListViewCheckBoxAdapter adapter = new ListViewCheckBoxAdapter(this,
				lstTaste, R.layout.listitem_taste);
		lvTaste.setAdapter(adapter);
		// 让checkbox不能获得焦点
		lvTaste.setItemsCanFocus(false);
		// checkbox多选
		lvTaste.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvTaste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The toggled state is recorded in the adapter's static mapIsSelected by position,
				// which getTasteAssembleString reads when building an order.
				ListViewCheckBoxAdapter.ViewHolder vHollder = (ListViewCheckBoxAdapter.ViewHolder) view
						.getTag();
				// 改变CheckBox的状态
				vHollder.cbSelected.toggle();
				// 改变mapIsSelected映射关系（即将CheckBox选中状态的记录存入HashMap）
				ListViewCheckBoxAdapter.mapIsSelected.put(position,
						vHollder.cbSelected.isChecked());

			}
		});
	
	}

	private void initAddToShop() {
		ivAddToShopcar = (ImageView) findViewById(R.id.taste_bottom_addtoshopcar);

		ivAddToShopcar.setOnClickListener(addShopcarClickListener);

	}

	private View.OnClickListener addShopcarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 点击加入购物车
			if(StringUtil.toInt(etNumber.getText().toString()) == 0) {
				ToastUtils.showShort(TasteActivity.this, R.string.msg_taste_empty_number);
			}else if (orderType == TAG_ORDERTYPE_NORMAL){
				// The example lookup uses the item's full quantity in the room: existing normal
				// rows plus main rows plus the new amount, e.g. 2 + 1 + 3 = 6.
				if (aMatter.isExample()) {
					// 先计算总数 
					int normalCount = orderDao.getSellNum(mUserID, mRoomID,
							aMatter.getMatterID(), TAG_ORDERTYPE_NORMAL);
					int exampleMainCount = orderDao.getSellNum(mUserID, mRoomID,
							aMatter.getMatterID(), TAG_ORDERTYPE_EXAMPLE_MAIN);
					int curSellNum = StringUtil.toInt(etNumber.getText().toString());
					int totalSellNum = normalCount + exampleMainCount + curSellNum;
					
					Order aOrder = getOrder(TAG_ORDERTYPE_EXAMPLE_MAIN, totalSellNum);
					
					// Shown before the worker starts; tasteHandler closes it whichever code comes
					// back.
					startProgressDialog(getString(R.string.msg_taste_loading_example));
					loadExampleData(mUserID, mRoomID, aOrder, totalSellNum);
					
					
				}else{
					// The screen closes only when the write succeeds; on failure it stays open
					// with the input kept.
					if (addOrderAction(TAG_ORDERTYPE_NORMAL)) {
						FileUtils.deleteSignature(TasteActivity.this, mUserID, mRoomID);
						backToOrderMain();
					}
				}
			}else {
				// Every non-zero orderType is stored as a present order, which getOrder prices at
				// zero.
				if (addOrderAction(TAG_ORDERTYPE_PRESENT)) {
					FileUtils.deleteSignature(TasteActivity.this, mUserID, mRoomID);
					backToOrderMain();
				}
			}

		}
	};



	private String getTasteAssembleString() {
		StringBuffer str = new StringBuffer();
		// Joins the selected tastes in list order, each followed by a space; with A, B, C and A
		// and C checked the result is "A C ".
		for (int i = 0; i < lvTaste.getCount(); i++) {
			if (ListViewCheckBoxAdapter.mapIsSelected.get(i) == true) {
				str.append(lstTaste.get(i));
				str.append(" ");
				
			}
		}
		return str.toString();
	}

	private void backToOrderMain() {
		this.finish();
	}
	
	/**
	 * Replaces rather than appends: it sums the existing count for the same user, room, item and
	 * type with the new quantity, deletes the old rows and inserts one row, e.g. 2 + 3 gives one
	 * row of 5. Any exception yields false.
	 */
	private boolean addOrderAction(int ordertype){
		boolean result = true;
		try{
			// 1.先得到现有的该套餐购买总数
 
			int oldSellNum = orderDao.getSellNum(mUserID, mRoomID,
					aMatter.getMatterID(),ordertype);

			// 2.获得当前要增加的套餐数
			int curSellNum = StringUtil.toInt(etNumber.getText().toString());
			// 3.算出总数
			int totalSellNum = oldSellNum + curSellNum;
			// 4.算出总金额，不涉及到例送的，直接单价*总数(例送总金额先不算)
			// 将 例送订单数加入金额是 免费的实现
			Order aOrder = getOrder(ordertype, totalSellNum);

			// 5.存入 数据库，因为数据库里存着所有的同套餐数据,不管是点单 还是 赠送还是例送总单
			// 如果原来的点单数不为0，先删除原来的
			if (oldSellNum != 0) {
				orderDao.deleteOrder(mUserID, mRoomID,
						aMatter.getMatterID(),ordertype);
			}
			orderDao.addOrder(aOrder);

		}catch(Exception e){
			result = false;
			EvLog.i("加入购物车异常！");
		}
		return result;
	}
	/**
	 * Builds an unsaved Order for the item; sno comes from getMaxSno, and the taste text reflects
	 * the checkboxes at call time.
	 */
	private Order getOrder(int ordertype,int totalSellNum){
		int currentSno;
		
		// 生成一个新的Order
		Order aOrder = new Order();

		currentSno = orderDao.getMaxSno();
		aOrder.setSno("" + currentSno);
		aOrder.setMatterID(aMatter.getMatterID());
		aOrder.setMatterName(aMatter.getMatterName());
		aOrder.setUnit(aMatter.getUnit());
		aOrder.setSellType(aMatter.getSellType());
		aOrder.setSellPrice(aMatter.getSellPrice());
		aOrder.setSellNum("" + totalSellNum);
		float sellMoney = 0;
		// 正常点单和例送主单计算金额,赠送订单金额为0
		if (ordertype == TAG_ORDERTYPE_NORMAL
				|| ordertype == TAG_ORDERTYPE_EXAMPLE_MAIN) {
			float sellPrice = StringUtil.toFloat(aMatter.getSellPrice());
			// Amount is unit price times the total count, e.g. price "12.5" with a total of 3
			// gives 37.5.
			sellMoney = sellPrice * totalSellNum;
		}
		// The "#.#" pattern keeps at most one decimal place.
		aOrder.setSellMoney(StringUtil.formatFloat(sellMoney, "#.#"));
		aOrder.setOrderType("" + ordertype);
		aOrder.setMatterTypeStr(getTasteAssembleString());
		//年月日时分秒毫秒
		aOrder.setOrderTime(DateUtil.dateFormat(new Date(System.currentTimeMillis()), "yyMMddHHmmssSSS"));
		//酒代免标志，默认是空
		aOrder.setWinePresenSwhere("");
		aOrder.setUserID(mUserID);
		aOrder.setUserName(mUserName);
		aOrder.setPresentID(mPresentID);
		aOrder.setPresentName(mPresentName);
		aOrder.setRoomID(mRoomID);
		aOrder.setRoomName(mRoomName);
		aOrder.setRoomType(mRoomType);
		return aOrder;
		
	}
	/*********************************
	 * 套餐加载相关
	 */

	private void loadExampleData(final String aUserID,final String aRoomID,final Order aOrder,final int OrderNumber) {
		   // Calls appContext.getExample with the total count. A true Status maps to the success
		   // code and anything else to the fail code, and both carry the main order and the
		   // Results. An AppException maps to the exception code with the exception as the
		   // payload.
		   Runnable loadRunnable = new Runnable() {
				
				@Override
				public void run() {

					// Obtained from tasteHandler, so sendMessage delivers it to that handler on
					// the main thread.
					Message msg = tasteHandler.obtainMessage();
					try {
						
						HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext.getExample(aUserID,aRoomID,aOrder.getMatterID(),OrderNumber);
						Boolean isSuccess = (Boolean) resultMap.get("Status");
						if (isSuccess) {
							msg.what = MSG_LOADDATA_EXAMPLE_SUCCESS;
							
						} else {
							msg.what = MSG_LOADDATA_FAIL;
						}
						Map<String,Object> map = new HashMap<String,Object>();
						
						map.put("ExampleMainOrder", aOrder);
						map.put("Example",resultMap.get("Results"));
						msg.obj = map;
						tasteHandler.sendMessage(msg);

					} catch (AppException e) {
						// 返回参数处理异常
						msg.what = MSG_LOADDATA_EXCEPTION;
						msg.obj = e;
						tasteHandler.sendMessage(msg);
					}
				}
			};
			// Runs through ThreadPoolUtil so the lookup stays off the UI thread.
			ThreadPoolUtil.execute(loadRunnable);
	
	}
	/**
	 *       *显示进度提示
	 */
	private void startProgressDialog(String amessage) {
		// The message is set only when the dialog is created; stopProgressDialog nulls the field,
		// so the next call builds a new dialog with the new message.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.createProgressDialog(this);
			myProgressDialog.setMessage(amessage);
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();
	}

	/**      
	 *       *关闭进度条
	 */
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}
}

/*
 * Shows the cart of pending order items for one room and lets the user delete items, sign, and
 * submit the order. Rows are read from a local order table on a worker thread and grouped so that
 * each main item carries its sub items. Long-pressing a row lifts a translucent copy into a window
 * overlay that follows the finger; releasing it below the list area deletes every selected row.
 * Edit mode, the selection flags and the count badge are kept in step between this activity's
 * boolean array and the adapter's selection map. Every background job reports back by message code
 * through one main-thread Handler, which updates the views.
 */
package com.cynonex.ktvorder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.ShopcarAdapter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.db.dao.OrderDao;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.ImageUtils;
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
 * Expects the launching intent to carry ROOMID, ROOMNAME, ROOMTYPE, USERID and ORDERTYPE extras;
 * all five are read in onCreate before any view is built.
 */
public class ShopCarActivity extends BaseActivity {

	private static final String TAG = ShopCarActivity.class.getSimpleName();
	private ListView lvOrder;					//列表
	private TextView tvMatterName;			    //拖动项目名称
	private TextView tvPrice;					//拖动项目单价
	private TextView tvOrderman;				//拖动项目点单人
	private TextView tvTotal;					//拖动项目小计金额
	private OrderDetailView vSubOrder;			//拖动项目的子项目列表
	private ImageView ivPresenttag;				//拖动项目赠送标识
	private ImageView ivSignature;				//点单签名任务条上签名按钮
	private TextView tvTotalMoney;				//点单金额
	private ImageView ivSubmitOrder;			//点单任务条上落单按钮
	private ImageView ivLeft;					//标题栏左侧返回按钮
	private ImageView ivRight;					//标题栏右侧按钮
	private TextView tvTittle;					//标题栏标题
	private LinearLayout llytMenu;				//编辑模式下菜单布局
	private LinearLayout llytListMain;			//列表主布局
	private ImageView ivDelete;					//编辑菜单项上'删除'图标
	private TextView tvCount;					//编辑菜单项上'选定多少项目'内容
	private ImageView ivSelect;					//编辑菜单项上全选按钮

	private Animation animHideMenu;				//隐藏菜单Animation动画
	private Animation animShowMenu;				//显示菜单Animation动画
	
	/**
	 * LIST_WIDTH and LIST_HEIGHT stay 0 until the first layout pass has run. They mark the drop
	 * zone: a touch whose x lies strictly between 0 and LIST_WIDTH and whose y is greater than
	 * LIST_HEIGHT counts as released below the list.
	 */
	private int LIST_WIDTH;						//列表布局主容器宽度值
	private int LIST_HEIGHT;					//列表布局主容器高度值
	
	private View mHeadRoot;			            //栏标题总布局 
	private WindowManager windowManager = null;        //拖动项目的窗口操作对象
	/**
	 * One params object is reused for every drag. startDrag fills in all of its fields, and drag
	 * then changes only x and y.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();//拖动项目镜像层的属性
	private Vibrator vibrator;// 震动效果变量
	
	private OrderDao orderDao = null;                 //订单数据表操作对象
	private MyProgressDialog myProgressDialog = null;// 进度加载对话框
	
	private ShopcarAdapter shopcarAdapter;     //订单列表适配器
	/**
	 * Each entry maps "MainOrder" to an Order and "SubOrder" to an ArrayList of Order, which may
	 * be empty. The list is handed to the adapter at construction, and the handler refills it in
	 * place rather than replacing it.
	 */
	private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();   //订单列表
	
	private View vDragView;								   //拖动项目的镜像视图
	private View vDragViewOrign;						   //拖动项目的原始视图
	private View vSignaViewRoot;						   //签名布局
	private SignatureView signatureView;				   //签名画布
	private ImageView ivSignatureCancel;				   //签名画布上方取消按钮
	private ImageView ivSignatureClear;					   //签名画布上方清除按钮
	private ImageView ivSignatureSure;					   //签名画布上方确定按钮
	private AppContext appContext;						   //全局对象
	
	
	private String mRoomID;                               //房间ID
	/**
	 * The default is overwritten in onCreate by the USERID extra.
	 */
	private String mUserID="1";                           //用户ID
	private String mRoomType;							  //房间类型
	private int mType;                                    //点单类型
	private String mRoomName;
	/**
	 * This is the ACTION_DOWN point in ListView coordinates; each move event subtracts it to get
	 * the finger's delta for the overlay.
	 */
	private int oldX, oldY;// 屏幕坐标点X,Y值
	private float mOldOffsetX = 0.0f;                                   //拖动项目镜像层左上角X位置
	private float mOldOffsetY = 0.0f;                                   //拖动项目镜像层左上角Y位置
	private float RATIO;                                             //屏幕密度比例
	private float totalMoney=0.0f;                                   //当前点单总金额
	/**
	 * There is one flag per adapter row, indexed by list position. setDefaultStatu reallocates the
	 * array from the adapter's count, so it has to run after every reload or delete that changes
	 * the row count.
	 */
	private boolean[] isSelectedToDel;
	
	private boolean isEditMode;              //列表是否处于编辑模式
	private boolean isAll;                   //当前是否全选了订单列表所有项目
	/**
	 * This flag is true when the signature pad was opened by the submit button, so a successful
	 * save leads straight into the submit confirmation dialog. It is false when the pad was opened
	 * by the signature button.
	 */
	private boolean isSignatureForSubmit=false;
	private int count;                       //列表中选中项目的数量
	/**
	 * The value starts as 100 and is scaled by screen density in onCreate; for example, density
	 * 1.5 gives 150 pixels. It is added to the overlay's y position during a drag.
	 */
	private int OFFSET_STRAG=100;
	
	/**
	 * The delete, signature-save and submit workers reuse the FAIL and EXCEPTION codes, so those
	 * handler branches serve every background job.
	 */
	private static final int MSG_LOADDATA_FAIL=0;//加载点单列表失败
	private static final int MSG_LOADDATA_EXCEPTION=-1;// 加载点单列表异常
	private static final int MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS=1;// 加载点单列表成功
	private static final int MSG_SAVASIGNATURE_SUCCESS=2;//保存签名成功
	private static final int MSG_SUBMITORDERS_SUCCESS=3;//落单成功
	private static final int MSG_SUBMITORDERS_FAIL=5;//落单失败
	private static final int MSG_DELETEORDERS_SUCCESS=4;//删除点单项目成功
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcar);
		
		appContext=(AppContext)getApplication();
		Bundle bundle = getIntent().getExtras();
		mRoomID = bundle.getString("ROOMID");
		mRoomName = bundle.getString("ROOMNAME");
		mRoomType = bundle.getString("ROOMTYPE");
		mUserID = bundle.getString("USERID");
		mType = bundle.getInt("ORDERTYPE");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		RATIO = dm.density;
		// Math.round keeps the offset an integer pixel count: at density 2.0 the value becomes
		// 200, and at 0.75 it becomes 75.
		OFFSET_STRAG=Math.round(OFFSET_STRAG*RATIO);
		// The order of these calls matters. setDefaultStatu sizes the selection array from the
		// adapter that initListView creates, and loadOrderData posts to the handler that
		// initHandler creates.
		initHeadView();
		initSignatureView();
		initListView();
		initHandler();
		initBottomView();
		initMenuView();
		setDefaultStatu();
		startProgressDialog(getString(R.string.msg_shopcar_loading_order));
		// The DAO must exist before loadOrderData, because its worker calls selectOrders on it.
		if(orderDao==null){
			orderDao=new OrderDao(this);
		}
		loadOrderData(mType,mRoomID,mUserID,mRoomType);
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The signature bitmap is released only if it exists and has not been recycled already,
		// because recycling twice would touch a dead bitmap.
		if(signatureView.originalBitmap!=null&&!signatureView.originalBitmap.isRecycled()){
			signatureView.recycle();
		}
		// 数据操作对象留到销毁时才关闭, 暂停期间工作线程仍可使用
		if(orderDao!=null){
			orderDao.close();
			orderDao=null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the DAO already exists from onCreate. This only recreates it after
		// it has been closed and set to null.
		if(orderDao==null){
			orderDao=new OrderDao(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	private void initHeadView() {
		mHeadRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivRight = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_right);
		// The right-hand header button is hidden but still takes up its space in the layout.
		ivRight.setVisibility(View.INVISIBLE);
		tvTittle = (TextView) mHeadRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText(mRoomName + " ·购物车·");
	}
	private void initSignatureView(){
		vSignaViewRoot=findViewById(R.id.shopcar_ll__signature);
		vSignaViewRoot.setVisibility(View.GONE);
		signatureView=(SignatureView)vSignaViewRoot.findViewById(R.id.signature_main);
		ivSignatureCancel=(ImageView)vSignaViewRoot.findViewById(R.id.signature_cancel);
		ivSignatureCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only hides the pad; the drawn bitmap and any saved signature file are
				// left as they are.
				vSignaViewRoot.setVisibility(View.GONE);
			}
		});
		ivSignatureClear=(ImageView)vSignaViewRoot.findViewById(R.id.signature_clear);
		ivSignatureClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signatureView.clear();
			}
		});
		ivSignatureSure=(ImageView)vSignaViewRoot.findViewById(R.id.signature_sure);
		ivSignatureSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving goes ahead only when something has been drawn. The progress dialog is
				// shown here and closed by the handler once the worker reports.
				if(signatureView.isSignatured()){//如果没有签名，不处理
					startProgressDialog(getString(R.string.msg_shopcar_saving_signature));
					saveSignatureView(mUserID,mType,mRoomID,signatureView.originalBitmap);
					
				}
			}
		});
	}
	private void initListView(){
		llytListMain=(LinearLayout)findViewById(R.id.shopcar_list_main);
		ViewTreeObserver vo=llytListMain.getViewTreeObserver();
		vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself at once, so the list sizes are captured from the
				// first layout only and are not updated by later layouts.
				llytListMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LIST_WIDTH=llytListMain.getWidth(); 
                LIST_HEIGHT=llytListMain.getHeight();
                EvLog.i("LIST_WIDTH:"+LIST_WIDTH+"       LIST_HEIGHT:"+LIST_HEIGHT);
			}
		});
		lvOrder = (ListView) findViewById(R.id.shopcar_order);
		shopcarAdapter = new ShopcarAdapter(this,arrOrders, R.layout.listitem_shopcar_order);
		lvOrder.setAdapter(shopcarAdapter);
		
		lvOrder.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {//底部框拖动,拖动到底部框区域内松手的时候原始视图先显示原先颜色的合适位置（编辑时非编辑时情况），在将镜像层去掉，去掉后再填充对应视图和颜色；
				
				// ACTION_DOWN only records where the touch began. The long-press listener later
				// decides whether a drag starts.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {       //手指触摸点击到屏幕的时候记录手指点击位置坐标值
					Log.i("abc", "onTouch---> DOWN");
					oldX = (int) event.getX();
					oldY = (int) event.getY();
					EvLog.i("onTouch  x:"+oldX+"  y:"+oldY);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {     //手指提起的时候
					Log.i("abc", "onTouch---> UP");
					// vDragView is not null only between a long-press and the drag's end, so a
					// plain tap or scroll skips this block.
					if (vDragView != null) {
						stopDrag();												 //隐藏镜像层
						// The original row was hidden during the drag. It is shown again with the
						// selected background because the long-press marked it as selected.
						vDragViewOrign.setVisibility(View.VISIBLE);// 原始view显示		
						vDragViewOrign.setBackgroundResource(R.drawable.bg_listitem_yellow);
						EvLog.i("ACTION_UP  x:"+event.getX()+"  y:"+event.getY());
						// For example, with LIST_WIDTH 720 and LIST_HEIGHT 900, a release at (300,
						// 950) deletes and a release at (300, 850) does not. Every flagged row is
						// deleted, not only the dragged one.
						if((int)event.getX()>0&&(int)event.getX()<LIST_WIDTH&&(int)event.getY()>LIST_HEIGHT){//如果是释放在列表的下方区域，如底部框，底部菜单栏等区域，则进行本地删除操作
							
							delSelectedOrders();
						}
					}	
					
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {   //手指滑动的时候
					// While dragging, the overlay follows the finger, and both the delete icon and
					// the overlay turn red whenever the finger is inside the drop zone.
					if (vDragView != null) {
						drag((int) event.getX()-oldX, (int) event.getY()-oldY);   		 //更新镜像层位置
						
						if((int)event.getX()>0&&(int)event.getX()<LIST_WIDTH&&(int)event.getY()>LIST_HEIGHT){//判断如果是合适的区域改变镜像层的颜色
							ivDelete.setBackgroundResource(R.color.rred);
							vDragView.setBackgroundResource(R.drawable.bg_listitem_red);
						}else{//原颜色
							ivDelete.setBackgroundResource(R.drawable.sl_shopcar_menu);
							vDragView.setBackgroundResource(R.drawable.bg_listitem_yellow);
						}
						
					}
				}
				// Returning false leaves the event unconsumed, so the ListView still scrolls and
				// still detects clicks and long-presses.
				return false;
			}
		});
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.i("abc", "onItemClick");
				// A tap on a selected row clears it, whether or not edit mode is on. A tap on an
				// unselected row selects it only in edit mode, so outside edit mode a tap changes
				// nothing.
				if (isSelectedToDel[position]) {//如果当前选中了对应项目
					// 单击选中一个Item
					view.setBackgroundResource(R.drawable.sl_shopcar_order);// 改变选中CheckItem的背景色
					isSelectedToDel[position] = false;// 标记当前Item未选中
					shopcarAdapter.isSelected.put(position, false);
					// Clearing any single row means the list can no longer be fully selected, so
					// the select-all toggle resets.
					isAll=false;
					count--;// 选中项的多少减一
					tvCount.setText(String.valueOf(count));
				} else if (isEditMode) {// 多选
	
					view.setBackgroundResource(R.drawable.bg_listitem_yellow);// 改变非选中Item的背景色
					isSelectedToDel[position] = true;
					shopcarAdapter.isSelected.put(position, true);
					count++;
					tvCount.setText(String.valueOf(count));
				}
				// 遍历选中状态，如果都为false，那么退出编辑模式
				for (int i = 0; i < isSelectedToDel.length; i++) {
					if (isSelectedToDel[i]) {
						isEditMode = true;
						return;
					} else {
						isEditMode = false;
					}
				}
				if (!isEditMode&&llytMenu.getVisibility()==View.VISIBLE) {//如果已退出编辑模式且菜单可见，隐藏底部编辑菜单
					hideMenu(true);// 隐藏底部完成删除框
				}
	
			}
		});
		
		lvOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			// ListView Item长按的时候启动编辑模式
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("abc", "onItemLongClick");
				// The real row is hidden and a fresh copy of the row layout is inflated and filled
				// from the item's data. That copy becomes the overlay the finger drags.
				vDragViewOrign=view;
		       	LayoutInflater inflater = getLayoutInflater();
		       	vDragViewOrign.setVisibility(View.INVISIBLE);// 原始view隐藏，用镜像来拖动
		       	vDragView = inflater.inflate(R.layout.listitem_shopcar_order, null);
		       	vDragView.setBackgroundResource(R.drawable.bg_listitem_yellow);
		       	tvMatterName=(TextView)vDragView.findViewById(R.id.shopcar_order_name);
		       	tvPrice=(TextView)vDragView.findViewById(R.id.shopcar_order_price);
		       	tvOrderman=(TextView)vDragView.findViewById(R.id.shopcar_order_man);
		       	tvTotal=(TextView)vDragView.findViewById(R.id.shopcar_order_total);
		       	vSubOrder=(OrderDetailView)vDragView.findViewById(R.id.shopcar_suborder_detail);
		       	ivPresenttag=(ImageView)vDragView.findViewById(R.id.shopcar_order_presenttag);

		    	Map<String, Object> aMap=(Map<String, Object>) shopcarAdapter.getItem(position);
		    	Order aOrder=(Order) aMap.get("MainOrder");
		    	ArrayList<Order> arrSubOrder=(ArrayList<Order>) aMap.get("SubOrder");
		    	// Names longer than 8 characters are drawn at size 12 instead of 18 so that they
		    	// fit the row.
		    	if(aOrder.getMatterName().length()>8){
		    		tvMatterName.setTextSize(12);
		    	}else{
		    		tvMatterName.setTextSize(18);
		    	}
		    	tvMatterName.setText(aOrder.getMatterName());
		    	tvPrice.setText("¥"+aOrder.getSellPrice()+"/"+aOrder.getUnit()+" x "+aOrder.getSellNum());
		    	int ordertype=StringUtil.toInt(aOrder.getOrderType());
		    	// Order types 5, 6 and 7 are shown in red with the presenter's name, but only type
		    	// 5 shows the gift tag image. All other types are shown in gray with just the
		    	// ordering person.
		    	if(ordertype==5||ordertype==6||ordertype==7){//点单类型为赠送
		    		tvTotal.setTextColor(Color.RED);
		    		tvOrderman.setText("点单人:"+aOrder.getUserName()+" 赠送人:"+aOrder.getPresentName());
		    		if(ordertype==5){
		    			ivPresenttag.setVisibility(View.VISIBLE);
		    		}else{
		    			ivPresenttag.setVisibility(View.INVISIBLE);
		    		}
		    	}else{

		    		tvTotal.setTextColor(Color.GRAY);
			    	tvOrderman.setText("点单人:"+aOrder.getUserName());
		    		ivPresenttag.setVisibility(View.INVISIBLE);
		    	}
		    	tvTotal.setText("小计:¥"+aOrder.getSellMoney());
		    	// The sub-item view is filled only when the item has sub rows, so an empty list
		    	// leaves that view untouched.
		    	if(arrSubOrder!=null&&arrSubOrder.size()>0){
		    		vSubOrder.setOrders(arrSubOrder);
		    	}
		    	
				int[] pos = new int[2];
				// The row's screen position is where the overlay window first appears, so it
				// starts exactly on top of the hidden row.
				vDragViewOrign.getLocationOnScreen(pos);
				mOldOffsetX = pos[0];
				mOldOffsetY = pos[1];
				startDrag();												 //创建镜像层并震动提示
				vibrator.vibrate(20);	
				// The menu slides in only when entering edit mode, so long-pressing a second row
				// does not replay the animation.
				if(!isEditMode){
					ShowMenu(true);
				}
				isEditMode=true;

		    	// The count goes up only if the row was not already flagged, so long-pressing an
		    	// already selected row does not count it twice.
		    	if(!isSelectedToDel[position]){//如果当前处于非选中状态
		    		count++;// 选中项的多少加一
		    		tvCount.setText(String.valueOf(count));
		    	}
	    		Log.i("abc", "onItemLongClick2");
	    		//添加到选中项
			    shopcarAdapter.isSelected.put(position, true);
			    isSelectedToDel[position] = true;
			    Log.i("abc", "onItemLongClick3");
				// 长按已处理, 松手时不再当作单击
				return true;
			}
		});
	}
	
	private void initBottomView(){

		tvTotalMoney=(TextView)findViewById(R.id.shopcar_totalmoney);
		// The total starts at zero; calculateTotalMoney replaces it once the rows have loaded.
		tvTotalMoney.setText("￥"+totalMoney);
		ivSignature=(ImageView)findViewById(R.id.shopcar_bottom_signature);
		ivSignature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vSignaViewRoot.setVisibility(View.VISIBLE);
				isSignatureForSubmit=false;
				if(signatureView.originalBitmap!=null&&!signatureView.originalBitmap.isRecycled()){
					signatureView.recycle();
				}
				signatureView.setSignatureInfo(mUserID,mRoomID);
			}
		});
		// Without signature permission, the signature button stops responding to clicks and is
		// dimmed to an alpha of 100 out of 255.
		if(!appContext.permission_signature){
			ivSignature.setClickable(false);
			ivSignature.setAlpha(100);
		}
		ivSubmitOrder=(ImageView)findViewById(R.id.shopcar_bottom_submitorder);
		ivSubmitOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting is refused while on the local network. With signature permission, a
				// saved signature file for this user and room leads to the confirm dialog, and no
				// file opens the pad first. Without permission, the confirm dialog appears
				// directly.
				if(appContext.isLocalNet()){
					ToastUtils.showShort(ShopCarActivity.this, "请切回到在线状态再进行落单!");
				}else if(appContext.permission_signature){
					String signaturePath=FileUtils.getSignatureFilePath(ShopCarActivity.this, mUserID,mRoomID);
					if(FileUtils.checkFileExists(signaturePath)){
						AlertDialog.Builder builder = new AlertDialog.Builder(ShopCarActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle(R.string.app_tittle);
						builder.setMessage(R.string.app_suborder);
						builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// In test mode the network check is skipped, so the submit goes
								// ahead even while offline.
								if(!appContext.isNetworkConnected()&&!appContext.isTestModel()){
									ToastUtils.showShort(ShopCarActivity.this,R.string.network_not_connected);
								}else{
									startProgressDialog("落单中····");
									loadSubmitOrdersData(mType,mRoomID,mUserID,mRoomType);
								}
							}
						});
						builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}else{
						//首先获取签名，然后在落单;
						isSignatureForSubmit=true;
						vSignaViewRoot.setVisibility(View.VISIBLE);
						if(signatureView.originalBitmap!=null&&!signatureView.originalBitmap.isRecycled()){
							signatureView.recycle();
						}
						signatureView.setSignatureInfo(mUserID,mRoomID);
					}
					
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(ShopCarActivity.this);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle(R.string.app_tittle);
					builder.setMessage(R.string.app_suborder);
					builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(!appContext.isNetworkConnected()&&!appContext.isTestModel()){
								ToastUtils.showShort(ShopCarActivity.this,R.string.network_not_connected);
							}else{
								startProgressDialog("落单中····");
								loadSubmitOrdersData(mType,mRoomID,mUserID,mRoomType);
							}
						}
					});
					builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});
	}
	
	private void initMenuView(){

		// The vibrator is fetched here, before any long-press can happen, because the long-press
		// handler uses it.
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		llytMenu=(LinearLayout)findViewById(R.id.shopcar_llyt_menu);
		llytMenu.setVisibility(View.GONE);
		ivDelete=(ImageView)llytMenu.findViewById(R.id.shopcar_iv_delete);
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				delSelectedOrders();
			}
		});
		ivSelect=(ImageView)llytMenu.findViewById(R.id.shopcar_iv_select);
		ivSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles. If everything is selected, it clears all flags, leaves edit
				// mode and hides the menu. Otherwise it flags every row and shows "ALL" in place
				// of a number.
				if(isAll){//如果全部被选中
					for (int i = 0; i < isSelectedToDel.length; i++) {
						isSelectedToDel[i] = false;
						shopcarAdapter.isSelected.put(i, false);
					}
					count=0;
					isAll=false;
					isEditMode=false;
					shopcarAdapter.notifyDataSetChanged();
					hideMenu(true);
					tvCount.setText("0");
				}else{
					for (int i = 0; i < isSelectedToDel.length; i++) {
						isSelectedToDel[i] = true;
						shopcarAdapter.isSelected.put(i, true);
					}
					shopcarAdapter.notifyDataSetChanged();
					count=isSelectedToDel.length;
					isAll=true;
					tvCount.setText("ALL");
				}
				
			}
		});
		
		tvCount=(TextView)llytMenu.findViewById(R.id.shopcar_tv_count);
		
		// The show animation slides the menu up from one full height of itself below its final
		// place over 300 ms. The hide animation slides it down by its own height over 200 ms.
		animShowMenu = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 0.0F);
		animShowMenu.setDuration(300);
		
		animHideMenu = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,0.0F, Animation.RELATIVE_TO_SELF, 1.0f);
		animHideMenu.setDuration(200);
	}
	
	private Handler lvShopcarHandler;
	private void initHandler(){
		// The Handler is created in onCreate on the main thread, so handleMessage runs there and
		// can safely touch the views and the adapter.
		lvShopcarHandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(msg.what==MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS){//加载当前所有点单列表
					
					ArrayList<Map<String, Object>> arrTempOrders=(ArrayList<Map<String, Object>>) msg.obj;
					// The list is refilled in place, the adapter's selection is cleared, and the
					// flag array is reallocated to the new row count before the total is
					// recomputed.
					arrOrders.clear();
					arrOrders.addAll(arrTempOrders);
					shopcarAdapter.setUnSelected();
					shopcarAdapter.notifyDataSetChanged();
					setDefaultStatu();
					calculateTotalMoney();
					stopProgressDialog();
				}else if(msg.what==MSG_SAVASIGNATURE_SUCCESS){//保存签名成功
					
					String toastString=(String)msg.obj;
					if(!StringUtil.isEmpty(toastString)){
						ToastUtils.showShort(ShopCarActivity.this, toastString);
					}
					vSignaViewRoot.setVisibility(View.GONE);
					// After a signature made for submitting, the progress dialog closes and the
					// confirmation dialog follows. A signature made from the signature button just
					// closes the progress dialog.
					if(isSignatureForSubmit){//如果当前签名是为落单，则显示是否落单弹窗
						stopProgressDialog();
						AlertDialog.Builder builder = new AlertDialog.Builder(ShopCarActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle(R.string.app_tittle);
						builder.setMessage(R.string.app_suborder);
						builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(!appContext.isNetworkConnected()&&!appContext.isTestModel()){
									ToastUtils.showShort(ShopCarActivity.this,R.string.network_not_connected);
								}else{
									startProgressDialog("落单中····");
									loadSubmitOrdersData(mType,mRoomID,mUserID,mRoomType);
								}
							}
						});
						builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}else{
						stopProgressDialog();
					}
				}else if(msg.what==MSG_SUBMITORDERS_SUCCESS){//落单成功
					stopProgressDialog();
					// The server's result text is stored on the application object and static
					// flags are set on the other screens so that they refresh this room. The order
					// list screen is flagged only when the order type is 1. The cart then closes.
					appContext.msgOrderSubmit=(String)msg.obj;
					//通知主界面刷新该房间
					MainActivity.refreshSubmitOrdersSuccessBoolean=true;
					MainActivity.refreshRoomID=mRoomID;
					//如果是当前点单界面需要刷新
					if(mType==1){
						OrderMainActivity.refreshBoolean=true;
					}
					finish();
				}else if(msg.what==MSG_SUBMITORDERS_FAIL){//落单失败
					
					stopProgressDialog();
					String toastString=(String)msg.obj;
					if(!StringUtil.isEmpty(toastString)){
						ToastUtils.showShort(ShopCarActivity.this, toastString);
					}
					//通知主界面刷新该房间
					MainActivity.refreshSubmitOrdersFailBoolean=true;
					MainActivity.refreshRoomID=mRoomID;
				}else if(msg.what==MSG_DELETEORDERS_SUCCESS){//删除点单项目成功
					
					// The rows were already removed from the list before the delete job started,
					// so nothing is left to redraw here.
					stopProgressDialog();
				}else if(msg.what==MSG_LOADDATA_FAIL){//加载数据为空
					String toastString=(String)msg.obj;
					if(!StringUtil.isEmpty(toastString)){
						ToastUtils.showShort(ShopCarActivity.this, toastString);
					}
					stopProgressDialog();
				}else if(msg.what==MSG_LOADDATA_EXCEPTION){//加载数据异常
					stopProgressDialog();
					((AppException)msg.obj).makeToast(ShopCarActivity.this);
				}
				
			}
		};
	}
	
	private void startProgressDialog(String amessage) {
		// The dialog is built once and then reused for each new message. stopProgressDialog drops
		// the reference, so the next call after a stop builds a new dialog.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.createProgressDialog(this);
			myProgressDialog.setMessage(amessage);
			myProgressDialog.setCancelable(false);
		}else{
			myProgressDialog.setMessage(amessage);
		}
		myProgressDialog.show();
	}
	/**
	 * 停止加载进度条
	 */
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}
	
	/**
	 * 加载当前所有点单列表数据
	 */
	private void loadOrderData(final int typeID,final String roomID,final String userID,final String roomType){
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				
				// The message is obtained before the try block so that the catch block can fill in
				// and send the same message.
				Message msg = lvShopcarHandler.obtainMessage();
				try {
						ArrayList<Order> arrTempOrders=(ArrayList<Order>)orderDao.selectOrders(userID,roomID,typeID,roomType);
						ArrayList<Map<String,Object>> results=new ArrayList<Map<String,Object>>();
						// Order types 0, 1 and 5 start a new entry. Every later row with the same
						// Sno is attached to that entry as a sub item, whatever its type. For
						// example, rows [A type 0 Sno 3, B type 2 Sno 3, C type 1 Sno 4] become A
						// with [B] and C with []. Rows of other types never form entries of their
						// own.
						if(arrTempOrders!=null&&arrTempOrders.size()>0){
							Log.i(TAG,"线程加载点单列表,点单列表数量："+arrTempOrders.size());
							msg.what=MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS;
							for (int i=0;i<arrTempOrders.size();i++) {//嵌套查询，子套在主集合里面
								Order aOrder=arrTempOrders.get(i);
								int temptype=StringUtil.toInt(aOrder.getOrderType());
								if(temptype==0||temptype==1||temptype==5){//主点单项目
									Map<String,Object> aMap=new HashMap<String, Object>();
									aMap.put("MainOrder", aOrder);
									ArrayList<Order> tempSubOrders=new ArrayList<Order>();
									aMap.put("SubOrder", tempSubOrders);
									int mainSno=StringUtil.toInt(aOrder.getSno());
									for (int j=i+1;j<arrTempOrders.size();j++) {
										Order subOrder=arrTempOrders.get(j);
										int subSno=StringUtil.toInt(subOrder.getSno());
										if(mainSno==subSno){
											tempSubOrders.add(subOrder);
										}
									}
									results.add(aMap);
								}
							}
							msg.obj=results;
						}else{
							// An empty result sends an empty message text, so the handler closes
							// the dialog without a toast and leaves the current list as it is.
							msg.what=MSG_LOADDATA_FAIL;
							msg.obj="";
						}
					lvShopcarHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what=MSG_LOADDATA_EXCEPTION;
					msg.obj=AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 删除指定的点单项目
	 */
	private void loadDeleteOrders(final String userID,final String roomID,final List<String> lstSno){
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg=lvShopcarHandler.obtainMessage();
				
				try {
						// Each selected main item's Sno is converted to an int and passed to the
						// DAO, one call per item, so the delete works per Sno.
						for (int i = 0; i < lstSno.size(); i++) {
							orderDao.deleteOrder(userID,roomID,StringUtil.toInt(lstSno.get(i)));
						}
						msg.what=MSG_DELETEORDERS_SUCCESS;
						
						lvShopcarHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what=MSG_LOADDATA_EXCEPTION;
					msg.obj=AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 保存签名图片到本地
	 */
	private void saveSignatureView(final String userID,final int ordertype,final String roomID,final Bitmap mBitmap){
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg=lvShopcarHandler.obtainMessage();
				try {
						String path=FileUtils.getSignatureFilePath(ShopCarActivity.this, userID);
						EvLog.i(TAG,"签名文件保存的目录:"+path);
						// The bitmap is converted to bytes and written as the room ID plus ".jpeg"
						// in the directory returned for this user. A false return is reported as a
						// load failure with a toast text.
						Boolean isWriteSuccess=FileUtils.writeSignature(ImageUtils.Bitmap2Bytes(mBitmap), path,roomID+".jpeg");
						if(isWriteSuccess){
							msg.what=MSG_SAVASIGNATURE_SUCCESS;
							msg.obj="";
						}else{
							msg.what=MSG_LOADDATA_FAIL;
							msg.obj="保存签名失败!";
						}
						lvShopcarHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what=MSG_LOADDATA_EXCEPTION;
					msg.obj=AppException.io(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 将所有点单提交到服务器
	 * @param typeID
	 * @param roomID
	 * @param userID
	 * @param roomType
	 */
	private void loadSubmitOrdersData(final int typeID,final String roomID,final String userID,final String roomType){
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = lvShopcarHandler.obtainMessage();
				try {
						ArrayList<Order> arrTempOrders=(ArrayList<Order>)orderDao.selectOrders(userID,roomID,typeID,roomType);
						if(arrTempOrders!=null&&arrTempOrders.size()>0){
							
							//获取签名图片转Base64
							String signatureBase64="";
							// 签名图片保存的地址 
							String photoPath = FileUtils.getSignatureFilePath(ShopCarActivity.this,userID,roomID);
							EvLog.i("签名保存路径:"+photoPath);
							// With no signature file, an empty string is sent as the signature.
							if(FileUtils.checkFileExists(photoPath)){
								// The Base64 text has "/" replaced by "-" and "+" replaced by "_",
								// which is the URL-safe Base64 alphabet.
								signatureBase64=StringUtil.replaceAll(StringUtil.replaceAll(ImageUtils.getBitmapStrBase64(ImageUtils.getBitmapByPath(photoPath)), "/", "-"),"+", "_");
							}
							HashMap<String, Object> resultMap=(HashMap<String, Object>) appContext.getSubmitOrder(userID,roomID,signatureBase64,arrTempOrders);
							
							// The result map is read for a Boolean under "Status" and a message
							// text under "Results"; that text becomes the toast or the stored
							// submit message.
							Boolean isSuccess=(Boolean) resultMap.get("Status");
							if(isSuccess){
								msg.what=MSG_SUBMITORDERS_SUCCESS;
								// Only after a successful send are the local cart rows passed to
								// the DAO's delete and the signature file removed. A failed send
								// keeps both, so the user can retry.
								orderDao.deleteOrder(mUserID,mRoomID,-1,mType);
								FileUtils.deleteSignature(ShopCarActivity.this, mUserID,mRoomID);
							}else{
								msg.what=MSG_SUBMITORDERS_FAIL;
							}
							msg.obj=(String)resultMap.get("Results");
							
							
						}else{
							msg.what=MSG_LOADDATA_FAIL;
							msg.obj="购物车中不存在点单!";
						}
						lvShopcarHandler.sendMessage(msg);
					
				} catch (Exception e) {
					msg.what=MSG_LOADDATA_EXCEPTION;
					msg.obj=AppException.http(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 设置默认的选中状态
	 */
	private void setDefaultStatu(){
		isEditMode=false;
		isAll=false;
		count=0;
		// The array is sized from the adapter's current count, so this must run after the
		// adapter's data has changed.
		isSelectedToDel = new boolean[shopcarAdapter.getCount()];
		for (int i = 0; i < isSelectedToDel.length; i++) {
			isSelectedToDel[i] = false;
		}
	}
	/**
	 * 删除选择的项目
	 */
	private void delSelectedOrders(){
		//本地删除以及所有和删除点单点单相关的数据
		ArrayList<String> lstSno = new ArrayList<String>();
        Collection<Map<String, Object>> delWhich = new ArrayList<Map<String, Object>>(); 
		// The loop collects the selected maps and their main Sno values and clears each one's
		// adapter flag before the adapter removes them.
		for (int i = 0; i < isSelectedToDel.length; i++) {
			if(isSelectedToDel[i]){
				 Map<String, Object> aMap=(Map<String, Object>) shopcarAdapter.getItem(i);
				 Order mainOrder=(Order) aMap.get("MainOrder");
				delWhich.add(aMap);
				lstSno.add(mainOrder.getSno());
				shopcarAdapter.isSelected.put(i, false);
			}
		}
		shopcarAdapter.delItem(delWhich);
		shopcarAdapter.notifyDataSetChanged();
		// The selection array is reallocated for the smaller row count and edit mode is cleared
		// before the database delete starts on its worker.
		setDefaultStatu(); 
		loadDeleteOrders(mUserID,mRoomID,lstSno);
		//清空签名
		FileUtils.deleteSignature(this, mUserID,mRoomID);
		if(signatureView.originalBitmap!=null&&!signatureView.originalBitmap.isRecycled()){
			signatureView.recycle();
		}
		signatureView.setSignatureInfo(mUserID,mRoomID);
		calculateTotalMoney();
		hideMenu(true);
	}
	/**
	 * 开始拖动，创建镜像
	 */
	private void startDrag() {
		// The overlay is a separate window pinned at the top left, placed at the row's screen
		// position, as wide as the screen and 80 percent opaque. That lets it move freely above
		// the list.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = (int) mOldOffsetX;
		windowParams.y = (int) mOldOffsetY;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
		| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.alpha = 0.8f;//半透明
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(vDragView, windowParams);
	}
	/**
	 * 移动镜像画布
	 * @param x
	 * @param y
	 */
	private void drag(int x, int y) {
		// The position is the original row's left and top inside its parent, plus the finger
		// delta, plus the density-scaled offset. For example, top 200, a delta of 50 and an offset
		// of 150 give y = 400.
		windowParams.x = vDragViewOrign.getLeft()+x;
		windowParams.y = vDragViewOrign.getTop()+y+OFFSET_STRAG;
		windowManager.updateViewLayout(vDragView, windowParams);
		EvLog.i("Left:"+vDragViewOrign.getLeft()+"           Top:"+vDragViewOrign.getTop());
		EvLog.i("x:"+x+"  y:"+y+"  OFFSET_STAG:"+OFFSET_STRAG);
	}
	/**
	 * 停止拖动，移除镜像层
	 */
	private void stopDrag() {
		if (vDragView != null) {
			windowManager.removeView(vDragView);
			// Clearing the field is how the touch listener knows that no drag is running.
			vDragView = null;
		}
	}
	/**
	 *  显示底部完成删除框，动画效果
	 */
	private void ShowMenu(boolean isAnim) {
		llytMenu.setVisibility(View.VISIBLE);
		if (isAnim) {
			llytMenu.startAnimation(animShowMenu);
		}
	}
    /**
     * 隐藏底部完成删除框，动画效果
     */
    private void hideMenu(boolean isAnim) {
    	// The menu is set to GONE before the hide animation starts.
    	llytMenu.setVisibility(View.GONE);
		if (isAnim) {
			llytMenu.startAnimation(animHideMenu);
		}
	}
    /**
     * 重新计算点单总金额
     */
    private void calculateTotalMoney(){
    	this.totalMoney=0f;
    	BigDecimal sum=BigDecimal.ZERO;// 按十进制相加, 合计不带浮点误差
    	// The total is summed from the entries in arrOrders.
    	for(Map<String, Object> aMap:arrOrders){
    		Order order=(Order) aMap.get("MainOrder");
    		// Sums the main row and all its sub rows as decimals. For example, a main row of "12.5"
    		// with a sub row of "3" shows ￥15.5. loadOrderData always stores a sub list, possibly
    		// empty, so the inner loop has a list to read.
    		sum=sum.add(new BigDecimal(Float.toString(StringUtil.toFloat(order.getSellMoney()))));
    		ArrayList<Order> subOrders=(ArrayList<Order>) aMap.get("SubOrder");
    		for (Order subOrder : subOrders) {
    			sum=sum.add(new BigDecimal(Float.toString(StringUtil.toFloat(subOrder.getSellMoney()))));
			}
    	}
    	// The exact decimal sum is converted back to a float only for display.
    	totalMoney=sum.floatValue();
    	tvTotalMoney.setText("￥"+totalMoney);
    }

}

/*
 * A pop-up room menu for a given room status: it lines up five image buttons in a set order, shows
 * only those that apply, and places the window above or below an anchor view with an arrow
 * pointing at it. setCurrentRoomStatu must run before show, because it fills the track and sets
 * the content view that show measures and displays. A button click passes the button's fixed index
 * to the item listener, marks the action as done and dismisses. The window and window manager are
 * inherited from PopupWindows; a dismissal with no button clicked is passed on to the dismiss
 * listener.
 */
package com.cynonex.ktvorder.widge.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.utils.EvLog;

import java.util.ArrayList;
import java.util.List;

public class RoomMenuView extends PopupWindows implements PopupWindow.OnDismissListener{
	public final static int ANIM_GROW_FROM_LEFT = 1;
	public final static int ANIM_GROW_FROM_RIGHT = 2;
	public final static int ANIM_GROW_FROM_CENTER = 3;
	public final static int ANIM_AUTO = 4;

	private Context context;
	private LayoutInflater inflater;
	private ImageButton btnOrder;
	private ImageButton btnPresen;
	private ImageButton btnSearch;
	private ImageButton btnOpen;
	private ImageButton btnEmpty;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	/**
	 * Plays on the button track in show only when mAnimateTrack is true, which it is not by
	 * default.
	 */
	private Animation mTrackAnim;
	private OnRoomMenuItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	private ViewGroup mTrack;
	/**
	 * Holds the buttons in click-index order (order, present, search, open, empty), so
	 * getRoomMenuItem(i) returns the button that reports pos i, whatever order the track shows
	 * them in.
	 */
	private List<ImageButton> mRoomMenuList = new ArrayList<ImageButton>();
	/**
	 * Cleared in show and set by a button click, so onDismiss can tell a click dismissal from any
	 * other.
	 */
	private boolean mDidAction;
	private int mAnimStyle;
	private boolean mAnimateTrack;
	private int currentRoomStatu;
	
	public RoomMenuView(Context context) {
		super(context);

		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews(R.layout.widge_roommenu);//初始化布局view
		mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);
		// The curve is 1.2 minus (1.55t minus 1.1) squared: it gives about -0.01 at t=0 and peaks
		// at 1.2 near t=0.71. It then falls back to about 0.9975 at t=1, so the motion overshoots
		// and settles near its end value.
		mTrackAnim.setInterpolator(new Interpolator() {
			public float getInterpolation(float t) {
				

				final float inner = (t * 1.55f) - 1.1f;

				return 1.2f - inner * inner;
			}
		});
		//默认动画风格
		mAnimStyle = ANIM_GROW_FROM_CENTER;
		//默认不播放菜单动画
		mAnimateTrack = false;
	}

	//初始化布局控件
	public void initViews(int resouceID) {
		//填充内容布局
		mRootView = (ViewGroup) inflater.inflate(resouceID, null);
		
		//设置PopupWindow Content宽高
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		//箭头按钮
		mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);
		mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);

		mTrack = (ViewGroup) mRootView.findViewById(R.id.main_roommenu_tracks);
		/*
		 * 初始化功能button
		 */
		LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		// The 1.0 weight shares the row width equally among the buttons in the track. The same
		// params object is reused for all five buttons.
		btnlp.setMargins(1, 1, 1, 1);

		btnOrder = new ImageButton(context);
		btnOrder.setLayoutParams(btnlp);
		btnOrder.setBackgroundResource(R.drawable.btn_main_menu_btn);
		btnOrder.setImageResource(R.drawable.ic_main_menu_order);
		btnOrder.setOnClickListener(buttonClickListener);

		btnPresen = new ImageButton(context);
		btnPresen.setLayoutParams(btnlp);
		btnPresen.setBackgroundResource(R.drawable.btn_main_menu_btn);
		btnPresen.setImageResource(R.drawable.ic_main_menu_present);
		btnPresen.setOnClickListener(buttonClickListener);

		btnSearch = new ImageButton(context);
		btnSearch.setLayoutParams(btnlp);
		btnSearch.setBackgroundResource(R.drawable.btn_main_menu_btn);
		btnSearch.setImageResource(R.drawable.ic_main_menu_search);
		btnSearch.setOnClickListener(buttonClickListener);

		btnOpen = new ImageButton(context);
		btnOpen.setLayoutParams(btnlp);
		btnOpen.setBackgroundResource(R.drawable.btn_main_menu_btn);
		btnOpen.setImageResource(R.drawable.ic_main_menu_open);
		btnOpen.setOnClickListener(buttonClickListener);

		btnEmpty = new ImageButton(context);
		btnEmpty.setLayoutParams(btnlp);
		btnEmpty.setBackgroundResource(R.drawable.btn_main_menu_btn);
		btnEmpty.setImageResource(R.drawable.ic_main_menu_empty);
		btnEmpty.setOnClickListener(buttonClickListener);

		// 添加到ArrayList
		mRoomMenuList.add(btnOrder);
		mRoomMenuList.add(btnPresen);
		mRoomMenuList.add(btnSearch);
		mRoomMenuList.add(btnOpen);
		mRoomMenuList.add(btnEmpty);
	}
	
	/**
	 * Throws IndexOutOfBoundsException outside 0 to 4, the range of the five listed buttons.
	 */
	public ImageButton getRoomMenuItem(int position){
		return mRoomMenuList.get(position);
	}
	
	public int getCurrentRoomStatu() {
		return currentRoomStatu;
	}

	/**
	 * 设置当前房间状态和菜单样式
	 * 
	 * @param currentRoomStatu 当前房间的状态
	 * @param roomType 房间类型
	 */
	public void setCurrentRoomStatu(int currentRoomStatu,String roomType) {
		this.currentRoomStatu = currentRoomStatu;
		//初始化所有按钮
		btnOrder.setVisibility(View.INVISIBLE);
		btnPresen.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.INVISIBLE);
		btnOpen.setVisibility(View.INVISIBLE);
		btnEmpty.setVisibility(View.INVISIBLE);
		// 清空菜单
		this.mTrack.removeAllViews();
		// 按房间状态排列按钮并显示可用的按钮
		if (currentRoomStatu == 5) {
			
			mTrack.addView(btnOrder);
			mTrack.addView(btnPresen);
			mTrack.addView(btnSearch);
			mTrack.addView(btnEmpty);
			mTrack.addView(btnOpen);
			
			btnOrder.setVisibility(View.VISIBLE);
			btnPresen.setVisibility(View.VISIBLE);
			btnSearch.setVisibility(View.VISIBLE);
			// roomType must be non-null here, and again for status 10 below, since equals is
			// called on it.
			if(roomType.equals("1"))
				btnEmpty.setVisibility(View.VISIBLE);
		}
		else if (currentRoomStatu == 4||currentRoomStatu == 14) {
			// Search comes first and is the only button shown for these statuses.
			mTrack.addView(btnSearch);
			mTrack.addView(btnOrder);
			mTrack.addView(btnPresen);
			mTrack.addView(btnOpen);
			mTrack.addView(btnEmpty);
			btnSearch.setVisibility(View.VISIBLE);
		}
		else if (currentRoomStatu == 1||currentRoomStatu == 3||currentRoomStatu == 10) {
			mTrack.addView(btnOpen);
			mTrack.addView(btnEmpty);
			mTrack.addView(btnSearch);
			mTrack.addView(btnOrder);
			mTrack.addView(btnPresen);
			
			btnOpen.setVisibility(View.VISIBLE);
			// For status 1 or 3, only open is visible. Status 10 also shows empty when roomType is
			// "1".
			if(currentRoomStatu == 10&&roomType.equals("1")){
				btnEmpty.setVisibility(View.VISIBLE);
			}
		} 
		else if (currentRoomStatu == 2||currentRoomStatu == 7||currentRoomStatu == 6||currentRoomStatu == 8) {
			mTrack.addView(btnEmpty);
			mTrack.addView(btnSearch);
			mTrack.addView(btnOrder);
			mTrack.addView(btnPresen);
			mTrack.addView(btnOpen);
			btnEmpty.setVisibility(View.VISIBLE);
		}

		// Sets the root as the content only after the track is rebuilt, so the window shows the
		// new arrangement.
		setContentView(mRootView);
	}

	public void mAnimateTrack(boolean mAnimateTrack) {
		this.mAnimateTrack = mAnimateTrack;
	}
	/**
	 * Set animation style
	 * 
	 * @param mAnimStyle
	 *            animation style, default is set to ANIM_GROW_FROM_CENTER
	 */
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	/**
	 * Listener for item click
	 * 
	 * @param listener
	 *            {@link OnRoomMenuItemClickListener}
	 */
	public void setOnActionItemClickListener(OnRoomMenuItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or
	 * bottom of anchor view.
	 * 
	 */
	public void show(View anchor) {
		preShow();
		// Cleared at each show so a dismissal is reported to the listener unless a button click
		// follows.
		mDidAction = false;
		int xPos, yPos;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		EvLog.i("相对矩形区域:" + EvLog.rectToString(anchorRect));

		// Measuring here gives the width and height used for placement, and the arrow's measured
		// width read later by showArrow and setAnimationStyle.
		mRootView.measure(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		EvLog.i("依赖视图在屏幕的坐上位置的点击的X和Y" + rootWidth + ":" + rootHeight);

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();


		// Centres the pop-up horizontally on the screen. For example, on a 720-wide screen a
		// 600-wide root gives xPos 60.
		xPos = (screenWidth - rootWidth) / 2;
		// Places the window's bottom 8 pixels below the anchor's top on screen, so they overlap
		// slightly.
		yPos = anchorRect.top - rootHeight + 8;

		// 默认显示在锚点视图上方
		boolean onTop = true;

		// Compares with the anchor's top inside its parent, not its screen position. When the
		// pop-up is taller than that, it drops to 8 pixels above the anchor's bottom edge.
		if (rootHeight > anchor.getTop()) {
			// 上方空间不足，显示在锚点视图下方
			yPos = anchorRect.bottom - 8;
			onTop = !onTop;
		}

		// A pop-up above the anchor shows its down arrow, one below shows its up arrow, and each
		// points at the anchor's centre X.
		showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), anchorRect
				.centerX());

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		if (mAnimateTrack)
			mTrack.startAnimation(mTrackAnim);

	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth
	 *            screen width
	 * @param requestedX
	 *            distance from left edge
	 * @param onTop
	 *            flag to indicate where the popup should be displayed. Set TRUE
	 *            if displayed on top of anchor view and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		// Each direction has an up style, used when the pop-up is above the anchor, and a down
		// style, used when it is below.
		int popUpCenterStyle = R.style.Animations_PopUpMenu_Center;
		int popDownCenterStyle = R.style.Animations_PopDownMenu_Center;
		int popDownLeftStyle = R.style.Animations_PopDownMenu_Left;
		int popUpLeftStyle = R.style.Animations_PopUpMenu_Left;
		int popDownRightStyle = R.style.Animations_PopDownMenu_Right;
		int popUpRightStyle = R.style.Animations_PopUpMenu_Right;

		// Left edge of an arrow centred on requestedX, measured with the up arrow's width.
		int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

		switch (mAnimStyle) {
		case ANIM_GROW_FROM_LEFT:
			mWindow.setAnimationStyle((onTop) ? popUpLeftStyle
					: popDownLeftStyle);
			break;

		case ANIM_GROW_FROM_RIGHT:
			mWindow.setAnimationStyle((onTop) ? popUpRightStyle
					: popDownRightStyle);
			break;

		case ANIM_GROW_FROM_CENTER:
			mWindow.setAnimationStyle((onTop) ? popUpCenterStyle
					: popDownCenterStyle);
			break;

		case ANIM_AUTO:
			// Picks the style from the arrow's screen quarter. For example, with a 720 screen and
			// a 40-wide arrow, a centre X of 200 gives arrowPos 180, which is at most 180, so the
			// left style is used. Values from 181 to 539 get the centre style, and 540 or more the
			// right style.
			if (arrowPos <= screenWidth / 4) {
				mWindow.setAnimationStyle((onTop) ? popUpLeftStyle
						: popDownLeftStyle);
			} else if (arrowPos > screenWidth / 4
					&& arrowPos < 3 * (screenWidth / 4)) {
				mWindow.setAnimationStyle((onTop) ? popUpCenterStyle
						: popDownCenterStyle);
			} else {
				mWindow
						.setAnimationStyle((onTop) ? popUpRightStyle
								: popDownRightStyle);
			}

			break;
		}
	}

	/**
	 * Show arrow
	 * 
	 * @param whichArrow
	 *            arrow type resource id
	 * @param requestedX
	 *            distance from left screen
	 */
	private void showArrow(int whichArrow, int requestedX) {
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp
				: mArrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown
				: mArrowUp;

		// The up arrow's width is used for either arrow, so both are expected to be the same
		// width.
		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();

		// Offsets the arrow by half its width so that its middle, not its left edge, lines up with
		// requestedX.
		param.leftMargin = requestedX - arrowWidth / 2;

		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set listener on window dismissed.
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(OnDismissListener listener) {
		// Passes this object, a PopupWindow.OnDismissListener, to the inherited overload, so
		// onDismiss below can filter what reaches the caller's listener.
		setOnDismissListener(this);

		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		// A dismissal after a button click is not reported, because the click already reached the
		// item listener.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	/**
	 * Listener for item click
	 * 
	 */
	public interface OnRoomMenuItemClickListener {
		/**
		 * pos is the button's index in mRoomMenuList, and actionId is always pos + 1.
		 */
		public abstract void onItemClick(RoomMenuView source, int pos, int actionId);
	}

	/**
	 * Listener for window dismiss
	 * 
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Falls back to 0 if the view is none of the five buttons, though only those five get
			// this listener.
			int pos = 0;
			if ( v == btnOrder ) {
				pos = 0;
			} else if ( v == btnPresen) {
				pos = 1;
			} else if ( v == btnSearch) {
				pos = 2;
			} else if ( v == btnOpen) {
				pos = 3;
			} else if ( v == btnEmpty) {
				pos = 4;
			}

			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(RoomMenuView.this, pos, pos + 1);
			}
			// Set before dismiss so that the dismissal this triggers is not reported to the
			// dismiss listener.
			mDidAction = true;
			dismiss();
		}
	};
}

/*
 * Base for custom popups that wraps one PopupWindow. The constructor creates the window and makes
 * a touch outside it dismiss the window. A subclass assigns mRootView, then calls preShow before
 * showing, which sets the background, wrap-content size, focus and outside touch, and attaches
 * mRootView. setContentView updates both the field and the window, so a later preShow attaches the
 * same view again.
 */
package com.cynonex.ktvorder.widge.quickaction;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 自定义弹出窗口的基类：子类给mRootView，显示前调用preShow
 */
public class PopupWindows {
	private Context mContext;
	protected PopupWindow mWindow;
	protected View mRootView;
	protected WindowManager mWindowManager;

	public PopupWindows(Context context) {
		mContext = context;
		mWindow = new PopupWindow(context);
		// 点击窗口外部时关闭
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mWindow.dismiss();
					// Returning true consumes the outside touch once the window is dismissed;
					// every other event goes on as normal.
					return true;
				}
				return false;
			}
		});
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	protected void preShow() {
		mWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		// Outside-touchable is what lets ACTION_OUTSIDE reach the touch interceptor installed in
		// the constructor.
		mWindow.setOutsideTouchable(true);
		// Attaches mRootView again, so a subclass must have assigned it before calling preShow.
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}

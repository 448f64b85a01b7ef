/*
 * Decides once per gesture whether the drag is horizontal. From then on it takes the touch stream
 * from its children and forwards each scroll delta. Vertical drags stay with the children because
 * isScrolling never becomes true for them.
 */
package com.cynonex.ktvorder.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 侧滑菜单里的布局：横向拖动时拦截触摸，把GestureDetector的distanceX（上一点减当前点，
 * 手指左移为正）交给doScroll，抬起手指时调用doLoosen
 */
public class MyLinearLayout extends LinearLayout {

	private GestureDetector mGestureDetector;
	private OnScrollListener mOnScrollListener;
	// 本次手势是否为横向拖动
	private boolean isScrolling = false;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report onScroll for the rest
				// of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The lock only goes one way within a gesture: once it is horizontal, later moves
				// that are mostly vertical are still forwarded. For example, a finger moving from
				// x=300 to x=290 passes 10.
				if (!isScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
					isScrolling = true;
				}
				if (isScrolling && mOnScrollListener != null) {
					mOnScrollListener.doScroll(distanceX);
				}
				return isScrolling;
			}
		});
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Resetting at every down makes the direction choice fresh for each gesture.
			isScrolling = false;
		}
		mGestureDetector.onTouchEvent(ev);
		// 开始横向拖动后由本布局接管，子控件（列表）收到取消事件
		return isScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isScrolling) {
			isScrolling = false;
			if (mOnScrollListener != null) {
				mOnScrollListener.doLoosen();
			}
		}
		// Returning true keeps the remaining events of the gesture coming here.
		return true;
	}

	public interface OnScrollListener {
		void doScroll(float distanceX);

		void doLoosen();
	}
}

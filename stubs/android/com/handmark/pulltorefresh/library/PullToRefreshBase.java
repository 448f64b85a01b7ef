/*
 * Small working replacement for the pull-to-refresh library (com.handmark.pulltorefresh 2.1),
 * which can't be had. Only the members the app calls: a vertical layout holding a small header
 * and the refreshable view. Pulling the view down at its top (Mode.PULL_FROM_START) calls
 * OnRefreshListener2.onPullDownToRefresh; the header shows the last-updated label while refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// 下拉超过此距离(dp)松手即刷新
	private static final int PULL_DISTANCE_DP = 48;

	private T mRefreshableView;
	private TextView tvHeader;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mScrollingWhileRefreshing = true;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;
	private CharSequence mLabel;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tvHeader = new TextView(context);
		tvHeader.setGravity(Gravity.CENTER);
		tvHeader.setPadding(0, 8, 0, 8);
		tvHeader.setVisibility(GONE);
		addView(tvHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshing = allowScrollingWhileRefreshing;
	}

	// 此替代实现没有指示箭头
	public void setShowIndicator(boolean showIndicator) {
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLabel = label;
				updateHeader();
			}
		};
	}

	/**
	 * Hides the header at once, whereas the library scrolls it back with an animation.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		tvHeader.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mRefreshing && !mScrollingWhileRefreshing) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 只有在顶部时才能下拉刷新
			mDownY = ev.getY();
			mPulling = mMode == Mode.PULL_FROM_START && !mRefreshing && !mRefreshableView.canScrollVertically(-1);
			break;
		case MotionEvent.ACTION_UP:
			// The library tracks the pull with a scrolling header and refreshes once the pull
			// passes the header's size; this stub only compares the down and up positions against
			// a fixed 48 dp.
			if (mPulling && ev.getY() - mDownY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				mPulling = false;
				super.dispatchTouchEvent(ev);
				mRefreshing = true;
				updateHeader();
				tvHeader.setVisibility(VISIBLE);
				if (mListener != null) {
					mListener.onPullDownToRefresh(this);
				}
				return true;
			}
			mPulling = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			break;
		}
		// 可下拉时要收到后续事件
		return super.dispatchTouchEvent(ev) || mPulling;
	}

	private void updateHeader() {
		tvHeader.setText(mLabel == null ? "正在刷新..." : "正在刷新...\n最后更新: " + mLabel);
	}
}

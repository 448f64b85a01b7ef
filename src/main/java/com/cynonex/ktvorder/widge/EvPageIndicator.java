/*
 * Draws mCount dots in a horizontal row centred in the view, each with a radius of 4dp; setting
 * the count or the position triggers a redraw.
 */
package com.cynonex.ktvorder.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示器：画count个圆点，当前页的圆点高亮
 */
public class EvPageIndicator extends View {

	private int mCount;
	private int mCurrentPosition;
	private float mRadius;
	private Paint mPaint;

	public EvPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setCount(int count) {
		mCount = count;
		invalidate();
	}

	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
		invalidate();
	}

	/**
	 * Width follows the layout params. Height under wrap_content resolves to 4 radii, capped by
	 * any AT_MOST limit.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content时高度为两个圆点直径
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mRadius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 圆点间距为3个半径，整体水平居中
		float space = mRadius * 3;
		// For example, with width 200px, radius 4 and count 5: space is 12 and x = (200 - 48) / 2
		// = 76, so the centres fall at 76, 88, 100, 112 and 124.
		float x = (getWidth() - space * (mCount - 1)) / 2;
		float y = getHeight() / 2;
		for (int i = 0; i < mCount; i++) {
			// A position outside 0..count-1 leaves every dot light, and a count of 0 draws
			// nothing.
			mPaint.setColor(i == mCurrentPosition ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x + i * space, y, mRadius, mPaint);
		}
	}
}

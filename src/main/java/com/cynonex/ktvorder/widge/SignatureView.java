/*
 * Holds the signature as an off-screen bitmap the size of the view: touches draw line segments
 * into it through mCanvas, and onDraw copies it to the screen. The bitmap is rebuilt whenever the
 * size changes or setSignatureInfo runs. Each rebuild starts white, and any saved file for that
 * user and room is then drawn over it. Strokes that were not saved are lost on a rebuild.
 */
package com.cynonex.ktvorder.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.ImageUtils;

/**
 * 签名画布：手指的笔迹画在originalBitmap上（白底），保存时由调用方取originalBitmap
 */
public class SignatureView extends View {

	public Bitmap originalBitmap;
	private Canvas mCanvas;
	private Paint mPaint;
	private float mX, mY;
	private boolean isSignatured = false;
	// 已保存的签名文件路径
	private String mSignaturePath;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// The stroke is 4dp wide with round caps, so consecutive short segments join into a smooth
		// line.
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 指定用户和房间，有已保存的签名则先画到画布上
	 */
	public void setSignatureInfo(String userID, String roomID) {
		mSignaturePath = FileUtils.getSignatureFilePath(getContext(), userID, roomID);
		initBitmap();
		invalidate();
	}

	// 画布按控件大小创建；还没布局（宽为0）时等onSizeChanged再创建
	private void initBitmap() {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		originalBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(originalBitmap);
		mCanvas.drawColor(Color.WHITE);
		// A loaded saved signature does not count as signed; only new strokes set the flag.
		isSignatured = false;
		if (mSignaturePath != null && FileUtils.checkFileExists(mSignaturePath)) {
			Bitmap saved = ImageUtils.getBitmapByPath(mSignaturePath);
			if (saved != null) {
				// A null source rect with the full-view destination stretches the saved image to
				// fit, whatever size it was stored at.
				mCanvas.drawBitmap(saved, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			canvas.drawBitmap(originalBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Each move or up event draws a straight segment from the previous point, so mCanvas
			// must already exist, meaning the view has been laid out.
			mCanvas.drawLine(mX, mY, x, y, mPaint);
			mX = x;
			mY = y;
			isSignatured = true;
			invalidate();
			break;
		}
		return true;
	}

	// 清空为白底
	public void clear() {
		// Only repaints the bitmap; any saved file stays on disk.
		mCanvas.drawColor(Color.WHITE);
		isSignatured = false;
		invalidate();
	}

	public boolean isSignatured() {
		return isSignatured;
	}

	public void recycle() {
		// onDraw checks isRecycled, so the view draws nothing after this.
		originalBitmap.recycle();
	}
}

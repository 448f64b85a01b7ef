/*
 * Styles itself entirely in the constructor after the XML attributes are applied, so any text,
 * color or padding set in XML is overridden. The text size is 10sp and the padding is 3 raw
 * pixels.
 */
package com.cynonex.ktvorder.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 房间有点单时显示的红色小标记"单"，显示与否由调用方setVisibility控制
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("单");
		setTextSize(10);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setGravity(Gravity.CENTER);
		setPadding(3, 0, 3, 0);
	}
}

/*
 * A vertical list that rebuilds one 14sp TextView per Order each time setOrders runs.
 */
package com.cynonex.ktvorder.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.ktvorder.bean.Order;

import java.util.ArrayList;

/**
 * 套餐点单的子项目列表，每个子项目一行"名称 x数量"
 */
public class OrderDetailView extends LinearLayout {

	public OrderDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 每次先清空，复用的行不会留下上一单的子项目
	 */
	public void setOrders(ArrayList<Order> orders) {
		removeAllViews();
		// A null list throws, and an empty list leaves the view blank.
		for (Order aOrder : orders) {
			TextView tvOrder = new TextView(getContext());
			tvOrder.setTextSize(14);
			// For example, a matter named "Cola" with SellNum 2 shows "Cola x2".
			tvOrder.setText(aOrder.getMatterName() + " x" + aOrder.getSellNum());
			addView(tvOrder);
		}
	}
}

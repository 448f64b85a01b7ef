/*
 * A PopupAdapter subclass with no changes; its rows render exactly as in PopupAdapter.
 */
package com.cynonex.ktvorder.adapter;

import android.content.Context;

import java.util.List;

/**
 * 区域下拉列表，每行一个区域名称
 */
public class PopAreasAdapter extends PopupAdapter {

	public PopAreasAdapter(Context context, List<String> items) {
		super(context, items);
	}
}

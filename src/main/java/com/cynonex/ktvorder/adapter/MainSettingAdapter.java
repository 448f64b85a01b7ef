/*
 * A PopupAdapter subclass that adds nothing, so its rows look exactly like PopupAdapter's.
 */
package com.cynonex.ktvorder.adapter;

import android.content.Context;

import java.util.List;

/**
 * 右侧设置菜单的选项（下载菜单、购物车、切换用户、系统设置）
 */
public class MainSettingAdapter extends PopupAdapter {

	public MainSettingAdapter(Context context, List<String> items) {
		super(context, items);
	}
}

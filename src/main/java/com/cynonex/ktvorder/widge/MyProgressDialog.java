/*
 * A dialog without a title, built through createProgressDialog with the dialog_progress layout;
 * setMessage returns this, so calls can be chained before show.
 */
package com.cynonex.ktvorder.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.cynonex.ktvorder.R;

/**
 * 加载中对话框：转圈加一行提示文字
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog createProgressDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		// The no-title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_progress);
		return dialog;
	}

	/**
	 * 内容在创建时已设置，所以对正在显示的对话框也直接生效
	 */
	public MyProgressDialog setMessage(String message) {
		// Depends on the layout set by createProgressDialog; a dialog made with the bare
		// constructor has no such view.
		TextView tvMessage = (TextView) findViewById(R.id.dialog_progress_tv);
		tvMessage.setText(message);
		return this;
	}
}

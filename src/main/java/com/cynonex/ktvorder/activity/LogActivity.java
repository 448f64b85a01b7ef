/*
 * Shows the saved error log: a navigation bar with only a back icon, and one text view filled from
 * FileUtils.readErrorLog.
 */
package com.cynonex.ktvorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.StringUtil;

/**
 * 查看错误日志
 */
public class LogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);

		View vNavRoot = findViewById(R.id.nav_rlyt_root);
		ImageView ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vNavRoot.findViewById(R.id.nav_iv_right).setVisibility(View.INVISIBLE);
		((TextView) vNavRoot.findViewById(R.id.nav_tv_tittle)).setText("查看日志");

		// When StringUtil.isEmpty reports the log as empty, a placeholder saying there is no error
		// log is shown instead.
		String log = FileUtils.readErrorLog();
		((TextView) findViewById(R.id.log_tv_content)).setText(StringUtil.isEmpty(log) ? "暂无错误日志" : log);
	}
}

/*
 * Shows the about screen: a navigation bar whose left icon closes the screen and whose right icon
 * is hidden, plus a line with the app's version name.
 */
package com.cynonex.ktvorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.common.AppContext;

/**
 * 关于本软件：名称和版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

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
		((TextView) vNavRoot.findViewById(R.id.nav_tv_tittle)).setText("关于本软件");

		// The version comes from the package info held by the application object, so a versionName
		// of "1.2" is shown as 版本号:v1.2.
		AppContext appContext = (AppContext) getApplication();
		((TextView) findViewById(R.id.about_tv_version)).setText("版本号:v" + appContext.getPackageInfo().versionName);
	}
}

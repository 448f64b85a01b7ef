/*
 * Base for the app's activities: each one registers with the shared AppManager when created and is
 * handed to AppManager's finishActivity before the platform's own destroy handling runs.
 */
package com.cynonex.ktvorder.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cynonex.ktvorder.common.AppManager;

/**
 * 应用程序Activity的基类：创建时加入AppManager堆栈，销毁时移除
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// 结束Activity并从堆栈中移除
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}

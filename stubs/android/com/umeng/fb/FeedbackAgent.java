/*
 * Stand-in for the Umeng feedback agent (com.umeng.fb.FeedbackAgent), which can't be had: the
 * feedback service is not rebuilt, so sync does nothing and opening feedback shows a short notice.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {

	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	/**
	 * Empty; Umeng's agent checks its server for new replies here.
	 */
	public void sync() {
	}

	public void startFeedbackActivity() {
		Toast.makeText(mContext, "反馈服务不可用", Toast.LENGTH_SHORT).show();
	}
}

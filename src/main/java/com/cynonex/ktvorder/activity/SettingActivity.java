/*
 * Shows a settings screen as a rounded list of five entries under two headers. Taps are dispatched
 * by list position to feedback, image cache clearing, a toast, the log screen and the about
 * screen. A feedback agent is created and synced when the list is set up.
 */
package com.cynonex.ktvorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.RoundAdapte;
import com.cynonex.ktvorder.common.UIHelper;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity { 
	
	ListView mListView;
	/**
	 * Assigned at the end of init, after the click listener is set. It is read only when the first
	 * row is tapped, so by then it exists.
	 */
	FeedbackAgent agent;
	RoundAdapte adapter;
	
    private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;

	/** 顶部 **/
	private View mHeadRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting1);        
        initHeadView(); 
        init();
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {	
		mListView = (ListView) findViewById(R.id.roundList);
		// The order of these labels must match the case numbers in the click switch: position 0 is
		// feedback and position 4 is about.
		final String[] adapterData = {"反馈意见", "清除缓存", "评价一下", "查看日志", "关于本软件 "};
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		for (String str : adapterData) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each row is a map holding its label under the key text1.
			map.put("text1", str);
			listMap.add(map);
		}
		// Two section headers are handed to RoundAdapte together with the five rows.
		List<String> listHeader = new ArrayList<String>();
		listHeader.add("帮助");
		listHeader.add("软件信息");
		adapter = new RoundAdapte(listMap, this, listHeader);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatches on the row position. Example: position 1 clears both the memory and
				// the disk cache of Universal Image Loader, then shows a confirmation toast.
				switch(position){
				case 0:
					agent.startFeedbackActivity();
					break;
				case 1:
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					ToastUtils.showShort(SettingActivity.this, "清除成功");
					break;
				case 2:
					// This entry only shows its own label as a toast.
					ToastUtils.showShort(SettingActivity.this, adapterData[position]);
					break;
				case 3:
					UIHelper.showLog(SettingActivity.this);
					break;
				case 4:
					UIHelper.showAbout(SettingActivity.this);
					break;
				}
			}
		});
		// The feedback agent is created here and synced once the list is ready.
		agent = new FeedbackAgent(this);
		agent.sync();
	}
    
	/**
	 * 初始化头部信息
	 */
	private void initHeadView() {
		mHeadRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivRight = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_right);
		ivRight.setVisibility(View.INVISIBLE);
		
		tvTittle = (TextView) mHeadRoot.findViewById(R.id.nav_tv_tittle);
		// The title comes from the same string resource that Setting uses.
		tvTittle.setText(getString(R.string.setting_head_title));
	}
}

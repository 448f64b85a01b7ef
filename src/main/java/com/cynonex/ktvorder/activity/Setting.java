/*
 * Builds the settings screen from the preferences XML and moves its list into a custom layout that
 * has a navigation header. The activity registers itself with AppManager when created and removes
 * itself in onDestroy. Changing the voice checkbox shows a toast with the new value.
 */
package com.cynonex.ktvorder.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppManager;

public class Setting extends PreferenceActivity {
		
		/**
		 * The default SharedPreferences, the same store the preference screen writes to.
		 */
		SharedPreferences mPreferences; 
		
		CheckBoxPreference voice;
		CheckBoxPreference checkup;
		CheckBoxPreference httpslogin;
		CheckBoxPreference scroll;
		CheckBoxPreference loadimage;
		
		Preference account;
		Preference myinfo;
		Preference about;
		Preference cache;
		Preference feedback;
		Preference update;
		
		private ImageView ivLeft;
		private ImageView ivRight;
		private TextView tvTittle;
		private View mHeadRoot;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Declared final so the change listener below can use it as the toast context.
			final AppContext appContext=(AppContext)getApplication();
			AppManager.getAppManager().addActivity(this);
			/** 使用Preference添加设置界面 ***/
			addPreferencesFromResource(R.xml.preferences);
			mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			ListView listView = getListView(); 
			// A background and cache color hint of zero make the list transparent, so the layout's
			// background shows through, even while scrolling.
			listView.setBackgroundColor(0); 
			listView.setCacheColorHint(0);  
			((ViewGroup)listView.getParent()).removeView(listView); 	
			
			// The list was detached from its default parent first, because a View can have only
			// one parent.
			ViewGroup parent = (ViewGroup)getLayoutInflater().inflate(R.layout.activity_setting, null);
			((ViewGroup)parent.findViewById(R.id.setting_content)).addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The inflated layout replaces the default content. initHeadView must run after this,
			// since the header views live in this layout.
			setContentView(parent);
			
			initHeadView();
			
			// The preferences XML must define a CheckBoxPreference with the key voice, or this
			// cast and the calls after it fail.
			CheckBoxPreference mCheckbox0=(CheckBoxPreference)Setting.this.findPreference("voice");			
			mCheckbox0.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				@Override
				public boolean onPreferenceClick(Preference preference) {
					return true;
				}
			});
			
			mCheckbox0.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// For a checkbox the new value is a Boolean. Returning true accepts the
					// change, so it is saved.
					Toast.makeText(appContext, "声音改变的值为"+(Boolean) newValue, Toast.LENGTH_LONG).show();
					return true;
				}
			});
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
			tvTittle.setText(getString(R.string.setting_head_title));
		}

		/** 
		 * 从Activity栈中移除
		 */  
		@Override  
		protected void onDestroy() {
			// Removes this activity from the AppManager stack before the normal teardown.
			AppManager.getAppManager().finishActivity(this);
			super.onDestroy();
		}  
	}

package com.cynonex.ktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.ktvorder.R;

import java.util.List;

/**
 * 右侧设置菜单的选项（下载菜单、购物车、切换用户、系统设置）
 */
public class MainSettingAdapter extends BaseAdapter {

	private List<String> listSetting;
	private LayoutInflater listContainer;
	private Context context;

	public MainSettingAdapter(Context context, List<String> items) {
		this.context = context;
		this.listSetting = items;
		this.listContainer = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return listSetting.size();
	}

	@Override
	public Object getItem(int position) {
		return listSetting.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listitem_mainsetting, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.listitem_mainsetting_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(listSetting.get(position));

		return convertView;
	}

	static class ViewHolder {
		public TextView tvName;
	}
}

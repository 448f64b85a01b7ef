/*
 * Adapter for single-text popup lists: each row inflates listitem_popup and shows the string at
 * its position. It reads the caller's list directly, so after notifyDataSetChanged the count and
 * rows match that list's current contents.
 */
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
 * 下拉列表（房间名或例送方案名）。保留调用方的列表引用，调用方删除项目后notifyDataSetChanged即可刷新
 */
public class PopupAdapter extends BaseAdapter {

	private List<String> listItems;
	private LayoutInflater listContainer;
	private Context context;

	public PopupAdapter(Context context, List<String> items) {
		this.context = context;
		this.listItems = items;
		this.listContainer = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The row and its TextView are looked up once per inflated row and cached in the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listitem_popup, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.listitem_popup_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(listItems.get(position));

		return convertView;
	}

	static class ViewHolder {
		public TextView tvName;
	}
}

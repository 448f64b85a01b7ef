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
 * 区域下拉列表，每行一个区域名称
 */
public class PopAreasAdapter extends BaseAdapter {

	private List<String> listAreas;
	private LayoutInflater listContainer;
	private Context context;

	public PopAreasAdapter(Context context, List<String> items) {
		this.context = context;
		this.listAreas = items;
		this.listContainer = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return listAreas.size();
	}

	@Override
	public Object getItem(int position) {
		return listAreas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listitem_poparea, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.listitem_poparea_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(listAreas.get(position));

		return convertView;
	}

	static class ViewHolder {
		public TextView tvName;
	}
}

/*
 * List adapter for picking tastes. Each row shows a taste name and a CheckBox whose state is read
 * from the static mapIsSelected, keyed by row position. Building a new adapter replaces that map
 * with one holding false for every position, so selections from an earlier adapter are lost. This
 * class only ever writes false into the map.
 */
package com.cynonex.ktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynonex.ktvorder.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口味多选列表：每行一个CheckBox和口味名称，选中状态按位置记在mapIsSelected
 */
public class ListViewCheckBoxAdapter extends BaseAdapter {

	// 记录每个位置CheckBox的选中状态
	public static Map<Integer, Boolean> mapIsSelected;
	private List<String> listTaste;
	private int itemViewResoutce;
	private LayoutInflater listContainer;
	private Context context;

	public ListViewCheckBoxAdapter(Context context, List<String> tastes,
			int resoutce) {
		this.context = context;
		this.listTaste = tastes;
		this.itemViewResoutce = resoutce;
		this.listContainer = LayoutInflater.from(this.context);

		// 初始全部未选中
		mapIsSelected = new HashMap<Integer, Boolean>();
		// Every position from 0 to size-1 gets an entry, which getView needs because it unboxes
		// the stored value.
		for (int i = 0; i < listTaste.size(); i++) {
			mapIsSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return listTaste.size();
	}

	@Override
	public Object getItem(int position) {
		return listTaste.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated and its views cached in a ViewHolder tag only when there is no view to
		// reuse. Both views are set on every call, so a reused row shows no stale name or check
		// state.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResoutce, null);
			viewHolder = new ViewHolder();

			viewHolder.cbSelected = (CheckBox) convertView
					.findViewById(R.id.listitem_taste_cb);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.listitem_taste_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(listTaste.get(position));
		viewHolder.cbSelected.setChecked(mapIsSelected.get(position));

		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cbSelected;
		public TextView tvName;
	}
}

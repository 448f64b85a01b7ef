/*
 * Adapter for the list of download choices. Each entry is a map whose DownloadName and
 * DownloadTime values fill a row, next to a CheckBox whose state comes from the static
 * mapIsSelected, keyed by position. The constructor resets the map to false for every entry,
 * selectAll marks all entries true and redraws, and getView only reads the map. Other code can
 * therefore learn the checked rows from the static field.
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
 * 下载项列表：每行一个CheckBox、下载名称(DownloadName)和上次下载时间(DownloadTime)，
 * 选中状态按位置记在mapIsSelected
 */
public class ListViewDownloadAdapter extends BaseAdapter {

	// 记录每个位置CheckBox的选中状态
	public static Map<Integer, Boolean> mapIsSelected;
	private List<Map<String, String>> listDownload;
	private int itemViewResoutce;
	private LayoutInflater listContainer;
	private Context context;

	public ListViewDownloadAdapter(Context context,
			List<Map<String, String>> downloads, int resoutce) {
		this.context = context;
		this.listDownload = downloads;
		this.itemViewResoutce = resoutce;
		this.listContainer = LayoutInflater.from(this.context);

		mapIsSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < listDownload.size(); i++) {
			mapIsSelected.put(i, false);
		}
	}

	// 全选
	public void selectAll() {
		// Only positions 0 to size-1 are set: four entries set keys 0 to 3 to true, and
		// notifyDataSetChanged then redraws the rows.
		for (int i = 0; i < listDownload.size(); i++) {
			mapIsSelected.put(i, true);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listDownload.size();
	}

	@Override
	public Object getItem(int position) {
		return listDownload.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row reuses its cached ViewHolder. Name, time and check state are set on every
		// call, so a reused row never shows the previous entry's values.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResoutce, null);
			viewHolder = new ViewHolder();

			viewHolder.cbSelected = (CheckBox) convertView
					.findViewById(R.id.listitem_download_cb);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.listitem_download_name);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.listitem_download_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> aMap = listDownload.get(position);
		viewHolder.tvName.setText(aMap.get("DownloadName"));
		viewHolder.tvTime.setText(aMap.get("DownloadTime"));
		viewHolder.cbSelected.setChecked(mapIsSelected.get(position));

		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cbSelected;
		public TextView tvName;
		public TextView tvTime;
	}
}

/*
 * Adapter for a settings list whose rows are split into groups of equal size, with a header drawn
 * above the first row of each group. getView works out the group size from the number of rows and
 * headers, then shows or hides the header view for each row. Each row's text comes from its map's
 * text1 value.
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
import java.util.Map;

/**
 * 设置列表：每行取"text1"。分组标题不占位置，行平均分到各组（向上取整），
 * 标题画在每组第一行的上方。5行2个标题：帮助 0-2，软件信息 3-4。
 */
public class RoundAdapte extends BaseAdapter {

	private List<Map<String, Object>> listItems;
	private List<String> listHeader;
	private LayoutInflater listContainer;
	private Context context;

	public RoundAdapte(List<Map<String, Object>> items, Context context,
			List<String> headers) {
		this.listItems = items;
		this.context = context;
		this.listHeader = headers;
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
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listitem_round, null);
			viewHolder = new ViewHolder();
			viewHolder.tvHeader = (TextView) convertView
					.findViewById(R.id.listitem_round_header);
			viewHolder.tvText = (TextView) convertView
					.findViewById(R.id.listitem_round_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 每组的行数
		int rowsOfHeader = (listItems.size() + listHeader.size() - 1)
				/ listHeader.size();
		// (rows + headers - 1) / headers is division rounded up. For 6 rows and 3 headers it gives
		// 2, so rows 0, 2 and 4 show headers 0, 1 and 2.
		if (position % rowsOfHeader == 0) {
			viewHolder.tvHeader.setText(listHeader.get(position / rowsOfHeader));
			viewHolder.tvHeader.setVisibility(View.VISIBLE);
		} else {
			// GONE is needed for recycled rows, which may have been a group's first row before.
			viewHolder.tvHeader.setVisibility(View.GONE);
		}
		viewHolder.tvText.setText((String) listItems.get(position).get("text1"));

		return convertView;
	}

	static class ViewHolder {
		public TextView tvHeader;
		public TextView tvText;
	}
}

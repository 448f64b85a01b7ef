/*
 * Shows title/value pairs, each a map with "ShowTitle" and "ShowValue" keys, as two text views per
 * row. Rows are reused through a cached ViewHolder.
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

public class SearchPriceAdapter extends BaseAdapter {

	private List<Map<String, String>> arrPrice;
	private int itemViewResoutce;
	private LayoutInflater listContainer;
	private Context context;

	public SearchPriceAdapter(Context context,
			List<Map<String, String>> priceInfo, int resoutce) {
		this.context = context;
		this.arrPrice = priceInfo;
		this.itemViewResoutce = resoutce;
		this.listContainer = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return arrPrice.size();
	}

	@Override
	public Object getItem(int position) {
		return arrPrice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when none is recycled; the holder tag keeps both text views for
		// later binds.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResoutce, null);
			viewHolder = new ViewHolder();

			viewHolder.tvShowTittle = (TextView) convertView
					.findViewById(R.id.search_price_tittle);
			viewHolder.tvShowValue = (TextView) convertView
					.findViewById(R.id.search_price_value);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The map at this position. If it lacks "ShowTitle", get returns null and string
		// concatenation shows the title as "null : ".
		Map<String, String> aMap = (Map<String, String>) getItem(position);

		viewHolder.tvShowTittle.setText(aMap.get("ShowTitle") + " : ");
		// A missing "ShowValue" key sets null text, which leaves the value view empty.
		viewHolder.tvShowValue.setText(aMap.get("ShowValue"));

		return convertView;
	}

	public final class ViewHolder {
		public TextView tvShowTittle;
		public TextView tvShowValue;
	}
}

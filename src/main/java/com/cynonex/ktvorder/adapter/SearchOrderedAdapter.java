/*
 * Feeds order search results to an AdapterView. Each entry is a map holding the main Order under
 * "MainOrder" and an ArrayList of its sub-orders under "SubOrder". getView shows the main order's
 * name, unit with quantity, orderer, money and type tag. It then hands the sub-orders to an
 * OrderDetailView in the same row.
 */
package com.cynonex.ktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.utils.StringUtil;
import com.cynonex.ktvorder.widge.OrderDetailView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchOrderedAdapter extends BaseAdapter {

	private List<Map<String, Object>> listOrders;
	private int itemViewResoutce;
	private LayoutInflater listContainer;
	private Context context;

	public SearchOrderedAdapter(Context context,
			List<Map<String, Object>> Orders, int resoutce) {
		this.context = context;
		this.listOrders = Orders;
		this.itemViewResoutce = resoutce;
		this.listContainer = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.listOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return listOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResoutce, null);
			viewHolder = new ViewHolder();

			viewHolder.tvMatterName = (TextView) convertView
					.findViewById(R.id.search_order_name);

			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.search_order_price);

			viewHolder.tvOrderman = (TextView) convertView
					.findViewById(R.id.search_order_man);

			viewHolder.tvTotal = (TextView) convertView
					.findViewById(R.id.search_order_total);

			viewHolder.vSubOrder = (OrderDetailView) convertView
					.findViewById(R.id.search_order_suborder);

			viewHolder.ivPresentTag = (ImageView) convertView
					.findViewById(R.id.search_order_presenttag);

			convertView.setTag(viewHolder);
		} else {
			// A recycled row is flagged for a fresh layout pass, since text size and sub-order
			// content change from one order to the next.
			convertView.forceLayout();
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The casts rely on the caller filling each map with these keys and types. A missing
		// "MainOrder" gives null, and the length call below then throws.
		Order aOrder = (Order) listOrders.get(position).get("MainOrder");
		ArrayList<Order> arrSubOrder = (ArrayList<Order>) listOrders
				.get(position).get("SubOrder");

		// Names longer than 8 characters are drawn at size 12 and shorter ones at 18; a
		// 9-character name gets 12. Both branches set the size because a recycled row keeps its
		// old one.
		if (aOrder.getMatterName().length() > 8) {
			viewHolder.tvMatterName.setTextSize(12);
		} else {
			viewHolder.tvMatterName.setTextSize(18);
		}

		viewHolder.tvMatterName.setText(aOrder.getMatterName());
		// Unit, "x", then quantity: unit "bottle" and quantity 3 read "bottlex3".
		viewHolder.tvPrice.setText(aOrder.getUnit() + "x" + aOrder.getSellNum());
		viewHolder.tvOrderman.setText(aOrder.getUserName());
		viewHolder.tvTotal.setText(aOrder.getSellMoney());

		// Order type 5 shows the present tag, type 4 the ic_order_peisong tag, and any other type
		// hides the tag. Image and visibility are both set, since a recycled row keeps its last.
		int ordertype = StringUtil.toInt(aOrder.getOrderType());
		if (ordertype == 5) {
			viewHolder.ivPresentTag.setImageResource(R.drawable.ic_order_present);
			viewHolder.ivPresentTag.setVisibility(View.VISIBLE);
		} else if (ordertype == 4) {
			viewHolder.ivPresentTag.setImageResource(R.drawable.ic_order_peisong);
			viewHolder.ivPresentTag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPresentTag.setVisibility(View.INVISIBLE);
		}
		// Set on every bind so a recycled row never keeps the previous order's sub-orders.
		viewHolder.vSubOrder.setOrders(arrSubOrder);

		return convertView;
	}

	public final class ViewHolder {
		public TextView tvMatterName;
		public TextView tvPrice;
		public TextView tvOrderman;
		public TextView tvTotal;
		public ImageView ivPresentTag;
		public OrderDetailView vSubOrder;
	}
}

/*
 * Feeds a shopping cart list whose rows are maps holding an Order under "MainOrder" and an
 * optional ArrayList of Order under "SubOrder". getView caches each row's child views in a
 * ViewHolder kept in the row's tag. On every call it rewrites each field, colour, visibility and
 * background, so a recycled row carries nothing over from its last position. isSelected, keyed by
 * position, picks the highlight, and setUnSelected rebuilds it with every entry false. The list is
 * held by reference, so delItem edits the caller's list.
 */
package com.cynonex.ktvorder.adapter;

import android.content.Context;
import android.graphics.Color;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车订单列表适配器
 *
 */
public class ShopcarAdapter extends BaseAdapter {
    private Context context;
    private int itemViewResoutce;
    private List<Map<String, Object>> listOrders;
    private LayoutInflater listContainer;
    /**
     * Maps a row position to its highlight flag; it is public so callers can set entries directly,
     * and getView reads one entry for each position it draws.
     */
    public Map<Integer, Boolean> isSelected;

    /**
     * @param context               业务逻辑上下文
     */
    public ShopcarAdapter(Context context, List<Map<String, Object>> Orders,
                          int itemViewResoutce) {
        // 主订单list
        this.context = context;
        // Kept by reference, not copied, so later changes made by the caller show through getCount
        // and getView.
        this.listOrders = Orders;
        this.itemViewResoutce = itemViewResoutce;
        listContainer = LayoutInflater.from(this.context);
        isSelected = new HashMap<Integer, Boolean>();
        // Must come after the listOrders assignment, because it loops over that list's size.
        setUnSelected();
    }

    public int getCount() {
        return listOrders.size();
    }

    public Object getItem(int position) {
        return listOrders.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResoutce, null);
            mHolder = new ViewHolder();

            mHolder.tvMatterName = ((TextView) convertView
                    .findViewById(R.id.shopcar_order_name));
            mHolder.tvPrice = ((TextView) convertView
                    .findViewById(R.id.shopcar_order_price));
            mHolder.tvOrderman = ((TextView) convertView
                    .findViewById(R.id.shopcar_order_man));
            mHolder.tvTotal = ((TextView) convertView
                    .findViewById(R.id.shopcar_order_total));
            mHolder.vSubOrder = (OrderDetailView) convertView
                    .findViewById(R.id.shopcar_suborder_detail);
            mHolder.ivPresentTag = ((ImageView) convertView.findViewById(R.id.shopcar_order_presenttag));
            // Storing the holder lets a recycled row skip the findViewById lookups.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 获取订单
        Order aOrder = (Order) listOrders.get(position).get("MainOrder");
        // This entry may be absent or empty; the sub-order view is hidden in that case.
        ArrayList<Order> arrSubOrder = (ArrayList<Order>) listOrders.get(
                position).get("SubOrder");

        // Length counts characters, so a 9-character name gets size 12 and an 8-character one gets
        // size 18; both branches set the size because the row may be recycled.
        if(aOrder.getMatterName().length()>8){
            //超过8个字符12号字体
            mHolder.tvMatterName.setTextSize(12);
        }else{
            //不超过8个字符18号字体
            mHolder.tvMatterName.setTextSize(18);
        }
        mHolder.tvMatterName.setText(aOrder.getMatterName());
        // Joins the strings as given: price 38, unit bottle and count 2 give "¥38/bottle x 2",
        // with nothing computed.
        mHolder.tvPrice.setText("¥" + aOrder.getSellPrice() + "/"
                + aOrder.getUnit() + " x " + aOrder.getSellNum());

        // Order type 5 is drawn as a gift, with a red subtotal, the presenter's name and the tag
        // shown; any other value gets grey text and an invisible tag that still keeps its space.
        if (StringUtil.toInt(aOrder.getOrderType()) == 5) {
            mHolder.tvTotal.setTextColor(Color.RED);
            mHolder.tvOrderman.setText("点单人:" + aOrder.getUserName() + " 赠送人:"
                    + aOrder.getPresentName());
            mHolder.ivPresentTag.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvTotal.setTextColor(Color.GRAY);
            mHolder.tvOrderman.setText("点单人:" + aOrder.getUserName());
            mHolder.ivPresentTag.setVisibility(View.INVISIBLE);
        }
        // Shows SellMoney as stored; it is not recalculated from price and count.
        mHolder.tvTotal.setText("小计:¥" + aOrder.getSellMoney());

        // 判断是否有子订单
        if (arrSubOrder != null && arrSubOrder.size() > 0) {
            mHolder.vSubOrder.setOrders(arrSubOrder);
            mHolder.vSubOrder.setVisibility(View.VISIBLE);
        } else {
            mHolder.vSubOrder.setVisibility(View.GONE);
        }

        // 设置单项订单的背景
        if (isSelected.get(position)) {
            // The background is set in both branches, so a recycled row loses an old highlight.
            convertView.setBackgroundResource(R.drawable.bg_listitem_yellow);
        } else {
            convertView
                    .setBackgroundResource(R.drawable.sl_shopcar_order);
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView tvMatterName;
        public TextView tvPrice;
        public TextView tvOrderman;// 点单人
        public TextView tvTotal;
        public OrderDetailView vSubOrder;
        public ImageView ivPresentTag;
    }

    /**
     * 设置为未选中状态
     */
    public void setUnSelected() {
        // Clearing first drops keys left over from a longer list before the loop refills positions
        // 0 to size minus one.
        isSelected.clear();
        for (int i = 0; i < listOrders.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * 删除元素
     */
    public void delItem(Collection<Map<String, Object>> items) {
        // removeAll matches by Map equality, so every row equal to one in items goes. Later
        // positions shift down, and isSelected keys no longer line up until setUnSelected runs.
        // The caller must also refresh the list view.
        listOrders.removeAll(items);
    }
}

/*
 * Feeds rooms to an AdapterView, one row per listItems entry, with each entry parsed as a decimal
 * index into listRooms. Which rooms appear, and in what order, therefore follows listItems.
 * getView fills a recycled row holder with the room's status icon, its name and four
 * caption-plus-value lines. It shows the row's menu view only at curSelectPostion. Callers change
 * that position through setCurSelectPostion and must have the list redraw, for example with
 * notifyDataSetChanged, before the menu moves.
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
import com.cynonex.ktvorder.bean.Room;

import java.util.List;

public class ListViewRoomsAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int itemViewResoutce;
	private List<Room> listRooms;
	private List<String> listItems;
	private Context context;
	/**
	 * Position of the row whose menu is open. The constructor sets -1, which matches no position,
	 * so every menu starts hidden.
	 */
	private int curSelectPostion;

	public ListViewRoomsAdapter(Context context, List<String> items,
			List<Room> rooms, int resoutce) {
		this.context = context;
		listContainer = LayoutInflater.from(this.context);
		itemViewResoutce = resoutce;

		listItems = items;
		listRooms = rooms;

		curSelectPostion = -1;
	}

	@Override
	public int getCount() {
		// The count follows listItems rather than listRooms, so a room that listItems never names
		// is never shown.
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
		ListItemView listItemView = null;
		// A row is inflated only when none is offered for reuse. Its child views are cached in a
		// ListItemView set as the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResoutce, null);
			listItemView = new ListItemView();

			listItemView.ivRoomTag = (ImageView) convertView
					.findViewById(R.id.main_roomitem_ivTag);

			listItemView.tvOne = (TextView) convertView
					.findViewById(R.id.main_roomitem_one);

			listItemView.tvTwoLeft = (TextView) convertView
					.findViewById(R.id.main_roomitem_twoleft);

			listItemView.tvTwoRight = (TextView) convertView
					.findViewById(R.id.main_roomitem_tworight);

			listItemView.tvThreeLeft = (TextView) convertView
					.findViewById(R.id.main_roomitem_threeleft);

			listItemView.tvThreeMiddle = (TextView) convertView
					.findViewById(R.id.main_roomitem_threemiddle);

			listItemView.tvThreeRight = (TextView) convertView
					.findViewById(R.id.main_roomitem_threeright);

			listItemView.vMenu = convertView
					.findViewById(R.id.main_roomitem_menu);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Entry "3" shows listRooms.get(3). A non-numeric entry throws NumberFormatException, and
		// an index outside listRooms throws IndexOutOfBoundsException.
		Room aRoom = listRooms.get(Integer.parseInt(listItems.get(position)));
		// 状态图标、房名，其余各位置为标题加值
		roomStatuChange(listItemView.ivRoomTag, aRoom.getRoomStatu());
		listItemView.tvOne.setText(aRoom.getRoomName());
		listItemView.tvTwoLeft.setText(aRoom.getTopLeftCaption() + aRoom.getTopLeft());
		listItemView.tvTwoRight.setText(aRoom.getTopRightCaption() + aRoom.getTopRight());
		listItemView.tvThreeLeft.setText(aRoom.getBottomLeftCaption() + aRoom.getBottomLeft());
		listItemView.tvThreeMiddle.setText(aRoom.getMiddleCaption() + aRoom.getMiddle());
		listItemView.tvThreeRight.setText(aRoom.getBottomRightCaption() + aRoom.getBottomRight());

		// Both branches set visibility because a recycled row may still show the menu from the
		// position it displayed before.
		if (position == curSelectPostion) {
			listItemView.vMenu.setVisibility(View.VISIBLE);
		} else {
			listItemView.vMenu.setVisibility(View.GONE);
		}

		return convertView;
	}

	public int getCurSelectPostion() {
		return curSelectPostion;
	}

	public void setCurSelectPostion(int curSelectPostion) {
		// Only stores the value; rows already on screen keep their menu state until getView binds
		// them again.
		this.curSelectPostion = curSelectPostion;
	}

	static class ListItemView {
		public ImageView ivRoomTag;
		public TextView tvOne;
		public TextView tvTwoLeft;
		public TextView tvTwoRight;
		public TextView tvThreeLeft;
		public TextView tvThreeMiddle;
		public TextView tvThreeRight;

		public View vMenu;
	}

	private void roomStatuChange(ImageView ivTag, String aRoomStatu) {
		// The status must be decimal text or parseInt throws. Codes 2 and 7 share the checked
		// icon, 12 and 22 the broken icon, and 4 and 14 the locked icon. Code 16 and every
		// unlisted code also show broken.
		int statu = Integer.parseInt(aRoomStatu);

		switch (statu) {
		case 1:
			// empty
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_empty);
			break;
		case 3:
			// book
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_book);
			break;
		case 5:
			// use
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_use);
			break;
		case 2:
		case 7:
			// check
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_checked);
			break;
		case 10:
			// see
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_see);
			break;
		case 17:
			// clean
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_clean);
			break;
		case 12:
		case 22:
			// broken
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
			break;
		case 4:
		case 14:
			// lock
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_locked);
			break;
		case 16:
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
			break;
		default:
			// unknow
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
		}
	}
}

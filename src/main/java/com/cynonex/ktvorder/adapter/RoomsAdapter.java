/*
 * Feeds rooms to an AdapterView in two layouts chosen by numberOfRow, with each listItems entry
 * parsed as a decimal index into listRooms. With the default of 1, a row shows the room's middle
 * value in tvName plus up to four caption lines. Each caption line is hidden when its value is
 * empty, and some take a " | " separator. With any larger value, only tvName1 shows that value.
 * Every row also gets a status icon and a badge that appears when the room reports an existing
 * order.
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
import com.cynonex.ktvorder.widge.BadgeView;

import java.util.List;

public class RoomsAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int itemViewResoutce;
	private List<Room> listRooms;
	private List<String> listItems;
	private Context context;
	/**
	 * 1 selects the full row; any value above 1 selects the compact row with every caption hidden.
	 */
	private int numberOfRow;

	public RoomsAdapter(Context context, List<String> items,
			List<Room> rooms, int resoutce) {
		this.context = context;
		listContainer = LayoutInflater.from(this.context);
		itemViewResoutce = resoutce;

		listItems = items;
		listRooms = rooms;

		numberOfRow = 1;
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
		
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResoutce, null);
			listItemView = new ListItemView();

			listItemView.ivRoomTag = (ImageView) convertView
					.findViewById(R.id.main_roomitem_ivTag);

			listItemView.tvName = (TextView) convertView
					.findViewById(R.id.main_roomitem_roomname);

			listItemView.tvName1 = (TextView) convertView
					.findViewById(R.id.main_roomitem_roomname1);

			listItemView.tvTopLeftCaption = (TextView) convertView
					.findViewById(R.id.main_roomitem_topleftcaption);

			listItemView.tvTopRightCaption = (TextView) convertView
					.findViewById(R.id.main_roomitem_toprightcaption);

			listItemView.tvBottomLeftCaption = (TextView) convertView
					.findViewById(R.id.main_roomitem_bottomleftcaption);

			listItemView.tvBottomRightCaption = (TextView) convertView
					.findViewById(R.id.main_roomitem_bottomright);

			listItemView.bvPoint = (BadgeView) convertView
					.findViewById(R.id.main_roomitem_badge);

			convertView.setTag(listItemView);
		} else {

			// A recycled row is flagged to be measured and laid out again, since the lines it
			// shows and hides may differ for the new room.
			convertView.forceLayout();
			listItemView = (ListItemView) convertView.getTag();
		}

		// Entry "0" shows listRooms.get(0); a non-numeric or out-of-range entry throws.
		Room aRoom = listRooms.get(Integer.parseInt(listItems.get(position)));
		roomStatuChange(listItemView.ivRoomTag, aRoom.getRoomStatu());

		listItemView.tvName.setText(aRoom.getMiddle());
		// Both name views take the room's middle value, not its name. The layout branch below
		// decides which of the two is visible.
		listItemView.tvName1.setText(aRoom.getMiddle());

		// INVISIBLE rather than GONE keeps the badge's space reserved whether or not the room has
		// an order.
		if (aRoom.isExistsOrder()) {
			listItemView.bvPoint.setVisibility(View.VISIBLE);
		} else {
			listItemView.bvPoint.setVisibility(View.INVISIBLE);
		}

		if (numberOfRow > 1) {
			listItemView.tvName.setVisibility(View.GONE);
			listItemView.tvName1.setVisibility(View.VISIBLE);

			listItemView.tvTopLeftCaption.setVisibility(View.GONE);
			listItemView.tvTopRightCaption.setVisibility(View.GONE);
			listItemView.tvBottomLeftCaption.setVisibility(View.GONE);
			listItemView.tvBottomRightCaption.setVisibility(View.GONE);
		} else {
			listItemView.tvName.setVisibility(View.VISIBLE);
			listItemView.tvName1.setVisibility(View.GONE);

			// Each caption line is set visible or gone on every bind because a recycled row keeps
			// the state of its previous room. Values must be non-null, since equals is called on
			// them, and an empty value hides its line.
			if (!aRoom.getTopLeft().equals("")) {
				listItemView.tvTopLeftCaption.setText(aRoom.getTopLeftCaption()
						+ aRoom.getTopLeft());
				listItemView.tvTopLeftCaption.setVisibility(View.VISIBLE);
			} else {
				listItemView.tvTopLeftCaption.setVisibility(View.GONE);
			}

			if (!aRoom.getTopRight().equals("")) {
				listItemView.tvTopRightCaption.setVisibility(View.VISIBLE);

				// The top-right text gets a " | " prefix only when top-left is shown. For example,
				// values "A" and "B" with empty captions read "A" and " | B"; with top-left empty,
				// "B" appears without the separator.
				if (!aRoom.getTopLeft().equals("")) {
					listItemView.tvTopRightCaption.setText(" | "
							+ aRoom.getTopRightCaption() + aRoom.getTopRight());
				} else {
					listItemView.tvTopRightCaption.setText(aRoom
							.getTopRightCaption() + aRoom.getTopRight());
				}

			} else {
				listItemView.tvTopRightCaption.setVisibility(View.GONE);
			}

			if (!aRoom.getBottomLeft().equals("")) {
				listItemView.tvBottomLeftCaption.setVisibility(View.VISIBLE);

				// Bottom-left takes the " | " prefix when the top-right value is non-empty. With
				// top-right empty and bottom-left "C", it shows its caption followed by C.
				if (!aRoom.getTopRight().equals("")) {
					listItemView.tvBottomLeftCaption.setText(" | "
							+ aRoom.getBottomLeftCaption()
							+ aRoom.getBottomLeft());
				} else {
					listItemView.tvBottomLeftCaption.setText(aRoom
							.getBottomLeftCaption() + aRoom.getBottomLeft());
				}
			} else {
				listItemView.tvBottomLeftCaption.setVisibility(View.GONE);
			}

			// Bottom-right is never given a separator.
			if (!aRoom.getBottomRight().equals("")) {
				listItemView.tvBottomRightCaption.setText(aRoom
						.getBottomRightCaption() + aRoom.getBottomRight());
				listItemView.tvBottomRightCaption.setVisibility(View.VISIBLE);
			} else {
				listItemView.tvBottomRightCaption.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	static class ListItemView {
		public ImageView ivRoomTag;
		public TextView tvName;
		public TextView tvName1;
		public TextView tvTopLeftCaption;
		public TextView tvTopRightCaption;
		public TextView tvBottomLeftCaption;
		public TextView tvBottomRightCaption;
		public BadgeView bvPoint;
	}

	private void roomStatuChange(ImageView ivTag, String aRoomStatu) {
		// The status is parsed as a decimal int, and non-numeric text throws. Codes 6 and 8 show
		// the clean icon, 2 and 7 the checked icon, and 4 and 14 the locked icon. Code 12 and
		// every unlisted code show broken.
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
		case 6:
		case 8:
			// clean
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_clean);
			break;
		case 10:
			// see
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_see);
			break;
		case 12:
			// broken
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
			break;
		case 4:
		case 14:
			// lock
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_locked);
			break;
		default:
			// unknow
			ivTag.setBackgroundResource(R.drawable.ic_main_roomtag_broken);
		}
	}

	public int getNumberOfRow() {
		return numberOfRow;
	}

	public void setNumberOfRow(int numberOfRow) {
		// Only stores the value; rows take the new layout on their next getView, for example after
		// notifyDataSetChanged.
		this.numberOfRow = numberOfRow;
	}

}

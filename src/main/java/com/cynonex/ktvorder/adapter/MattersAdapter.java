/*
 * Feeds saleable matters to an AdapterView, each row showing a thumbnail loaded through the
 * supplied ImageLoader, a name and a price. A relative image path is joined to the server URL from
 * the application's AppContext, so the context must be an Activity whose Application is an
 * AppContext, or the casts throw. Tapping a thumbnail opens MatterPhotoActivity with that full URL
 * and the matter's name.
 */
package com.cynonex.ktvorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.MatterPhotoActivity;
import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Each listItems entry is a decimal index into listMatters. The row shows that matter's thumbnail,
 * name and price.
 */
public class MattersAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int itemViewResoutce;
	private List<Matter> listMatters;
	private List<String> listItems;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Shared by every row: a loading placeholder, and matter_default for an empty URI or a failed
	 * load. Images are cached on disk but not in memory, decoded as RGB_565, and drawn with
	 * corners rounded by 5 pixels.
	 */
	DisplayImageOptions options;

	public MattersAdapter(Context context, List<String> items,
			List<Matter> matters, int resoutce, ImageLoader aImageLoader) {
		this.context = context;
		listContainer = LayoutInflater.from(this.context);
		itemViewResoutce = resoutce;

		listItems = items;
		listMatters = matters;
		imageLoader = aImageLoader;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imageloading)
				.showImageForEmptyUri(R.drawable.matter_default)
				.showImageOnFail(R.drawable.matter_default).cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();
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
		// A row is inflated only when none is recycled. The holder stored as its tag saves
		// repeated findViewById calls.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResoutce, null);
			listItemView = new ListItemView();

			listItemView.ivImage = (ImageView) convertView
					.findViewById(R.id.order_matteritem_img);

			listItemView.tvMatterName = (TextView) convertView
					.findViewById(R.id.order_matteritem_name);

			listItemView.tvPrice = (TextView) convertView
					.findViewById(R.id.order_matteritem_price);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// A non-numeric entry throws NumberFormatException, and an index outside listMatters throws
		// IndexOutOfBoundsException.
		Matter aMatter = listMatters.get(Integer.parseInt(listItems
				.get(position)));

		listItemView.tvMatterName.setText(aMatter.getMatterName());
		// Reads as "¥ " plus sell price, "/" and unit; for example, price 12 and unit "bottle"
		// give "¥ 12/bottle".
		listItemView.tvPrice.setText("¥ " + aMatter.getSellPrice() + "/"
				+ aMatter.getUnit());

		if (StringUtil.isNotEmpty(aMatter.getImageURL())) {
			AppContext appContext = (AppContext) ((Activity) context)
					.getApplication();

			String Url = appContext.getServerURL() + aMatter.getImageURL();
			imageLoader.displayImage(Url, listItemView.ivImage, options);
		} else {
			// Passing null still goes through the loader, so the empty-URI image replaces whatever
			// a recycled row last showed.
			imageLoader.displayImage(null, listItemView.ivImage, options);
		}

		// The matter is stored on the image view, so the click listener reads this row's current
		// matter. A reused view therefore opens the right photo even though a new listener
		// replaces the old one on each bind.
		listItemView.ivImage.setTag(aMatter);
		listItemView.ivImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Matter tmpMatter = (Matter) v.getTag();
				onThumbnailClick(v, tmpMatter);
			}
		});

		return convertView;
	}

	static class ListItemView {
		public ImageView ivImage;
		public TextView tvMatterName;
		public TextView tvPrice;
	}

	public void onThumbnailClick(View v, Matter aMatter) {

		String imgURL = aMatter.getImageURL();
		// An empty image path does nothing, so tapping a placeholder thumbnail opens no screen.
		if (!StringUtil.isEmpty(imgURL)) {
			AppContext appContext = (AppContext) ((Activity) context)
					.getApplication();

			String Url = appContext.getServerURL() + aMatter.getImageURL();
			ArrayList<String> urList = new ArrayList<String>();
			urList.add(Url);

			Intent intent = new Intent(context, MatterPhotoActivity.class);

			Bundle bundle = new Bundle();
			// The photo screen receives a one-URL list under "Photo" and the caption under "Name".
			bundle.putSerializable("Photo", urList);
			bundle.putString("Name", aMatter.getMatterName());
			intent.putExtras(bundle);

			context.startActivity(intent);
		}
	}
}

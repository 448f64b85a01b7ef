/*
 * Shows exactly urls.size() pages, one per URL, so paging stops at both ends. Each page is an
 * ImageView inflated from item_photo; the caller's loader fills it and taps go to the click
 * listener.
 */
package com.cynonex.ktvorder.widge.photo;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.widge.photo.listener.OnPhotoItemClick;
import com.cynonex.ktvorder.widge.photo.listener.OnPhotoLoader;

import java.util.ArrayList;

/**
 * 图片浏览页：每个url一页，页面是item_photo里的ImageView
 */
public class EndlessViewPager extends ViewPager {

	public EndlessViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 页面是普通View，fm不需要使用
	 */
	public void setData(FragmentManager fm, final ArrayList<String> urls,
			final OnPhotoLoader loader, final OnPhotoItemClick click) {
		setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// The list is read live, so changing it needs notifyDataSetChanged on the adapter.
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The inflated view itself serves as the page key, so an identity comparison is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView ivPhoto = (ImageView) LayoutInflater.from(getContext())
						.inflate(R.layout.item_photo, container, false);
				loader.loadImage(ivPhoto, urls.get(position));
				ivPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured for each page, so a tap reports that page's URL and
						// index.
						click.onItemClick(urls.get(position), position);
					}
				});
				container.addView(ivPhoto);
				return ivPhoto;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page leaving the pager's retained range is removed, and it is inflated and
				// loaded again if it is shown later.
				container.removeView((View) object);
			}
		});
	}
}

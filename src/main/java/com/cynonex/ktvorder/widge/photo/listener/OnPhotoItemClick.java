/*
 * Callback for a tap on a photo page, given the photo's URL and the page position.
 */
package com.cynonex.ktvorder.widge.photo.listener;

/**
 * 点击图片页：photo为图片URL，position为页位置
 */
public interface OnPhotoItemClick {
	void onItemClick(String photo, int position);
}

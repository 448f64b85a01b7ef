/*
 * Callback through which the caller loads the image at a URL into the given ImageView.
 */
package com.cynonex.ktvorder.widge.photo.listener;

import android.widget.ImageView;

/**
 * 由调用方把url的图片加载到photoIV（id为ui_photo_iv）
 */
public interface OnPhotoLoader {
	void loadImage(ImageView photoIV, String url);
}

/*
 * Connects the nine-grid image widget to the Universal Image Loader singleton. Display requests go
 * straight to that loader, and cache lookups read from its disk cache.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.utils.BigImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UniversalImageLoader implements NineGridView.ImageLoader {
	@Override
	public void onDisplayImage(Context context, ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	@Override
	public Bitmap getCacheImage(String url) {
		File file = ImageLoader.getInstance().getDiskCache().get(url);
		// Returns null when the URL has no file on disk. Otherwise it decodes a downscaled bitmap
		// from the cached file path instead of the full-size image.
		return file != null && file.exists() ? BigImageUtil.getSmallBitmap(file.getAbsolutePath()) : null;
	}
	
	@Override
	public boolean isNeedProgress() {
		return true;
	}
}

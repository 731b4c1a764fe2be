/*
 * Handles taps on a nine-grid of images. It records each image's on-screen size and position, then
 * opens a preview activity with that data. The constructor measures the status bar height once.
 * onImageItemClick uses that height to adjust window coordinates, then passes the image list,
 * tapped index, lock flag and watermark strings as intent extras.
 */
package com.zenbetra.benben.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;
import com.zenbetra.benben.activitys.WorkSetImagePreviewActivity;

import java.io.Serializable;
import java.util.List;

public class WorkSetNineGridViewClickAdapter extends NineGridViewAdapter {
	private int statusHeight;
	private String userNickName;
	private boolean save;
	private String userId;

	public WorkSetNineGridViewClickAdapter(Context context,boolean save,String userNickName,String userId,List<ImageInfo> data) {
		super(context, data);
		// Measured once here so that every click reuses the same value.
		statusHeight = getStatusHeight(context);
		this.save=save;
		this.userNickName=userNickName;
		this.userId=userId;
	}

	@Override
	protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
		for (int i = 0; i < imageInfo.size(); i++) {
			ImageInfo info = imageInfo.get(i);
			View currentView;
			// Images past the grid's visible cells have no view of their own, so they borrow the
			// last cell's bounds. With a max size of 9, image index 11 uses child 8.
			if (i<nineGridView.getMaxSize()){
				currentView=nineGridView.getChildAt(i);
			}else{
				currentView=nineGridView.getChildAt(nineGridView.getMaxSize()-1);
			}
			info.imageViewWidth = currentView.getWidth();
			info.imageViewHeight = currentView.getHeight();
			
            int[] location = new int[2];  
            currentView.getLocationInWindow(location);
            info.imageViewX = location[0];
            // Subtracting the status bar measures Y from below it. If getStatusHeight returned -1,
            // Y ends up one pixel greater than the window position.
            info.imageViewY = location[1] - statusHeight;
		}
		
		Intent intent = new Intent(context, WorkSetImagePreviewActivity.class);
		Bundle bundle=new Bundle();
		// The list is put into the Bundle as one Serializable object under the key that the
		// preview activity reads.
		bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
		bundle.putInt("CURRENT_ITEM", index);
		bundle.putBoolean("LOCK_INFO", save);
		bundle.putString("WATER_MARK_NICKNAME", userNickName);
		bundle.putString("WATER_MARK_USER_ID", userId);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(0, 0);
	}
	
	/**
	 * Looks up the status bar height resource id by reflection on the platform's internal dimen
	 * class, then converts that id to pixels. On any failure the exception is printed and -1 is
	 * returned.
	 */
	public int getStatusHeight(Context context) {
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
}

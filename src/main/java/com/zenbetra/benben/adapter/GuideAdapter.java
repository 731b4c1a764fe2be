/*
 * Pages through four fixed guide images, inflating a fresh view per page and showing the start
 * button only on the last page, whose tap is passed to OnEnterClickListener.
 */
package com.zenbetra.benben.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zhy.autolayout.utils.AutoUtils;

public class GuideAdapter extends PagerAdapter{

	public interface OnEnterClickListener{
		void onEnterClick();
	}

	private final int[] guideImages = new int[]{
			R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04
	};
	private OnEnterClickListener enterClickListener;

	public void setOnEnterClickListener(OnEnterClickListener enterClickListener){
		this.enterClickListener = enterClickListener;
	}

	@Override
	public int getCount() {
		return guideImages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent, then scaled by AutoUtils before being added to the pager
		// container.
		View item = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_guide_content, null);
		AutoUtils.auto(item);
		ImageView imageView = (ImageView)item.findViewById(R.id.imageView);
		imageView.setImageResource(guideImages[position]);
		TextView startTv = (TextView)item.findViewById(R.id.tv_start);
		startTv.setVisibility(position == guideImages.length - 1? View.VISIBLE : View.GONE);
		startTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if(enterClickListener != null){
					// Disables the button before notifying, so repeated taps cannot call
					// onEnterClick twice; with no listener set the button stays enabled.
					view.setEnabled(false);
					enterClickListener.onEnterClick();
				}
			}
		});
		container.addView(item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match test.
		return view == object;
	}
}

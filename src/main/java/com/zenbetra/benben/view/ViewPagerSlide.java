/*
 * A ViewPager in which user swiping and the default page-change animation can each be switched on
 * or off. Both start off, so touches are ignored until setSlide(true) is called, and index changes
 * jump without animation.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlide extends ViewPager {
	private boolean slide = false;
	private boolean slideAnimation = false;
	
	public ViewPagerSlide(Context context) {
		super(context);
	}

	public ViewPagerSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlide(boolean slide) {
		this.slide = slide;
	}

	public void setSlideAnimation(boolean slideAnimation) {
		this.slideAnimation = slideAnimation;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		// The one-argument form uses slideAnimation instead of the platform default, so
		// setCurrentItem(2) is instant while slideAnimation is false.
		super.setCurrentItem(item, slideAnimation);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while sliding is disabled passes the event on and keeps the pager from
		// scrolling.
		if (!slide) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!slide) {
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}
}

package com.lzy.ninegrid.preview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth-style transition: the page moving left slides off normally, while the page on the right
 * stays in place, fading and shrinking.
 */
public class CustomPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        final int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0f);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1f);
            // Pages are reused, so a page coming back into this range must drop any fade, shift or
            // shrink left over from the right-hand range.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            page.setAlpha(1f - position);

            // Counteract the default slide transition
            page.setTranslationX(pageWidth * -position);

            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // At position 0.5 the alpha is 0.5 and the scale is 0.75 + 0.25 × 0.5 = 0.875. The
            // scale reaches MIN_SCALE at position 1.
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0f);
        }
    }
}

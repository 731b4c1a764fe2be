// Stand-in for the banner library: the page transition of a Banner.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class Transformer implements ViewPager.PageTransformer {

    /**
     * The pager's own slide, with nothing added.
     */
    public static final Transformer Default = new Transformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };
}

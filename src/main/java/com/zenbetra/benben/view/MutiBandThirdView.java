/*
 * Shows which external platforms an account is bound to. All three constructors inflate the layout
 * through initView. updatePlatforms then sets the visibility of the three platform icons, the
 * arrow, the "unbound" text and the icon container from the platform strings it is given.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.model.PlatformUser;
import com.zhy.autolayout.utils.AutoUtils;

public class MutiBandThirdView extends RelativeLayout {

    private LinearLayout imageContainer;
    private TextView unbindText;
    private ImageView qqIcon,weiboIcon,weixinIcon,arrowIcon;

    public MutiBandThirdView(Context context) {
        super(context);
        initView(context);
    }

    public MutiBandThirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MutiBandThirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view  = inflater.inflate(R.layout.layout_muti_band_thrid, null);
        AutoUtils.auto(view);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        weixinIcon = ((ImageView) view.findViewById(R.id.tv_weixin));
        qqIcon =((ImageView) view.findViewById(R.id.tv_qq));
        weiboIcon = ((ImageView) view.findViewById(R.id.tv_weibo));
        imageContainer = (LinearLayout) view.findViewById(R.id.ll_image);
        unbindText = (TextView) view.findViewById(R.id.tv_unBind);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_arrow);
    }

    /**
     * A null argument leaves the view as it is. An empty array shows unbindText and hides the icon
     * container. Each string is compared with TextUtils.equals against the getPlatfrom values of
     * PlatformUser.Platform. Strings that are not recognized are skipped, and a repeated string
     * just sets the same icon visible again. For example, updatePlatforms("x") shows the container
     * with every icon hidden.
     */
    public void updatePlatforms(String... platforms) {
        if(platforms == null) return;
        // The arrow is made visible on every call with a non-null array, whatever the array holds.
        arrowIcon.setVisibility(View.VISIBLE);
        // All icons are hidden first, so an icon from an earlier call stays visible only if its
        // platform is passed again.
        qqIcon.setVisibility(View.GONE);
        weiboIcon.setVisibility(View.GONE);
        weixinIcon.setVisibility(View.GONE);
        unbindText.setVisibility(platforms.length == 0 ? View.VISIBLE : View.GONE);
        imageContainer.setVisibility(platforms.length != 0 ? View.VISIBLE : View.GONE);
        for (String platform : platforms) {
            if(TextUtils.equals(PlatformUser.Platform.QQ.getPlatfrom(),platform)){
               qqIcon.setVisibility(View.VISIBLE);
            }else if(TextUtils.equals(PlatformUser.Platform.WEIXIN.getPlatfrom(),platform)){
                weixinIcon.setVisibility(View.VISIBLE);
            }else if(TextUtils.equals(PlatformUser.Platform.WEIBO.getPlatfrom(),platform)){
                weiboIcon.setVisibility(View.VISIBLE);
            }
        }

    }
}

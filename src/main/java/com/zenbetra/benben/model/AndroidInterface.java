/*
 * Connects JavaScript in a web page to native screens. Each exposed method first gets the hosting
 * BaseActivity from a weak reference and returns without effect if it has been collected. It then
 * opens another activity with Bundle extras or calls into that activity. WebView calls methods
 * marked @JavascriptInterface on a background thread, so several of them post their work to the UI
 * thread with runOnUiThread. The activity reference is the only state the methods share, and each
 * method works on its own, so they can be called in any order.
 */
package com.zenbetra.benben.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.activitys.ApplySignH5CleanGoodsActivity;
import com.zenbetra.benben.activitys.CashPostageActivity;
import com.zenbetra.benben.activitys.H5SignActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MyCouponActivity;
import com.zenbetra.benben.activitys.NewYearActiveActivity;
import com.zenbetra.benben.activitys.ProductPreviewActivity;
import com.zenbetra.benben.activitys.TeamBuyConfirmActivity;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.sign.H5ContinuePayResult;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AndroidInterface {

    /**
     * Held weakly so this bridge does not keep a finished activity reachable; every method reads
     * it again and stops when get() returns null.
     */
    private final WeakReference<BaseActivity> weakAct;

    public AndroidInterface(BaseActivity act) {
        WeakReference<BaseActivity> weakReferenceContext = new WeakReference<>(act);
        weakAct = weakReferenceContext;
    }

    /**
     * The JSON string is passed on unparsed as the single extra of the clean-goods screen.
     */
    @JavascriptInterface
    @NotProguard
    public void cleanStocks(final String json) {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null)return;
        weakAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY",json);
                weakAct.openActivityWithExtras(ApplySignH5CleanGoodsActivity.class, bundle);
            }
        });
    }

    /**
     * Parses the JSON into an H5ContinuePayResult on the UI thread. If parsing yields null,
     * nothing opens; otherwise its encrypted parameter, expiry time and postage go to
     * CashPostageActivity under three separate keys.
     */
    @JavascriptInterface
    @NotProguard
    public void continuePay(final String json) {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null)return;
        weakAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5ContinuePayResult h5ContinuePayResult = GsonUtil.fromJsonOrNull(json, H5ContinuePayResult.class);
                if (h5ContinuePayResult != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", h5ContinuePayResult.encryptionParameter);
                    bundle.putString("BUNDLE_STR_NEW_KEY", h5ContinuePayResult.expireTime);
                    bundle.putString("BUNDLE_STR_NEW_KEY2", h5ContinuePayResult.postage);
                    weakAct.openActivityWithExtras(CashPostageActivity.class, bundle);
                }

            }
        });
    }

    /**
     * Wraps the one URL in a one-element ProductPreview list, because the preview screen is given
     * a list under PRODUCT_PREVIEW_TAG.
     */
    @JavascriptInterface
    @NotProguard
    public void openImage(String imageUrl) {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null)return;

        ArrayList<ProductPreview> previews = new ArrayList<>();
        ProductPreview productPreview = new ProductPreview();
        productPreview.url = imageUrl;
        previews.add(productPreview);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PRODUCT_PREVIEW_TAG", previews);
        weakAct.openActivityWithExtras(ProductPreviewActivity.class, bundle);
    }

    /**
     * Null or empty URLs are ignored. A failure to start, such as no app being able to handle the
     * URI, is logged and not thrown back to the page.
     */
    @JavascriptInterface
    @NotProguard
    public void toPage(String url) {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing component and selector leaves the system to choose the target from the URI and
        // the BROWSABLE category alone.
        intent.setComponent(null);
        intent.setSelector(null);
        // NEW_TASK lets the viewer start from this non-task context in its own task; SINGLE_TOP
        // reuses the viewer if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            weakAct.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("CustomWebViewClient shouldOverrideUrlLoading throwable", e);
        }
    }

    /**
     * Asks the page to reload itself by calling its JavaScript refreshPage function; this only
     * happens when the host is an H5SignActivity.
     */
    @NotProguard
    public void refreshPage() {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null) return;
        if (weakAct instanceof H5SignActivity) {
            H5SignActivity signH5Activity = (H5SignActivity) weakAct;
            signH5Activity.getAgentWeb().getJsEntraceAccess().quickCallJs("refreshPage");//主动调用js函数
        }
    }

    //切换账号
    @JavascriptInterface
    @NotProguard
    public void toLoginPage() {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null)return;
        // The user cache is cleared even when the host is already the login screen. Only in the
        // other case are the activities finished and the login screen opened, in that order.
        UserCache.clearUser();
        if (weakAct.getClass() != LoginActivity.class) {
            AppContext.getInstance().getLifecycleHandler().finishAllActivities();
            weakAct.openActivity(LoginActivity.class);
        }
    }

    /**
     * A logged-in user goes to their coupons and anyone else to the login screen;
     * UserCache.isLogin() is the only check.
     */
    @JavascriptInterface
    @NotProguard
    public void toMyCoupon() {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null)return;
        if (UserCache.isLogin()) {
            weakAct.openActivity(MyCouponActivity.class);
        } else {
            weakAct.openActivity(LoginActivity.class);
        }
    }

    //分享新年活动图片
    @JavascriptInterface
    @NotProguard
    public void shareNewYearActivity(final String title, final String desc, final String imgUrl, final String linkUrl, final String newYearActivityNowStep) {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null)return;

        // Only a NewYearActiveActivity host can show the share dialog; under any other host the
        // call is ignored. All five strings are passed through unchanged.
        if (weakAct instanceof NewYearActiveActivity) {
            final NewYearActiveActivity activity = (NewYearActiveActivity) weakAct;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showShareDialog(title,desc,imgUrl,linkUrl,newYearActivityNowStep);
                }
            });
        }
    }

    //立即组团确认订单
    @JavascriptInterface
    @NotProguard
    public void toConfirmOrder(String json) {
        final BaseActivity weakAct = this.weakAct.get();
        if(weakAct==null)return;

        // Parsing runs on the calling thread. A null result or a missing goods list ends the call
        // without opening anything, while an empty list still opens the confirm screen with an
        // empty map.
        final GroupTeamBuyConfirm groupTeamBuyConfirm = GsonUtil.fromJsonOrNull(json, GroupTeamBuyConfirm.class);
        if(groupTeamBuyConfirm==null || groupTeamBuyConfirm.goods==null) return;

        // Each item's bean is the key and its buyNum the value. If two items share a bean, the
        // later count replaces the earlier: [{bean:a,buyNum:1},{bean:a,buyNum:3}] gives {a=3}.
        final HashMap map = new HashMap<>();
        for (TeamBuyConfirm teamBuyConfirm:groupTeamBuyConfirm.goods) {
          map.put(teamBuyConfirm.bean,teamBuyConfirm.buyNum);
        }

        weakAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_OBJ", map);//商品图片url,购买数量
                bundle.putString("BUNDLE_STR_KEY", groupTeamBuyConfirm.groupBuyingId);//组团id
                bundle.putInt("BUNDLE_INT_KEY", 3);//来源
                weakAct.openActivityWithExtras(TeamBuyConfirmActivity.class, bundle);
            }
        });
    }
}

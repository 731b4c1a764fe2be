/*
 * Helpers for user and group actions: opening a group's QQ card in the QQ app, choosing between
 * the group detail and group list screens, and loading another user's profile. The profile request
 * runs on an IO thread and is bound to the calling activity's lifecycle. It reports back to the
 * listener on the main thread.
 */
package com.zenbetra.benben.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.user.OtherUserInfoParam;
import com.zenbetra.benben.network.model.resp.user.OtherUserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.zenbetra.benben.activitys.GroupListActivity;
import com.zenbetra.benben.activitys.TeamBuyDetailActivity;

public class UserUtil {

    /**
     * 用手机QQ打开团的QQ群资料页, 未安装手Q时提示
     */
    public static void joinQQGroup(Context context, String qqGroup) {
        if (TextUtils.isEmpty(qqGroup)) {
            ToastUtil.show(context, "该团暂未设置QQ群");
            return;
        }
        // The group number is URL-encoded into the QQ app URI so that special characters cannot
        // break the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin="
                + Uri.encode(qqGroup) + "&card_type=group&source=qrcode"));
        // NEW_TASK lets a non-activity context start the QQ app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "未安装手机QQ或版本不支持");
        }
    }

    /**
     * 打开团页面: 有团id时进入团详情, 否则进入团列表
     */
    public static void openGroupPage(Activity activity, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            activity.startActivity(new Intent(activity, GroupListActivity.class));
        } else {
            Intent intent = new Intent(activity, TeamBuyDetailActivity.class);
            // The detail screen reads the group id under this extra key.
            intent.putExtra("BUNDLE_STR_KEY", groupId);
            activity.startActivity(intent);
        }
    }

    /**
     * 获取他人资料, 结果在主线程回调
     */
    public static void getOtherUserInfo(BaseActivity activity, String userId, final OnGetOtherInfoListener listener) {
        OtherUserInfoParam param = new OtherUserInfoParam(userId);
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getOtherUserInfo(param.getHeaders(), param.getBodyParams())
                .compose(activity.<OtherUserInfoResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<OtherUserInfoResult>() {
                    @Override
                    public void onNext(OtherUserInfoResult result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * Callbacks for getOtherUserInfo, both called on the main thread.
     */
    public interface OnGetOtherInfoListener {
        void onSuccess(OtherUserInfoResult result);

        void onError(HttpTimeException exception);
    }
}

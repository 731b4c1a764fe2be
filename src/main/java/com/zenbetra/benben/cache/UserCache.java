/*
 * Keeps the signed-in user's state in one private SharedPreferences file. The login flag and the
 * switches are stored as booleans, while the login result, user info and third-party login
 * parameters are stored as Gson JSON strings. Drafts are stored as a Base64 string holding a
 * Java-serialized list. Getters such as getToken and getUserId derive their values from the cached
 * results, and refreshUserInfo fetches user info from the server again. The draft methods read,
 * change and rewrite the whole list under the class lock.
 */
package com.zenbetra.benben.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.model.draft.BaseDraft;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 用户相关的本地缓存(登录结果, 用户信息, 第三方登录参数, 草稿, 各种开关), 保存在BENBEN_SP_FILE
 */
public class UserCache {

    private static final String KEY_LOGIN = "USER_LOGIN";
    private static final String KEY_USER_RESULT = "USER_RESULT";
    private static final String KEY_USER_INFO = "USER_INFO";
    private static final String KEY_THIRD_LOGIN = "USER_THIRD_LOGIN";
    private static final String KEY_GUIDE = "GUIDE_SHOWN";
    private static final String KEY_SHOW_TITLE = "SHOW_TITLE";
    private static final String KEY_PUSH = "PUSH_ENABLED";
    private static final String KEY_SIGN_PRIZE_NOTIFY = "SIGN_PRIZE_NOTIFY_SHOWN";
    private static final String KEY_DRAFTS = "DRAFTS";

    private UserCache() {
    }

    private static SharedPreferences getPreferences() {
        // The file is looked up again on every call. Writes use apply, so they reach disk later
        // but are visible to reads at once.
        return AppContext.getInstance().getSharedPreferences("BENBEN_SP_FILE", Context.MODE_PRIVATE);
    }

    private static <T> T read(String key, Class<T> type) {
        String json = getPreferences().getString(key, null);
        // An absent or empty string reads as null without calling Gson.
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJsonOrNull(json, type);
    }

    private static void write(String key, Object value) {
        // Putting a null string removes the key, so write(key, null) clears the entry.
        getPreferences().edit().putString(key, value == null ? null : GsonUtil.toJsonString(value)).apply();
    }

    // ---------------- 登录状态 ----------------

    public static boolean isLogin() {
        // Like every boolean switch here, this defaults to false when it was never set.
        return getPreferences().getBoolean(KEY_LOGIN, false);
    }

    public static void setLoggedIn(boolean login) {
        getPreferences().edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public static UserResult getUserResult() {
        return read(KEY_USER_RESULT, UserResult.class);
    }

    public static void saveUserResult(UserResult userResult) {
        write(KEY_USER_RESULT, userResult);
    }

    public static UserInfoResult getUserInfo() {
        return read(KEY_USER_INFO, UserInfoResult.class);
    }

    public static void saveUserInfo(UserInfoResult userInfo) {
        write(KEY_USER_INFO, userInfo);
    }

    /**
     * 从服务器重新获取用户信息并保存(如余额支付后), 未登录时不请求
     */
    public static void refreshUserInfo() {
        // Nothing is sent while the login flag is false.
        if (!isLogin()) {
            return;
        }
        // The request runs on the io scheduler with no observeOn, so onNext stores the result off
        // the main thread. retryWhen resubscribes according to RetryWhenNetworkException.
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getUserInfo(new BaseParam().getHeaders())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<UserInfoResult>() {
                    @Override
                    public void onNext(UserInfoResult userInfoResult) {
                        saveUserInfo(userInfoResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Failures are only logged, and the user info cached earlier is kept.
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }
                });
    }

    /**
     * 访问令牌, 未登录时为null
     */
    public static String getToken() {
        UserResult userResult = getUserResult();
        // Null when either the login result or its data is missing.
        return userResult != null && userResult.data != null ? userResult.data.accessToken : null;
    }

    public static String getUserId() {
        UserResult userResult = getUserResult();
        // The login result comes first. When its userId is empty, the id comes from user info, and
        // the result is null if neither has one.
        if (userResult != null && userResult.data != null && !TextUtils.isEmpty(userResult.data.userId)) {
            return userResult.data.userId;
        }
        UserInfoResult userInfo = getUserInfo();
        return userInfo != null && userInfo.data != null ? userInfo.data.userId : null;
    }

    /**
     * 小能客服登录用的id(EMUtil.startChat传入的用户信息id)
     */
    public static String getChatUserId() {
        UserInfoResult userInfo = getUserInfo();
        // This uses the id field of user info, not its userId.
        return userInfo != null && userInfo.data != null ? userInfo.data.id : null;
    }

    /**
     * 小能客服接待组id, EMUtil获取后存到登录结果里
     */
    public static String getCustomTemplateId() {
        UserResult userResult = getUserResult();
        return userResult != null && userResult.data != null ? userResult.data.customTemplateId : null;
    }

    public static boolean isPhoneBound() {
        UserInfoResult userInfo = getUserInfo();
        // The phone counts as bound only when cached user info has a non-empty mobile.
        return userInfo != null && userInfo.data != null && !TextUtils.isEmpty(userInfo.data.mobile);
    }

    /**
     * 清除登录结果, 用户信息和登录状态. 第三方登录参数保留(绑定, 设置密码后重新登录还要用)
     */
    public static void clearUser() {
        // A single editor removes all three keys, so they are applied together.
        getPreferences().edit().remove(KEY_LOGIN).remove(KEY_USER_RESULT).remove(KEY_USER_INFO).apply();
    }

    /**
     * 退出登录: 在clearUser之外也清除第三方登录参数
     */
    public static void clearAll() {
        clearUser();
        // This runs as a second apply after clearUser's.
        getPreferences().edit().remove(KEY_THIRD_LOGIN).apply();
    }

    // ---------------- 第三方登录 ----------------

    public static UserThirdLoginParam getThirdLoginParam() {
        return read(KEY_THIRD_LOGIN, UserThirdLoginParam.class);
    }

    public static void saveThirdLoginParam(UserThirdLoginParam param) {
        write(KEY_THIRD_LOGIN, param);
    }

    /**
     * 解绑某个第三方平台: 缓存的第三方登录参数属于该平台时删除
     */
    public static void removeThirdPartyBinding(Context context, String thirdPartyEnName) {
        UserThirdLoginParam param = getThirdLoginParam();
        // TextUtils.equals treats two nulls as equal, so passing null removes a cached parameter
        // that has no platform name.
        if (param != null && TextUtils.equals(param.thirdPartyEnName, thirdPartyEnName)) {
            getPreferences().edit().remove(KEY_THIRD_LOGIN).apply();
        }
    }

    // ---------------- 开关 ----------------

    public static boolean isGuideShown() {
        return getPreferences().getBoolean(KEY_GUIDE, false);
    }

    public static void setGuideShown(boolean shown) {
        getPreferences().edit().putBoolean(KEY_GUIDE, shown).apply();
    }

    /**
     * 某个页面(例如订单类型)的引导是否已显示
     */
    public static boolean isGuideShown(String type) {
        // Each type gets its own key, separate from the plain guide flag. For example, type
        // "order" reads GUIDE_SHOWN_order.
        return getPreferences().getBoolean(KEY_GUIDE + "_" + type, false);
    }

    public static void setGuideShown(String type, boolean shown) {
        getPreferences().edit().putBoolean(KEY_GUIDE + "_" + type, shown).apply();
    }

    public static boolean isShowTitle() {
        return getPreferences().getBoolean(KEY_SHOW_TITLE, false);
    }

    public static void setShowTitle(boolean showTitle) {
        getPreferences().edit().putBoolean(KEY_SHOW_TITLE, showTitle).apply();
    }

    public static void setPushEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_PUSH, enabled).apply();
    }

    public static boolean isSignPrizeNotifyShown() {
        return getPreferences().getBoolean(KEY_SIGN_PRIZE_NOTIFY, false);
    }

    public static void setSignPrizeNotifyShown(boolean shown) {
        getPreferences().edit().putBoolean(KEY_SIGN_PRIZE_NOTIFY, shown).apply();
    }

    // ---------------- 草稿 (Java序列化, 草稿里有富文本块和话题/@用户对象) ----------------

    @SuppressWarnings("unchecked")
    public static synchronized List<BaseDraft> getDrafts() {
        String data = getPreferences().getString(KEY_DRAFTS, null);
        if (!TextUtils.isEmpty(data)) {
            try {
                // NO_WRAP has to match the flag used in saveDrafts.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
                List<BaseDraft> drafts = (List<BaseDraft>) in.readObject();
                in.close();
                return drafts;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns a new mutable list, so callers can add to it and remove from it.
        return new ArrayList<>();
    }

    private static void saveDrafts(List<BaseDraft> drafts) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList means the stored object is always a serializable
            // ArrayList, whatever list the caller passed.
            out.writeObject(new ArrayList<>(drafts));
            out.close();
            // The serialized bytes are turned into one Base64 line so they fit in a string
            // preference.
            getPreferences().edit().putString(KEY_DRAFTS, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同id的草稿被替换, 否则新增
     */
    public static synchronized void saveDraft(BaseDraft draft) {
        // The whole read, change and write runs under the class lock, so two saves at once cannot
        // drop each other's draft.
        List<BaseDraft> drafts = getDrafts();
        // Because the old entry is removed before the append, a replaced draft moves to the end of
        // the list.
        removeById(drafts, draft.id);
        drafts.add(draft);
        saveDrafts(drafts);
    }

    public static synchronized void deleteDraft(String id) {
        List<BaseDraft> drafts = getDrafts();
        removeById(drafts, id);
        // An unknown id leaves the list unchanged, but the list is still written back.
        saveDrafts(drafts);
    }

    public static synchronized void clearDrafts() {
        // Once the key is removed, getDrafts returns an empty list.
        getPreferences().edit().remove(KEY_DRAFTS).apply();
    }

    /**
     * Removes every draft with a matching id, not only the first one. A null id matches drafts
     * whose id is null.
     */
    private static void removeById(List<BaseDraft> drafts, String id) {
        Iterator<BaseDraft> iterator = drafts.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().id, id)) iterator.remove();
        }
    }
}

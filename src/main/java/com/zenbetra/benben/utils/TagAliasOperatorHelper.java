/*
 * Sends JPush alias and tag requests and tracks them by sequence number. handleAction records each
 * request under its sequence before calling JPush. When a result comes back, the matching
 * handle*Result method removes the record with that sequence and logs the error code. One shared
 * instance holds the map, so a request and its result must go through the same instance.
 */
package com.zenbetra.benben.utils;

import android.content.Context;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.zenbetra.benben.AppContext;

import java.util.Set;

/**
 * 极光推送的别名/标签操作: 按sequence记下操作, 结果回来时(TagAliasCallbackReceiver)记录并清除
 */
public class TagAliasOperatorHelper {

    /**
     * Action codes read by handleAction; which ones send a call depends on isAliasAction.
     */
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;

    private static TagAliasOperatorHelper instance;
    /**
     * Pending requests keyed by sequence; a request whose result never arrives stays here.
     */
    private final SparseArray<TagAliasBean> actions = new SparseArray<>();

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) instance = new TagAliasOperatorHelper();
        return instance;
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        /**
         * True routes to the alias calls (set or delete), false to the tag calls (set or clean).
         */
        public boolean isAliasAction;
    }

    public void handleAction(int sequence, TagAliasBean bean) {
        Context context = AppContext.getInstance();
        if (context == null || bean == null) return;
        // Stored before the call so an early result can find and remove it; a repeated sequence
        // replaces the earlier entry.
        actions.put(sequence, bean);
        // Other combinations, such as an alias bean with ACTION_CLEAN, are recorded but send
        // nothing.
        if (bean.isAliasAction) {
            if (bean.action == ACTION_SET) {
                JPushInterface.setAlias(context, sequence, bean.alias);
            } else if (bean.action == ACTION_DELETE) {
                JPushInterface.deleteAlias(context, sequence);
            }
        } else if (bean.action == ACTION_SET) {
            JPushInterface.setTags(context, sequence, bean.tags);
        } else if (bean.action == ACTION_CLEAN) {
            JPushInterface.cleanTags(context, sequence);
        }
    }

    public void handleSetResult(Context context, JPushMessage message) {
        // The log label is the only difference between the four result handlers.
        onResult("tags", message);
    }

    public void handleDeleteResult(Context context, JPushMessage message) {
        onResult("alias", message);
    }

    public void handleGetResult(Context context, JPushMessage message) {
        onResult("get", message);
    }

    public void handleCheckResult(Context context, JPushMessage message) {
        onResult("check", message);
    }

    private void onResult(String type, JPushMessage message) {
        if (message == null) return;
        // Removing a sequence that is not present does nothing.
        actions.remove(message.getSequence());
        LogUtil.i(AppContext.appTag, "jpush " + type + " result, sequence = " + message.getSequence() + ", errorCode = " + message.getErrorCode());
    }

    public void stopPush() {
        JPushInterface.stopPush(AppContext.getInstance());
    }

    public void resumePush() {
        JPushInterface.resumePush(AppContext.getInstance());
    }
}

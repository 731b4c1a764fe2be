/*
 * Static front for JPush tag and alias operations: each request builds a
 * TagAliasOperatorHelper.TagAliasBean with an action code and hands it, with a fixed sequence
 * number, to the helper singleton. The same singleton also receives the JPush results forwarded by
 * the handle methods. stopPush and resumePush store the choice in UserCache before calling the
 * helper.
 */
package com.zenbetra.benben.utils;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.zenbetra.benben.cache.UserCache;

import java.util.Set;

public final class JPushTagAlias {

    private JPushTagAlias() {
    }

    /**
     * One number per operation kind, each in a separate thousand range; nothing here changes them,
     * so every call of a kind reuses its value.
     */
    private static int sequenceTags = 1001;
    private static int sequenceAlias = 2001;
    private static int cleanSequence = 3001;
    private static int deleteAliasSequence = 4001;

    public static void handleSetResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().handleSetResult(context, jPushMessage);
    }

    public static void handleDeleteResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().handleDeleteResult(context, jPushMessage);
    }

    public static void handleGetResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().handleGetResult(context, jPushMessage);
    }

    public static void handleCheckResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().handleCheckResult(context, jPushMessage);
    }

    public static void setTags(Set<String> tags) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.isAliasAction = false;
        // setTags and setAlias share action 2; isAliasAction tells them apart.
        tagAliasBean.action = 2;
        tagAliasBean.tags = tags;
        TagAliasOperatorHelper.getInstance().handleAction(sequenceTags, tagAliasBean);
    }

    public static void setAlias(String alias) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.isAliasAction = true;
        tagAliasBean.action = 2;
        tagAliasBean.alias = alias;
        TagAliasOperatorHelper.getInstance().handleAction(sequenceAlias, tagAliasBean);
    }

    public static void deleteAlias() {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.isAliasAction = true;
        // Action 3, with no alias on the bean.
        tagAliasBean.action = 3;
        TagAliasOperatorHelper.getInstance().handleAction(deleteAliasSequence, tagAliasBean);
    }

    public static void cleanTags() {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // Only the action is set; isAliasAction keeps the bean's default.
        tagAliasBean.action = 4;
        TagAliasOperatorHelper.getInstance().handleAction(cleanSequence, tagAliasBean);
    }

    public static void stopPush() {
        // The flag is stored before the helper call, so it is saved even if that call throws.
        UserCache.setPushEnabled(false);
        TagAliasOperatorHelper.getInstance().stopPush();
    }

    public static void resumePush() {
        UserCache.setPushEnabled(true);
        TagAliasOperatorHelper.getInstance().resumePush();
    }
}

/*
 * Hosts the customer-service chat by putting an EaseChatFragment into the container and passing
 * the launch intent's extras to it as arguments. The userId extra is kept in chatUserId, and
 * onNewIntent compares it with each new intent so that only one chat page stays open. The helper
 * set on the fragment opens a profile screen on avatar taps and copies text messages on a long
 * press; its other callbacks do nothing or return false or null. Back presses go straight to the
 * fragment.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseChatActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.ToastUtil;

/**
 * 客服页面
 */
@NeedStatistic(page = "客服互动页", module = "消息")
public class ChatActivity extends BaseChatActivity {

    private EaseChatFragment chatFragment;

    private String chatUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // getExtras() is used without a null check, so the activity must be started with extras
        // holding userId; the same bundle then becomes the fragment's arguments.
        chatUserId = getIntent().getExtras().getString("userId");
        chatFragment = new EaseChatFragment();
        //传入参数
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        chatFragment.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {

            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String s) {
                Bundle bundle = new Bundle();
                // The clicked user id travels under BUNDLE_STR_KEY to whichever profile screen is
                // opened below.
                bundle.putString("BUNDLE_STR_KEY", s);
                if (TextUtils.equals(s, UserCache.getUserId())) {
                    openActivity(OtherDynamicActivity.class, bundle);
                } else {
                    openActivity(MyHomePageActivity.class, bundle);
                }
            }

            @Override
            public void onAvatarLongClick(String s) {

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage emMessage) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage emMessage) {
                // Only text bodies are copied; long presses on messages with any other body type
                // do nothing.
                if (emMessage.getBody() instanceof EMTextMessageBody) {
                    AppUtil.copyToClipboard((((EMTextMessageBody) emMessage.getBody()).getMessage()));
                    ToastUtil.show(ChatActivity.this, "已复制");
                }
            }

            @Override
            public boolean onExtendMenuItemClick(int i, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //保证只有一个聊天页面
        String userId = intent.getStringExtra("userId");
        // Same user: the base class handles the intent. Different user (say the page shows a and
        // the intent asks for b): this page closes and a fresh one starts with the new intent.
        if (chatUserId.equals(userId))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling is not called here, so leaving the screen depends
        // on the fragment.
        chatFragment.onBackPressed();
    }

    public String getChatUserId() {
        return chatUserId;
    }


}

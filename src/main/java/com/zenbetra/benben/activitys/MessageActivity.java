/*
 * Message center with three entry rows (system, comments, @me) that carry unread badges, plus a
 * list of customer-service conversations. onResume re-fetches the unread counts, one request per
 * type. Conversations come either from the JSON extra of the starting intent or from events passed
 * to onDefaultEvent. Both paths go through addConversation, which keeps one row per agent id,
 * sorts with MessageComparator and hands the adapter a fresh list. Tapping a conversation clears
 * its unread count and opens the chat, and the entry rows require login.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MessageAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.MessageModel;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.model.XNUnReadMessage;
import com.zenbetra.benben.network.model.req.inmail.InMailType;
import com.zenbetra.benben.network.model.req.inmail.InMailUnreadParam;
import com.zenbetra.benben.network.model.resp.inmail.inMailUnreadResult;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.SimpleSubscriber;
import com.zenbetra.benben.network.services.InMailServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.MessageComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息中心: 系统消息、评论、@我的 入口(带未读数), 以及客服会话列表
 */
@NeedStatistic(module = "消息", page = "消息中心")
public class MessageActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private View systemLayout, commentLayout, atLayout;
    private TextView systemUnreadText, commentUnreadText, atUnreadText;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;

    /**
     * 客服会话, 按时间降序
     */
    private final List<MessageModel> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        // 主页面收到的最近一条客服未读消息
        Bundle extras = getIntent().getExtras();
        // Extras are optional. When the JSON string is missing or gives null on parsing, no
        // conversation is added.
        if (extras != null) {
            XNUnReadMessage message = GsonUtil.fromJsonOrNull(extras.getString("BUNDLE_STR_KEY"), XNUnReadMessage.class);
            if (message != null) {
                addConversation(message);
            }
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        systemLayout = findViewById(R.id.ll_system_message);
        commentLayout = findViewById(R.id.ll_comment_message);
        atLayout = findViewById(R.id.ll_at_message);
        systemUnreadText = (TextView) findViewById(R.id.tv_system_unread);
        commentUnreadText = (TextView) findViewById(R.id.tv_comment_unread);
        atUnreadText = (TextView) findViewById(R.id.tv_at_unread);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        titleView.setText("消息");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        systemLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        atLayout.setOnClickListener(this);

        adapter = new MessageAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badges are refreshed after returning from a sub-page. The
        // three requests are independent and may finish in any order.
        loadUnreadCount(InMailType.SYSTEM, systemUnreadText);
        loadUnreadCount(InMailType.COMMENTS, commentUnreadText);
        loadUnreadCount(InMailType.AT, atUnreadText);
    }

    /**
     * Requests the unread count for one type, sent by its enum name, and writes it into the given
     * badge. Only onNext is overridden here, so a failed request leaves the badge as it was.
     */
    private void loadUnreadCount(InMailType type, final TextView unreadText) {
        InMailUnreadParam param = new InMailUnreadParam(type.name());
        ServiceGenerator.getInstance().createService(InMailServices.class)
                .getInMailUnread(param.getHeaders(), param.getBodyParams())
                .compose(this.<inMailUnreadResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<inMailUnreadResult>() {
                    @Override
                    public void onNext(inMailUnreadResult result) {
                        // For example, data 3 shows "3" and makes the badge visible, while data 0
                        // sets "0" but hides the badge.
                        unreadText.setText(String.valueOf(result.data));
                        unreadText.setVisibility(result.data > 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    protected void onDefaultEvent(Events<?> events) {
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            // Only a DefaultEvent with event 4162 and an XNUnReadMessage payload is taken; every
            // other event is ignored here.
            if (defaultEvent.event == 4162 && defaultEvent.obj instanceof XNUnReadMessage) {
                addConversation((XNUnReadMessage) defaultEvent.obj);
            }
        }
    }

    /**
     * 同一客服的会话只保留最新一条
     */
    private void addConversation(XNUnReadMessage message) {
        // Maps the unread message into a list row. A blank agent name shows as "客服", while
        // fromUserName keeps the raw name.
        MessageModel model = new MessageModel();
        model.iconUrl = message.kefuicon;
        model.name = TextUtils.isEmpty(message.kefuname) ? "客服" : message.kefuname;
        model.time = message.msgTime;
        model.content = message.msgContent;
        model.fromUserId = message.kefuid;
        model.fromUserName = message.kefuname;
        model.unReadCount = message.messageCount;
        // Walks from the end so that removing an index does not shift entries still to be visited.
        // This drops every earlier row with the same agent id, and TextUtils.equals also matches
        // two null ids.
        for (int i = conversations.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(conversations.get(i).fromUserId, model.fromUserId)) {
                conversations.remove(i);
            }
        }
        conversations.add(model);
        Collections.sort(conversations, new MessageComparator());
        // The adapter gets a new list, so changes to conversations do not touch its list directly.
        // Both lists still hold the same MessageModel objects.
        adapter.setNewData(new ArrayList<>(conversations));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A row without an agent id cannot open a chat and is ignored.
        MessageModel model = (MessageModel) adapter.getItem(position);
        if (model == null || TextUtils.isEmpty(model.fromUserId)) {
            return;
        }
        // The adapter's list and conversations share the same MessageModel objects, so clearing
        // the count here also clears it in conversations before the next sort.
        model.unReadCount = 0;
        adapter.notifyItemChanged(position);
        Bundle bundle = new Bundle();
        bundle.putString("userId", model.fromUserId);
        openActivityWithExtras(ChatActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // Back works without login; any other click first requires login and goes to LoginActivity
        // if the user is logged out.
        if (v.equals(backButton)) {
            finish();
        } else if (!UserCache.isLogin()) {
            openActivity(LoginActivity.class);
        } else if (v.equals(systemLayout)) {
            openActivity(SystemMessageActivity.class);
        } else if (v.equals(commentLayout)) {
            openActivity(CommentMessageActivity.class);
        } else if (v.equals(atLayout)) {
            openActivity(PointMeMessageActivity.class);
        }
    }
}

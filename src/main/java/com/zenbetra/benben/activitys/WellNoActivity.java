/*
 * Lets the user pick a topic, either by typing a search keyword or by tapping one of the
 * recommended "hot" topics, and returns the choice to the caller. Text changes in searchInput flow
 * through onAfterTextChanged into searchTopics, whose response fills searchAdapter. When the
 * keyword is empty, searchAdapter shows defaultEmptyView instead; that view holds a second list
 * (hotAdapter) filled once by loadHotTopics. A tap in either list puts a TopicModel under
 * "RESULT_TOPIC" in the launching intent, sets RESULT_OK and finishes. Both network calls are
 * bound to the activity lifecycle and deliver on the main thread, so the handlers may touch views
 * directly.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelroza.android.mentions.edit.listener.TopicModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.WellNoHotAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.topic.TopicListParam;
import com.zenbetra.benben.network.model.resp.topic.TopicListResult;
import com.zenbetra.benben.network.model.resp.topic.TopicRecommendationResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TopicServices;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WellNoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,ClearEditText.OnTextChangeListener {

    /**
     * Shows keyword search results; when it has no data it shows one of the empty views below.
     */
    private WellNoHotAdapter searchAdapter;
    /**
     * Empty view for a non-empty keyword that matched nothing.
     */
    private View noResultView;
    /**
     * The inflated hot-topic panel, shown whenever the keyword is empty or has been cleared.
     */
    private View defaultEmptyView;
    private WellNoHotAdapter hotAdapter;
    /**
     * Shown inside the hot panel when the recommendation call returns no items.
     */
    private View noHotTopicView;
    /**
     * Holds the in-flight search so that a newer keyword can cancel it.
     */
    private Subscription searchSubscription;
    private ClearEditText searchInput;
    private TextView cancelView;
    private RecyclerView searchRecyclerView;
    private RecyclerView hotRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_well_no);
        initViews();
    }

    public View refreshTokenIfNeeded() {
        // The panel is inflated against searchRecyclerView's parent without being attached, so it
        // can be handed to the adapter as an empty view. This needs initViews to have assigned
        // searchRecyclerView first. The hot-topic request starts here but completes
        // asynchronously.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_search_topic_empty, (ViewGroup) searchRecyclerView.getParent(), false);
        AutoUtils.auto(emptyView);
        hotRecyclerView = (RecyclerView) emptyView.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        hotAdapter = new WellNoHotAdapter();
        hotAdapter.setOnItemClickListener(this);
        hotRecyclerView.setLayoutManager(llm);
        hotRecyclerView.setAdapter(hotAdapter);
        loadHotTopics();
        return emptyView;
    }

    private void loadHotTopics() {
        // The dialog is dismissed in both the success handler and the error handler.
        showProgressDialog("加载中...");
        ServiceGenerator.getInstance()
                .createService(TopicServices.class)
                .getTopicRecommendation(new BaseParam().getHeaders())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<TopicRecommendationResult>() {

                    @Override
                    public void onNext(TopicRecommendationResult topicRecommendationResult) {
                       handleHotTopics(topicRecommendationResult);
                    }

                    public void handleHotTopics(TopicRecommendationResult hotTopics) {
                        dismissProgressDialog();
                        // A null response, a null list or an empty list all fall through to the
                        // "no hot topics" view.
                        if (hotTopics != null && hotTopics.data != null && hotTopics.data.size() > 0) {
                            List<TopicListResult.DataBean> result = new ArrayList<>();
                            // Each recommendation item is converted into a search-result item, so
                            // that both lists can share WellNoHotAdapter and onItemClick can read
                            // title and id the same way.
                            for(TopicRecommendationResult.DataBean data : hotTopics.data){
                                result.add(new TopicListResult.DataBean(data));
                            }
                            hotAdapter.setNewData(result);
                        } else {
                            // Clearing the data first lets the empty view take effect.
                            hotAdapter.setNewData(null);
                            hotAdapter.setEmptyView(noHotTopicView);
                        }
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        hotAdapter.setNewData(null);
                        // On failure the hot panel shows a state view whose click simply repeats
                        // loadHotTopics, which reopens the progress dialog.
                        hotAdapter.setEmptyView(createStateView(hotRecyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadHotTopics();
                            }
                        }));
                    }
                });
    }

    private void initViews() {
        searchInput = (ClearEditText) findViewById(R.id.et_search);
        cancelView = (TextView) findViewById(R.id.tv_other);
        searchRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_search);
        cancelView.setOnClickListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        searchRecyclerView.setLayoutManager(llm);
        // Both empty views are created before refreshTokenIfNeeded runs, so noHotTopicView already
        // exists when the hot-topic response arrives.
        noResultView = StateViewUtil.emptyView(this, searchRecyclerView,"没有搜索到相关结果",R.drawable.content_no);
        noHotTopicView = StateViewUtil.emptyView(this,searchRecyclerView,"没有相关火热话题",R.drawable.content_no);

        searchAdapter = new WellNoHotAdapter();
        searchAdapter.setOnItemClickListener(this);
        searchRecyclerView.setAdapter(searchAdapter);
        // The search list starts with no data, so the hot panel is visible until the user types.
        defaultEmptyView = refreshTokenIfNeeded();

        searchInput.setListener(this);
        searchAdapter.setNewData(null);
        searchAdapter.setEmptyView(defaultEmptyView);

    }

    private void searchTopics(String keyWorld) {
        // Cancelling the previous request means only the latest keyword's response reaches the
        // handlers. Without this, typing "ab" could be overwritten by a late reply for "a".
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()){
            searchSubscription.unsubscribe();
        }
        TopicListParam param = new TopicListParam(keyWorld);
        searchSubscription = ServiceGenerator.getInstance()
                .createService(TopicServices.class)
                .getTopicList(param.getHeaders(), param.getBodyParams())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<TopicListResult>() {

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        // If the field was cleared while the request was running, the list falls
                        // back to the hot panel; otherwise the error is shown as a toast and the
                        // current list is left as it is.
                        if(TextUtils.isEmpty(searchInput.getText().toString())){
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(defaultEmptyView);
                        }else {
                            ToastUtil.show(WellNoActivity.this,e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(TopicListResult topicListResult) {
                        handleSearchResults(topicListResult);
                    }

                    public void handleSearchResults(TopicListResult searchResults) {
                        // The current input is checked again at delivery time, so a reply that
                        // arrives after the field was emptied cannot replace the hot panel.
                        if(TextUtils.isEmpty(searchInput.getText().toString())){
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(defaultEmptyView);
                        }else {
                            if (searchResults != null && searchResults.data != null && searchResults.data.size() > 0) {
                                searchAdapter.setNewData(searchResults.data);
                            } else {
                                searchAdapter.setNewData(null);
                                searchAdapter.setEmptyView(noResultView);
                            }
                        }
                    }
                });
    }

    @Override
    public void onTextChanged2(ClearEditText clearEditText, CharSequence charSequence, int start, int before, int count) {
        StrUtil.stripWhitespace(clearEditText);
    }

    @Override
    public void onAfterTextChanged(ClearEditText clearEditText, Editable editable) {
        // Trimming makes a whitespace-only input count as empty: "   " shows the hot panel, and "
        // ab " searches for "ab".
        String keyWorld = editable.toString().trim();
        if (TextUtils.isEmpty(keyWorld)) {
            searchAdapter.setNewData(null);
            searchAdapter.setEmptyView(defaultEmptyView);
        }else {
            searchTopics(keyWorld);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelView)) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is checked against the adapter's item count before getItem is called. Both
        // branches return the same payload, built from the item's title and id.
        if (adapter.equals(searchAdapter) && searchAdapter.getItemCount() > position) {
            TopicListResult.DataBean data = searchAdapter.getItem(position);
            TopicModel topic = new TopicModel(data.title,data.id);
            // The result is written into the intent that launched this activity, which is then
            // passed to setResult.
            Intent intent = getIntent();
            intent.putExtra("RESULT_TOPIC",topic);
            setResult(RESULT_OK,intent);
            finish();
        }else  if (adapter.equals(hotAdapter) && hotAdapter.getItemCount() > position) {
            TopicListResult.DataBean data = hotAdapter.getItem(position);
            TopicModel topic = new TopicModel(data.title,data.id);
            Intent intent = getIntent();
            intent.putExtra("RESULT_TOPIC",topic);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before the activity loses focus.
        KeyBoardUtil.hideKeyboard(searchInput,this);
        super.onPause();
    }
}

/*
 * Shows a letter-indexed list of brands fetched from the news service, with a search box that
 * filters the list and a side letter bar that scrolls to a section. onCreate binds the views and
 * wires the listeners, then loadBrands requests the list off the main thread and hands it to the
 * adapter on the main thread. Search text goes to the adapter's filter, and the adapter reports an
 * empty match through onSearchEmpty, which clears the data and shows the shared empty view.
 * Tapping a row opens the brand detail screen with that brand's id.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.BrandListAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.news.BrandListParam;
import com.zenbetra.benben.network.model.resp.news.BrandListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.zenbetra.sortlistview.SideBar;
import com.zenbetra.sortlistview.SortModel;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 品牌百科列表
 */
@NeedStatistic(module = "品牌百科",
        page = "“更多”按钮点击次数")
public class BrandListActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, BrandListAdapter.OnSearchEmptyListener,
        SideBar.OnTouchingLetterChangedListener {

    private ImageButton backButton;
    private TextView titleView;
    private ClearEditText searchEditText;
    private TextView dialogView;
    private SideBar sideBar;
    private RecyclerView recyclerView;

    private BrandListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        refreshTokenIfNeeded();
    }

    /**
     * Binds every view and listener before loadBrands runs, because the network callbacks use
     * adapter and recyclerView; calling it a second time would build a new adapter and drop the
     * loaded list.
     */
    private void refreshTokenIfNeeded() {

        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        searchEditText = (ClearEditText) findViewById(R.id.clearEditText);
        dialogView = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        sideBar.setTextView(dialogView);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("品牌百科");
        // Built once here and reused by each empty search; the network error path builds its own
        // retry view instead.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有找到相关品牌", R.drawable.brands_no);
        sideBar.setOnTouchingLetterChangedListener(this);
        backButton.setOnClickListener(this);
        adapter = new BrandListAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setSearchEmptyListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        searchEditText.setListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void onAfterTextChanged(ClearEditText edit_text, Editable s) {
                // Each edit refilters on the trimmed text, so leading or trailing spaces never
                // change the match; an empty result comes back through onSearchEmpty, registered
                // above.
                adapter.filter(edit_text.getText().toString().trim());
            }

            @Override
            public void onTextChanged2(ClearEditText edit_text, CharSequence s, int start, int before, int count) {
                // Runs on each text change, before onAfterTextChanged filters, since a text
                // watcher's onTextChanged fires ahead of afterTextChanged.
                StrUtil.stripWhitespace(edit_text);
            }
        });

        loadBrands();

    }

    /**
     * Can run more than once: the retry view's click calls it again, showing the dialog and
     * issuing a fresh request.
     */
    private void loadBrands() {
        //开启loading
        showProgressDialog("加载中...");
        final BrandListParam brandListParam = new BrandListParam(0, 0);
        NewsServices itemServices = ServiceGenerator.getInstance().createService(NewsServices.class);
        // bindToLifecycle ties the subscription to this activity so callbacks stop once it ends;
        // the call runs on the io scheduler and results arrive on the main thread, where the
        // adapter and views may be touched. retryWhen lets RetryWhenNetworkException decide
        // whether a failed request is resubscribed.
        itemServices.listBrands(brandListParam.getHeaders(), brandListParam.getBodyParams())
                .compose(this.<BrandListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<BrandListResult>() {

                    @Override
                    public void onNext(BrandListResult t) {
                        handleResult(t);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // Clearing the data lets the error view show, and tapping that view calls
                        // loadBrands again.
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBrands();
                            }
                        }));
                    }

                    // Dismisses the dialog first so it closes even when result or its data is
                    // null, in which case the list is left as it was.
                    public void handleResult(BrandListResult result) {
                        dismissProgressDialog();
                        // Turns off the adapter's empty view that an earlier error or empty search
                        // may have set.
                        adapter.isUseEmpty(false);
                        if (null == result || null == result.data) {
                            return;
                        }

                        adapter.setBrandList(result.data.list);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; a position of -1 means no brand
        // falls under that letter, so the list stays put.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        Bundle bundle = new Bundle();
        // The row item is a SortModel wrapping the server's list entry; that entry's id is passed
        // as a string extra under BUNDLE_STR_KEY to the detail screen.
        bundle.putString("BUNDLE_STR_KEY", String.valueOf(((BrandListResult.DataBean.ListBean) ((SortModel) this.adapter.getItem(position)).getTargetObj()).id));
        openActivityWithExtras(BrandDetailActivity.class, bundle);
    }

    @Override
    public void onSearchEmpty() {
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sideBar.onPause();
    }

}

/*
 * Shows the paged sales records of one group, whose id arrives in the "BUNDLE_STR_KEY" extra,
 * sorted by a type picked from a popup. Every value in R.array.arr_spinner_type gets its own
 * Paging in pagingMap, and currentType selects the one that loadData reads and updates. Pull-down
 * refresh is turned off. Load-more at the bottom advances curPage. reloadData handles the first
 * load and every type change: it cancels any running request and resets paging. Each response sets
 * pageCount from recordCnt and pageSize. The first page replaces the rows, and later pages are
 * appended.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SellDetailAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.BuyranklistParam;
import com.zenbetra.benben.network.model.resp.group.BuyranklistResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.CustomFooter;
import com.zenbetra.benben.view.SpinerPopWindow;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SellDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private TextView sortView;

    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private CustomFooter footer;

    private SellDetailAdapter adapter;

    /**
     * One Paging per sort type, keyed by the type's value string; currentType must always be one
     * of these keys, or get returns null.
     */
    private Map<String, Paging> pagingMap;

    private String currentType;
    private String groupId;

    private View emptyView;

    /**
     * Holds the latest request so reloadData can cancel it before starting over.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_detail);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        sortView = (TextView) findViewById(R.id.tv_sort);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        backButton.setOnClickListener(this);
        sortView.setOnClickListener(this);

        titleView.setText("已售详情");
        backButton.setVisibility(View.VISIBLE);

        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关销量纪录", R.drawable.content_no);
        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("BUNDLE_STR_KEY");
        pagingMap = new HashMap<>();
        String[] typeArr = getResources().getStringArray(R.array.arr_spinner_type);
        for (String type : typeArr) {
            pagingMap.put(type, new Paging(type));
        }
        adapter = new SellDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The first configured type is the default sort.
        currentType = typeArr[0];
        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, DensityUtil.dip2px(this, 20.0f),
                0, DensityUtil.dip2px(this, 20.0f));
        refreshLayout.setHeaderView(materialHeader);
        refreshLayout.addPtrUIHandler(materialHeader);
        footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        // A zero close duration makes the header or footer disappear as soon as refreshComplete is
        // called.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                Paging paging = pagingMap.get(currentType);
                // Load-more stops once the next page would pass pageCount. For example, with
                // pageCount 3 and curPage 3 the footer is marked all loaded, while with curPage 2
                // it moves to page 3 and loads.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                    footer.setLoadingAllComplete(true);
                } else {
                    paging.curPage++;
                    loadData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Paging paging = pagingMap.get(currentType);
                paging.reset();
                footer.setLoadingAllComplete(false);
                loadData();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only at the bottom and only while no empty or error view is
                // shown, so those views never trigger paging.
                return RecyclerViewUtil.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is disabled, so reloading happens only through reloadData.
                return false;
            }
        });

        reloadData();
    }

    private void reloadData() {
        // The old request is cancelled so that a late response for the previous type is not added
        // after paging is reset.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        Paging paging = pagingMap.get(currentType);
        // Resetting paging and clearing the footer's all-loaded flag lets load-more run again for
        // this type.
        paging.reset();
        footer.setLoadingAllComplete(false);
        showProgressDialog("加载中...");
        loadData();
    }

    private void loadData() {
        final Paging paging = pagingMap.get(currentType);
        // Page, page size, group id and the Paging's type are all sent with each request.
        BuyranklistParam param = new BuyranklistParam(paging.curPage, paging.pageSize, groupId, paging.type);
        subscription = ServiceGenerator.getInstance().createService(GroupServices.class)
                .getBuyRankList(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<BuyranklistResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        dismissProgressDialog();
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag, httpTimeException.getMessage());
                        // When the first page fails, an error view with a retry of the same page
                        // replaces the list. When a later page fails, curPage is rolled back so
                        // the next load-more asks for it again. For example, if page 3 fails,
                        // curPage returns to 2 and the next load-more requests 3.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        } else {
                            paging.curPage--;
                            ToastUtil.show(SellDetailActivity.this, httpTimeException.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BuyranklistResult entity) {
                        dismissProgressDialog();
                        adapter.isUseEmpty(false);
                        refreshLayout.refreshComplete();
                        if (entity != null && entity.data != null) {
                            paging.pageSize = entity.data.pageSize;
                            paging.totalNumber = entity.data.recordCnt;
                            // The server's pageSize and recordCnt overwrite the local values; the
                            // pageCount computed from them is what onLoadMoreBegin compares
                            // curPage + 1 against.
                            paging.pageCount = StrUtil.divideRoundUp(entity.data.recordCnt, entity.data.pageSize);
                            paging.mData = entity.data.list;
                            if (entity.data.list != null) {
                                // The first page clears any existing rows, and an empty first page
                                // shows emptyView. Later pages are appended to the current rows.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (entity.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                adapter.addData(entity.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_sort:
                // The current label is given to the popup along with the label and value arrays.
                String curSortName = sortView.getText().toString().trim();
                new SpinerPopWindow(this, new SpinerPopWindow.OnSpinerCallback() {
                    @Override
                    public void onItemSelected(SpinerPopWindow window, SpinerPopWindow.MyString item, int position) {
                        //类型发生改变
                        sortView.setText(item.text);
                        // The chosen item's value becomes the pagingMap key, and reloadData then
                        // loads that type from reset paging.
                        currentType = item.value;
                        reloadData();
                    }
                }, R.array.arr_spinner, R.array.arr_spinner_type, curSortName).showAt(sortView);
                break;
        }
    }
}

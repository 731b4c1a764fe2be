/*
 * Shows the products of one brand in a two-column grid, one page at a time, with the brand id and
 * name taken from the intent extras. initView sets up a pull-to-load-more frame whose pull-down
 * refresh is disabled, the grid adapter and the Paging state, then shows a progress dialog and
 * requests the first page. loadData builds a new request parameter from the current page on each
 * call, receives the response on the main thread, and lets handleResult update Paging and the
 * adapter's rows. Pulling up at the bottom steps to the next page until pageCount is reached, and
 * tapping a product opens a preview of its image and name.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.ProductAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.CommodityParam;
import com.zenbetra.benben.network.model.resp.group.BrandCommodityResult;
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

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 品牌产品列表
 */

public class MoreProductActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private ProductAdapter productAdapter;
    /**
     * Brand id read from the extras in initView and sent with every page request.
     */
    private String brandId;
    /**
     * Shared by the load-more handler and the response callbacks; curPage is set before each
     * request and then overwritten by the pageNo the server returns.
     */
    private Paging paging;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_product);
        initView();
    }

    private void initView() {
        backButton = (ImageButton)findViewById(R.id.imgbtn_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        // Shown only when the first page comes back with an empty list.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关产品", R.drawable.content_no);

        final MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        // footer for loading more pages
        final CustomFooter footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);

        // The header closes immediately, and a horizontal swipe does not start a pull gesture.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: after page 2 of 2 has loaded, 3 > 2, so the footer is marked as all
                // loaded and nothing is requested.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                    footer.setLoadingAllComplete(true);
                    return;
                }
                paging.curPage += 1;
                loadData();
            }


            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The adapter and paging used here are created further down in initView; this only
                // runs on a user gesture after initView has finished. A showing empty view or
                // retry view blocks load more.
                return RecyclerViewUtil.isAtBottom(recyclerView)
                        && productAdapter.getEmptyViewCount()==0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Only loading more is supported; pull-down refresh never starts, so
                // onRefreshBegin stays empty.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        // Two products per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        productAdapter = new ProductAdapter();
        productAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(productAdapter);

        paging = new Paging();

        // Both extras must be present: the brand id for the request and the brand name for the
        // title.
        brandId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        String brandName = getIntent().getExtras().getString("BUNDLE_STR_NEW_KEY");

        titleView.setText(brandName);

        showProgressDialog("加载中...");
        loadData();
    }

    private void loadData() {
        // A fresh parameter is built on each call from the current curPage and pageSize, so
        // setting curPage before calling loadData selects the page.
        CommodityParam param = new CommodityParam(String.valueOf(paging.curPage),String.valueOf(paging.pageSize), brandId);
        // The request is bound to the activity lifecycle, runs on an IO thread, delivers on the
        // main thread, and is resubscribed on network errors as RetryWhenNetworkException decides.
        ServiceGenerator.getInstance().createService(GroupServices.class).getBrandCommodities(param.getHeaders(), param.getBodyParams())
                    .compose(this.<BrandCommodityResult>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<BrandCommodityResult>() {
                        @Override
                        public void onNext(BrandCommodityResult result) {
                            handleResult(result);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            refreshLayout.refreshComplete();

                            LogUtil.e(AppContext.appTag, e.getMessage());
                            // A failed first page empties the grid and shows a state view whose
                            // click calls loadData again for page 1.
                            if (paging.curPage == 1) {
                                productAdapter.setNewData(null);
                                productAdapter.setEmptyView(
                                        createStateView(recyclerView, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadData();
                                            }
                                        }));
                            } else {
                                // A failed later page keeps the rows already shown and moves
                                // curPage back, so the next pull at the bottom asks for the same
                                // page again; for example, a failed page 3 leaves curPage at 2.
                                paging.curPage -= 1;
                                ToastUtil.show(MoreProductActivity.this, e.getMessage());
                            }
                        }

                        public void handleResult(BrandCommodityResult result) {
                            dismissProgressDialog();
                            refreshLayout.refreshComplete();
                            // Switches the adapter's empty view off before new rows arrive; only
                            // an empty first page sets it again below.
                            productAdapter.isUseEmpty(false);

                            /**
                             * 请求效果 result.data
                             * pageSize 分页记录数量
                             * pageNo 请求页数
                             * recordCnt 总数
                             */
                            if (result != null && result.data != null) {
                                paging.curPage = result.data.pageNo;
                                paging.totalNumber = result.data.recordCnt;
                                // pageCount comes from recordCnt and the server's pageSize, and it
                                // is the bound onLoadMoreBegin checks.
                                paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt,result.data.pageSize );
                                paging.mData = result.data.list;

                                if (result.data.list!=null) {
                                    if (paging.curPage == 1) {
                                        // Page 1 drops any rows from an earlier attempt before the
                                        // new ones are added.
                                        productAdapter.getData().clear();
                                        if (result.data.list.size() == 0) {
                                            productAdapter.setNewData(null);
                                            productAdapter.setEmptyView(emptyView);
                                        }
                                    }

                                    // Rows are appended to the adapter's list and the whole grid
                                    // is redrawn; for an empty first page nothing is added and the
                                    // empty view remains.
                                    productAdapter.getData().addAll(result.data.list);
                                    productAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position within the adapter opens ProductPreviewActivity with a one-item list holding
        // this product's image and name, passed as a serializable extra under PRODUCT_PREVIEW_TAG.
        if (productAdapter.getItemCount() > position) {
            BrandCommodityResult.DataBean.ListBean data =
                    (BrandCommodityResult.DataBean.ListBean) productAdapter.getItem(position);

            ArrayList<ProductPreview> previews = new ArrayList<>();
            ProductPreview preview = new ProductPreview();
            preview.url = data.image;
            preview.title = data.name;
            previews.add(preview);

            Bundle bundle = new Bundle();
            bundle.putSerializable("PRODUCT_PREVIEW_TAG",previews);
            openActivityWithExtras(ProductPreviewActivity.class,bundle);
        }
    }
}

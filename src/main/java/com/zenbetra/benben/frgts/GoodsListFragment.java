/*
 * Shows one goods group as a two-column grid that loads page by page. Tapping an item opens its
 * detail screen, and each item has an add-to-cart flow. initView reads the group id from the
 * arguments and loads page 1. The adapter's load-more callback moves curPage forward while it
 * stays within pageCount from the latest response. refresh cancels any list request in flight and
 * starts again at page 1. Adding to cart needs a login, then fetches the item's SKUs, lets the
 * user pick one in SkuDialog, sends the cart request and posts an RxBus event on success.
 */
package com.zenbetra.benben.frgts;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.ShopGoodsDetailActivity;
import com.zenbetra.benben.adapter.SelectedGoodsAdapter;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.callback.Refreshable;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.mall.AddShoppingTrolleyParam;
import com.zenbetra.benben.network.model.req.mall.GoodsDetailParam;
import com.zenbetra.benben.network.model.req.mall.GoodsListParam;
import com.zenbetra.benben.network.model.resp.mall.GoodsListResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsSkuResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.SkuDialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商城首页: 一个商品分组的商品列表
 */
public class GoodsListFragment extends BaseLoadingFragment implements Refreshable, SelectedGoodsAdapter.ShopCarClickListener {

    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private SelectedGoodsAdapter adapter;
    private String goodsGroupId;
    /**
     * The 1-based page being loaded or last loaded; loadData always asks for this page.
     */
    private int curPage = 1;
    /**
     * The total page count from the latest response, 0 until the first response arrives.
     */
    private int pageCount;
    /**
     * The latest list request, kept so that refresh can cancel it.
     */
    private Subscription subscription;

    public static GoodsListFragment newInstance(String goodsGroupId) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        // initView reads the id back under the same key.
        bundle.putString("BUNDLE_STR_ARGUMENTS_KEY", goodsGroupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_order;
    }

    @Override
    protected void initView(View view) {
        // getArguments is null when the fragment is built without newInstance, and this line then
        // throws.
        goodsGroupId = getArguments().getString("BUNDLE_STR_ARGUMENTS_KEY");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new SelectedGoodsAdapter();
        adapter.setListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GoodsListResult.DataBean.ListBean bean = (GoodsListResult.DataBean.ListBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                // The detail screen gets the tapped item's id under BUNDLE_STR_KEY.
                bundle.putString("BUNDLE_STR_KEY", bean.id);
                navigateTo(ShopGoodsDetailActivity.class, bundle);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with pageCount 3 and curPage 3, page 4 would be past the end, so
                // the footer shows the end state and no request is sent.
                if (curPage + 1 > pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                // curPage goes up before the request; onHttpError moves it back if that page
                // fails.
                curPage++;
                loadData();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    /**
     * 切换到本页时从第一页重新加载
     */
    @Override
    public void refresh() {
        // refresh can arrive before initView has built the adapter, and nothing is loaded then.
        if (adapter == null) {
            return;
        }
        // Cancelling stops an older page's response from arriving after curPage has been reset.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        curPage = 1;
        loadData();
    }

    @Override
    public void loadData() {
        GoodsListParam param = new GoodsListParam(curPage, PAGE_SIZE, goodsGroupId, false);
        // bindToLifecycle ends the subscription at the matching lifecycle end event. observeOn
        // delivers results on the main thread, where the adapter may be changed.
        subscription = ServiceGenerator.getInstance().createService(MallServices.class)
                .listGoods(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<GoodsListResult>() {
                    @Override
                    public void onNext(GoodsListResult result) {
                        // This is called first, so the load-more footer leaves its loading state
                        // even when the response has no list.
                        adapter.loadMoreComplete();
                        if (result == null || result.data == null || result.data.list == null) {
                            return;
                        }
                        // pageCount is updated by every response, so the total can change between
                        // pages.
                        pageCount = result.data.pageCnt;
                        if (curPage == 1) {
                            // Page 1 replaces all rows; later pages append to them.
                            adapter.setNewData(result.data.list);
                            if (result.data.list.isEmpty()) {
                                // An empty first page shows the no-goods view.
                                adapter.setEmptyView(StateViewUtil.emptyView(activity, recyclerView, "暂无商品", R.drawable.content_no));
                            }
                        } else {
                            adapter.addData(result.data.list);
                        }
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        adapter.loadMoreFail();
                        // A failed first page clears the list and shows an error view whose retry
                        // loads page 1 again.
                        if (curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        } else {
                            // Moving curPage back lets the next load-more try the same page again.
                            curPage--;
                            ToastUtil.show(activity, e.getMessage());
                        }
                    }
                });
    }

    /**
     * 加入购物车: 先选规格, 与商品详情页相同
     */
    @Override
    public void onShopCarClick(GoodsListResult.DataBean.ListBean bean) {
        // Guests go to the login screen and no request is sent.
        if (!UserCache.isLogin()) {
            navigateTo(LoginActivity.class);
            return;
        }
        // The dialog cannot be cancelled, and it is dismissed in both onNext and onHttpError.
        activity.showProgressDialog("加载中...", false);
        GoodsDetailParam param = new GoodsDetailParam(bean.id);
        ServiceGenerator.getInstance().createService(MallServices.class)
                .getGoodsSku(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<GoodsSkuResult>() {
                    @Override
                    public void onNext(GoodsSkuResult skuResult) {
                        activity.dismissProgressDialog();
                        // The SKU and quantity the user picks are passed straight to addToCart.
                        new SkuDialog(activity, skuResult).setOnSkuClickListener(new SkuDialog.OnSkuClickListener() {
                            @Override
                            public void onSkuSelected(GoodsSkuResult.DataBean dataBean, int num) {
                                addToCart(dataBean, num);
                            }
                        }).show();
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        activity.dismissProgressDialog();
                        ToastUtil.show(activity, e.getMessage());
                    }
                });
    }

    private void addToCart(GoodsSkuResult.DataBean dataBean, int num) {
        activity.showProgressDialog("添加中...", false);
        // The cart entry uses the selected SKU's id, not the goods id.
        AddShoppingTrolleyParam param = new AddShoppingTrolleyParam(dataBean.id, num);
        ServiceGenerator.getInstance().createService(MallServices.class)
                .addShoppingTrolley(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void v) {
                        activity.dismissProgressDialog();
                        ToastUtil.show(activity, "所选商品已加入购物车");
                        // 商城首页收到后刷新购物车数量
                        RxBus.getInstance().post2(4130, new DefaultEvent(4137));
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // The progress dialog is closed before the error is shown, just as on
                        // success.
                        activity.dismissProgressDialog();
                        ToastUtil.show(activity, e.getMessage());
                    }
                });
    }
}

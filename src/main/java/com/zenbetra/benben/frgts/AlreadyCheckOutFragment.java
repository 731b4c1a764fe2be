/*
 * Shows the paged list of checked tickets for the ticket code held by the hosting
 * CheckOutTicketActivity. initView puts a RecyclerView adapter inside a PtrFrameLayout with a
 * material header and a custom footer, then starts a refresh from code. The pull-down gesture is
 * refused, so a refresh comes from autoRefresh, while load-more comes from reaching the bottom of
 * the list. Both paths go through loadData, which requests one page using the shared Paging state.
 * handleResult then updates the page counts and fills or appends to the adapter.
 */
package com.zenbetra.benben.frgts;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CheckOutTicketActivity;
import com.zenbetra.benben.adapter.CheckOutTicketAdpater;
import com.zenbetra.benben.base.BaseFragment;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.ticket.ValidationTicketListParam;
import com.zenbetra.benben.network.model.resp.ticket.ValidetionTicketListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TicketServices;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: 已核销页面
 */

public class AlreadyCheckOutFragment extends BaseFragment {
    public static final String TAG = "AlreadyCheckOutFragment";
    private RecyclerView recyclerView;
    private PtrFrameLayout ptrFrameLayout;
    private CheckOutTicketAdpater adapter;
    /**
     * Shared between the pull handler and the response callbacks: curPage says which page to
     * request, and pageCount, set from each response, bounds load-more.
     */
    private Paging paging;
    /**
     * Built once in initView and reused whenever the first page comes back with no rows.
     */
    private View emptyView;
    /**
     * Typed reference to the host activity, cast in initView; loadData reads the ticket code from
     * it and skips the request while it is null.
     */
    private CheckOutTicketActivity activity2;

    @Override
    protected void initView(final View view) {
        // The host must be a CheckOutTicketActivity; any other activity makes this cast throw.
        activity2=(CheckOutTicketActivity)activity;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        adapter = new CheckOutTicketAdpater();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        paging=new Paging();
        emptyView= StateViewUtil.emptyView(activity,recyclerView,"没有相关检票记录",R.drawable.content_no);
        // header
        final MaterialHeader header = new MaterialHeader(activity);
        // Adds 20dp of padding above and below the header, converted to pixels for this screen.
        header.setPadding(0, DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20));
        ptrFrameLayout.setHeaderView(header);
        // The header and footer are also registered as UI handlers so they receive the frame's
        // pull and refresh state changes.
        ptrFrameLayout.addPtrUIHandler(header);

        // footer
        final CustomFooter footer = new CustomFooter(activity);
        ptrFrameLayout.setFooterView(footer);
        ptrFrameLayout.addPtrUIHandler(footer);

        // With a zero duration the header closes without delay once refreshComplete is called.
        ptrFrameLayout.setDurationToCloseHeader(0);
        // Horizontal drags are not taken as pull gestures.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more stops once the next page would pass the page count from the last
                // response. For example, with pageCount 3 and curPage 3 the check 4 > 3 closes the
                // footer and marks everything loaded instead of sending a request.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                    footer.setLoadingAllComplete(true);
                } else {
                    // curPage is raised before the request; onHttpError lowers it again if this
                    // page fails.
                    paging.curPage++;
                    loadData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh clears the loaded-all mark so that load-more can run again after a new
                // first page.
                footer.setLoadingAllComplete(false);
                paging.reset();
                loadData();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {

                // Load-more is offered only when the list is scrolled to its end and no empty or
                // error view occupies the adapter.
                return RecyclerViewUtil.isAtBottom(recyclerView)
                        && adapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // The user's pull-down gesture is never accepted; refreshing is started from code
                // through autoRefresh.
                return false;
            }
        });
        autoRefresh();
    }

    /**
     * Public so the host can trigger a reload; it does nothing before initView has found the
     * frame. The call is posted to the frame's message queue so it runs after the current pass,
     * not inline.
     */
    public void autoRefresh(){
        if (ptrFrameLayout!=null) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        }
    }


    /**
     * Requests page curPage for the host's ticket code. The subscription is bound to the
     * fragment's lifecycle, runs the call on an IO thread and delivers results on the main thread,
     * where the callbacks touch the views.
     */
    private void loadData() {
        if (activity2!=null) {
            ValidationTicketListParam param = new ValidationTicketListParam(activity2.getTicketCode(), paging.curPage, paging.pageSize);
                    ServiceGenerator.getInstance().createService(TicketServices.class).getValidationTicketList(param.getHeaders(), param.getBodyParams())
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .retryWhen(new RetryWhenNetworkException())
                            .subscribe(new NetWorkSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((ValidetionTicketListResult) o);
                                }

                                @Override
                                protected void onHttpError(HttpTimeException error) {
                                    // The frame is closed first so the header or footer does not
                                    // stay spinning after a failure.
                                    ptrFrameLayout.refreshComplete();
                                    LogUtil.e(AppContext.appTag, error.getMessage());
                                    // A failed first page replaces the list with a retry view;
                                    // clicking it requests the same page again.
                                    if (paging.curPage==1) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                loadData();
                                            }
                                        }));
                                    }else{
                                        // A failed later page undoes the increment from
                                        // onLoadMoreBegin, and the rows already shown stay. For
                                        // example, a failed page 3 sets curPage back to 2, so the
                                        // next load-more asks for page 3 again.
                                        paging.curPage--;
                                        ToastUtil.show(activity,error.getMessage());
                                    }
                                }

                                // Closes the frame, then records the total and the page count from
                                // the response so that onLoadMoreBegin knows when to stop. A null
                                // result or null data leaves the list unchanged.
                                public void handleResult(ValidetionTicketListResult result) {
                                    ptrFrameLayout.refreshComplete();
                                    adapter.isUseEmpty(false);
                                    if (result != null && result.data != null) {
                                        paging.totalNumber = result.data.totalCount;
                                        paging.pageCount = StrUtil.divideRoundUp(result.data.totalCount, paging.pageSize);
                                        paging.mData = result.data.list;
                                        if (result.data.list != null) {
                                            // On the first page the old rows are dropped before
                                            // the new ones are added, so a refresh replaces the
                                            // list rather than extending it. An empty first page
                                            // shows the no-records view. Later pages are appended.
                                            if (paging.curPage == 1) {
                                                adapter.getData().clear();
                                                if (result.data.list.size() == 0) {
                                                    adapter.setNewData(null);
                                                    adapter.setEmptyView(emptyView);
                                                }
                                            }
                                            adapter.addData(result.data.list);
                                        }
                                    }
                                }
                            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_already_checkout_ticket;
    }


}

/*
 * Shows recommendations as one pager page per label fetched from the server, with a sliding tab
 * strip and a single pull-to-refresh header shared by all pages. initView wires the adapter, tabs
 * and refresh handler, then loadLabels fills the adapter. Each load goes through loadData, which
 * starts an automatic refresh that the handler passes to the current page's
 * HomeRecommandTabFragment. Pages call onRefreshFinished to close the header. Page statistics are
 * reported only while both tabShown and userVisible are true.
 */
package com.zenbetra.benben.frgts;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.adapter.RecommandPageAdapter;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.square.LabelListParam;
import com.zenbetra.benben.network.model.resp.square.LabelListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.view.AutoSlidingTabLayout;
import com.zenbetra.benben.view.CustomAnimationHeader;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.model.NeedStatistic;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "首页",page = "首页-推荐")
public class HomeRecommandFragment extends BaseLoadingFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private AutoSlidingTabLayout tabLayout;
    private RecommandPageAdapter pageAdapter;
    private MainActivity mainActivity;
    private PtrFrameLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private LinearLayout contentView;
    private LabelListResult labelListResult;
    /**
     * userVisible tracks whether this fragment is resumed and visible in its pager. tabShown is
     * set through setPageActive, which HomeFragment calls from onHiddenChanged. Both start false.
     */
    private boolean userVisible, tabShown;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_recommand;
    }

    /**
     * 刷新动画消失
     */
    public void onRefreshFinished(Fragment fragment) {
        // Only the page currently shown may close the header, so a page that finishes in the
        // background cannot end the refresh the user is watching.
        Fragment item = pageAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null && item != null && item.equals(fragment)) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected void initView(View rootView) {
        mainActivity = (MainActivity) activity;
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        contentView = (LinearLayout) rootView.findViewById(R.id.ll_contentView);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.recommend_ptrFrameLayout);
        tabLayout = (AutoSlidingTabLayout) rootView.findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.recommend_view_pager);
        // emptyLayout switches between loading, error, empty and this content view.
        emptyLayout.setContentViews(new View[]{contentView});

        pageAdapter = new RecommandPageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        CustomAnimationHeader header=new CustomAnimationHeader(mainActivity);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // A close duration of 0 hides the header at once when a refresh completes, and horizontal
        // drags are left to the pager.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no labels loaded there is no page to refresh, so both callbacks stop here;
                // otherwise each delegates to the current page's fragment.
                if (pageAdapter.getCount() == 0) return;
                ((HomeRecommandTabFragment) pageAdapter.
                        getItem(viewPager.getCurrentItem())).onLoadMoreBegin(frame);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (pageAdapter.getCount() == 0) return false;
                return ((HomeRecommandTabFragment) pageAdapter.
                        getItem(viewPager.getCurrentItem())).checkCanDoLoadMore(frame, content, header);
            }
        });
        emptyLayout.showLoading();
        loadLabels();
    }

    private void loadLabels() {
        LabelListParam param = new LabelListParam(0);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .getLabelList(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLabelList((LabelListResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On failure, the error view offers a retry that repeats the whole label
                        // request.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadLabels();
                            }
                        });
                    }

                    public void handleLabelList(LabelListResult t) {
                        labelListResult = t;
                        // A null or empty label list shows the empty state and leaves the adapter
                        // untouched. Otherwise the tabs are rebuilt, the strip is synced to the
                        // current page and that page loads.
                        if (t != null && t.data != null && !t.data.isEmpty()) {
                            emptyLayout.showContent();
                            pageAdapter.setLabels(t.data);
                            tabLayout.notifyDataSetChanged();
                            tabLayout.onPageSelected(viewPager.getCurrentItem());
                            loadData();//加载标签内容
                        } else {
                            emptyLayout.showEmpty("没有相关推荐");
                        }
                    }
                });
    }

    @Override
    public void loadData() {
        // Skipped before initView; each call also reports the page statistic.
        if (mainActivity == null) return;
        reportPageStatistic();
        // Posting runs the refresh later on the UI message queue. Ending any refresh still in
        // progress lets autoRefresh start again, which calls onRefreshBegin for the current page.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void onEvent(Events<?> events) {
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            if (defaultEvent.event == 4102) {//选择某一标签
                // Does nothing until labels have loaded.
                if(labelListResult == null || labelListResult.data == null) return;
                String labelId = (String) defaultEvent.obj;
                int position = -1;
                // Finds the label's page index. For example, labels [A, B, C] with labelId B give
                // position 1; an unknown id leaves -1 and nothing happens.
                for (LabelListResult.DataBean data : labelListResult.data) {
                    if (TextUtils.equals(labelId, data.labelId)) {
                        position = labelListResult.data.indexOf(data);
                        break;
                    }
                }
                if (position != -1) {
                    ((HomeRecommandTabFragment) pageAdapter.getItem(position)).reselectDefaultTab();//刷新当前选择的tag
                    // Another page is selected through the tab strip without animation. When the
                    // page is already current, onPageSelected is called here so that it still
                    // reloads.
                    if (viewPager.getCurrentItem() != position) {
                        tabLayout.setCurrentTab(position,false);
                    } else {
                        onPageSelected(position);
                    }
                }
            }
        }
    }

    public static HomeRecommandFragment newInstance() {
        return new HomeRecommandFragment();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change reloads the newly shown page and reports its statistic.
        loadData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setPageActive(boolean active){
        tabShown = active;
        reportPageStatistic();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fragment counts as visible only when the hint is set while it is resumed; onResume
        // covers the case where the hint arrived first.
        userVisible = isVisibleToUser && isResumed();
        reportPageStatistic();
    }


    @Override
    public void onResume() {
        super.onResume();
        userVisible = getUserVisibleHint();
        reportPageStatistic();
    }

    private void reportPageStatistic() {
        if(pageAdapter == null || pageAdapter.getCount() == 0) return;
        String currentTitle = pageAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        // Nothing is reported unless the home tab is shown and this fragment is visible. The
        // reported name is 首页-推荐> followed by the current page's title.
        if(!tabShown || !userVisible) return;
        mainActivity.onFragmentPageEnd(this, "首页-推荐>" +currentTitle);
    }
}

/*
 * Lists the groups the user has joined, each with nested group-buy items, and falls back to an
 * empty view with up to four recommended groups when none come back. initView builds that empty
 * view, which starts a recommendation request, and a hidden footer, then shows a progress dialog
 * and calls loadGroups. The loadGroups result picks one of three states: a non-empty list shows
 * the footer and the groups; an empty list swaps in the empty view and refreshes recommendations;
 * an error shows a retry view. Item clicks open detail screens with the id under "BUNDLE_STR_KEY",
 * and a DefaultEvent with code 4103 reloads the list.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.TeamBuyAdapter;
import com.zenbetra.benben.adapter.TeamBuyRecommendAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.resp.group.GetJoinGroupResult;
import com.zenbetra.benben.network.model.resp.news.RecommendationGroupResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "团", page = "团")
public class GroupListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TeamBuyAdapter teamBuyAdapter;
    private RecyclerView teamBuyRecyclerView;
    private TeamBuyRecommendAdapter recommendAdapter;
    private RecyclerView recommendRecyclerView;
    private TextView moreTeamText;
    /**
     * Built once in initView and reused each time a load returns no groups. It holds the
     * recommendation grid and the two text links.
     */
    private View emptyView;
    /**
     * Hidden until a load returns at least one group, and hidden again on empty or failed loads.
     */
    private View footerView;
    private TextView moreGroupText;
    private TextView findTeamText;
    private ImageButton backButton;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        initView();
    }

    /**
     * Only a DefaultEvent carrying code 4103 triggers a reload. Any other event payload is
     * ignored.
     */
    @Override
    protected void onDefaultEvent(Events<?> events) {
        if (events.data instanceof DefaultEvent) {
            if (((DefaultEvent) events.data).event == 4103) {
                loadGroups();
            }
        }
    }

    private void initView() {
        teamBuyRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("团");
        // Must run after teamBuyRecyclerView is found, because createEmptyView inflates against
        // that view's parent.
        emptyView = createEmptyView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        teamBuyRecyclerView.setLayoutManager(linearLayoutManager);
        teamBuyAdapter = new TeamBuyAdapter();
        teamBuyRecyclerView.setAdapter(teamBuyAdapter);
        footerView = createFooterView(teamBuyRecyclerView);
        teamBuyAdapter.setItemClickListener(new TeamBuyAdapter.OnTeamBuyItemClickListener() {
            @Override
            public void onHeadClick(int position) {
                // Clicks are ignored when the index is not below the adapter's current item count.
                if (teamBuyAdapter.getItemCount() > position) {
                    GetJoinGroupResult.DataBean.GroupsBean groupsBean = teamBuyAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    // The numeric group id is passed as a String, the type this extra is always
                    // stored as here.
                    bundle.putString("BUNDLE_STR_KEY", String.valueOf(groupsBean.id));
                    openActivityWithExtras(TeamBuyDetailActivity.class, bundle);
                }

            }

            @Override
            public void onSubItemClick(int position, int subPosition) {
                // Both indices are checked: the position against the adapter, and subPosition
                // against that group's groupBuyingBTOs list. A sub-item opens GoodsActivity, which
                // reads this same key when it is started without the "benben" scheme.
                if (teamBuyAdapter.getItemCount() > position && teamBuyAdapter.getItem(position).groupBuyingBTOs.size() > subPosition) {
                    GetJoinGroupResult.DataBean.GroupsBean.GroupBuyingBTOsBean groupBuyingBTOsBean = teamBuyAdapter.getItem(position).groupBuyingBTOs.get(subPosition);
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", groupBuyingBTOsBean.id);
                    openActivityWithExtras(GoodsActivity.class, bundle);
                }
            }
        });
        // The footer is added while hidden, so it shows only after onGroupsLoaded finds groups.
        footerView.setVisibility(View.GONE);
        teamBuyAdapter.addFooterView(footerView);
        showProgressDialog("加载中...");
        loadGroups();
    }

    private View createFooterView(RecyclerView recyclerView) {
        // The view is inflated with the list's parent, so layout params resolve against it, but
        // attachToRoot is false, so the adapter decides where it goes.
        View view = getLayoutInflater().inflate(R.layout.layout_groupbuy_footview, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        moreGroupText = (TextView) view.findViewById(R.id.tv_more_group);
        moreGroupText.setOnClickListener(this);
        return view;
    }

    private View createEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.layout_empty_group_teambuy, (ViewGroup) teamBuyRecyclerView.getParent(), false);
        AutoUtils.auto(view);
        moreTeamText = (TextView) view.findViewById(R.id.tv_more_team);
        findTeamText = (TextView) view.findViewById(R.id.tv_find_team);
        recommendRecyclerView = (RecyclerView) view.findViewById(R.id.recommendteam_recyclerView);
        moreTeamText.setOnClickListener(this);
        findTeamText.setOnClickListener(this);
        // The four-column grid matches the cap of four items applied in onRecommendationsLoaded,
        // so recommendations fill at most one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recommendRecyclerView.setLayoutManager(gridLayoutManager);
        recommendAdapter = new TeamBuyRecommendAdapter();
        recommendAdapter.setOnItemClickListener(this);
        recommendRecyclerView.setAdapter(recommendAdapter);
        // Recommendations are requested as soon as the empty view is built, before it is known
        // whether any groups exist. onGroupsLoaded requests them again when the list turns out
        // empty.
        loadRecommendations();
        return view;
    }

    private void loadRecommendations() {
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .getRecommendationGroups(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<RecommendationGroupResult>() {

                    @Override
                    public void onNext(RecommendationGroupResult recommendationGroupResult) {
                        onRecommendationsLoaded(recommendationGroupResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // A failed recommendation request is only logged. The grid keeps whatever
                        // data it already had.
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void onRecommendationsLoaded(RecommendationGroupResult recommendationGroupResult) {
                        if (recommendationGroupResult != null && recommendationGroupResult.data != null) {
                            List<RecommendationGroupResult.DataBean> dataBeans = recommendationGroupResult.data;
                            // Show at most four recommendations
                            if (dataBeans.size() > 4) {
                                List<RecommendationGroupResult.DataBean> newDatas = new ArrayList<>();
                                for (int i = 0; i < 4; i++) {
                                    newDatas.add(dataBeans.get(i));
                                }
                                recommendAdapter.replaceData(newDatas);
                            } else {
                                recommendAdapter.replaceData(recommendationGroupResult.data);
                            }

                        }
                    }

                });
    }

    public void loadGroups() {
        ServiceGenerator.getInstance().createService(GroupServices.class)
                .getJoinGroups(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<GetJoinGroupResult>() {

                    @Override
                    public void onNext(GetJoinGroupResult getJoinGroupResult) {
                        onGroupsLoaded(getJoinGroupResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On failure the list is cleared and the footer hidden, so only the state
                        // view shows. Clicking that view reruns loadGroups without showing the
                        // progress dialog.
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        dismissProgressDialog();
                        footerView.setVisibility(View.GONE);
                        teamBuyAdapter.setNewData(null);
                        teamBuyAdapter.setEmptyView(createStateView(teamBuyRecyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadGroups();
                            }
                        }));
                    }

                    public void onGroupsLoaded(GetJoinGroupResult getJoinGroupResult) {
                        dismissProgressDialog();
                        teamBuyAdapter.isUseEmpty(false);
                        // The list counts as non-empty only when the result, data and groups are
                        // all non-null and groups has at least one entry. Every other case falls
                        // to the empty branch.
                        if (getJoinGroupResult != null && getJoinGroupResult.data != null && getJoinGroupResult.data.groups != null && getJoinGroupResult.data.groups.size() > 0) {
                            footerView.setVisibility(View.VISIBLE);
                            teamBuyAdapter.replaceData(getJoinGroupResult.data.groups);
                        } else {
                            footerView.setVisibility(View.GONE);
                            teamBuyAdapter.setNewData(null);
                            teamBuyAdapter.setEmptyView(emptyView);
                            // Recommendations are fetched again on every empty result, so the grid
                            // refreshes whenever the empty view is shown.
                            loadRecommendations();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            finish();
        } else if (view.equals(moreTeamText)) {
            // Both "more" links, here and in the footer, open the same screen.
            openActivity(MoreTeamBuyActivity.class);
        } else if (view.equals(moreGroupText)) {
            openActivity(MoreTeamBuyActivity.class);
        } else if (view.equals(findTeamText)) {
            openActivity(SearchTeamBuyActivity.class);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the recommendation grid registers this listener, and the adapter check keeps it to
        // that grid. The businessId opens the same detail screen as a group header click.
        if (adapter.equals(recommendAdapter) && recommendAdapter.getItemCount() > position) {
            RecommendationGroupResult.DataBean dataBean = (RecommendationGroupResult.DataBean) recommendAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", String.valueOf(dataBean.businessId));
            openActivityWithExtras(TeamBuyDetailActivity.class, bundle);
        }
    }
}

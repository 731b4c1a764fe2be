/*
 * Shows one tab of the home recommendation feed in a RecyclerView: either a grid of collections or
 * a paged, vertically scrolling list of mixed posts, depending on the label passed in at creation.
 * initView reads the label, builds the adapter and layout, shows any cached response at once, then
 * calls loadData to fetch from the network. Responses are turned into HomeRecommandSection rows
 * whose view type is picked from the post's dynamicType, and each row type opens its own detail
 * screen on tap. Pull-to-refresh, load-more and bus events all reset or advance the shared Paging
 * state and go back through loadData. Praise, collect and follow actions call the server and then
 * patch the bound item and redraw.
 */
package com.zenbetra.benben.frgts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ArticleDetailActivity;
import com.zenbetra.benben.activitys.HomeRecommandTabDetailActivity;
import com.zenbetra.benben.activitys.HotGroupBuyActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.InformationLabelActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.activitys.PointTitleActivity;
import com.zenbetra.benben.activitys.SquareDetailActivity;
import com.zenbetra.benben.activitys.TopicActivity;
import com.zenbetra.benben.activitys.VideoDetailActivity;
import com.zenbetra.benben.adapter.HomeRecommandAdapter;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.HomeRecommandSection;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.statistic.StatisticNewYearActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.NewRecommendParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.CollectionListResult;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.model.resp.square.LabelListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Child page hosted inside HomeRecommandFragment; it reports every finished load back to that
 * parent through onRefreshFinished and delegates sort-tab reloads to it.
 */
public class HomeRecommandTabFragment extends BaseChildLoadingFragment
    implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, HomeRecommandAdapter
    .OnClickLinkListener, HomeRecommandAdapter.OnPraiseClickListener {

  /**
   * Every list, empty and error view hangs off this RecyclerView and its adapter.
   */
  private RecyclerView recyclerView;
  /**
   * Position given to newInstance; read back in initView and exposed only through getTabIndex.
   */
  private int tabIndex;
  /**
   * Page cursor for the recommend list only; the collection list ignores it and is always fetched
   * whole.
   */
  private Paging<CommunityHomePageRecommendResult.DataBean.ListBean> paging;
  /**
   * selectedTab is whichever of the two header tabs is highlighted; all three stay null when the
   * label has no sub-label header.
   */
  private TextView hotTab, newTab, selectedTab;
  private HomeRecommandAdapter adapter;
  private View emptyView;
  /**
   * Assigned in initView, so a null value means the view is not built yet; loadData and the
   * refresh hooks return early in that case.
   */
  private MainActivity mainActivity;
  /**
   * Label for this tab; isShowCollection decides grid versus paged list and isShowSubLabel decides
   * whether the sort header exists.
   */
  private LabelListResult.DataBean label;
  private HomeRecommandFragment parentFragment;
  /**
   * Sort order sent with each recommend request, parsed from the selected tab's tag; it stays 0
   * when there is no header.
   */
  private int sortType;

  public int getTabIndex() {
    return tabIndex;
  }

  public LabelListResult.DataBean getLabel() {
    return label;
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_page_recommand;
  }

  /**
   * Stores the index and label under the same two keys that initView reads back, so both sides
   * must change together.
   */
  public static HomeRecommandTabFragment newInstance(int tabIndex, LabelListResult.DataBean label) {
    Bundle args = new Bundle();
    args.putInt("BUNDLE_STR_KEY", tabIndex);
    args.putSerializable("BUNDLE_OBJ", label);
    HomeRecommandTabFragment fragment = new HomeRecommandTabFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Each event code carries a fixed payload shape: obj holds a single id, while objs holds a pair.
   * A payload of another type fails at the cast with a ClassCastException.
   */
  @Override protected void onEvent(Events<?> events) {
    if (events.data instanceof DefaultEvent) {
      DefaultEvent event = (DefaultEvent) events.data;
      // Removes the matching row; findPositionById returns -1 when the id is not in this tab, and
      // then nothing changes.
      if (event.event == 4117) {
        String dynamicId = (String) event.obj;
        int position = adapter.findPositionById(dynamicId);
        if (position != -1) {
          adapter.remove(position);
          // Removing the last row leaves an empty list, so the data is set to null and the empty
          // view is shown in its place.
          if (adapter.getData().size() == 0) {
            adapter.setNewData(null);
            adapter.setEmptyView(emptyView);
          }
        }
      } else if (event.event == 4098
          || event.event == 4105
          || event.event == 4153) {
        // These codes force a full reload from the first page, which replaces the current rows.
        paging.reset();
        loadData();
      } else if (event.event == 4131) {
        // objs[0] is the post id and objs[1] the new comment count, as an int.
        String dynamicId = (String) event.objs[0];
        int commentCount = (int) event.objs[1];
        adapter.updateCommentCount(dynamicId, commentCount);
      } else if (event.event == 4129) {
        String dynamicId = (String) event.obj;
        adapter.markPraised(dynamicId);
      } else if (event.event == 4160) {
        String dynamicId = (String) event.obj;
        adapter.markCollected(dynamicId);
      } else if (event.event == 4134) {
        // objs[0] is a user id and objs[1] the new follow flag; the adapter applies it by user, so
        // every row by that user is updated. followUser posts the same code with this layout.
        String userId = (String) event.objs[0];
        boolean followState = (boolean) event.objs[1];
        adapter.setFollowState(userId, followState);
      } else if (event.event == 4161) {
        String dynamicId = (String) event.obj;
        adapter.markUncollected(dynamicId);
      }
    }
  }

  /**
   * Chooses the endpoint by label: collection tabs load the whole collection list, all other tabs
   * load one page of the recommend list at paging.curPage.
   */
  @Override public void loadData() {
    if (mainActivity == null) {
      return;
    }
    if (label.isShowCollection()) {
      loadCollectionList();
    } else {
      loadRecommendList();
    }
  }

  /**
   * Fetches all collections in one call with no paging parameters. Each item becomes a view-type 5
   * row and setNewData replaces whatever was shown, including cached rows.
   */
  private void loadCollectionList() {
    ServiceGenerator.getInstance()
        .createService(SquareServices.class)
        .getCollectionList(new BaseParam().getHeaders())
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
        .subscribe(new NetWorkSubscriber<CollectionListResult>() {
          @Override public void onNext(CollectionListResult collectionListResult) {
            // The parent is told first, whatever the payload holds, so its refresh indicator stops
            // even when the data turns out to be null.
            parentFragment.onRefreshFinished(HomeRecommandTabFragment.this);
            adapter.loadMoreComplete();
            adapter.isUseEmpty(false);
            // A null response or null data leaves the current rows in place; only an empty list
            // switches to the empty view.
            if (collectionListResult != null && collectionListResult.data != null) {
              if (collectionListResult.data.isEmpty()) {
                adapter.setNewData(null);
                adapter.setEmptyView(emptyView);
              } else {
                List<HomeRecommandSection> recs = new ArrayList<>();
                for (CollectionListResult.DataBean recommandBean : collectionListResult.data) {
                  recs.add(new HomeRecommandSection(recommandBean, 5));
                }
                adapter.setNewData(recs);
              }
            }
          }

          // On failure the rows are cleared and a state view is shown whose click calls loadData
          // again, which retries the same endpoint.
          @Override protected void onHttpError(HttpTimeException e) {
            parentFragment.onRefreshFinished(HomeRecommandTabFragment.this);
            adapter.setNewData(null);
            adapter.setEmptyView(
                createStateView(recyclerView, new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    loadData();
                  }
                }));
          }
        });
  }

  /**
   * Requests page curPage of the given size for this label and sort order. Page 1 replaces the
   * rows and later pages append, so the same handler serves refresh and load-more.
   */
  private void loadRecommendList() {
    NewRecommendParam param = new NewRecommendParam(paging.curPage, paging.pageSize, label.labelId,
        sortType);
    ServiceGenerator.getInstance()
        .createService(SquareServices.class)
        .getNewRecommendList(param.getHeaders(), param.getBodyParams())
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
        .subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>() {
          @Override public void onNext(CommunityHomePageRecommendResult resp) {
            // Closes the load-more footer before anything else, so a later pull or scroll can
            // start a new load.
            adapter.loadMoreComplete();
            parentFragment.onRefreshFinished(HomeRecommandTabFragment.this);
            adapter.isUseEmpty(false);
            if (resp != null && resp.data != null) {
              // paging.success gets the server's total record count; the load-more listener later
              // compares curPage with pageCount to decide whether another page exists.
              paging.mData = resp.data.list;
              paging.success(resp.data.recordCnt);
              if (resp.data.list != null) {
                if (paging.curPage == 1) {
                  // On the first page the old rows, including any shown from cache, are cleared
                  // before the new ones are added. An empty first page also shows the empty view,
                  // and the addData below then adds no rows.
                  adapter.getData().clear();
                  if (resp.data.list.isEmpty()) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                  }
                }
                List<HomeRecommandSection> recs = new ArrayList<>();
                // Maps dynamicType to row view type: 0→3, 1→1, 2→2, 3→4, 4→6. Any other type is
                // dropped, so a page of types 0, 2 and 7 gives two rows, of view types 3 and 2.
                for (CommunityHomePageRecommendResult.DataBean.ListBean recommandBean : resp.data.list) {
                  if (recommandBean.dynamicType == 0) {
                    recs.add(new HomeRecommandSection(recommandBean, 3));
                  } else if (recommandBean.dynamicType == 1) {
                    recs.add(new HomeRecommandSection(recommandBean, 1));
                  } else if (recommandBean.dynamicType == 2) {
                    recs.add(new HomeRecommandSection(recommandBean, 2));
                  } else if (recommandBean.dynamicType == 3) {
                    recs.add(new HomeRecommandSection(recommandBean, 4));
                  } else if (recommandBean.dynamicType == 4) {
                    recs.add(new HomeRecommandSection(recommandBean, 6));
                  }
                }
                adapter.addData(recs);
              }
            }
          }

          @Override protected void onHttpError(HttpTimeException e) {
            // loadMoreFail marks the footer as failed so the user can retry that page; a failed
            // first page instead shows a retryable state view, and a failed later page only shows
            // a toast.
            adapter.loadMoreFail();
            parentFragment.onRefreshFinished(HomeRecommandTabFragment.this);
            if (paging.curPage == 1) {
              adapter.setNewData(null);
              adapter.setEmptyView(
                  createStateView(recyclerView, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                      loadData();
                    }
                  }));
            } else {
              ToastUtil.show(mainActivity, e.getMessage());
            }
            // Called on every failure path after the UI is updated, so the page cursor can be
            // rolled back or marked.
            paging.error();
          }
        });
  }

  /**
   * Builds the sort header with the new tab selected by default and seeds sortType from that tab's
   * tag. Both tags must hold integer text, or Integer.valueOf throws.
   */
  private View createHeaderView() {
    View headView =
        getLayoutInflater().inflate(R.layout.layout_recommand_tab_head, (ViewGroup) recyclerView
            .getParent(), false);
    AutoUtils.auto(headView);
    newTab = headView.findViewById(R.id.tv_news);
    hotTab = headView.findViewById(R.id.tv_hots);
    selectedTab = newTab;
    sortType = Integer.valueOf(selectedTab.getTag().toString());
    newTab.setOnClickListener(this);
    hotTab.setOnClickListener(this);
    return headView;
  }

  /**
   * The order of steps matters: arguments and label are read before anything branches on them, and
   * the header is created before the cached request is built so that the cache lookup uses the
   * same sortType as the later network call.
   */
  @Override protected void initView(View rootView) {
    mainActivity = (MainActivity) activity;
    parentFragment = (HomeRecommandFragment) getParentFragment();
    tabIndex = getArguments().getInt("BUNDLE_STR_KEY");
    label = (LabelListResult.DataBean) getArguments().getSerializable("BUNDLE_OBJ");
    recyclerView = rootView.findViewById(R.id.recommend_page_recyclerView);
    // A new Paging is built whenever the view is created, so paging starts over with the view.
    paging = new Paging<>(6);
    adapter = new HomeRecommandAdapter();
    adapter.setShowCollect(true);
    adapter.setShowCardLevel(true);
    adapter.setOnClickLinkListener(this);
    adapter.setOnPraiseClickListener(this);
    adapter.setOnItemClickListener(this);
    adapter.setEnableLoadMore(true);
    // Starts loading the next page when four items remain before the end of the list.
    adapter.setPreLoadNumber(4);
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        // Stops at the last page: with curPage 2 and pageCount 2 the check 3 > 2 ends loading,
        // while with curPage 1 it moves to page 2 and loads. Collection tabs go through loadData
        // too, which refetches the whole list.
        if (paging.curPage + 1 > paging.pageCount) {
          adapter.loadMoreEnd();
        } else {
          paging.curPage++;
          loadData();
        }
      }
    }, recyclerView);
    // Collections lay out as a two-column grid; every other label uses a single vertical list.
    RecyclerView.LayoutManager layoutManager = null;
    if (label.isShowCollection()) {
      layoutManager = new GridLayoutManager(mainActivity, 2);
    } else {
      layoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
    }
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    emptyView = StateViewUtil.emptyView(mainActivity, recyclerView, "没有相关数据", R.drawable.me_dynamic_no);
    if (label.isShowSubLabel()) {
      adapter.setHeaderView(createHeaderView());
    }
    // Show cached data first, then refresh from the network
    if (label.isShowCollection()) {
      // Cached collections are shown only when the list is not empty; the network result later
      // replaces them through setNewData.
      CollectionListResult collectionListResult =
          ServiceGenerator.getInstance().getCachedObject("/communityHomePage/collectionList", null,
              CollectionListResult.class);
      if (collectionListResult != null) {
        if (collectionListResult.data != null && !collectionListResult.data.isEmpty()) {
          List<HomeRecommandSection> recs = new ArrayList<>();
          for (CollectionListResult.DataBean recommandBean : collectionListResult.data) {
            recs.add(
                new HomeRecommandSection(recommandBean, 5));
          }
          adapter.setNewData(recs);
        }
      }
    } else {
      // The cache key is built from the endpoint path plus the same body params that the first
      // network request will send, so a cached page is found only for the same label, page and
      // sort.
      NewRecommendParam param = new NewRecommendParam(paging.curPage, paging.pageSize, label
          .labelId,
          sortType);
      CommunityHomePageRecommendResult communityHomePageRecommendResult = ServiceGenerator
          .getInstance()
          .getCachedObject("/communityHomePage/newRecommend", param.getBodyParams(),
              CommunityHomePageRecommendResult.class);
      if (communityHomePageRecommendResult != null) {
        if (communityHomePageRecommendResult.data != null) {
          if (communityHomePageRecommendResult.data.list != null && !communityHomePageRecommendResult
              .data.list.isEmpty()) {
            List<HomeRecommandSection> recs = new ArrayList<>();
            for (CommunityHomePageRecommendResult.DataBean.ListBean recommandBean :
                communityHomePageRecommendResult.data.list) {
              if (recommandBean.dynamicType == 0) {
                recs.add(new HomeRecommandSection(recommandBean, 3));
              } else if (recommandBean.dynamicType == 1) {
                recs.add(new HomeRecommandSection(recommandBean, 1));
              } else if (recommandBean.dynamicType == 2) {
                recs.add(new HomeRecommandSection(recommandBean, 2));
              } else if (recommandBean.dynamicType == 3) {
                recs.add(new HomeRecommandSection(recommandBean, 4));
              } else if (recommandBean.dynamicType == 4) {
                recs.add(new HomeRecommandSection(recommandBean, 6));
              }
            }
            // Cached rows are appended here and then cleared when the first network page arrives,
            // so they are only a placeholder until loadData returns.
            adapter.addData(recs);
          }
        }
      }
    }
    // Always refreshes from the network, whether or not cached data was shown.
    loadData();
  }

  /**
   * Allows the pull gesture only when the list is scrolled to its top, and never before initView
   * has run.
   */
  @Override public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
    if (mainActivity == null) {
      return false;
    }
    return RecyclerViewUtil.isAtTop(recyclerView);
  }

  /**
   * A pull resets paging to the first page, so the response replaces the list rather than
   * appending to it.
   */
  @Override public void onLoadMoreBegin(PtrFrameLayout frame) {
    if (mainActivity == null) {
      return;
    }
    paging.reset();
    loadData();
  }

  /**
   * Reacts only to the two header tabs and ignores a tap on the tab that is already selected. The
   * reload is then asked of the parent fragment, not started here.
   */
  @Override public void onClick(View v) {
    if (!(v.equals(hotTab) || v.equals(newTab))) {
      return;
    }
    if (v.equals(selectedTab)) {
      return;
    }
    selectTab(v);
    parentFragment.loadData();
  }

  /**
   * Without a login this opens the login screen. With one it sends a collect request, and only on
   * success marks the bean collected and adds one to its count, then redraws every row.
   */
  @Override public void onCollectClick(final CommunityHomePageRecommendResult.DataBean.ListBean
      bean) {
    if (UserCache.isLogin()) {
      mainActivity.showProgressDialogWithCancel("收藏中...", false);
      CollectionAddParam collectionAddParam = CollectionAddParam.createAdd(bean.dynamicId, bean
          .dynamicType);
      ServiceGenerator.getInstance()
          .createService(NewsServices.class)
          .addInformationCollection(collectionAddParam.getHeaders(), collectionAddParam
              .getBodyParams())
          .compose(bindToLifecycle())
          .subscribeOn(Schedulers.io())
          .unsubscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .retryWhen(new RetryWhenNetworkException())
          .subscribe(new NetWorkSubscriber<Void>() {
            @Override public void onNext(Void v) {
              mainActivity.dismissProgressDialog();
              bean.dynamicIsCollect = true;
              bean.dynamicCollectCount = bean.dynamicCollectCount + 1;
              adapter.notifyDataSetChanged();
            }

            @Override protected void onHttpError(HttpTimeException e) {
              mainActivity.dismissProgressDialog();
              ToastUtil.show(mainActivity, e.getMessage());
            }
          });
    } else {
      navigateTo(LoginActivity.class);
    }
  }

  /**
   * Type-2 posts are praised through the square service; every other type goes to the information
   * praise endpoint.
   */
  @Override public void onPraiseClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    if (UserCache.isLogin()) {
      if (bean.dynamicType == 2) {
        praiseSquare(bean);
      } else {
        praiseInformation(bean);
      }
    } else {
      navigateTo(LoginActivity.class);
    }
  }

  @Override public void onCardLevelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    navigateTo(PointTitleActivity.class);
  }

  /**
   * Sends the post id, the user token and the device MAC. On success it shows the server's
   * message, marks the bean praised and adds one to its count locally without refetching.
   */
  private void praiseInformation(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    mainActivity.showProgressDialogWithCancel("点赞中...", false);
    PariseInformationParam pariseInformationParam = new PariseInformationParam(bean.dynamicId,
        UserCache.getToken(),
        DeviceUtil.getMacAddress(mainActivity));
    ServiceGenerator.getInstance()
        .createService(NewsServices.class)
        .praiseInformation(pariseInformationParam.getHeaders(), pariseInformationParam
            .getBodyParams())
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
        .subscribe(new NetWorkSubscriber<DataResult>() {
          @Override public void onNext(DataResult informationLabelInfoResult) {
            ToastUtil.show(mainActivity, informationLabelInfoResult.data);
            mainActivity.dismissProgressDialog();
            bean.dynamicIsPraise = true;
            bean.dynamicPraiseCount = bean.dynamicPraiseCount + 1;
            adapter.notifyDataSetChanged();
          }

          @Override protected void onHttpError(HttpTimeException e) {
            mainActivity.dismissProgressDialog();
            ToastUtil.show(mainActivity, e.getMessage());
          }
        });
  }

  /**
   * Same local update as praiseInformation, but it sends only the id and MAC through the square
   * service and also logs any failure.
   */
  private void praiseSquare(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    SquarePraiseParam param = new SquarePraiseParam();
    param.id = bean.dynamicId;
    param.mac = DeviceUtil.getMacAddress(mainActivity);
    mainActivity.showProgressDialogWithCancel("点赞中...", false);
    ServiceGenerator.getInstance()
        .createService(SquareServices.class)
        .praiseSquare(param.getHeaders(), param.getBodyParams())
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
        .subscribe(new NetWorkSubscriber<DataResult>() {
          @Override public void onNext(DataResult dataResult) {
            ToastUtil.show(mainActivity, dataResult.data);
            mainActivity.dismissProgressDialog();
            bean.dynamicIsPraise = true;
            bean.dynamicPraiseCount = bean.dynamicPraiseCount + 1;
            adapter.notifyDataSetChanged();
          }

          @Override protected void onHttpError(HttpTimeException e) {
            mainActivity.dismissProgressDialog();
            LogUtil.e(AppContext.appTag, e.getMessage());
            ToastUtil.show(mainActivity, e.getMessage());
          }
        });
  }

  /**
   * When the post's userId equals the logged-in user's id this opens OtherDynamicActivity; for any
   * other user it opens MyHomePageActivity.
   */
  @Override public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    Bundle menuId = new Bundle();
    menuId.putString("BUNDLE_STR_KEY", bean.userId);
    if (TextUtils.equals(bean.userId, UserCache.getUserId())) {
      startActivity(OtherDynamicActivity.class, menuId);
    } else {
      startActivity(MyHomePageActivity.class, menuId);
    }
  }

  /**
   * Checks that the click came from this fragment's adapter and that the position is in range
   * before reading the row. The row's view type then decides which screen opens.
   */
  @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (adapter.equals(this.adapter) && this.adapter.getItemCount() > position) {
      HomeRecommandSection homeRecommandSection = (HomeRecommandSection) this.adapter.getItem
          (position);
      if (homeRecommandSection.viewType == 2) {
        CommunityHomePageRecommendResult.DataBean.ListBean squareDynamic =
            (CommunityHomePageRecommendResult.DataBean.ListBean) homeRecommandSection.t;
        Bundle menuId = new Bundle();
        menuId.putString("BUNDLE_STR_KEY", squareDynamic.dynamicId);
        startActivity(SquareDetailActivity.class, menuId);
      } else if (homeRecommandSection.viewType == 3) {
        CommunityHomePageRecommendResult.DataBean.ListBean integrationLabel =
            (CommunityHomePageRecommendResult.DataBean.ListBean) homeRecommandSection.t;
        Bundle menuId = new Bundle();
        menuId.putString("BUNDLE_STR_KEY", integrationLabel.dynamicId);
        startActivity(InformationDetailActivity.class, menuId);
      } else if (homeRecommandSection.viewType == 1) {
        CommunityHomePageRecommendResult.DataBean.ListBean articleDynamic =
            (CommunityHomePageRecommendResult.DataBean.ListBean) homeRecommandSection.t;
        Bundle menuId = new Bundle();
        menuId.putString("BUNDLE_STR_KEY", articleDynamic.dynamicId);
        startActivity(ArticleDetailActivity.class, menuId);
      } else if (homeRecommandSection.viewType == 4) {
        // Banner rows record a statistic before opening the group-buy screen.
        StatisticCache.recordStatistic(new StatisticParam("首页", "广告位", GsonUtil.toJsonString(new
            StatisticNewYearActivity())));
        navigateTo(HotGroupBuyActivity.class);
      } else if (homeRecommandSection.viewType == 5) {
        CollectionListResult.DataBean dataBean = (CollectionListResult.DataBean)
            homeRecommandSection
                .t;
        // A collection whose id is "0" does not open a detail screen.
        if (TextUtils.equals(dataBean.collectionId, "0")) {
          return;
        }
        Bundle menuId = new Bundle();
        menuId.putSerializable("BUNDLE_OBJ", dataBean);
        startActivity(HomeRecommandTabDetailActivity.class, menuId);
      } else if (homeRecommandSection.viewType == 6) {
        CommunityHomePageRecommendResult.DataBean.ListBean announcement =
            (CommunityHomePageRecommendResult.DataBean.ListBean) homeRecommandSection.t;
        Bundle menuId = new Bundle();
        menuId.putString("BUNDLE_STR_KEY", announcement.dynamicId);
        startActivity(VideoDetailActivity.class, menuId);
      }
    }
  }

  /**
   * A span containing '#' opens the topic screen with every '#' removed, so "#abc#" passes "abc".
   * Any other span needs the post's contentMapjson and must contain '@'; otherwise the click does
   * nothing.
   */
  @Override public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean bean,
      String spanText) {
    if (spanText.contains("#")) {
      String linkText = spanText.replaceAll("#", "");
      Bundle menuId = new Bundle();
      menuId.putString("BUNDLE_STR_KEY", linkText);
      startActivity(TopicActivity.class, menuId);
    } else if (!TextUtils.isEmpty(bean.contentMapjson)) {
      if (spanText.contains("@")) {
        Map<String, String> map = GsonUtil.parseMap(bean.contentMapjson);
        Bundle messageId = new Bundle();
        // The span text, with '@', is the key into the JSON map. A missing key passes an empty
        // string, and the open-own-or-other-profile choice then compares that string with the
        // current user id.
        String spanContent = map.containsKey(spanText) ? map.get(spanText) : "";
        messageId.putString("BUNDLE_STR_KEY", spanContent);
        if (TextUtils.equals(spanContent, UserCache.getUserId())) {
          startActivity(OtherDynamicActivity.class, messageId);
        } else {
          startActivity(MyHomePageActivity.class, messageId);
        }
      }
    }
  }

  /**
   * Unfollowing asks for confirmation in a dialog that names the user, while following happens at
   * once. Only the first callback passed to the dialog calls followUser; the second just dismisses
   * it.
   */
  @Override public void onFollowClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    if (UserCache.isLogin()) {
      if (bean.follow) {
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout
            .layout_dialog_clean_goods, null);
        TextView textView = dialogView.findViewById(R.id.tv_group_name);
        new AhrefSpan().setLinkText("确认不再关注" + StrUtil.wrapAsLink(bean.userNickName))
            .setLinkColor(getResources().getColor(R.color.color_00c49f))
            .applyTo(textView);
        DialogUtil.showCustomViewDialog(mainActivity, dialogView, "取消", "确认", new MaterialDialog
            .SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
              which) {
            dialog.dismiss();
            followUser(bean);

          }
        }, new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
              which) {
            dialog.dismiss();

          }
        });
      } else {
        followUser(bean);
      }
    } else {
      navigateTo(LoginActivity.class);
    }
  }

  /**
   * The endpoint is chosen from the flag's value before the call, so a followed user is unfollowed
   * and the other way round. The flag is flipped only after success.
   */
  private void followUser(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    mainActivity.showProgressDialogWithCancel("加载中...", false);
    FollowParam param = new FollowParam(bean.userId);
    Observable<DataResult> observable = null;
    if (bean.follow) {
      observable = ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow
          (param.getHeaders(), param.getBodyParams());
    } else {
      observable = ServiceGenerator.getInstance().createService(UserServices.class).addFollow
          (param.getHeaders(), param.getBodyParams());
    }
    observable.compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
        .subscribe(new NetWorkSubscriber<DataResult>() {
          @Override public void onNext(DataResult dataResult) {
            ToastUtil.show(mainActivity, dataResult != null ? dataResult.data : null);
            mainActivity.dismissProgressDialog();
            bean.follow = !bean.follow;
            // Broadcasts the new follow state with the same (userId, flag) payload that onEvent
            // reads for code 4134.
            RxBus.getInstance()
                .post2(4130,
                    new DefaultEvent(4134,
                        bean.userId, bean.follow));
          }

          @Override protected void onHttpError(HttpTimeException e) {
            mainActivity.dismissProgressDialog();
            ToastUtil.show(mainActivity, e.getMessage());
          }
        });
  }

  /**
   * Without a login this opens the login screen. Logged-in users open the detail screen for types
   * 0, 1 and 2 with the extra boolean set to true; other types do nothing.
   */
  @Override public void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    if (UserCache.isLogin()) {
      if (bean.dynamicType == 0) {
        Bundle menuId = new Bundle();
        menuId.putString("BUNDLE_STR_KEY", bean.dynamicId);
        menuId.putBoolean("BUNDLE_STR_NEW_KEY", true);
        startActivity(InformationDetailActivity.class, menuId);
      } else if (bean.dynamicType == 1) {
        Bundle menuId = new Bundle();
        menuId.putString("BUNDLE_STR_KEY", bean.dynamicId);
        menuId.putBoolean("BUNDLE_STR_NEW_KEY", true);
        startActivity(ArticleDetailActivity.class, menuId);
      } else if (bean.dynamicType == 2) {
        Bundle menuId = new Bundle();
        menuId.putString("BUNDLE_STR_KEY", bean.dynamicId);
        menuId.putBoolean("BUNDLE_STR_NEW_KEY", true);
        startActivity(SquareDetailActivity.class, menuId);
      }
    } else {
      navigateTo(LoginActivity.class);
    }
  }

  /**
   * Opens the label screen for the post's informationLabel.
   */
  @Override public void onLabelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
    Bundle menuId = new Bundle();
    menuId.putString("BUNDLE_STR_KEY", bean.informationLabel);
    startActivity(InformationLabelActivity.class, menuId);
  }

  @Override
  public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, int
      clickPosition, ImageView[] imageViews, String[] thumbnailUrls, String[] bigImageUrls) {
    // For type-2 posts the three arrays are read by the same index, so thumbnailUrls and
    // bigImageUrls must be at least as long as imageViews.
    if (bean.dynamicType == 2) {
      List<ImageInfo> imageInfo = new ArrayList<>();
      for (int i = 0; i < imageViews.length; i++) {
        ImageView imageView = imageViews[i];
        ImageInfo info = new ImageInfo();
        info.thumbnailUrl = thumbnailUrls[i];
        info.bigImageUrl = bigImageUrls[i];
        info.imageViewWidth = imageView.getWidth();
        info.imageViewHeight = imageView.getHeight();
        // Records each image's on-screen size and position for the preview. The status bar height
        // is subtracted from Y so that Y counts from below the status bar.
        int[] points = new int[2];
        imageView.getLocationOnScreen(points);
        info.imageViewX = points[0];
        info.imageViewY = points[1] - AppUtil.getStatusBarHeight(mainActivity);
        imageInfo.add(info);
      }
      Intent intent1 = new Intent(mainActivity, ImagePreviewActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
      bundle.putInt("CURRENT_ITEM", clickPosition);
      intent1.putExtras(bundle);
      mainActivity.startActivity(intent1);
      // Passing 0 and 0 turns off the default activity transition, so only the preview's own
      // animation runs.
      mainActivity.overridePendingTransition(0, 0);
      // Viewing images counts as a read, so a read is reported for square posts; the other types
      // open a screen instead.
      addReadNumber(bean.dynamicType, bean.dynamicId);
    } else if (bean.dynamicType == 0) {
      Bundle menuId = new Bundle();
      menuId.putString("BUNDLE_STR_KEY", bean.dynamicId);
      menuId.putBoolean("BUNDLE_STR_NEW_KEY", true);
      startActivity(InformationDetailActivity.class, menuId);
    } else if (bean.dynamicType == 1) {
      Bundle menuId = new Bundle();
      menuId.putString("BUNDLE_STR_KEY", bean.dynamicId);
      menuId.putBoolean("BUNDLE_STR_NEW_KEY", true);
      startActivity(ArticleDetailActivity.class, menuId);
    } else if (bean.dynamicType == 3) {
      mainActivity.openActivity(HotGroupBuyActivity.class);
    }
  }

  /**
   * Reports a read for the given post type and id. The result is only logged, so a failure never
   * reaches the user or changes the list.
   */
  private void addReadNumber(int readType, String readId) {
    AddReadNumberParam param = new AddReadNumberParam(readType, readId);
    ServiceGenerator.getInstance()
        .createService(SquareServices.class)
        .addReadNumber(param.getHeaders(), param.getBodyParams())
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
        .subscribe(new NetWorkSubscriber<Void>() {
          @Override public void onNext(Void result) {
            LogUtil.e(AppContext.appTag, "添加阅读量成功");
          }

          @Override protected void onHttpError(HttpTimeException e) {
            LogUtil.e(AppContext.appTag, e.getMessage());
          }
        });
  }

  /**
   * Resets both tabs to the normal color and icon, then highlights the chosen one. This keeps
   * exactly one tab highlighted and sortType in step with its tag.
   */
  private void selectTab(View view) {
    if (view == null) {
      return;
    }
    if (view instanceof TextView) {
      selectedTab = (TextView) view;
      sortType = Integer.valueOf(selectedTab.getTag().toString());
      hotTab.setTextColor(getResources().getColor(R.color.color_79827f));
      newTab.setTextColor(getResources().getColor(R.color.color_79827f));
      hotTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
              .icon_hot_normal),
          null, null, null);
      newTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
              .icon_new_normal),
          null, null, null);
      // A tag of 0 picks the selected "new" icon; any other value picks the selected "hot" icon.
      int icon = Integer.valueOf(view.getTag().toString()).equals(Integer.valueOf(0)) ? R
          .drawable
          .icon_new_selected : R.drawable.icon_hot_normal_selected;
      selectedTab.setTextColor(getResources().getColor(R.color.color_333));
      selectedTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icon), null,
          null,
          null);
    }
  }

  /**
   * Puts the highlight and sortType back on the new tab without reloading. It does nothing before
   * initView has run or when the label has no header, in which case selectedTab stays null.
   */
  public void reselectDefaultTab() {
    if (mainActivity == null || selectedTab == null) {
      return;
    }
    selectTab(newTab);
  }
}

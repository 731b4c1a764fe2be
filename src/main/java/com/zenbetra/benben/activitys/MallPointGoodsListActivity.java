/*
 * Shows a paged list of goods that can be redeemed with points, in a two-column grid or a
 * single-column list, filtered by the top recommend view. onCreate inflates the layout and hands
 * off to refreshTokenIfNeeded, which wires the views and adapter and starts the first request.
 * loadPointGoods builds each request from the top view's selection and the shared paging state.
 * Its handleResult writes the counts back into paging and either replaces the list (page 1) or
 * appends to it. Scrolling to the end, choosing a filter and tapping the toggle icon all lead back
 * into loadPointGoods or, for the toggle, into onLayoutChanged.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MallRecommendPointsListAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.point.PointConversionCoreParam;
import com.zenbetra.benben.network.model.resp.point.PointConversionCoreResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.PointServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.TopMallPointsRecommendView;
import com.zenbetra.benben.view.TopMallRecommendView;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 积分商城页
 */
@NeedStatistic(module = "省心购",page = "积分商城页")
public class MallPointGoodsListActivity extends BaseActivity implements View.OnClickListener,
												                        BaseQuickAdapter.OnItemClickListener,
																		MallRecommendPointsListAdapter.OnMallRecommendCallback,
																		TopMallPointsRecommendView.OnItemCheckListener,
																		TopMallRecommendView.OnItemCheckListener{
	private ImageButton backButton;

	private TopMallPointsRecommendView topRecommendView;
	private RecyclerView recyclerView;
	private MallRecommendPointsListAdapter adapter;
	private ImageView listToggleView;
	private GridLayoutManager gridLayoutManager;
	private LinearLayoutManager linearLayoutManager;

	/**
	 * Shared paging state: curPage and pageSize go into every request, pageCount and totalNumber
	 * are filled from every response, and the load-more listener compares curPage with pageCount.
	 */
	private Paging<PointConversionCoreResult.DataBean.ListBean> paging;
	private View emptyView;

	/**
	 * The layout must be set first, because the setup that follows looks up its views with
	 * findViewById.
	 */
	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_point_goods_list);
		refreshTokenIfNeeded();
	}

	/**
	 * Runs once from onCreate. paging is created before the first loadPointGoods call because the
	 * request reads paging.curPage and paging.pageSize.
	 */
	private void refreshTokenIfNeeded() {
		backButton = findViewById(R.id.imgbtn_back);
		listToggleView = findViewById(R.id.iv_list);
		topRecommendView = findViewById(R.id.topMallRecommendView);
		recyclerView  = findViewById(R.id.recyclerView);

		backButton.setOnClickListener(this);
		topRecommendView.setOnItemCheckListener(this);
		listToggleView.setOnClickListener(this);
		// Stays hidden until a first page arrives with items, which handleResult checks further
		// down.
		listToggleView.setVisibility(View.GONE);

		gridLayoutManager = new GridLayoutManager(this,2);
		linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

		adapter = new MallRecommendPointsListAdapter();
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override public void onLoadMoreRequested(){
				// Stops once the next page would pass the known page count. For example, with
				// pageCount 3, curPage 3 ends loading, while curPage 2 becomes 3 and is fetched.
				if(paging.curPage+1>paging.pageCount){
					adapter.loadMoreEnd();
				}else{
					paging.curPage++;
					loadPointGoods();
				}
			}
		},recyclerView);

		adapter.setOnItemClickListener(this);
		adapter.setCallback(this);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);

		emptyView = StateViewUtil.emptyView(this,recyclerView,"没有相关商品", R.drawable.content_no);
		paging = new Paging<>();


		showProgressDialog("加载中...");
		loadPointGoods();
	}

	private void loadPointGoods() {
		// Reads the filter and page at call time, so a caller must update paging before calling
		// this.
		PointConversionCoreParam param = new PointConversionCoreParam(topRecommendView.getCurrentItem(), topRecommendView.getPrevArrowState(), paging.curPage, paging.pageSize);
		// The work runs on an IO thread and results come back on the main thread, so the adapter
		// calls in the callbacks touch views on the UI thread.
		ServiceGenerator.getInstance().createService(PointServices.class)
				.convertPoint(param.getHeaders(), param.getBodyParams())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber() {
					@Override public void onNext(Object t){
						handleResult((PointConversionCoreResult)t);
					}

					@Override protected void onHttpError(HttpTimeException e){
						dismissProgressDialog();
						// Ends the load-more footer whether the failure was on the first page or a
						// later one.
						MallPointGoodsListActivity.this.adapter.loadMoreFail();
						LogUtil.e(AppContext.appTag,e.getMessage());
						// If the first page fails, the list is emptied and a state view is shown
						// that retries the same page on tap. A failure on a later page keeps the
						// items already shown and only shows a toast.
						if(paging.curPage == 1){
							adapter.setNewData(null);
							adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									loadPointGoods();
								}
							}));
						}else{
							ToastUtil.show(MallPointGoodsListActivity.this,e.getMessage());
						}
						paging.error();
					}

					public void handleResult(PointConversionCoreResult result){
						dismissProgressDialog();
						adapter.loadMoreComplete();
						adapter.isUseEmpty(false);
						if(null == result || null ==result.data){
							return;
						}
						// pageCount comes from the server's record count and page size, not from
						// the local pageSize.
						paging.totalNumber =  result.data.recordCnt;
						paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt,result.data.pageSize);
						// mData holds only the latest page's items, not the running list.
						paging.mData = result.data.list;
						if(null!= result.data.list){
							if(paging.curPage == 1){
								// Page 1 replaces whatever was shown before, for example after a
								// filter change. Later pages fall through to addData and are
								// appended.
								adapter.getData().clear();
								if(result.data.list.size()==0){
									adapter.setNewData(null);
									adapter.setEmptyView(emptyView);
								}
								// The toggle icon is shown only when page 1 has at least one item.
								listToggleView.setVisibility(result.data.list.size()==0 ? View.GONE:View.VISIBLE);
							}
							adapter.addData(result.data.list);
						}
					}
				});
	}

	@Override public void onClick(View v){
		switch(v.getId()){
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.iv_list:
				adapter.toggleGridMode();
				break;
		}
	}

	/**
	 * The position is not used. The reset and reload read the new choice back from
	 * topRecommendView inside loadPointGoods.
	 */
	@Override public void onItemChecked(int position) {
		paging.reset();
		showProgressDialog("加载中...");
		loadPointGoods();
	}

	@Override
	public void onLayoutChanged() {
		boolean isGridMode = adapter.isGridMode();
		listToggleView.setImageResource(isGridMode? R.drawable.btn_list_block: R.drawable.btn_list_line);
		// Setting the same adapter again makes the RecyclerView drop its current item views, so
		// they are created again for the new mode.
		android.support.v7.widget.RecyclerView.LayoutManager manager = isGridMode ?gridLayoutManager:linearLayoutManager;
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
	}

	@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position){
		if(null != MallPointGoodsListActivity.this.adapter.getItem(position)){
			PointConversionCoreResult.DataBean.ListBean bean = (PointConversionCoreResult.DataBean.ListBean)MallPointGoodsListActivity.this.adapter.getItem(position);
			Bundle b = new Bundle();
			// The detail screen gets the item's pointCommodityId under "BUNDLE_STR_KEY". Null
			// items, such as a position outside the data, are ignored.
			b.putString("BUNDLE_STR_KEY",bean.pointCommodityId);
			openActivityWithExtras(MallPointGoodsDetailActivity.class,b);
		}
	}
}

/*
 * Shows one recommendation list whose kind is an int passed under "BUNDLE_INT_KEY". That int picks
 * the title, the statistics event, which filter entries are shown and which of three endpoints
 * supplies the goods. Every request sends the sort entry and direction currently chosen in
 * TopSaveWorryView. The whole list comes back in one response and replaces the adapter's data;
 * there is no paging. On a failure the list shows a state view that runs loadData again on tap.
 * Choosing a filter reloads the list, and the toggle icon switches the adapter between grid and
 * list, after which onLayoutChanged swaps the layout manager.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MallRecommendListAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.MallRecommend;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.news.MutiCondition;
import com.zenbetra.benben.network.model.req.news.MutiConditionParam;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.view.TopSaveWorryView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推荐商城页
 */
public class MallRecommendActivity extends BaseActivity implements View.OnClickListener,
														          BaseQuickAdapter.OnItemClickListener,
																  MallRecommendListAdapter.OnMallRecommendCallback,
																  TopSaveWorryView.OnItemCheckListener{
	private ImageButton backButton;
	private TextView titleView;

	private RecyclerView recyclerView;
	private MallRecommendListAdapter adapter;
	private ImageView listToggleView;
	private GridLayoutManager gridLayoutManager;
	private LinearLayoutManager linearLayoutManager;

	/**
	 * Set once in setup and read by loadData on every load or reload, so the endpoint never
	 * changes while the screen is open.
	 */
	private int recommendType;
	private TopSaveWorryView saveWorryView;

	private View emptyView;

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_recommend);
		refreshTokenIfNeeded();
	}

	/**
	 * Runs once from onCreate. It binds views and listeners, reads the recommendation type, sets
	 * the title, records the statistics event, adjusts the filter bar and starts the first load.
	 */
	private void refreshTokenIfNeeded() {
		backButton = findViewById(R.id.imgbtn_back);
		listToggleView = findViewById(R.id.iv_list);
		titleView = findViewById(R.id.tv_title);
		recyclerView  = findViewById(R.id.recyclerView);
		saveWorryView = findViewById(R.id.topSaveWorryView);
		backButton.setOnClickListener(this);
		listToggleView.setOnClickListener(this);
		saveWorryView.setOnItemCheckListener(this);

		gridLayoutManager = new GridLayoutManager(this,2);
		linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

		adapter = new MallRecommendListAdapter();
		adapter.setOnItemClickListener(this);
		adapter.setCallback(this);
		recyclerView.setLayoutManager(new GridLayoutManager(this,2));
		recyclerView.setAdapter(adapter);
		emptyView = StateViewUtil.emptyView(this,recyclerView,"没有相关记录",R.drawable.content_no);

		// Requires the starting Intent to carry extras, because getExtras() returns null otherwise
		// and the getInt call would throw. A missing key gives 0.
		recommendType = getIntent().getExtras().getInt("BUNDLE_INT_KEY");
		titleView.setText(MallRecommend.getRecommendTitle(recommendType));
		recordEvent("省心购",MallRecommend.getRecommendTitleStastic(recommendType));

		//该类型隐藏第4个筛选项
		if(MallRecommend.isGoodsTodayAbort(recommendType)){
			saveWorryView.setLayoutHidden(3,true);
		}

		showProgressDialog("加载中...");
		loadData();
	}

	/**
	 * Only the stock and recommend types have their own branches. Any other value, including 0
	 * from a missing key, loads the today-abort group buys.
	 */
	private void loadData(){
		if(recommendType == MallRecommend.GOODS_STOCK.getRecommendType()){
			loadStockData();
		}else if(recommendType == MallRecommend.GOODS_RECOMMEND.getRecommendType()){
			loadRecommendData();
		}else{
			loadGroupBuyData();
		}
	}

	private void loadRecommendData(){
		int checkItem =  saveWorryView.getCheckItem();
		boolean isDes = saveWorryView.isCurrentDescending();
		// The chosen filter entry is turned into a condition by MutiCondition.mutiCondition and
		// sent together with the descending flag.
		MutiConditionParam param = new MutiConditionParam(MutiCondition.mutiCondition(checkItem),isDes);
		ServiceGenerator.getInstance().createService(NewsServices.class)
				.getHotGroupBuyModelByCondition(param.getHeaders(), param.getBodyParams())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber() {
					@Override public void onNext(Object t){
						handleResult((HotGroupBuyResult)t);
					}

					// Clears the list and shows a state view. Its tap calls loadData rather than
					// this method, so the retry goes through the type dispatch again.
					@Override protected void onHttpError(HttpTimeException e){
						dismissProgressDialog();
						LogUtil.e(AppContext.appTag,e.getMessage());
						adapter.setNewData(null);
						adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								loadData();
							}
						}));
					}

					public void handleResult(HotGroupBuyResult result){
						dismissProgressDialog();
						// A null result, null data or an empty list all end in the "no records"
						// empty view. For example, data of size 0 clears the adapter and shows
						// emptyView.
						if(null!= result && null!=result.data && result.data.size()>0){
							adapter.setNewData(result.data);
						}else{
							adapter.setNewData(null);
							adapter.setEmptyView(emptyView);
						}
					}
				});
	}

	/**
	 * Same request shape and result handling as loadRecommendData, but against the group service's
	 * today-abort endpoint.
	 */
	private void loadGroupBuyData() {
		int checkItem =  saveWorryView.getCheckItem();
		boolean isDes = saveWorryView.isCurrentDescending();
		MutiConditionParam param = new MutiConditionParam(MutiCondition.mutiCondition(checkItem),isDes);
		ServiceGenerator.getInstance().createService(GroupServices.class)
				.listTodayAbortGroupsByCondition(param.getHeaders(), param.getBodyParams())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber() {
					@Override public void onNext(Object t){
						handleResult((HotGroupBuyResult)t);
					}

					@Override protected void onHttpError(HttpTimeException e){
						dismissProgressDialog();
						LogUtil.e(AppContext.appTag,e.getMessage());
						adapter.setNewData(null);
						adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								loadData();
							}
						}));
					}

					public void handleResult(HotGroupBuyResult result){
						dismissProgressDialog();
						if(null!= result && null!=result.data && result.data.size()>0){
							adapter.setNewData(result.data);
						}else{
							adapter.setNewData(null);
							adapter.setEmptyView(emptyView);
						}
					}
				});
	}

	/**
	 * Fetches in-stock group buys with the same filter inputs. It differs from the other loaders
	 * in that it turns off the adapter's empty view before it checks the result.
	 */
	private void loadStockData(){
		int checkItem =  saveWorryView.getCheckItem();
		boolean isDes = saveWorryView.isCurrentDescending();
		MutiConditionParam param = new MutiConditionParam(MutiCondition.mutiCondition(checkItem),isDes);
		ServiceGenerator.getInstance().createService(GroupServices.class)
				.getSpotGroupBuyModelByCondition(param.getHeaders(),param.getBodyParams())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber() {
					@Override public void onNext(Object t){
						handleResult((HotGroupBuyResult)t);
					}

					// Unlike the other two error handlers, this one does not log the error before
					// showing the retry state view.
					@Override protected void onHttpError(HttpTimeException e){
						dismissProgressDialog();
						adapter.setNewData(null);
						adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								loadData();
							}
						}));
					}

					public void handleResult(HotGroupBuyResult result){
						dismissProgressDialog();
						adapter.isUseEmpty(false);
						if(null!= result && null!=result.data && result.data.size()>0){
							adapter.setNewData(result.data);
						}else{
							adapter.setNewData(null);
							adapter.setEmptyView(emptyView);
						}
					}
				});
	}


	/**
	 * The toggle only flips the adapter's mode. The adapter then calls onLayoutChanged, which
	 * swaps the icon and the layout manager.
	 */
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

	@Override
	public void onLayoutChanged() {
		// Picks the icon and the stored manager for the adapter's current mode. Setting the
		// adapter again makes the RecyclerView create its item views again in that mode.
		boolean isGridMode = adapter.isGridMode();
		listToggleView.setImageResource(isGridMode? R.drawable.btn_list_block: R.drawable.btn_list_line);
		android.support.v7.widget.RecyclerView.LayoutManager manager = isGridMode ?gridLayoutManager:linearLayoutManager;
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * The parameter named adapter hides the field, so the field is reached through
	 * MallRecommendActivity.this. The item's groupBuyingId goes to GoodsActivity under
	 * "BUNDLE_STR_KEY".
	 */
	@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position){
		if(null != MallRecommendActivity.this.adapter.getItem(position)){
			HotGroupBuyResult.DataBean bean = (HotGroupBuyResult.DataBean)MallRecommendActivity.this.adapter.getItem(position);
			Bundle b = new Bundle();
			b.putString("BUNDLE_STR_KEY",bean.groupBuyingId);
			openActivityWithExtras(GoodsActivity.class,b);
		}
	}

	/**
	 * The view and position are not used. loadData reads the chosen entry and direction back from
	 * saveWorryView when it builds the request.
	 */
	@Override public void onItemChecked(TopSaveWorryView view, int position){
		showProgressDialog("加载中...");
		loadData();
	}
}

/*
 * Shows a paged list of feed items tagged with the label passed in the launch intent, and lets the
 * user act on each item. The first page is requested once the views are bound, and each later page
 * is requested by the adapter's load-more callback, which advances the shared paging state before
 * calling the same loader. Each response item is mapped to a list view type by its dynamic type.
 * Taps on items, links, avatars and images open other screens. Collect, praise and follow actions
 * require login, send a request, and on success change the item in place and redraw the list
 * rather than reloading it.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.HomeRecommandAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.HomeRecommandSection;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.statistic.StatisticNewYearActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.topic.InformationByLabelParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.TopicServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 按标签展示内容列表
 */

public class InformationLabelActivity extends BaseActivity implements View.OnClickListener,
	BaseQuickAdapter.OnItemClickListener,HomeRecommandAdapter.OnClickLinkListener,
	HomeRecommandAdapter.OnPraiseClickListener {

	private ImageButton backButton;
	private TextView titleView;
	private RecyclerView recyclerView;
	private HomeRecommandAdapter adapter;
	/**
	 * Holds the current page and page size sent with each request, plus the pageCount that the
	 * load-more listener compares against; the loader and both network callbacks read and change
	 * it.
	 */
	private Paging paging;
	/**
	 * Empty-state view shown only when the first page comes back with an empty list; a failed
	 * first page shows a retry view instead.
	 */
	private View emptyView;

	/**
	 * Label taken from the launch extras; it is both the screen title and the search keyword for
	 * every page request.
	 */
	private String label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_label);
		// Binds the views, builds the adapter and starts the first page load, so all fields are
		// set before any callback can fire.
		refreshTokenIfNeeded();
	}


	private void refreshTokenIfNeeded() {

		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		titleView =  (TextView) findViewById(R.id.tv_title);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// 返回
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		//空白状态view
		emptyView = StateViewUtil.emptyView(this,recyclerView,"没有相关资讯内容",
				R.drawable.content_no);

		// A new Paging must exist before the load-more listener and loadData read curPage and
		// pageSize.
		paging  = new Paging<CommunityHomePageRecommendResult>();
		label = getIntent().getExtras().getString("BUNDLE_STR_KEY");
		titleView.setText(label);
		adapter = new HomeRecommandAdapter();
		adapter.setShowCollect(true);
		adapter.setOnPraiseClickListener(this);
		adapter.setOnItemClickListener(this);
		adapter.setOnClickLinkListener(this);
		// The load-more callback fires once the list scrolls within four items of its end, so the
		// next page is requested before the user reaches the bottom.
		adapter.setPreLoadNumber(4);
		adapter.setEnableLoadMore(true);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Ends loading when the next page would be past the known count, for example
				// curPage 3 and pageCount 3 gives 4 > 3, so no request is sent.
				if(paging.curPage+1 > paging.pageCount) {
					adapter.loadMoreEnd();
					return;
				}
				// curPage is advanced before the request, so loadData sends the new page number.
				paging.curPage = paging.curPage+1;
				loadData();
			}
		}, recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
		recyclerView.setAdapter(adapter);
		// The blocking progress dialog is shown only for the first load; both callbacks dismiss
		// it, which does nothing harmful on later pages.
		showProgressDialog("加载中...");
		loadData();
	}


	/**
	 * 获取数据
	 */
	private void loadData() {
		// 标签中的 % 以固定标记替换后提交
		String keyword  = String.valueOf(label).replace("%", "5a159614852548a58801f5b38815f24e1552627249792");
		// Page number and size come from the shared paging state, so this one method serves the
		// first load, retries and load-more.
		InformationByLabelParam param = new InformationByLabelParam(keyword,paging.curPage,paging.pageSize);
		// The request runs on the io scheduler and results are delivered on the main thread, so
		// the callbacks can touch the adapter and views directly; failed network attempts are
		// resubscribed through RetryWhenNetworkException before onHttpError is reached.
		ServiceGenerator
				.getInstance()
				.createService(TopicServices.class)
				.getCommunityHomePageRecommend(param.getHeaders(), param.getBodyParams())
				.compose(this.<CommunityHomePageRecommendResult>bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>(){

					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						// Load-more is marked failed in every case so the adapter lets the user
						// retry.
						adapter.loadMoreFail();
						LogUtil.e(AppContext.appTag,e.getMessage());
						// On the first page the list is cleared and a retry view calls loadData
						// again; on later pages the rows already loaded stay and only a toast is
						// shown.
						if(paging.curPage ==1){
							adapter.setNewData(null);
							adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									loadData();
								}
							}));
						}else{
							ToastUtil.show(InformationLabelActivity.this, e.getMessage());
						}
						paging.error();
					}

					@Override
					public void onNext(CommunityHomePageRecommendResult response) {
						dismissProgressDialog();
						adapter.loadMoreComplete();
						// Turns the adapter's empty view off by default; it is set again below
						// only for an empty first page.
						adapter.isUseEmpty(false);
						if (response != null && response.data!=null) {
							paging.mData = response.data.list;
							paging.success(response.data.recordCnt);
							if(response.data.list != null) {
								// A first-page response replaces the old rows, which also covers
								// the retry view's reload.
								if(paging.curPage == 1){
									adapter.getData().clear();
									if(response.data.list.size() == 0){
										adapter.setNewData(null);
										adapter.setEmptyView(emptyView);
									}
								}

								// 动态类型转换为列表的视图类型
								List<HomeRecommandSection> items = new ArrayList<>();
								// Maps dynamic type to list view type: 0 to 3, 1 to 1, 2 to 2 and
								// 3 to 4; items with any other type are dropped from the page.
								for(CommunityHomePageRecommendResult.DataBean.ListBean item : response.data.list) {
									if(item.dynamicType==0){
										items.add(new HomeRecommandSection(item, 3));
									}else if(item.dynamicType==1){
										items.add(new HomeRecommandSection(item, 1));
									}
									else if(item.dynamicType==2){
										items.add(new HomeRecommandSection(item, 2));
									}else if(item.dynamicType==3){
										items.add(new HomeRecommandSection(item, 4));
									}
								}
								// Items are appended, so later pages grow the list and the first
								// page fills it after the clear above.
								adapter.addData(items);
							}
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imgbtn_back) {
			finish();
		}
	}

	@Override
	public void onCollectClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
		// When the user is not logged in, no request is sent and the login screen opens.
		if(UserCache.isLogin()) {
			//已登录
			showProgressDialogWithCancel("收藏中...", false);
			CollectionAddParam param  = CollectionAddParam.createAdd(bean.dynamicId,bean.dynamicType);
			ServiceGenerator
					.getInstance()
					.createService(NewsServices.class)
					.addInformationCollection(param.getHeaders(), param.getBodyParams())
					.compose(this.<Void>bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<Void>(){

					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						ToastUtil.show(InformationLabelActivity.this, e.getMessage());
					}

					@Override
					public void onNext(Void response) {
						dismissProgressDialog();
						// On success the bean is marked collected and its count is raised by one
						// in place, for example 5 becomes 6, and the whole list is redrawn.
						bean.dynamicIsCollect = true;
						bean.dynamicCollectCount = bean.dynamicCollectCount+1;
						adapter.notifyDataSetChanged();
					}

				});
		} else {
			openActivity(LoginActivity.class);
		}
	}

	@Override
	public void onPraiseClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
		if(UserCache.isLogin()){
			// Type 2 items are praised through the square service; every other type goes through
			// the information service.
			if(bean.dynamicType ==2){
				praiseSquare(bean);
			}else{
				praiseInformation(bean);
			}
		}else{
			openActivity(LoginActivity.class);
		}

	}

	@Override
	public void onCardLevelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
		openActivity(PointTitleActivity.class);
	}

	private void praiseInformation(final CommunityHomePageRecommendResult.DataBean.ListBean bean){
		showProgressDialogWithCancel("点赞中...", false);

		PariseInformationParam param = new PariseInformationParam(bean.dynamicId, UserCache.getToken(), DeviceUtil.getMacAddress(InformationLabelActivity.this));
		ServiceGenerator
				.getInstance()
				.createService(NewsServices.class)
				.praiseInformation(param.getHeaders(), param.getBodyParams())
				.compose(this.<DataResult>bindToLifecycle())
			.subscribeOn(Schedulers.io())
			.unsubscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.retryWhen(new RetryWhenNetworkException())
			.subscribe(new NetWorkSubscriber<DataResult>() {

				@Override
				protected void onHttpError(HttpTimeException e) {
					dismissProgressDialog();
					ToastUtil.show(InformationLabelActivity.this, e.getMessage());
				}

				@Override
				public void onNext(DataResult response) {
					// Shows the message text carried in the response before updating the item.
					ToastUtil.show(InformationLabelActivity.this, response.data);
					dismissProgressDialog();
					// Marks the item praised and raises its praise count locally, then posts an
					// RxBus event carrying the dynamic id.
					bean.dynamicIsPraise = true;
					bean.dynamicPraiseCount = bean.dynamicPraiseCount+1;
					adapter.notifyDataSetChanged();
					RxBus.getInstance().post2(4130, new DefaultEvent(4129,bean.dynamicId));
				}


			});
	}

	private void praiseSquare(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
		// The request carries the item id and the device MAC address.
		SquarePraiseParam param = new SquarePraiseParam();
		param.id = bean.dynamicId;
		param.mac = DeviceUtil.getMacAddress(InformationLabelActivity.this);
		showProgressDialogWithCancel("点赞中...", false);

		ServiceGenerator.getInstance()
				.createService(SquareServices.class)
				.praiseSquare(param.getHeaders(), param.getBodyParams())
				.compose(this.<DataResult>bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<DataResult>() {

					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						LogUtil.e(AppContext.appTag, e.getMessage());
						ToastUtil.show(InformationLabelActivity.this, e.getMessage());
					}

					@Override
					public void onNext(DataResult response) {
						ToastUtil.show(InformationLabelActivity.this, response.data);
						dismissProgressDialog();
						bean.dynamicIsPraise = true;
						bean.dynamicPraiseCount = bean.dynamicPraiseCount + 1;
						// Same local update and bus event as praiseInformation, so both praise
						// paths leave the list in the same state.
						adapter.notifyDataSetChanged();
						RxBus.getInstance().post2(4130, new DefaultEvent(4129, bean.dynamicId));
					}

				});
	}


	@Override
	public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_STR_KEY",bean.userId);
		// Chooses the target screen by comparing the item's user id with the logged-in user's id;
		// both screens receive that user id.
		if(TextUtils.equals(bean.userId, UserCache.getUserId())) {
			openActivityWithExtras(OtherDynamicActivity.class,bundle);
		} else {
			openActivityWithExtras(MyHomePageActivity.class,bundle);
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Acts only for this screen's adapter and only for a position inside its item count, so a
		// stale position does nothing.
		if(adapter.equals(this.adapter) && this.adapter.getItemCount()>position){
			HomeRecommandSection item  = (HomeRecommandSection) this.adapter.getItem(position);
			// The view type set in loadData decides the screen: 2 square detail, 3 information
			// detail, 1 article detail, and 4 records a statistic and opens the group-buy screen.
			if(item.viewType == 2){
				CommunityHomePageRecommendResult.DataBean.ListBean t =(CommunityHomePageRecommendResult.DataBean.ListBean) item.t;
				Bundle bundle = new Bundle();
				bundle.putString("BUNDLE_STR_KEY", t.dynamicId);
				openActivityWithExtras(SquareDetailActivity.class, bundle);
			}else if(item.viewType == 3){
				CommunityHomePageRecommendResult.DataBean.ListBean t =(CommunityHomePageRecommendResult.DataBean.ListBean) item.t;
				Bundle bundle = new Bundle();
				bundle.putString("BUNDLE_STR_KEY", t.dynamicId);
				openActivityWithExtras(InformationDetailActivity.class, bundle);
			}else if(item.viewType == 1){
				CommunityHomePageRecommendResult.DataBean.ListBean t =(CommunityHomePageRecommendResult.DataBean.ListBean) item.t;
				Bundle bundle = new Bundle();
				bundle.putString("BUNDLE_STR_KEY", t.dynamicId);
				openActivityWithExtras(ArticleDetailActivity.class, bundle);
			}else if(item.viewType == 4){
				StatisticCache.recordStatistic(new StatisticParam("首页","广告位",GsonUtil.toJsonString(new StatisticNewYearActivity())));
				openActivity(HotGroupBuyActivity.class);
			}
		}
	}

	/**
	 * Label taps do nothing on this screen.
	 */
	@Override
	public void onLabelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {


	}

	@Override
	public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, String key) {
		// A topic key has every '#' removed before opening the topic screen, for example "#跑步#"
		// becomes "跑步".
		if(key.contains("#")) {
			Bundle bundle = new Bundle();
			String topicName = key.replaceAll("#", "");
			bundle.putString("BUNDLE_STR_KEY", topicName);
			openActivityWithExtras(TopicActivity.class,bundle);
		}else if(!TextUtils.isEmpty(bean.contentMapjson) && key.contains("@")){
			// A mention key is looked up in the item's JSON map; a key that is not in the map
			// yields an empty user id, which is still passed on.
			Map<String,String > hots =GsonUtil.parseMap(bean.contentMapjson);
			Bundle bundle  = new Bundle();
			String value = "";
			if(hots.containsKey(key)){
				value = hots.get(key);
			}
			bundle.putString("BUNDLE_STR_KEY",value);
			if(TextUtils.equals(value, UserCache.getUserId())) {
				openActivityWithExtras(OtherDynamicActivity.class,bundle);
			} else {
				openActivityWithExtras(MyHomePageActivity.class,bundle);
			}
		}
	}

	@Override
	public void onFollowClick(final  CommunityHomePageRecommendResult.DataBean.ListBean  bean) {
		if(UserCache.isLogin()) {
			// Unfollowing first asks for confirmation in a dialog naming the user, while following
			// is sent at once.
			if(bean.follow) {
				View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
				final TextView groupNameView = (TextView)dialogView.findViewById(R.id.tv_group_name);
				AhrefSpan ahrefSpan = new AhrefSpan();
				ahrefSpan.setLinkText("确认不再关注" + StrUtil.wrapAsLink(bean.userNickName));
				ahrefSpan.setLinkColor(getResources().getColor(R.color.color_00c49f));
				ahrefSpan.applyTo(groupNameView);
				// The first callback closes the dialog and toggles the follow; the second only
				// closes it.
				DialogUtil.showCustomViewDialog(this,dialogView,"取消", "确认", new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
						toggleFollow(bean);
					}
				}, new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				});
			} else {
				toggleFollow(bean);
			}
		} else {
			openActivity(LoginActivity.class);
		}
	}
	private void toggleFollow(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
		showProgressDialogWithCancel("加载中...", false);

		FollowParam param = new FollowParam(bean.userId);
		// The current follow flag picks the call: cancelFollow when already following, addFollow
		// otherwise.
		Observable<DataResult> observable =  bean.follow ? ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(param.getHeaders(), param.getBodyParams()) :
				ServiceGenerator.getInstance().createService(UserServices.class).addFollow(param.getHeaders(), param.getBodyParams());

		observable
		.compose(this.<DataResult>bindToLifecycle())
		.subscribeOn(Schedulers.io())
		.unsubscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.retryWhen(new RetryWhenNetworkException())
		.subscribe(new NetWorkSubscriber<DataResult>(){

			@Override
			protected void onHttpError(HttpTimeException e) {
				dismissProgressDialog();
				ToastUtil.show(InformationLabelActivity.this, e.getMessage());
			}

			@Override
			public void onNext(DataResult response) {
				// Guards against a null response before reading its message.
				ToastUtil.show(InformationLabelActivity.this,response != null ? response.data : null);
				dismissProgressDialog();
				// The flag is flipped only after success, so a failed request leaves it as it was;
				// the bus event carries the user id and the new state.
				bean.follow = !bean.follow;
				adapter.notifyDataSetChanged();
				RxBus.getInstance().post2(4130, new DefaultEvent(4134,bean.userId,bean.follow));
			}

		});
	}
	@Override
	public void onCommentClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
		if (UserCache.isLogin()) {
			// Opens the detail screen for the item's type with the extra flag set to true; type 3
			// and any other type do nothing.
			if(bean.dynamicType == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
				bundle.putBoolean("BUNDLE_STR_NEW_KEY",true);
				openActivityWithExtras(InformationDetailActivity.class, bundle);
			}else if(bean.dynamicType== 1){
				Bundle bundle = new Bundle();
				bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
				bundle.putBoolean("BUNDLE_STR_NEW_KEY",true);
				openActivityWithExtras(ArticleDetailActivity.class, bundle);
			}else if (bean.dynamicType == 2) {
				Bundle bundle = new Bundle();
				bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
				bundle.putBoolean("BUNDLE_STR_NEW_KEY",true);
				openActivityWithExtras(SquareDetailActivity.class, bundle);
			}
		} else {
			openActivity(LoginActivity.class);
		}
	}
	@Override
	public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, int index, ImageView[] views, String[] thumbs, String[] urls) {
		// Only square items open the in-app image viewer; information and article items open their
		// detail screens and type 3 opens group buy.
		if (bean.dynamicType == 2) {
			List<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
			// Walks the image views by index, so thumbs and urls must hold at least as many
			// entries as views.
			for (int i = 0; i < views.length; i++) {
				ImageView imageView = views[i];
				ImageInfo info = new ImageInfo();
				info.thumbnailUrl = thumbs[i];// 缩略图路径
				info.bigImageUrl = urls[i];// 大图路径
				info.imageViewWidth = imageView.getWidth();// 当前ImageView宽度
				info.imageViewHeight = imageView.getHeight();// 当前ImageView高度
				int[] location = new int[2];
				imageView.getLocationOnScreen(location);
				info.imageViewX = location[0];// 当前ImageView x轴坐标
				// The y position is relative to the screen below the status bar, for example a
				// view at screen y 300 with a 72-pixel status bar gives 228.
				info.imageViewY = location[1] - AppUtil.getStatusBarHeight(this);// 当前ImageView y轴坐标
				imageInfo.add(info);
			}
			Intent intent = new Intent(this, ImagePreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
			bundle.putInt("CURRENT_ITEM", index);
			intent.putExtras(bundle);
			startActivity(intent);
			// Turns off the transition animation when the viewer opens.
			overridePendingTransition(0, 0);
			// The read count is raised only on the image viewer path.
			addReadNumber(bean.dynamicType, bean.dynamicId);
		} else if (bean.dynamicType == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
			bundle.putBoolean("BUNDLE_STR_NEW_KEY",true);
			openActivityWithExtras(InformationDetailActivity.class, bundle);
		}else if(bean.dynamicType== 1){
			Bundle bundle = new Bundle();
			bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
			bundle.putBoolean("BUNDLE_STR_NEW_KEY",true);
			openActivityWithExtras(ArticleDetailActivity.class, bundle);
		}else if(bean.dynamicType== 3){
			openActivity(HotGroupBuyActivity.class);
		}
	}

	private void addReadNumber(int type,String id){
		AddReadNumberParam param = new AddReadNumberParam(type, id);
		// The read count request only logs its result and shows nothing to the user, so a failure
		// leaves the screen unchanged.
		ServiceGenerator
				.getInstance()
				.createService(SquareServices.class)
				.addReadNumber(param.getHeaders(),param.getBodyParams())
				.compose(this.<Void>bindToLifecycle())
			.subscribeOn(Schedulers.io())
			.unsubscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.retryWhen(new RetryWhenNetworkException())
			.subscribe(new NetWorkSubscriber<Void>(){

				@Override
				protected void onHttpError(HttpTimeException e) {
					LogUtil.e(AppContext.appTag,e.getMessage());
				}

				@Override
				public void onNext(Void response) {
					LogUtil.e(AppContext.appTag,"添加阅读量成功");
				}

			});
	}
}

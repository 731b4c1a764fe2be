/*
 * Searches groups by keyword and, while the search box is empty, shows past keywords as tags in
 * the list's empty view. The search button and tag taps both set keyword and call search(), which
 * saves the keyword to history, records a statistic event, then requests the group list and
 * replaces the adapter rows with the result or a no-result view. Emptying the box drops the
 * results and reloads history. The JSON array stored in ACache under "CACHE_TEAMBUY_HISTORY_KEY"
 * is shared by loadHistory, saveHistory and the clear-history dialog.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.TagView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SearchTeamBuyAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.ACache;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.model.StatisticKeyWords;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.GetGroupListParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.group.GetGroupListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 团搜索
 */
@NeedStatistic(page = "团搜索")
public class SearchTeamBuyActivity extends BaseActivity implements View.OnClickListener,
		BaseQuickAdapter.OnItemClickListener, ClearEditText.OnTextChangeListener {

	private ImageButton backButton;
	private ClearEditText searchEditText;
	private TextView searchButton;
	private RecyclerView recyclerView;
	private SearchTeamBuyAdapter adapter;
	/**
	 * Keyword of the latest search; it is assigned before every call to search() and read again by
	 * the retry handler.
	 */
	private String keyword;

	/**
	 * History section built once and reused as the adapter's empty view whenever results are
	 * cleared; noResultView takes its place when a search finds nothing.
	 */
	private View emptyView;
	private View noResultView;

	//历史
	private ACache cache;
	private LinearLayout historyContainer;
	private TagContainerLayout historyLayout;
	private ImageButton deleteHistoryButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_teambuy);
		initViews();
	}

	/**
	 * The layout is inflated with recyclerView's parent for layout params but not attached, so the
	 * adapter can host it as an empty view. It also binds the history fields, so it must run
	 * before loadHistory, which uses historyContainer and historyLayout.
	 */
	private View createHistoryView() {
		View view = getLayoutInflater().inflate(R.layout.layout_search_teambuy_empty,
				(ViewGroup) recyclerView.getParent(), false);
		AutoUtils.auto(view);
		historyContainer = (LinearLayout) view.findViewById(R.id.ll_historySearch);
		historyLayout = (TagContainerLayout) view.findViewById(R.id.historyLayout);
		deleteHistoryButton = (ImageButton) view.findViewById(R.id.imgbtn_delete_histroy);
		deleteHistoryButton.setOnClickListener(this);

		historyLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
			@Override
			public void onTagClick(int position, String text) {
				// The tag text becomes the keyword directly, skipping the trim and empty check the
				// search button applies.
				searchEditText.setText(text);
				keyword = text;
				search();
			}

			@Override
			public void onTagLongClick(int position, String text) {

			}
		});
		return view;
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		searchEditText = (ClearEditText) findViewById(R.id.et_search);
		searchButton = (TextView) findViewById(R.id.tv_other);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEditText.setListener(this);

		cache = ACache.get(this);
		// Must come after recyclerView is bound, because the inflation uses its parent, and before
		// loadHistory at the end of this method.
		emptyView = createHistoryView();

		noResultView = StateViewUtil.emptyView(this, recyclerView,
				"没有找到相关团组织", R.drawable.me_tuan_no);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new SearchTeamBuyAdapter();
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

		// The screen opens showing history rather than search results.
		loadHistory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.tv_other:
				// The text is trimmed, so whitespace-only input counts as empty and shows a toast
				// instead of searching.
				keyword = searchEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					search();
				} else {
					ToastUtil.show(this, "请输入搜索内容");
				}
				break;
			case R.id.imgbtn_delete_histroy:
				DialogUtil.showConfirmDialog(this, "您确定要清空历史搜索记录?",
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog,
							                    @NonNull DialogAction which) {
								dialog.dismiss();
								// The stored list and the tags on screen are cleared together,
								// then the whole history section is hidden.
								cache.remove("CACHE_TEAMBUY_HISTORY_KEY");
								historyLayout.removeAllTags();
								historyContainer.setVisibility(View.GONE);
							}
						}, new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog,
							                    @NonNull DialogAction which) {
								dialog.dismiss();
							}
						});
				break;
		}
	}

	@Override
	public void onTextChanged2(ClearEditText clearEditText, CharSequence s,
	                           int start, int before, int count) {
		StrUtil.stripWhitespace(clearEditText);
	}

	@Override
	public void onAfterTextChanged(ClearEditText clearEditText, Editable s) {
		// Only an empty box, after trimming, has an effect: results are dropped and history comes
		// back. Typing text never starts a search by itself.
		String keyWord = clearEditText.getText().toString().trim();
		if (TextUtils.isEmpty(keyWord)) {
			KeyBoardUtil.hideKeyboard(searchEditText, SearchTeamBuyActivity.this);
			//load history
			loadHistory();
		}
	}

	private void loadHistory() {
		// Clearing the data first makes the adapter show the history empty view.
		adapter.setNewData(null);
		adapter.setEmptyView(emptyView);
		String json = cache.getAsString("CACHE_TEAMBUY_HISTORY_KEY");
		// Both a null and an empty stored string count as no history, which hides the section.
		boolean hasHistory = !TextUtils.isEmpty(json);
		historyContainer.setVisibility(hasHistory ?
						View.VISIBLE : View.GONE);

		if (hasHistory) {
			List<String> list = GsonUtil.fromJsonArray(json, String.class);
			// Existing tags are removed first so the tags shown match the cached list exactly.
			historyLayout.removeAllTags();
			historyLayout.setTags(list);
		}
	}

	private void search() {
		KeyBoardUtil.hideKeyboard(searchEditText, SearchTeamBuyActivity.this);
		// History is saved before the request is sent, so a keyword is kept even if the search
		// fails.
		saveHistory(keyword);

		//搜索统计
		StatisticKeyWords keyWordsModel = new StatisticKeyWords(keyword);
		StatisticCache.recordStatistic(new StatisticParam("寻找团",
				"搜索栏", GsonUtil.toJsonString(keyWordsModel)));

		showProgressDialog("搜索中...");
		// Both paging arguments are the string "0"; this screen has no load-more, so results come
		// from this single response.
		GetGroupListParam param = new GetGroupListParam(keyword, String.valueOf(0), String.valueOf(0));
		// The request runs on the io thread, results arrive on the main thread, the lifecycle
		// binding drops them after the activity ends, and RetryWhenNetworkException retries before
		// onHttpError is reached.
		ServiceGenerator.getInstance().createService(GroupServices.class)
				.getGroupList(param.getHeaders(), param.getBodyParams())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<GetGroupListResult>() {
					@Override
					protected void onHttpError(HttpTimeException httpTimeException) {
						dismissProgressDialog();
						ToastUtil.show(SearchTeamBuyActivity.this, httpTimeException.getMessage());
						adapter.setNewData(null);
						// On failure the rows are cleared and a state view is shown whose click
						// reruns search() with the same keyword field.
						adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								search();
							}
						}));
					}

					@Override
					public void onNext(GetGroupListResult entity) {
						dismissProgressDialog();
						adapter.isUseEmpty(false);
						// A null entity, null data or an empty list all switch to the no-result
						// view; otherwise the returned list replaces all rows.
						if (entity != null && entity.data != null && entity.data.list.size() > 0) {
							adapter.setNewData(entity.data.list);
						} else {
							adapter.setNewData(null);
							adapter.setEmptyView(noResultView);
						}
					}
				});
	}

	private void saveHistory(String keyword) {
		String stored = cache.getAsString("CACHE_TEAMBUY_HISTORY_KEY");
		// The stored array is copied into a new ArrayList so it can be appended to; a missing
		// entry starts an empty list.
		List<String> tags = TextUtils.isEmpty(stored) ? new ArrayList<String>()
				: new ArrayList<String>(GsonUtil.fromJsonArray(stored, String.class));
		// Duplicates are skipped and new keywords are appended with no size limit. For example,
		// with stored ["a","b"], searching "b" changes nothing, and searching "c" stores
		// ["a","b","c"].
		if (!tags.contains(keyword)) {
			tags.add(keyword);
			String json = GsonUtil.toJsonString(tags);
			cache.put("CACHE_TEAMBUY_HISTORY_KEY", json);
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Position is checked against the item count before reading. The item's id is passed as a
		// string under "BUNDLE_STR_KEY" to TeamBuyDetailActivity.
		if (this.adapter.getItemCount() > position) {
			GetGroupListResult.DataBean.ListBean item = this.adapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("BUNDLE_STR_KEY", String.valueOf(item.id));
			openActivityWithExtras(TeamBuyDetailActivity.class, bundle);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keyboard is hidden whenever the screen leaves the foreground.
		KeyBoardUtil.hideKeyboard(searchEditText, SearchTeamBuyActivity.this);
	}
}

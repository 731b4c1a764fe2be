/*
 * One level of the cascade: a LinearLayout containing an EmptyLayout around a vertical
 * RecyclerView of option names. It implements OnCascadeBack, so whoever loads the level can switch
 * it between loading, error-with-retry and item-list states. Tapping a name copies it into the
 * level's TabItem title, then forwards the item and the TabItem to the OnSingleItemClick listener.
 */
package com.zenbetra.benben.view.mutipleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.view.EmptyLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MutipleItemView extends LinearLayout implements OnCascadeBack{
	private BaseActivity activity;
	private TabItem tabModel;
	/**
	 * Set to this view itself by initView, and handed to the cascade listener as the loading
	 * callback.
	 */
	private OnCascadeBack cascadeBack;
	private MutipleItemAdapter itemAdapter;
	private RecyclerView recyclerView;
	private OnSingleItemClick itemClickListener;
	private EmptyLayout emptyLayout;

	public OnCascadeBack getOnCascadeBack(){
		return cascadeBack;
	}

	/**
	 * The dialog calls this to reuse the view for a new level; later clicks report whichever
	 * TabItem is current.
	 */
	public void setTabModel(TabItem tabModel) {
		this.tabModel = tabModel;
	}

	public TabItem getTabModel() {
		return tabModel;
	}
	
	public void setAddItemlistener(OnSingleItemClick itemClickListener){
		this.itemClickListener=itemClickListener;
	}

	public MutipleItemView(BaseActivity activity,TabItem tabModel){
		super(activity);
		initView(activity,tabModel);
	}

	@Override
	public void showLoading() {
		emptyLayout.showLoading();
	}
	@Override
	public void setRetryListener(OnClickListener listener){
		// Switches the EmptyLayout to its error state and passes along the given listener.
		emptyLayout.showError(listener);
	}
	
	@Override
	public void showItems(List<MutipleItem> items) {
		emptyLayout.showContent();
		// The content state is shown first, then the adapter's list is replaced.
		itemAdapter.setItems(items);
	}
	
	private void initView(BaseActivity activity,TabItem tabModel){
		this.activity=activity;
		this.tabModel=tabModel;
		View contentView= LayoutInflater.from(this.activity).inflate(R.layout.layout_mutiple_item,null);
		AutoUtils.auto(contentView);
		recyclerView=(RecyclerView)contentView.findViewById(R.id.select_recyclerView);
		emptyLayout=(EmptyLayout)contentView.findViewById(R.id.empty_layout);
		emptyLayout.setContentViews(new View[]{recyclerView});
		// -1 is MATCH_PARENT for both dimensions, so the content fills the tab page.
		addView(contentView, new LayoutParams(-1, -1));
		itemAdapter=new MutipleItemAdapter();
		LinearLayoutManager layoutManager=new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(itemAdapter);
		// Assigned last, after the EmptyLayout and adapter exist, so callbacks made through it
		// have valid targets.
		cascadeBack=this;
	}

	public class MutipleItemAdapter extends RecyclerView.Adapter{
		private final List<MutipleItem> items=new ArrayList<>();
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return newItemViewHolder(parent,viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((MutipleItemViewHolder) holder,position);
		}

		public List<MutipleItem> getItems() {
			return items;
		}

		public void setItems(List<MutipleItem> items) {
			this.items.clear();
			// Copies the items into the adapter's own list, so later changes to the caller's list
			// are not shown. A null argument makes addAll throw.
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		public MutipleItemViewHolder newItemViewHolder(ViewGroup parent, int viewType) {
			View adapterView= LayoutInflater.from(getContext()).inflate(R.layout.adapter_mutiple_item,null);
			MutipleItemViewHolder viewHolder=new MutipleItemViewHolder(adapterView);
			return viewHolder;
		}

		public void bindItem(final MutipleItemViewHolder holder,int position) {
			final MutipleItem item=items.get(position);
			holder.nameText.setText(item.name);
			// Only the name text responds to taps; the rest of the row does not.
			holder.nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing until setAddItemlistener has been called.
					if (itemClickListener!=null){
						// Writes the chosen name into the shared TabItem before notifying, so the
						// indicator shows it as the tab title when it refreshes.
						tabModel.title=item.name;
						itemClickListener.onItemClick(item,tabModel);
					}
				}
			});
		}
		@Override
		public int getItemCount() {
			return items.size();
		}

		public final class MutipleItemViewHolder extends RecyclerView.ViewHolder{
			public TextView nameText;
			public MutipleItemViewHolder(View v) {
				super(v);
				AutoUtils.auto(v);
				nameText=(TextView) v.findViewById(R.id.tv_name);
			}
		}
	}
}

/*
 * A bottom dialog, half the screen tall, that walks the user through a chain of dependent choices,
 * with one ViewPager tab per level. Each level is a MutipleItemView. Picking an item stores it in
 * selectedItems at that level's position and trims the tabs after the next level. The
 * OnMutipleCascadeListener is then asked to fill that next level through the view's OnCascadeBack.
 * The dialog stays empty until setCascadeListener adds the first tab.
 */
package com.zenbetra.benben.view.mutipleview;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MutipleCascadeDialog extends Dialog{
	private BaseActivity activity;
	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private TextView closeView;
	
	private final static String defaultTitle="请选择";
	private MutipleCascadeAdapter adapter;
	private List<MutipleItem> selectedItems;
	private OnMutipleCascadeListener cascadeListener;
	
	public void setCascadeListener(OnMutipleCascadeListener cascadeListener) {
		this.cascadeListener = cascadeListener;
		// The listener has to be set before addTab runs, because addTab does nothing while
		// cascadeListener is null. Each call appends another level-0 tab.
		adapter.addTab();
	}
	
	public MutipleCascadeDialog(@NonNull BaseActivity activity) {
		super(activity,R.style.LodingDialog);
		this.activity=activity;
		selectedItems=new ArrayList<MutipleItem>();
		View container=View.inflate(this.activity, R.layout.dialog_mutiple_cascade, null);
		indicator=(TabPageIndicator)container.findViewById(R.id.indicator);
		viewPager=(ViewPager)container.findViewById(R.id.viewPager);
		closeView=(TextView)container.findViewById(R.id.tv_close);
		setContentView(container);
		// Back presses do not cancel the dialog, so the close text view is the way to dismiss it.
		setCancelable(false);
		Window window=getWindow();
		window.setWindowAnimations(R.style.dialogAnimation);
		WindowManager.LayoutParams params=window.getAttributes();
		params.width=window.getWindowManager().getDefaultDisplay().getWidth();
		// Width spans the display and height is half of it, anchored at the bottom. A 1080x1920
		// display gives a 1080x960 dialog.
		params.height=window.getWindowManager().getDefaultDisplay().getHeight()/2;
		params.gravity=Gravity.BOTTOM;
		window.setAttributes(params);
		adapter=new MutipleCascadeAdapter();
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public List<MutipleItem> getSelectedItems(){
		return selectedItems;
	}
	
	/**
	 * Pages are the MutipleItemViews in tabViews, in order; a list position equals the level
	 * index.
	 */
	private final class MutipleCascadeAdapter extends PagerAdapter implements OnSingleItemClick{
		private final List<MutipleItemView> tabViews = new ArrayList<MutipleItemView>();
		
		public void addTab(){
			if (cascadeListener!=null){
				TabItem tabItem=new TabItem(defaultTitle, 0);
				MutipleItemView itemView=new MutipleItemView(activity, tabItem);
				// For the first level the listener receives null as the item, plus the view's
				// OnCascadeBack for showing loading, items or a retry.
				cascadeListener.onSelectionChanged(tabItem, null, itemView.getOnCascadeBack());
				itemView.setAddItemlistener(this);
				tabViews.add(itemView);
				notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			}
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabViews.get(position).getTabModel().title;
		}
		
		@Override
		public int getCount() {
			return tabViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = tabViews.get(position);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			int i = tabViews.indexOf(object);
			// Views that are no longer in tabViews report POSITION_NONE, so notifyDataSetChanged
			// removes their pages after later tabs are dropped.
			return i >= 0 ? i : POSITION_NONE;
		}

		@Override
		public void onItemClick(MutipleItem item, TabItem model) {
			if (cascadeListener!=null){
				// selectedItems holds one item per level, indexed by tab position. Choosing again
				// at level 1 replaces entry 1, and entries after it stay in the list.
				if (selectedItems.size()>model.position){
					selectedItems.remove(model.position);
				}
				selectedItems.add(model.position, item);
				int index=model.position+1;
				MutipleItemView view = null;
				// Searches for an existing tab one level deeper. A click at level 0 looks for
				// position 1.
				for (MutipleItemView tabView : tabViews) {
					if (index == tabView.getTabModel().position) {
						view = tabView;
						break;
					}
				}
				TabItem tab;
				if (view!=null){
					//移除该index之后的所有项，并且初始化为默认title
					tab=view.getTabModel();
					tab.title=defaultTitle;
					tab.position=index;
					view.setTabModel(tab);
					int sIndex = tabViews.indexOf(view);
					for(int i=tabViews.size()-1;i > sIndex;i--){
						 tabViews.remove(i);
					}
				}else{
					// No tab exists yet for the next level, so one is appended.
					tab = new TabItem(defaultTitle, index);
					view = new MutipleItemView(activity, tab);
					view.setAddItemlistener(this);
					tabViews.add(view);
				}
				// The listener gets the new level's tab, the parent item just chosen, and that
				// view's callback for filling it.
				cascadeListener.onSelectionChanged(tab, item, view.getOnCascadeBack());
				notifyDataSetChanged();
				indicator.notifyDataSetChanged();
				viewPager.setCurrentItem(index);
			}
		}
		
	}
}

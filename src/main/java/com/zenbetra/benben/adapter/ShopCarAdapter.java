/*
 * Shows a shopping cart as a list of group-buying groups, each row holding a nested swipeable list
 * of commodities bound to its own ShopCarItemAdapter. Check flags live on the commodity beans
 * themselves, so the nested adapters toggle them and this adapter reads them back for totals,
 * checked groups and stock checks. Events from every nested adapter and from the swipe delete menu
 * go to a single OnShopCarClickListener. Each change to data or selection ends with
 * onSelectionChanged. New data arrives fully checked, and syncCheckedFromResult replaces the data
 * while keeping the existing checks by commodity id.
 */
package com.zenbetra.benben.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarAdapter extends BaseQuickAutoLayoutAdapter<MyShoppingCartResult.DataBean> {

    /**
     * Single receiver for events from all groups; it may be null, and every callback is guarded by
     * a null check.
     */
    private OnShopCarClickListener clickListener;

    public void setClickListener(OnShopCarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onItemDelete gives the group index in this adapter's data and the row index inside that
     * group's nested adapter.
     */
    public interface OnShopCarClickListener {
        void onQuantityChanged(ShopCarItemAdapter adapter, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean data, int oldValue, int newValue, boolean isOutOfStock);
        void onSelectionChanged();
        void onItemDelete(ShopCarItemAdapter adapter, int groupPosition, int itemPosition);
        void onCommodityClick(ShopCarItemAdapter adapter, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goods);
    }

    public ShopCarAdapter() {
        super(R.layout.adapter_shop_car_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShoppingCartResult.DataBean item) {
        convertGroup(helper, item);
    }


    /**
     * Writes the flag into every commodity of every group, rebinds all rows so the nested adapters
     * are rebuilt with the new icons, then reports the change.
     */
    public void setAllChecked(boolean checked) {
        for (MyShoppingCartResult.DataBean group : mData) {
            for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean item : group.groupBuyingCommodityList) {
                item.isCheck = checked;
            }
        }
        notifyDataSetChanged();

        if (clickListener != null) {
            clickListener.onSelectionChanged();
        }

    }

    /**
     * Returns true when every commodity is checked, and also when there are no groups or every
     * group is empty. The break only leaves the inner loop, but once allChecked is false nothing
     * sets it back.
     */
    public boolean isAllChecked() {
        boolean allChecked = true;
        for (MyShoppingCartResult.DataBean group : mData) {
            for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean item : group.groupBuyingCommodityList) {
                if (!item.isCheck) {
                    allChecked = false;
                    break;
                }
            }
        }
        return allChecked;
    }

    /**
     * Binds one group: header text first, then a new nested adapter on every bind, so a recycled
     * row never keeps the previous group's commodities or listener.
     */
    protected void convertGroup(final BaseViewHolder helper, final MyShoppingCartResult.DataBean data) {
        helper.setText(R.id.tv_name, data.groupBuyingName);
        // The deadline is shown after the label 截团, formatted as month.day hour:minute:second.
        helper.setText(R.id.tv_end_time, "截团：" + DateUtil.formatDate(data.groupBuyingAbortTime, "MM.dd HH:mm:ss"));

        // Looked up once per bind and captured by the delete listener, so the delete callback
        // reports the group order as it was when this row was last bound.
        final int groupPosition = mData.indexOf(data);

        SwipeMenuRecyclerView recyclerView = helper.getView(R.id.swipeMenuRecyclerView);
        RecyclerViewUtil.disableItemAnimations(recyclerView);
        // Detaches the previously bound nested adapter before the layout manager, menu creator and
        // new adapter are installed.
        recyclerView.setAdapter(null);
        final ShopCarItemAdapter itemAdapter = new ShopCarItemAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setSwipeMenuCreator(new ShopCarSwipeMenuCreator(mContext));
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Closes the open swipe menu, then reports the row's position in the nested
                // adapter; removing the row is left to the listener.
                menuBridge.closeMenu();
                int itemPosition = menuBridge.getAdapterPosition();
                if (clickListener != null) {
                    clickListener.onItemDelete(itemAdapter, groupPosition, itemPosition);
                }
            }
        });


        // Passes each nested event on to the outer listener unchanged, adding only the null check.
        itemAdapter.setQuantityChangeListener(new ShopCarItemAdapter.OnItemOnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(ShopCarItemAdapter adapter, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean item, int oldNum, int newNum, boolean isOutOfStock) {
                if (clickListener != null) {
                    clickListener.onQuantityChanged(adapter, item, oldNum, newNum, isOutOfStock);
                }
            }

            @Override
            public void onCommodityClick(ShopCarItemAdapter adapter, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goods) {
                if (clickListener != null) {
                    clickListener.onCommodityClick(adapter, goods);
                }
            }

            @Override
            public void onSelectionChanged() {
                if (clickListener != null) {
                    clickListener.onSelectionChanged();
                }
            }
        });
        recyclerView.setAdapter(itemAdapter);
        // Data is set after the adapter is attached. The nested adapter holds the same commodity
        // beans, so check toggles made there are seen by this adapter's queries.
        itemAdapter.setNewData(data.groupBuyingCommodityList);
    }


    /**
     * Adds a single red 删除 item to the right-hand swipe menu of every row.
     */
    private final static class ShopCarSwipeMenuCreator implements SwipeMenuCreator {

        private Context context;

        public ShopCarSwipeMenuCreator(Context context) {
            this.context = new WeakReference<>(context).get();
        }

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the button fills the row height;
            // its width is 120 design pixels scaled by AutoUtils to the screen width.
            int itemHeight = -1;
            int itemWidth = AutoUtils.getPercentWidthSize(120);

            SwipeMenuItem dItem = new SwipeMenuItem(context)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(itemWidth)
                    .setHeight(itemHeight);
            rightMenu.addMenuItem(dItem);
        }
    }

    /**
     * Maps each checked commodity bean to its current quantity. Unchecked items are left out, and
     * with nothing checked the map is empty.
     */
    public HashMap<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean, Integer> getCheckedNumMap() {
        HashMap<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean, Integer> map = new HashMap<>();
        for (MyShoppingCartResult.DataBean group : mData) {
            for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goods : group.groupBuyingCommodityList) {
                if (goods.isCheck) {
                    map.put(goods, goods.groupBuyingCommodityNum);
                }
            }
        }
        return map;
    }


    /**
     * Rebuilds the groups so they hold only checked commodities, keyed by groupBuyingId, so groups
     * that share an id merge into one and groups with no checked item are dropped. Example: group
     * A with a1 checked and a2 not, plus group B with nothing checked, yields one group A holding
     * a1. The result comes from a HashMap, so its order need not match the display order.
     */
    public ArrayList<MyShoppingCartResult.DataBean> getCheckedGroups() {
        Map<String, MyShoppingCartResult.DataBean> itemMap = new HashMap<>();
        if (mData != null) {
            for (MyShoppingCartResult.DataBean group : mData) {
                // Looked up once per source group and reused for all of its checked items, so the
                // new group is created only at the first checked item.
                MyShoppingCartResult.DataBean map = itemMap.get(group.groupBuyingId);

                for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goods : group.groupBuyingCommodityList) {
                    if (goods.isCheck) {
                        if (map == null) {
                            ArrayList<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> entry = new ArrayList<>();
                            entry.add(goods);
                            map = new MyShoppingCartResult.DataBean(group.groupBuyingAbortTime, group.groupBuyingId, group.groupBuyingName, entry);
                            itemMap.put(group.groupBuyingId, map);
                        } else {
                            map.groupBuyingCommodityList.add(goods);
                        }
                    }
                }

            }
        }
        return new ArrayList<>(itemMap.values());
    }


    @Override
    public void setNewData(@Nullable List<MyShoppingCartResult.DataBean> data) {
        if (data != null) {
            for (MyShoppingCartResult.DataBean group : data) {
                for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goods : group.groupBuyingCommodityList) {
                    goods.isCheck = true;
                }
            }
        }

        super.setNewData(data);
        if (clickListener != null) {
            clickListener.onSelectionChanged();
        }
    }


    /**
     * 判断选中条目是否无货
     */
    public boolean hasOutOfStockChecked(MyShoppingCartResult result) {
        // Returns true at the first checked commodity whose id matches an item in result with
        // stock below the checked quantity, and only for supply type 1. Example: quantity 5
        // against fresh stock 3 with type 1 gives true, while stock 5 gives false. The supply type
        // comes from the local item and the stock from result.
        boolean hasOut = false;
        List<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> checkeds = new ArrayList<>();
        for (MyShoppingCartResult.DataBean group : mData) {
            for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goods : group.groupBuyingCommodityList) {
                if (goods.isCheck) {
                    checkeds.add(goods);
                }
            }
        }
        for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean checked : checkeds) {
            for (MyShoppingCartResult.DataBean group : result.data) {
                for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean netGoods : group.groupBuyingCommodityList) {
                    hasOut = TextUtils.equals(checked.id, netGoods.id) &&
                            checked.groupBuyingCommoditySupplyType == 1 &&
                            checked.groupBuyingCommodityNum > netGoods.groupBuyingCommodityStock;
                    if (hasOut) {
                        return true;
                    }
                }
            }
        }
        return hasOut;
    }

    /**
     * Carries the local check state over to freshly fetched data: each result item whose id
     * matches a currently checked item gets isCheck true, and the rest keep the flag result
     * already holds. Calling super.setNewData directly skips this class's override, which would
     * mark everything checked.
     */
    public void syncCheckedFromResult(MyShoppingCartResult result) {
        List<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> checkeds = new ArrayList<>();
        for (MyShoppingCartResult.DataBean group : mData) {
            for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goods : group.groupBuyingCommodityList) {
                if (goods.isCheck) {
                    checkeds.add(goods);
                }
            }
        }
        for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean checked : checkeds) {
            for (MyShoppingCartResult.DataBean group : result.data) {
                for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean netGoods : group.groupBuyingCommodityList) {
                    if (TextUtils.equals(checked.id, netGoods.id)) {
                        netGoods.isCheck = true;
                    }
                }
            }
        }
        super.setNewData(result.data);
        if (clickListener != null) {
            clickListener.onSelectionChanged();
        }
    }

    @Override
    public void remove(int position) {
        // A removed group takes its commodities out of the selection, so the listener is told
        // after the base removal.
        super.remove(position);
        if (clickListener != null) {
            clickListener.onSelectionChanged();
        }
    }
}

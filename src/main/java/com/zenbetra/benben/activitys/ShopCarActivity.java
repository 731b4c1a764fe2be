/*
 * Shows the signed-in user's shopping cart as a list of groups, each holding its own list of
 * commodities, with a bottom bar that totals whatever is selected. The outer ShopCarAdapter
 * reports item events through OnShopCarClickListener, passing along the per-group
 * ShopCarItemAdapter involved. Deletes and quantity edits call ShoppingCartServices and change
 * local lists only after the server answers, or roll back when it fails. The select-all state is a
 * Boolean kept in checkAllLl's tag, written by both onClick and onSelectionChanged. The cart is
 * fetched again on every onResume, and checkout hands the checked groups to
 * SaveWorryCarConfirmActivity.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.ShopCarAdapter;
import com.zenbetra.benben.adapter.ShopCarItemAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.shoppingcar.ShoppingCartCommodityNumberParam;
import com.zenbetra.benben.network.model.req.shoppingcar.UserDeleteShoppingCartCommodityParam;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.ShoppingCartServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "省心购", page = "购物车页面")
public class ShopCarActivity extends BaseActivity implements ShopCarAdapter.OnShopCarClickListener, View.OnClickListener {

    private ImageButton backBtn;
    private TextView titleTv;
    private RecyclerView recyclerView;
    private ImageView checkAllIv;
    private LinearLayout checkAllLl;
    private TextView totalPriceTv;
    private TextView totalPieceTv;
    private TextView sendPointTv;
    private TextView goCalcTv;
    /**
     * Outer adapter whose items are groups. Inside onItemDelete and onQuantityChanged a parameter
     * named adapter (the inner group adapter) hides this field, so there it must be reached as
     * ShopCarActivity.this.adapter.
     */
    private ShopCarAdapter adapter;
    private LinearLayout bottomLl;
    /**
     * Built once in initView and reused whenever the cart turns out empty, either on load or after
     * the last item is deleted; network errors show a separate retry view instead.
     */
    private View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        initView();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.imgbtn_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        checkAllIv = (ImageView) findViewById(R.id.iv_check_all);
        checkAllLl = (LinearLayout) findViewById(R.id.ll_check);
        totalPriceTv = (TextView) findViewById(R.id.tv_total_price);
        totalPieceTv = (TextView) findViewById(R.id.tv_total_piece);
        sendPointTv = (TextView) findViewById(R.id.tv_send_point);
        goCalcTv = (TextView) findViewById(R.id.tv_go_calc);
        bottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        checkAllLl.setOnClickListener(this);
        goCalcTv.setOnClickListener(this);
        emptyView = StateViewUtil.emptyView(this, recyclerView, "还没有任何商品呢，快去逛逛吧！", R.layout.layout_shop_car_empty, R.drawable.pic_shoppingcard_empty);
        // Select-all starts out checked, with the checked icon. The tag must always hold a
        // Boolean, because onClick unboxes it with a cast.
        checkAllLl.setTag(true);
        checkAllIv.setImageResource(R.drawable.icon_photo_s);
        titleTv.setText("购物车");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ShopCarAdapter();
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Only the first load shows this dialog. Later loads from onResume still call
        // dismissProgressDialog but show nothing first.
        showProgressDialogWithCancel("加载中...",false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first start after onCreate, so the
        // list is refetched each time.
        loadShoppingCart();
    }

    private void loadShoppingCart() {
        // The request runs on the io scheduler and results arrive on the main thread. The call is
        // tied to the activity lifecycle, and RetryWhenNetworkException decides whether to
        // resubscribe after an error.
        ServiceGenerator.getInstance().createService(ShoppingCartServices.class)
                .getMyShoppingCart(new BaseParam().getHeaders())
                .compose(this.<MyShoppingCartResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<MyShoppingCartResult>() {
                    @Override
                    public void onNext(MyShoppingCartResult data) {
                        handleCartResult(data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // On failure the list is cleared, the totals bar is hidden and a state
                        // view is shown; tapping it calls loadShoppingCart again.
                        bottomLl.setVisibility(View.GONE);
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadShoppingCart();
                            }
                        }));
                    }

                    public void handleCartResult(MyShoppingCartResult data) {
                        dismissProgressDialog();
                        if (data.data.isEmpty()) {
                            //数据为空
                            bottomLl.setVisibility(View.GONE);
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        } else {
                            bottomLl.setVisibility(View.VISIBLE);
                            // With nothing checked, the new result simply replaces the list.
                            // Otherwise the result goes to syncCheckedFromResult, so the adapter
                            // can reconcile it with the groups already checked instead of dropping
                            // them.
                            if (adapter.getCheckedGroups().isEmpty()) {
                                //没有已选中的组时直接设置新数据
                                adapter.setNewData(data.data);
                            } else {
                                adapter.syncCheckedFromResult(data);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_check:
                //全选切换
                boolean checked = !(boolean) checkAllLl.getTag();
                checkAllIv.setImageResource(checked ? R.drawable.icon_photo_s : R.drawable.icon_photo_new_n);
                adapter.setAllChecked(checked);
                checkAllLl.setTag(checked);
                break;
            case R.id.tv_go_calc:
                // Checkout needs at least one checked group, or it shows a toast and stops. The
                // list is passed as a Serializable extra under "BUNDLE_OBJ", so its elements must
                // be serializable when the bundle is written.
                ArrayList<MyShoppingCartResult.DataBean> checkedGroups = adapter.getCheckedGroups();
                if (checkedGroups.isEmpty()) {
                    ToastUtil.show(this, "请选择商品!");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_OBJ", checkedGroups);
                openActivityWithExtras(SaveWorryCarConfirmActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onItemDelete(final ShopCarItemAdapter adapter, int parentPos, final int position) {
        LogUtil.e(AppContext.appTag, "real position:" + parentPos);
        // Both indices must still point at real items, or nothing is sent.
        if (adapter.getItem(position) == null || ShopCarActivity.this.adapter.getItem(parentPos) == null) {
            return;
        }

        showProgressDialogWithCancel("删除中...",false);
        //只传单个商品的id
        MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean single = (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean) adapter.getItem(position);
        UserDeleteShoppingCartCommodityParam param = new UserDeleteShoppingCartCommodityParam(single.id);
        // parentPos is not final, so it is copied here to be captured by the anonymous subscriber
        // below.
        final int finalParentPos = parentPos;
        ServiceGenerator.getInstance().createService(ShoppingCartServices.class)
                .deleteShoppingCartCommodity(param.getHeaders(), param.getBodyParams())
                .compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void data) {
                        handleDelete(data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // When the delete fails, the lists are left unchanged.
                        ToastUtil.show(ShopCarActivity.this, e.getMessage());
                    }

                    public void handleDelete(Void data) {
                        dismissProgressDialog();
                        // Runs only after the server confirms, and cleans up in three stages.
                        // Example: deleting the only item of the only group empties the inner
                        // adapter, so the group is removed. The outer list is then empty, so the
                        // empty view is shown and the totals bar is hidden.
                        if (adapter.getItem(position) != null) {
                            //先删除单项数据
                            adapter.remove(position);
                        }
                        //如果当前组的商品已经被删除完了,将该组也删除
                        if (adapter.getData().size() == 0 && ShopCarActivity.this.adapter.getItem(finalParentPos) != null) {
                            ShopCarActivity.this.adapter.remove(finalParentPos);
                        }
                        //购物车已清空,显示空视图
                        if (ShopCarActivity.this.adapter.getData().size() == 0){
                            ShopCarActivity.this.adapter.setNewData(null);
                            ShopCarActivity.this.adapter.setEmptyView(emptyView);
                            bottomLl.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onQuantityChanged(final ShopCarItemAdapter adapter, final MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean item, final int oldValue, int num, boolean isNumGenerCount) {
        showProgressDialogWithCancel("修改中...",false);

        ShoppingCartCommodityNumberParam param = new ShoppingCartCommodityNumberParam(item.id, num);
        ServiceGenerator.getInstance().createService(ShoppingCartServices.class)
                .getShoppingCartCommodityNumber(param.getHeaders(), param.getBodyParams())
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult data) {
                        handleUpdateResult(data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(ShopCarActivity.this, e.getMessage());
                        //更新失败
                        adapter.updateQuantity(item, oldValue);
                    }

                    public void handleUpdateResult(DataResult data) {
                        dismissProgressDialog();
                        // The shown quantity is the one the server returns in data.data, not num.
                        // For example, asking for 5 and receiving "3" leaves 3 on screen.
                        adapter.updateQuantity(item, Integer.parseInt(data.data));
                    }
                });
    }

    @Override
    public void onSelectionChanged() {
        // Keeps the select-all icon and tag in step with selections made item by item, so the next
        // tap on ll_check toggles from the correct state.
        boolean allChecked = adapter.isAllChecked();
        checkAllIv.setImageResource(allChecked? R.drawable.icon_photo_s : R.drawable.icon_photo_new_n);
        checkAllLl.setTag(allChecked);
        //重新计算
        double price = 0;
        int totalSubTracts = 0;
        int totalCount = 0;
        int totalPoint = 0;
        //已选商品及其数量
        Map<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean, Integer> checkedNumMap = adapter.getCheckedNumMap();
        Set<Map.Entry<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean, Integer>> entries = checkedNumMap.entrySet();
        for (Map.Entry<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean, Integer> checkedNumEntry : entries) {
            MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean commodity = checkedNumEntry.getKey();
            Integer checkedNum = checkedNumEntry.getValue();
            //按商品类型分别统计数量
            if (GroupBuyingGoodsType.SUB_PACKAGE.ordinal() == commodity.groupBuyingCommodityType ){
                totalSubTracts += checkedNum;
                price += commodity.groupBuyingCommodityPrice * checkedNum;
            }else {
                totalCount += checkedNum;
                price += commodity.groupBuyingCommodityPrice * checkedNum;
            }
        }

        //计算总积分
        ArrayList<MyShoppingCartResult.DataBean> checkedGroups = adapter.getCheckedGroups();
        // Points are worked out per checked group from every commodity's own
        // groupBuyingCommodityNum, not from checkedNumMap. Each group's amount is truncated
        // separately: two groups earning 1.6 each give 1 + 1 = 2, not 3. Example for one item:
        // proportion 0.05 × 3 pieces × price 20 = 3.0, which is 3 points.
        for (MyShoppingCartResult.DataBean checkedGroup : checkedGroups) {
            double amount = 0d;
            for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean commodityBean : checkedGroup.groupBuyingCommodityList) {
                //                返还积分比例         件数                 每件价格
                amount += commodityBean.returnPointProportion * commodityBean.groupBuyingCommodityNum * commodityBean.groupBuyingCommodityPrice;
            }
            totalPoint += (int) amount;
        }
        // Only the price is formatted to two decimals; the piece counts and points are shown as
        // whole numbers.
        totalPriceTv.setText("¥ " +  StrUtil.formatTwoDecimals(price));
        //未选择商品时隐藏
        totalPieceTv.setVisibility((totalCount == 0&& totalSubTracts==0)? View.GONE : View.VISIBLE);
        //未选择商品时隐藏赠送积分
        sendPointTv.setVisibility((totalCount == 0 && totalSubTracts==0) ? View.GONE : View.VISIBLE);
        totalPieceTv.setText("(共"+totalCount+"件,"+ totalSubTracts+"m"+")");
        sendPointTv.setText("可获得" + totalPoint +"积分");
    }


    @Override
    public void onCommodityClick(ShopCarItemAdapter adapter, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean commodity) {
        //浏览大图
        ArrayList<ProductPreview> list = new ArrayList<>();
        ProductPreview product = new ProductPreview();
        product.url = commodity.groupBuyingCommodityImage;
        product.title = commodity.groupBuyingCommodityName;
        list.add(product);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PRODUCT_PREVIEW_TAG", list);
        openActivityWithExtras(ProductPreviewActivity.class, bundle);
    }
}

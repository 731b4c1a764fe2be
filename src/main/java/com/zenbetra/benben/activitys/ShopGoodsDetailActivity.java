/*
 * Shows one mall product: it reads the goods id from a benben-scheme intent or from extras, loads
 * product info, images and cart count in one chained request, and fills the image pager, prices,
 * cart badge and a web detail page. The fields goodsId, goodsInfo, imageResult and cartCount are
 * written by that chain and read afterwards by the click, pager and preview handlers. The
 * add-to-cart, buy-now and specs actions all require login and go through a SKU dialog unless a
 * spec was already picked. Bus events with certain codes trigger a fresh cart count request.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.just.library.AgentWebUtils;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.adapter.ShopDetailPagerApdater;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.model.StatisticShopCar;
import com.zenbetra.benben.model.StatisticShopDetail;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.mall.AddShoppingTrolleyParam;
import com.zenbetra.benben.network.model.req.mall.GoodsDetailParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.mall.GoodsImageResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsInfoResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsSkuResult;
import com.zenbetra.benben.network.model.resp.mall.ShopCarCountResult;
import com.zenbetra.benben.network.model.resp.mall.ShoppingTrolleyListResult;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.ProgressWebView;
import com.zenbetra.benben.view.SkuDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Observable;

/**
 * 商城-商品详情
 */
@NeedStatistic(module = "商城",page = "商品详情页")
public class ShopGoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ShopDetailPagerApdater.OnPageItemClickListener {

    private ImageButton backButton;
    private TextView titleView,
            unreadCountView,
            nameView,
            originPriceView,
            priceView,
            specsView,
            imageIndexView,
            joinCartView,
            buyView;
    private LinearLayout specsLayout,contentLayout;
    private EmptyLayout emptyLayout;
    private ViewPager imagePager;
    private ProgressWebView webView;
    private RelativeLayout cartLayout;
    private ShopDetailPagerApdater imageAdapter;

    /**
     * Set by loadIntentData before any request starts; every request built here reads it, so a new
     * intent switches all later loads to the new product.
     */
    private String goodsId;
    /**
     * Written inside the request chain on an io thread and read on the main thread once onNext
     * arrives; it stays null until the first info response.
     */
    private GoodsInfoResult goodsInfo;
    private GoodsImageResult imageResult;
    /**
     * Cart item count from the last full load, shown on the cart badge; refreshCartCount writes
     * the badge directly and leaves this field unchanged.
     */
    private int cartCount;
    /**
     * Spec and quantity picked through the specs row; when set, the cart and buy buttons use it
     * and skip the dialog. Only the select-only dialog path assigns it.
     */
    private GoodsSkuResult.DataBean selectedSku;

    /**
     * Reacts to bus events by code: 4136 carries an int page index in obj, and four other codes
     * each trigger a cart count request; other codes and data that is not a DefaultEvent are
     * ignored.
     */
    @Override
    protected void onDefaultEvent(Events<?> event) {
        if(event.data!=null&&event.data instanceof DefaultEvent){
            DefaultEvent e = (DefaultEvent) event.data;
            if(e.event == 4136){
                int pos= (int) e.obj;
                // Jumps without animation, then sets the label itself; pos 2 with 5 images reads
                // 3/5.
                imagePager.setCurrentItem(pos,false);
                imageIndexView.setText((1+pos)+"/" + imageAdapter.getCount());
            }else if(e.event == 4137
                    || e.event == 4144
                    ||e.event == 4098
                    ||e.event == 4105){

                refreshCartCount();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_detail);
        initViews();
    }

    private void initViews(){
        backButton= (ImageButton) findViewById(R.id.imgbtn_back);
        titleView= (TextView) findViewById(R.id.tv_title);
        unreadCountView= (TextView) findViewById(R.id.tv_unReadCount);

        //返回按钮
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("商品详情");

        cartLayout= (RelativeLayout) findViewById(R.id.rl_shop_car);
        imageIndexView= (TextView) findViewById(R.id.tv_image_index);
        cartLayout.setOnClickListener(this);

        //商品信息相关
        nameView= (TextView) findViewById(R.id.tv_goods_name);
        originPriceView= (TextView) findViewById(R.id.tv_origin_min);
        priceView= (TextView) findViewById(R.id.tv_min_max_price);

        //ViewPager
        imagePager= (ViewPager) findViewById(R.id.slider);

        webView= (ProgressWebView) findViewById(R.id.webView);
        webView.setShowProgress(false);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        //加入购物车&去结算
        joinCartView= (TextView) findViewById(R.id.tv_join_car);
        joinCartView.setOnClickListener(this);
        buyView= (TextView) findViewById(R.id.tv_buying);
        buyView.setOnClickListener(this);

        //选择商品型号
        specsView= (TextView) findViewById(R.id.tv_goods_specifications);
        specsLayout= (LinearLayout) findViewById(R.id.ll_specifications);
        specsLayout.setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.ll_contentView);

        emptyLayout= (EmptyLayout) findViewById(R.id.empty_layout);
        // Registers the content layout so the empty layout can swap it with its loading and error
        // states.
        emptyLayout.setContentViews(new View[]{contentLayout});

        // Strikes through the original price so it reads as the old price beside the current one.
        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        imageAdapter = new ShopDetailPagerApdater(this);
        imageAdapter.setPageItemClickListener(this);
        imagePager.setAdapter(imageAdapter);
        imagePager.addOnPageChangeListener(this);

        // Runs after all views exist, because it starts the load that fills them.
        loadIntentData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance that receives a new intent reloads everything for the new id.
        loadIntentData(intent);
    }

    private void loadIntentData(Intent intent){
        //获取web页面传过来的输入
        if(intent.getScheme()!=null&&intent.getScheme().equals("benben")){
            goodsId=intent.getData().getQueryParameter("mallGoodsId");
        }else{
            //获取intent携带的参数
            goodsId=intent.getExtras().getString("BUNDLE_STR_KEY");
        }
        // 统计-进入商品详情
        StatisticShopDetail shopDetail = new StatisticShopDetail(goodsId);
        // Records a product-view statistic for this id as JSON, once per received intent.
        onEvent(GsonUtil.toJsonString(shopDetail));

        //加载数据
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        loadGoodsData();
    }

    /**
     * Runs three requests strictly in order (info, then images, then cart count), with each
     * flatMap storing the previous response in a field, and finally turns the image list into
     * bitmaps. The work runs on the io scheduler and results arrive on the main thread. The
     * network retry policy resubscribes the whole chain, and the lifecycle binding ends it with
     * the activity.
     */
    private void loadGoodsData(){

        GoodsDetailParam infoParam = new GoodsDetailParam(goodsId);
        ServiceGenerator.getInstance().createService(MallServices.class)
                .getGoodsInfo(infoParam.getHeaders(), infoParam.getBodyParams())//获取商品信息
                .flatMap(new Func1<GoodsInfoResult, Observable<GoodsImageResult>>() {//获取商品图片
                    @Override
                    public Observable<GoodsImageResult> call(GoodsInfoResult goodsInfoResult) {
                        goodsInfo = goodsInfoResult;
                        GoodsDetailParam imgParam = new GoodsDetailParam(goodsId);
                        return ServiceGenerator.getInstance().createService(MallServices.class)
                                .getGoodsImages(imgParam.getHeaders(), imgParam.getBodyParams());

                    }
                })
                .flatMap(new Func1<GoodsImageResult, Observable<ShopCarCountResult>>() {//获取购物车
                    @Override
                    public Observable<ShopCarCountResult> call(GoodsImageResult goodsImageResult) {
                        imageResult = goodsImageResult;
                        return ServiceGenerator.getInstance().createService(MallServices.class)
                                .getShoppingTrolleyCount(new BaseParam().getHeaders());
                    }
                })
                .map(new Func1<ShopCarCountResult, List<Bitmap>>() {
                    @Override
                    public List<Bitmap> call(ShopCarCountResult shopCarCountResult) {
                        // The count response is the last in the chain, so goodsInfo and
                        // imageResult are already set when this runs.
                        cartCount = shopCarCountResult.data;
                        List<Bitmap> images = new ArrayList<Bitmap>();
                        // With no image data the list stays empty, and the pager label later shows
                        // 0/0.
                        if(imageResult!=null&&imageResult.data!=null){
                            for (GoodsImageResult.DataBean dataBean : imageResult.data) {
                                Bitmap image=null;
                                try {
                                    String url = StrUtil.buildThumborUrl(dataBean.imgUrl, 400, 400);
                                    // Blocks this io thread until Glide returns the bitmap for a
                                    // 400x400 thumbnail URL built by StrUtil, caching the source
                                    // on disk; images load one after another in list order.
                                    image = (Bitmap) Glide.with(ShopGoodsDetailActivity.this)
                                            .load(url)
                                            .asBitmap()
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                            .get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A failed or empty load falls back to the bundled default
                                // picture, so the bitmap list holds exactly one entry per image
                                // record and pager positions match imageResult.data indexes.
                                if(image==null){
                                    image = BitmapFactory.decodeResource(getResources(), R.drawable.default_image_big);
                                }

                                images.add(image);
                            }
                        }
                        return images;
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showGoodsImages((List<Bitmap>)o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Any failure in the chain lands here after the retry policy gives up; the
                        // error view's retry click restarts the full three-request load.
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadGoodsData();
                            }
                        });
                    }

                    public void showGoodsImages(List<Bitmap> bitmaps){
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        imageAdapter.setBitmaps(bitmaps);
                        // The label reads 1/N when there are images and 0/0 when there are none.
                        imageIndexView.setText((imageAdapter.getCount()>0?1:0) + "/" + imageAdapter.getCount());
                        //购物车内商品数量
                        unreadCountView.setText(cartCount + "");

                        // Name, prices and the web page are filled only when an info body arrived;
                        // without one, the images and cart count still show.
                        if(goodsInfo!=null&&goodsInfo.data!=null){
                            nameView.setText(goodsInfo.data.goodsName);
                            //应付
                            String min;
                            // Equal min and max prices show one formatted value; different ones
                            // show both formatted values joined by a hyphen, so 10 and 20 become
                            // the formatted 10, a hyphen, then the formatted 20.
                            if (goodsInfo.data.goodsMinPrice == goodsInfo.data.goodsMaxPrice) {
                                min = StrUtil.formatTwoDecimals(goodsInfo.data.goodsMinPrice);
                            } else {
                                min = StrUtil.formatTwoDecimals(goodsInfo.data.goodsMinPrice) + "-" + StrUtil.formatTwoDecimals(goodsInfo.data.goodsMaxPrice);
                            }
                            //原价
                            String origin;
                            if (goodsInfo.data.originalMinPrice == goodsInfo.data.originalMaxPrice) {
                                origin = StrUtil.formatTwoDecimals(goodsInfo.data.originalMinPrice);
                            } else {
                                origin = StrUtil.formatTwoDecimals(goodsInfo.data.originalMinPrice) + "-" + StrUtil.formatTwoDecimals(goodsInfo.data.originalMaxPrice);
                            }


                            priceView.setText(min);
                            // The original price gets the ¥ prefix and a per-piece suffix, while
                            // the current price is shown bare.
                            originPriceView.setText("¥" + origin + "/件");

                            // The product id is URI-encoded before it is appended to the detail
                            // page path.
                            webView.loadUrl("http://api.shop.example/webview/mall/" + Uri.encode(goodsId));
                            webView.setWebViewClient(new CustomWebViewClient());
                        }
                    }
                });
    }

    /**
     * Builds a one-item order list from the SKU, the quantity and the product name, then opens
     * order confirmation; it reads goodsInfo.data, so it depends on product info having loaded.
     */
    private void goToConfirmOrder(GoodsSkuResult.DataBean dataBean,int num){
        ShoppingTrolleyListResult.DataBean.ListBean listBean = new ShoppingTrolleyListResult.DataBean.ListBean(dataBean,num,goodsInfo.data.goodsName);
        ArrayList<ShoppingTrolleyListResult.DataBean.ListBean> selectedGoodsList = new ArrayList<>();
        selectedGoodsList.add(listBean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_OBJ",selectedGoodsList);
        // true marks the order as an immediate purchase rather than a checkout from the cart.
        bundle.putBoolean("BUNDLE_STR_KEY",true);//立即购买
        openActivity(ShopGoodsConfirmActivity.class, bundle);
    }

    /**
     * Adds the SKU with its quantity to the cart, then requests the cart count in the same chain,
     * so success is reported only after both calls finish; a failure in either call shows its
     * message as a toast.
     */
    private void addToCart(final GoodsSkuResult.DataBean dataBean,final int num){

        showProgressDialog("添加中...",false);
        AddShoppingTrolleyParam addParam = new AddShoppingTrolleyParam(dataBean.id, num);
        ServiceGenerator.getInstance().createService(MallServices.class).addShoppingTrolley(addParam.getHeaders(),addParam.getBodyParams())
        .flatMap(new Func1<Void, Observable<ShopCarCountResult>>() {//获取购物车
            @Override
            public Observable<ShopCarCountResult> call(Void aVoid) {

                return ServiceGenerator.getInstance().createService(MallServices.class)
                        .getShoppingTrolleyCount(new BaseParam().getHeaders());
            }
        })
        .compose(bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onAddedToCart((ShopCarCountResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(ShopGoodsDetailActivity.this,e.getMessage());
                    }

                    public void onAddedToCart(ShopCarCountResult shopCarCountResult){
                        dismissProgressDialog();
                       ToastUtil.show(ShopGoodsDetailActivity.this,"所选商品已加入购物车");
                        // Posts DefaultEvent 4137 on channel 4130; 4137 is one of the codes that
                        // onDefaultEvent answers with a cart count refresh.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4137));

                        // 统计-加入购物车
                        StatisticShopCar shopCar = new StatisticShopCar(dataBean.id, num);
                        StatisticParam statisticParam = new StatisticParam("商城", "加入购物车商品", GsonUtil.toJsonString(shopCar));
                        StatisticCache.recordStatistic(statisticParam);

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every shopping action checks login first and sends a signed-out user to LoginActivity
        // instead.
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.rl_shop_car:
                if(UserCache.isLogin()){
                    openActivity(ShopCarActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.ll_specifications:
                if(UserCache.isLogin()){
                    // The specs row opens the dialog in select-only mode, which stores the choice
                    // instead of acting on it.
                    showSkuDialog(false,true);
                }else{
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.tv_join_car:
                if(UserCache.isLogin()){

                    // A spec picked earlier is added right away with its stored quantity; without
                    // one, the dialog opens in add-to-cart mode.
                    if(selectedSku != null){
                        addToCart(selectedSku, selectedSku.selelctNum);
                    }else{
                        showSkuDialog(false,false);
                    }
                }else{
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.tv_buying:

                if(UserCache.isLogin()){
                    // As with the cart button, a stored spec goes straight to confirmation;
                    // otherwise the dialog opens in buy mode.
                    if(selectedSku != null){
                        goToConfirmOrder(selectedSku,selectedSku.selelctNum);
                    }else{
                        showSkuDialog(true,false);
                    }
                }else{
                    openActivity(LoginActivity.class);
                }

                break;
        }
    }

    /**
     * Fetches the SKU list for goodsId on every call and opens a new SkuDialog with it; the two
     * flags decide what a confirmed choice does, and selectOnly takes precedence over buying when
     * both are true.
     */
    private void showSkuDialog(final boolean buying, final boolean selectOnly){
        showProgressDialog("加载中...",false);
        GoodsDetailParam param=new GoodsDetailParam(goodsId);
        ServiceGenerator.getInstance().createService(MallServices.class).getGoodsSku(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showSkuList((GoodsSkuResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(ShopGoodsDetailActivity.this,e.getMessage());
                    }

                    public void showSkuList(GoodsSkuResult skuResult){
                        dismissProgressDialog();
                        SkuDialog skuSelectDialog = new SkuDialog(ShopGoodsDetailActivity.this, skuResult);
                        skuSelectDialog.setOnSkuClickListener(new SkuDialog.OnSkuClickListener() {
                            @Override
                            public void onSkuSelected(GoodsSkuResult.DataBean dataBean, int num) {

                                if(selectOnly){
                                    // Keeps a copy of the chosen SKU that carries the quantity,
                                    // then shows its attribute text, a comma and the count in the
                                    // specs row, such as the attribute followed by 2件 for two
                                    // pieces.
                                    selectedSku = new GoodsSkuResult.DataBean(dataBean,num);
                                    specsView.setText(selectedSku.goodsAttribute+"，"+selectedSku.selelctNum+"件");
                                }else if(buying){
                                    goToConfirmOrder(dataBean,num);

                                }else{
                                    addToCart(dataBean,num);
                                }
                            }

                        }).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the detail web view to AgentWebUtils for clearing once the activity is destroyed.
        AgentWebUtils.clearWebView(webView);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are zero-based, so position 0 of 4 reads 1/4.
        imageIndexView.setText((1 + position) + "/" + imageAdapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageItemClick(int pos) {
        // Opens the preview only for a valid page and only after product info has loaded; every
        // image record becomes one preview titled with the product name, and pos picks the
        // starting image.
        if(imageAdapter.getCount()>pos&&goodsInfo!=null){
            ArrayList<ProductPreview> previews = new ArrayList<>();
            for (GoodsImageResult.DataBean dataBean : imageResult.data) {
                ProductPreview preview=new ProductPreview();
                preview.url = dataBean.imgUrl;
                preview.title=goodsInfo.data.goodsName;
                previews.add(preview);
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("PRODUCT_PREVIEW_TAG", previews);
            bundle.putInt("BUNDLE_STR_KEY", pos);

            openActivity(ProductPreviewActivity.class, bundle);
        }
    }

    /**
     * Requests only the cart count and writes it to the badge; failures are only logged and leave
     * the badge as it was.
     */
    private void refreshCartCount(){
        ServiceGenerator.getInstance().createService(MallServices.class)
                .getShoppingTrolleyCount(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showCartCount((ShopCarCountResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void showCartCount(ShopCarCountResult result){
                        unreadCountView.setText(result.data+"");
                    }
                });
    }
}

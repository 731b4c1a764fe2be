/*
 * Shows one brand's details, a short list of related information entries and a preview of its
 * products. The brand id comes from the intent extras. loadBrandData chains three requests: the
 * brand detail first, then the information list keyed by the detail's numeric id, and the products
 * last, keyed by the original brandId. The first two results are kept in fields while the chain
 * runs, and one subscriber renders all three when the product result arrives. Clicks open the
 * story, more-products, more-information, product preview or information detail screens, using ids
 * taken from those fields. DefaultEvent 4119 marks an information item as praised.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.InfomaitionAdapter;
import com.zenbetra.benben.adapter.ProductAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.CommodityParam;
import com.zenbetra.benben.network.model.req.news.BrandDetailParam;
import com.zenbetra.benben.network.model.req.news.InformationListParam;
import com.zenbetra.benben.network.model.resp.group.BrandCommodityResult;
import com.zenbetra.benben.network.model.resp.news.BrandDetailResult;
import com.zenbetra.benben.network.model.resp.news.InformationListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "品牌百科", page = "百科详情页")
public class BrandDetailActivity extends BaseActivity implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private EmptyLayout emptyLayout;
    private NestedScrollView scrollView;
    private TextView storyView;
    private TextView storyDetailView;//品牌故事详情
    private ImageView brandImage;
    private TextView brandNameView;
    private TextView brandDescView;
    private TextView moreProductView;
    private RecyclerView productRecyclerView;
    private TextView moreVisitView;
    private RecyclerView visitRecyclerView;
    private LinearLayout productLayout;
    private LinearLayout visitLayout;


    /**
     * The brand id exactly as received. It keys the brand detail and commodity requests, while the
     * information request and outgoing extras use brandDetail.data.id instead.
     */
    private String brandId;

    private ProductAdapter productAdapter;
    private InfomaitionAdapter informationAdapter;
    /**
     * Assigned inside the flatMap steps on the IO scheduler, then read on the main thread in
     * onResult and onClick. brandDetail stays null until the first request has returned, and a
     * retry overwrites both fields.
     */
    private BrandDetailResult brandDetail;
    private InformationListResult informationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);
        refreshTokenIfNeeded();;
    }

    @Override
    protected void onDefaultEvent(Events<?> obj) {
        // Event 4119 carries an information id as a String in obj; the information adapter marks
        // that entry as praised.
        if(obj.data instanceof DefaultEvent){
            DefaultEvent event = (DefaultEvent) obj.data;
            if(event.event == 4119){
                String id = (String) event.obj;
                informationAdapter.markPraised(id);
            }
        }
    }

    /**
     * Wires the views and both lists: products in a two-column grid and information entries in a
     * vertical list, with item clicks from both coming back here. It reads the brand id from the
     * extras under BUNDLE_STR_KEY, so the launching screen must supply extras. It then opens the
     * progress dialog and starts the load.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        storyView = (TextView) findViewById(R.id.expandable_text);
        storyDetailView = (TextView) findViewById(R.id.tv_brandStoryDetail);
        brandImage = (ImageView) findViewById(R.id.brand_image);
        brandNameView = (TextView) findViewById(R.id.tv_brand_name);
        brandDescView = (TextView) findViewById(R.id.tv_brand_desc);
        moreProductView = (TextView) findViewById(R.id.tv_more_product);
        productRecyclerView = (RecyclerView) findViewById(R.id.product_recyclerView);
        moreVisitView = (TextView) findViewById(R.id.tv_more_visit);
        visitRecyclerView = (RecyclerView) findViewById(R.id.visit_recyclerView);
        productLayout = (LinearLayout) findViewById(R.id.ll_product);
        visitLayout = (LinearLayout) findViewById(R.id.ll_visit);
        emptyLayout.setContentViews(new View[]{scrollView});
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        storyDetailView.setOnClickListener(this);
        moreProductView.setOnClickListener(this);
        moreVisitView.setOnClickListener(this);
        titleView.setText("品牌详情");
        productAdapter = new ProductAdapter();
        productAdapter.setOnItemClickListener(this);
        GridLayoutManager productLayoutManager = new GridLayoutManager(this, 2);
        productRecyclerView.setLayoutManager(productLayoutManager);
        productRecyclerView.setAdapter(productAdapter);
        informationAdapter = new InfomaitionAdapter();
        informationAdapter.setOnItemClickListener(this);
        LinearLayoutManager visitLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        visitRecyclerView.setLayoutManager(visitLayoutManager);
        visitRecyclerView.setAdapter(informationAdapter);

        brandId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        showProgressDialog("加载中...");
        loadBrandData();
    }

    private void loadBrandData() {
        // A retry from the error view re-enters here, so the loading state is shown again without
        // the progress dialog.
        emptyLayout.showLoading();
        BrandDetailParam brandDetailParam = new BrandDetailParam(brandId);
        // The three requests are chained with flatMap, so they run one after another. A failure at
        // any step skips the rest and goes to onHttpError. retryWhen resubscribes the whole chain,
        // starting again from the brand detail request.
        ServiceGenerator.getInstance()
                .createService(NewsServices.class)
                .getBrandDetail(brandDetailParam.getHeaders(), brandDetailParam.getBodyParams())
                .flatMap(new Func1<BrandDetailResult, Observable<InformationListResult>>() {
                    @Override
                    public Observable<InformationListResult> call(BrandDetailResult brandDetailResult) {
                        brandDetail = brandDetailResult;
                        // Built from brandDetail.data.id, so this step relies on the detail
                        // response having a data body.
                        InformationListParam param = new InformationListParam(1,3,2,String.valueOf(brandDetail.data.id));
                        return ServiceGenerator.getInstance()
                                    .createService(NewsServices.class)
                                    .listInformation(param.getHeaders(),param.getBodyParams());
                    }
                })
                .flatMap(new Func1<InformationListResult, Observable<BrandCommodityResult>>() {
                    @Override
                    public Observable<BrandCommodityResult> call(InformationListResult informationListResult) {
                        informationList = informationListResult;
                        // Uses the intent's brandId rather than the detail's numeric id. This last
                        // step's result is the only value that reaches onNext.
                        CommodityParam commodityParam = new CommodityParam("1", "4", brandId);
                        return ServiceGenerator.getInstance()
                                .createService(GroupServices.class)
                                .getBrandCommodities(commodityParam.getHeaders(),commodityParam.getBodyParams());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((BrandCommodityResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBrandData();
                            }
                        });
                    }

                    public void onResult(BrandCommodityResult brandCommodityResult) {
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        if(brandCommodityResult != null
                                && brandCommodityResult.data != null){
                            // The more link appears only when recordCnt exceeds 3: recordCnt 4
                            // shows it, 3 hides it. The whole product section is hidden when the
                            // returned list is empty.
                            moreProductView.setVisibility(brandCommodityResult.data.recordCnt > 3?View.VISIBLE:View.GONE);
                            productAdapter.setNewData(brandCommodityResult.data.list);
                            productLayout.setVisibility(brandCommodityResult.data.list.size() == 0?View.GONE:View.VISIBLE);
                        }
                        if(informationList != null
                                && informationList.data != null){
                            // Same rule for information entries: the more link needs recordCnt
                            // above 3, and the section is hidden when the list is empty.
                            moreVisitView.setVisibility(informationList.data.recordCnt > 3?View.VISIBLE:View.GONE);
                            informationAdapter.replaceData(informationList.data.list);
                            visitLayout.setVisibility(informationList.data.list.size() == 0?View.GONE:View.VISIBLE);
                        }
                        // Brand fields are applied last. The title changes from the fixed
                        // placeholder to the brand name, and the logo loads through GlideUtil into
                        // brandImage.
                        if(brandDetail != null
                                && brandDetail.data != null){
                            titleView.setText(brandDetail.data.name);
                            storyView.setText(brandDetail.data.story);
                            brandNameView.setText(brandDetail.data.name);
                            brandDescView.setText(brandDetail.data.feature);
                            GlideUtil.loadSmallImage(BrandDetailActivity.this,brandDetail.data.logo,brandImage);
                        }
                    }
                });
    }

    /**
     * Each link opens a screen with the brand's numeric id as a string under BUNDLE_STR_KEY and
     * its name under BUNDLE_STR_NEW_KEY. Until brandDetail has been set, these clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_brandStoryDetail:
                if(brandDetail != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY",String.valueOf(brandDetail.data.id));
                    bundle.putString("BUNDLE_STR_NEW_KEY",brandDetail.data.name);
                    openActivityWithExtras(BrandStoryDetailActivity.class,bundle);
                }
                break;
            case R.id.tv_more_product:
                if(brandDetail != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY",String.valueOf(brandDetail.data.id));
                    bundle.putString("BUNDLE_STR_NEW_KEY",String.valueOf(brandDetail.data.name));
                    openActivityWithExtras(MoreProductActivity.class,bundle);
                }
                break;
            case R.id.tv_more_visit:
                if(brandDetail != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY",String.valueOf(brandDetail.data.id));
                    bundle.putString("BUNDLE_STR_NEW_KEY",brandDetail.data.name);
                    openActivityWithExtras(MoreInformationActivity.class,bundle);
                }
                break;
        }
    }

    /**
     * Both adapters share this listener, so comparing the adapter decides which screen opens. The
     * item-count check ignores positions past the current list size.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(adapter.equals(productAdapter)){//商品预览
            if(productAdapter.getItemCount() > position){
                BrandCommodityResult.DataBean.ListBean listBean = (BrandCommodityResult.DataBean.ListBean) productAdapter.getItem(position);
                // ProductPreviewActivity receives a one-element list holding only the tapped
                // product's image and name.
                ArrayList arrayList = new ArrayList();
                ProductPreview previewInfo = new ProductPreview();
                previewInfo.url = listBean.image;
                previewInfo.title = listBean.name;
                arrayList.add(previewInfo);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("PRODUCT_PREVIEW_TAG", arrayList);
                openActivityWithExtras(ProductPreviewActivity.class,bundle1);
            }
        } else if(adapter.equals(informationAdapter)){
            if(informationAdapter.getItemCount() > position){
                InformationListResult.DataBean.ListBean listBean = (InformationListResult.DataBean.ListBean) informationAdapter.getItem(position);
                Bundle bundle = new Bundle();
                // The information detail screen is opened with the entry's id, converted to a
                // string.
                bundle.putString("BUNDLE_STR_KEY",String.valueOf(listBean.id));
                openActivityWithExtras(InformationDetailActivity.class,bundle);
            }
        }
    }
}

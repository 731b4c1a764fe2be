/*
 * Shows a swipeable full-screen set of product images passed in the launching intent, starting at
 * a given index, with an "n/total" title and an optional caption. Each page change updates the
 * title and caption and posts the new position on RxBus. Once permissions are granted, the save
 * button downloads the current image through Glide on an io thread and writes it to the gallery. A
 * toast then reports success or failure. Tapping a photo or the back icon closes the screen.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.ProductPreviewPagerAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.utils.ImageUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@NeedStatistic(page="图片大图")
public class ProductPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,ProductPreviewPagerAdapter.OnPhotoClick {
    private ViewPager viewPager ;
    private TextView titleTv ;
    private TextView explainTv ;
    private ImageView leftBackIv ;
    private TextView rightTv ;
    private ProductPreviewPagerAdapter pagerAdapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_preview);
        initViews();
    }

    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.viewPager) ;
        titleTv = (TextView) findViewById(R.id.tv_title) ;
        explainTv = (TextView) findViewById(R.id.tv_explain) ;
        leftBackIv = (ImageView) findViewById(R.id.iv_back) ;
        rightTv = (TextView) findViewById(R.id.tv_save) ;
        rightTv.setOnClickListener(this);
        leftBackIv.setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bundle bundle = getIntent().getExtras();
        // The preview list comes from the "PRODUCT_PREVIEW_TAG" extra and the start index from
        // "BUNDLE_STR_KEY"; both extras must be present, and the index must lie inside the list,
        // for the lookups below to succeed.
        ArrayList<ProductPreview> productPreviews = (ArrayList<ProductPreview>) bundle.getSerializable("PRODUCT_PREVIEW_TAG");
        pagerAdapter = new ProductPreviewPagerAdapter(this,productPreviews) ;
        pagerAdapter.setPhotoClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The listener is added before setCurrentItem, so moving to a non-zero start index can
        // already report a page change through onPageSelected.
        viewPager.addOnPageChangeListener(this);
        int page = getIntent().getExtras().getInt("BUNDLE_STR_KEY") ;
        viewPager.setCurrentItem(page);
        // Title is the 1-based position over the count, so start index 2 of 5 shows "3/5". It is
        // set directly so it is right even when no page change is reported, as when the start
        // index is 0.
        titleTv.setText((page + 1) + "/" + productPreviews.size());

        String explain = productPreviews.get(page).title ;
        // The caption is hidden when the title is null or empty.
        explainTv.setVisibility(TextUtils.isEmpty(explain)?View.GONE:View.VISIBLE);
        explainTv.setText(explain);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // When getPreview returns null the display is left unchanged and no event is posted.
        ProductPreview preview = pagerAdapter.getPreview(position) ;
        if (preview != null){
            titleTv.setText((position + 1) + "/" + pagerAdapter.getCount());
            explainTv.setVisibility(TextUtils.isEmpty(preview.title)?View.GONE:View.VISIBLE);
            explainTv.setText(preview.title);
            // Posts the newly shown position, boxed as an Integer, on RxBus.
            RxBus.getInstance().post2(4130,new DefaultEvent(4136,Integer.valueOf(position))) ;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }else if (v.getId() == R.id.tv_save){
            // Saving runs only when hasRequiredPermissions passes; otherwise
            // requiredInitPermissions is called and nothing is saved on this tap.
            if (hasRequiredPermissions()){
                saveImage();
            }else{
                requiredInitPermissions();
            }
        }
    }

    /**
     * Saves the page showing now; a preview with no URL is skipped. The save button is hidden as
     * soon as a save starts.
     */
    private void saveImage(){
        int currentPosition = viewPager.getCurrentItem() ;
        ProductPreview preview = pagerAdapter.getPreview(currentPosition) ;
        if (preview != null && !TextUtils.isEmpty(preview.url)){
            rightTv.setVisibility(View.GONE);
            // flatMap turns any exception during download or save into false, so a failed save
            // still ends in handleSaveResult and onError only sees failures from outside this
            // block.
            Observable.just(preview.url)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String url) {
                        // get() blocks until Glide delivers the bitmap, so this block must run off
                        // the main thread; subscribeOn(Schedulers.io()) below puts it there.
                        try {
                            // Integer.MIN_VALUE loads the image at its original size
                            Bitmap bitmap = Glide.with(ProductPreviewActivity.this)
                                    .load(url)
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get() ;
                            ImageUtil.saveToGallery(ProductPreviewActivity.this,bitmap);
                            // The bitmap belongs to Glide's cache and is not recycled here.
                            return Observable.just(true) ;
                        }catch (Exception e){
                            return Observable.just(false) ;
                        }
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastUtil.show(ProductPreviewActivity.this,"保存相册失败");
                    }

                    @Override
                    public void onNext(Object object) {
                        handleSaveResult((Boolean)object);
                    }

                    // Shows the success toast for true and the failure toast for false.
                    public void handleSaveResult(Boolean result){
                        dismissProgressDialog();
                        ToastUtil.show(ProductPreviewActivity.this,result?"保存相册成功":"保存相册失败");
                    }
                });
        }
    }

    @Override
    public void onPhotoClick() {
        finish();
    }
}

/*
 * Drives the brand screens under Robolectric against replies scripted through NewsTests, checking
 * both the requests the screens send and the views they build from the answers. Each test gets a
 * fresh NewsTests in setUp, stubs the paths it needs with reply before building an activity, and
 * closes it in tearDown. Screens are launched with an id and a name under BUNDLE_STR_KEY and
 * BUNDLE_STR_NEW_KEY. Navigation is checked by taking the next started intent from the activity's
 * shadow. The tests cover the sorted, searchable brand list, the brand detail and its error state,
 * the story web page, the product list, and the paged image preview whose save fails.
 */
package com.zenbetra.benben.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.BrandDetailActivity;
import com.zenbetra.benben.activitys.BrandListActivity;
import com.zenbetra.benben.activitys.BrandStoryDetailActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.MoreInformationActivity;
import com.zenbetra.benben.activitys.MoreProductActivity;
import com.zenbetra.benben.activitys.ProductPreviewActivity;
import com.zenbetra.benben.model.ProductPreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The brand encyclopedia: list, detail, story, products and the image preview. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {
    /**
     * Product page reply shared by the detail test and the product list test: two items, of which
     * only the first has an image, under a record count of 5, so the count exceeds what was
     * listed.
     */
    static final String PRODUCTS = "{\"data\":{\"pageNo\":1,\"pageSize\":10,\"recordCnt\":5,\"list\":["
            + "{\"id\":\"p1\",\"name\":\"方格本\",\"image\":\"http://i/p1.png\"},{\"id\":\"p2\",\"name\":\"胶带\"}]}}";
    /**
     * Replaced in each setUp and closed in each tearDown, so stubs and recorded requests do not
     * leak between tests.
     */
    private NewsTests api;

    @Before
    public void setUp() throws Exception {
        api = new NewsTests();
    }

    @After
    public void tearDown() throws Exception {
        api.close();
    }

    /**
     * Targets the activity by class name in the app package and puts the id and the name under the
     * two keys the screens read; the name may be null, as the detail tests pass.
     */
    private static Intent intent(Class<?> cls, String id, String name) {
        return new Intent().setClassName("com.zenbetra.benben", cls.getName())
                .putExtra("BUNDLE_STR_KEY", id).putExtra("BUNDLE_STR_NEW_KEY", name);
    }

    /**
     * Reads the header text from tv_title, which all brand screens here share.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void brandListSortsSearchesAndOpensABrand() {
        // Brands arrive unsorted, with the Latin name second, so the first-row check below shows
        // that the screen reorders them rather than keeping server order.
        api.reply("/brand/brandList.do", "{\"data\":{\"list\":[{\"id\":3,\"name\":\"星空\"},{\"id\":4,\"name\":\"Apple\"},{\"id\":5,\"name\":\"樱花\"}]}}");
        Activity activity = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // One adapter item per brand: three names in, three rows out.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Apple", ((TextView) NewsTests.row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // laid is applied to the decor view before sizes are read; the sidebar must be narrower
        // than the list and exactly as tall, which the touch position below depends on.
        View sideBar = NewsTests.laid(activity.getWindow().getDecorView()).findViewById(R.id.sidebar);
        assertTrue(sideBar.getWidth() < list.getWidth() && sideBar.getHeight() == list.getHeight());
        // The touch lands at 24.5/27 of the sidebar height, the middle of the 25th of 27 equal
        // bands, and the next line expects that band to show Y in the dialog view.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 24.5f / 27, 0));
        assertEquals("Y", ((TextView) activity.findViewById(R.id.dialog)).getText().toString());
        EditText search = (EditText) activity.findViewById(R.id.clearEditText);
        // Typing one character narrows the three brands to the single name containing it, so row 0
        // below is brand 3.
        search.setText("星");
        assertEquals(1, list.getAdapter().getItemCount());
        NewsTests.row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandDetailActivity.class.getName(), next.getComponent().getClassName());
        // The numeric id 3 from the reply is passed on as the string "3".
        assertEquals("3", next.getStringExtra("BUNDLE_STR_KEY"));
        // A query that matches nothing still yields a row 0, which holds the empty text rather
        // than a brand.
        search.setText("无此品牌");
        assertNotNull(NewsTests.text(NewsTests.row(list, 0), "没有找到相关品牌"));
    }

    @Test
    public void brandDetailShowsStoryProductsAndArticlesAndLinksOn() {
        // Three replies feed one detail screen; the article reply's recordCnt 2 is under its
        // pageSize 3, while the product reply lists 2 of 5.
        api.reply("/brand/brandDetail.do", "{\"data\":{\"id\":12,\"name\":\"星空\",\"story\":\"始于1990\",\"feature\":\"文具\"}}")
                .reply("/information/informationList.do", "{\"data\":{\"recordCnt\":2,\"pageSize\":3,\"pageNo\":1,\"list\":[{\"id\":7,\"title\":\"新品\"},{\"id\":8,\"title\":\"展会\"}]}}")
                .reply("/group/brandCommodity.do", PRODUCTS);
        Activity activity = Robolectric.buildActivity(BrandDetailActivity.class, intent(BrandDetailActivity.class, "12", null)).setup().get();
        assertEquals("12", api.last("/brand/brandDetail.do").getRequestUrl().queryParameter("id"));
        assertEquals("12", api.last("/information/informationList.do").getRequestUrl().queryParameter("brandId"));
        // The detail screen asks for 4 products, while PRODUCTS answers with 2 items and a record
        // count of 5.
        assertEquals("4", api.last("/group/brandCommodity.do").getRequestUrl().queryParameter("pageSize"));
        assertEquals("星空", title(activity));
        assertEquals("始于1990", ((TextView) activity.findViewById(R.id.expandable_text)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.product_recyclerView)).getAdapter().getItemCount());
        // The more-products link shows with 5 products recorded and 2 listed; the more-articles
        // link stays hidden with 2 articles recorded under a page size of 3.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_more_product).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_more_visit).getVisibility());

        activity.findViewById(R.id.tv_brandStoryDetail).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandStoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The story screen gets the brand's name taken from the detail reply, since the launch
        // intent here carried a null name.
        assertEquals("星空", story.getStringExtra("BUNDLE_STR_NEW_KEY"));
        activity.findViewById(R.id.tv_more_product).performClick();
        assertEquals(MoreProductActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Row 1 is the second article, id 8, which the next lines expect as the string extra.
        NewsTests.row((RecyclerView) activity.findViewById(R.id.visit_recyclerView), 1).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("8", article.getStringExtra("BUNDLE_STR_KEY"));
    }

    @Test
    public void brandDetailErrorShowsRetry() {
        // The body beginning with "!" is the form these tests pair with the failure layout.
        api.reply("/brand/brandDetail.do", "!{\"msg\":\"busy\",\"msgText\":\"服务器忙\"}");
        Activity activity = Robolectric.buildActivity(BrandDetailActivity.class, intent(BrandDetailActivity.class, "12", null)).setup().get();
        // With no brand loaded, the header falls back to a fixed title instead of a name.
        assertEquals("品牌详情", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());
        assertNotNull(NewsTests.text(activity.findViewById(R.id.empty_layout), "网络不给力，加载失败"));
    }

    @Test
    public void brandStoryLoadsTheBrandsPage() {
        // No reply is stubbed for this test; the title joins the passed name with a fixed suffix,
        // and the page address is built from the passed id 12.
        Activity activity = Robolectric.buildActivity(BrandStoryDetailActivity.class, intent(BrandStoryDetailActivity.class, "12", "星空")).setup().get();
        assertEquals("星空品牌故事", title(activity));
        WebView web = NewsTests.find(activity.findViewById(R.id.container), WebView.class);
        assertEquals("http://api.brandapp.example/webview/brand/12", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void moreProductListsTheBrandsProductsAndPreviewsOne() {
        api.reply("/group/brandCommodity.do", PRODUCTS);
        Activity activity = Robolectric.buildActivity(MoreProductActivity.class, intent(MoreProductActivity.class, "12", "星空")).setup().get();
        assertEquals("星空", title(activity));
        assertEquals("12", api.last("/group/brandCommodity.do").getRequestUrl().queryParameter("brandId"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The count is read from the adapter's data list, so it reflects the two parsed products.
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        NewsTests.row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The preview extra is a serializable ArrayList; element 0 carries the tapped product's
        // image URL and name.
        ProductPreview preview = (ProductPreview) ((ArrayList<?>) next.getSerializableExtra("PRODUCT_PREVIEW_TAG")).get(0);
        assertEquals("http://i/p1.png", preview.url);
        assertEquals("方格本", preview.title);
    }

    @Test
    public void productPreviewPagesThroughImagesAndReportsAFailedSave() {
        ArrayList<ProductPreview> previews = new ArrayList<>();
        for (String name : new String[]{"方格本", "胶带"}) {
            ProductPreview preview = new ProductPreview();
            // Both images point at /none.png on the test server, for which this test sets up no
            // reply; the save at the end is expected to fail.
            preview.url = api.server.url("/none.png").toString();
            preview.title = name;
            previews.add(preview);
        }
        // Position 1 is passed as an int, picking the second of the two images on open.
        Intent intent = new Intent(RuntimeEnvironment.application, ProductPreviewActivity.class)
                .putExtra("PRODUCT_PREVIEW_TAG", previews).putExtra("BUNDLE_STR_KEY", 1);
        Activity activity = Robolectric.buildActivity(ProductPreviewActivity.class, intent).setup().get();
        // The header shows the position counted from one over the total: index 1 of 2 gives "2/2",
        // and the caption shows that image's title.
        assertEquals("2/2", title(activity));
        assertEquals("胶带", ((TextView) activity.findViewById(R.id.tv_explain)).getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Paging the ViewPager to index 0 rewrites both the header, to "1/2", and the caption.
        assertEquals("1/2", title(activity));
        assertEquals("方格本", ((TextView) activity.findViewById(R.id.tv_explain)).getText().toString());

        // Storage, phone state and camera permissions are granted before the click, so the save
        // runs with all four in place.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // idle runs pending work so the save attempt finishes before the toast is read.
        activity.findViewById(R.id.tv_save).performClick();
        NewsTests.idle();
        // A failed save shows this toast and leaves the save button hidden.
        assertEquals("保存相册失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_save).getVisibility());
    }
}

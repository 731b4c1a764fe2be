/*
 * Checks the web-based screens without a mock server: three rules pages and the my-activities
 * page. For each rules page it checks the URL loaded and that the title reported through the
 * WebChromeClient becomes the header text. It also checks that a load error shows the retry view,
 * that retry builds a fresh WebView with the same URL, and that back finishes the screen. For the
 * activities page it checks the URL and the access-token cookie, then calls the "app" JavaScript
 * interface the way the page would. It checks the screens started, the refresh triggered by an
 * RxBus event and the logout.
 */
package com.zenbetra.benben.sign;

import static com.zenbetra.benben.sign.Signs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ApplySignH5CleanGoodsActivity;
import com.zenbetra.benben.activitys.CashPostageActivity;
import com.zenbetra.benben.activitys.H5SignActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MyCouponActivity;
import com.zenbetra.benben.activitys.PointExplainActivity;
import com.zenbetra.benben.activitys.PointTitleActivity;
import com.zenbetra.benben.activitys.ProductPreviewActivity;
import com.zenbetra.benben.activitys.TaskExplainActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.AndroidInterface;
import com.zenbetra.benben.utils.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The points rules, title badge and task rules pages, and "my activities" with its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        login();
    }

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    @Test
    public void rulePagesLoadWithTheirTitles() throws Exception {
        // pages and urls are paired by index.
        List<Class<? extends Activity>> pages = Arrays.asList(PointExplainActivity.class, PointTitleActivity.class, TaskExplainActivity.class);
        String[] urls = {"/webview/point/index", "/webview/point/title", "/webview/point/task"};
        for (int i = 0; i < pages.size(); i++) {
            Activity activity = Robolectric.buildActivity(pages.get(i)).setup().get();
            WebView webView = web(activity);
            // Each rules page loads its own path on the api.shop.example host.
            assertEquals("http://api.shop.example" + urls[i], shadowOf(webView).getLastLoadedUrl());
            // Robolectric's WebView runs no page, so the title callback is invoked directly.
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "规则" + i);
            assertEquals("规则" + i, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            // A failed load shows the error view; its retry builds the page again.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", urls[i]);
            assertNotNull(find(activity.getWindow().getDecorView(), "点击重试"));
            retry(activity);
            // Retry replaces the WebView, so later checks must fetch it again through web().
            assertNotSame(webView, web(activity));
            assertTrue(shadowOf(web(activity)).getLastLoadedUrl().endsWith(urls[i]));
            activity.findViewById(R.id.imgbtn_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /** Calls the bridge as the page does, from a thread of its own. */
    private static void js(Runnable call) throws Exception {
        // The worker thread runs the bridge call and join waits for it to finish; idling the main
        // looper then runs whatever the call posted there, such as starting an activity.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myActivitiesPageAndBridge() throws Exception {
        H5SignActivity activity = Robolectric.buildActivity(H5SignActivity.class).setup().get();
        WebView webView = web(activity);
        assertEquals("https://weixinapi.app.example/myActivity/defaultActivityList", shadowOf(webView).getLastLoadedUrl());
        // The cookie for the activities host carries the access token that login() saved.
        assertTrue(CookieManager.getInstance().getCookie("https://weixinapi.app.example").contains("access_token=token1"));
        // The object registered under the name "app" is the bridge that the rest of the test
        // calls.
        final AndroidInterface app = (AndroidInterface) shadowOf(webView).getJavascriptInterface("app");

        js(new Runnable() {
            public void run() {
                // The JSON string is handed unchanged to the clean-goods screen as its extra.
                app.cleanStocks("[{\"id\":\"p1\"}]");
            }
        });
        Intent clean = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplySignH5CleanGoodsActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals("[{\"id\":\"p1\"}]", clean.getStringExtra("BUNDLE_STR_KEY"));

        js(new Runnable() {
            public void run() {
                // Input that is not JSON starts no screen; only the valid call yields an intent,
                // as the null check afterwards confirms.
                app.continuePay("not json");
                app.continuePay("{\"encryptionParameter\":\"k1\",\"postage\":\"8.00\",\"expireTime\":\"600\"}");
            }
        });
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashPostageActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("k1", pay.getStringExtra("BUNDLE_STR_KEY"));
        // The expire time and the postage go into the two new extra keys, in that order.
        assertEquals("600", pay.getStringExtra("BUNDLE_STR_NEW_KEY"));
        assertEquals("8.00", pay.getStringExtra("BUNDLE_STR_NEW_KEY2"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // These bridge methods are called directly on the test thread.
        app.toMyCoupon();
        assertEquals(MyCouponActivity.class.getName(), next(activity));
        app.openImage("http://img.example/1.png");
        assertEquals(ProductPreviewActivity.class.getName(), next(activity));
        // toPage starts an intent whose data is the given URL.
        app.toPage("http://shop.example/a");
        assertEquals("http://shop.example/a", shadowOf(activity).getNextStartedActivity().getDataString());

        // A paid postage (event 4115) asks the page to refresh.
        RxBus.getInstance().post2(4130, new DefaultEvent(4115));
        // Idling delivers the event to the activity, which loads the refresh script into the
        // WebView.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:refreshPage()", shadowOf(webView).getLastLoadedUrl());

        // Logging out clears the login flag, opens the login screen and finishes this one.
        app.toLoginPage();
        assertFalse(UserCache.isLogin());
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}

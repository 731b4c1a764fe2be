/*
 * Checks which URL each web page screen loads and what title it shows. Helpers find the WebView
 * under the container view and read the last URL Robolectric recorded for it. The last test drives
 * the WebView's chrome and web clients by hand. It checks that a page title replaces the screen
 * title and that a load error hides the WebView.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CommonProblemActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.NetWorkErrorActivity;
import com.zenbetra.benben.activitys.UserGuideH5Activity;
import com.zenbetra.benben.activitys.UserProtecolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Depth-first search returning the first WebView found, or null when the subtree holds none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static String loaded(Activity a) {
        // Assumes each screen places its WebView somewhere under R.id.container.
        return shadowOf(web(a.findViewById(R.id.container))).getLastLoadedUrl();
    }

    @Test
    public void agreementFromLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.ll_user_protecol);
        // Built from the intent the login tap started, so the screen gets the extras login passes.
        Activity a = Robolectric.buildActivity(UserProtecolActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("用户服务协议", Ui.text(a, R.id.tv_title));
        assertEquals("http://api.company.example/webview/agreement.html", loaded(a));
    }

    @Test
    public void guideAndFaqPages() {
        Activity guide = Robolectric.buildActivity(UserGuideH5Activity.class).setup().get();
        assertEquals("https://app.company.example/greenhand/more.html", loaded(guide));
        Activity faq = Robolectric.buildActivity(CommonProblemActivity.class).setup().get();
        assertEquals("常见问题", Ui.text(faq, R.id.tv_title));
        assertEquals("http://api.sample-host.example/webview/agreement.html", loaded(faq));
    }

    @Test
    public void givenPageTitledByThePageAndErrorOffersRetry() {
        // The URL to load is handed over in the BUNDLE_STR_KEY extra.
        Activity a = Robolectric.buildActivity(NetWorkErrorActivity.class,
                new Intent().putExtra("BUNDLE_STR_KEY", "http://h5.service.example/news/1.html")).setup().get();
        WebView web = web(a.findViewById(R.id.container));
        assertEquals("http://h5.service.example/news/1.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric does not run page loads, so the title and error callbacks are invoked
        // directly on the clients the screen installed.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "活动详情");
        assertEquals("活动详情", Ui.text(a, R.id.tv_title));
        // Uses the four-argument onReceivedError overload, with the page's own URL as the failing
        // one.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", "http://h5.service.example/news/1.html");
        assertEquals(View.GONE, web.getVisibility());
    }
}

/*
 * Checks that the rule and guide pages load fixed web addresses, and that the group-manager
 * console gets the logged-in user's token as a cookie. Each page is launched with an empty intent,
 * and its WebView is found by searching the view tree under the container. The Robolectric shadow
 * then reports the last URL the page asked the WebView to load.
 */
package com.zenbetra.benben.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GroupManagerActivity;
import com.zenbetra.benben.activitys.PostageExplainActivity;
import com.zenbetra.benben.activitys.PostageTeamBuyExplainActivity;
import com.zenbetra.benben.activitys.SaveWorryTeamBuyGuideActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.UserResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallWebPagesTest {

    /**
     * Depth-first search that returns the first WebView in pre-order, or null when the subtree
     * holds none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A null result from one child only moves the search on to the next child.
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String loaded(Class<? extends Activity> page) {
        Activity activity = Robolectric.buildActivity(page, new Intent()).setup().get();
        // The shadow records the URL passed to the WebView, so no page is actually fetched.
        return shadowOf(webView(activity.findViewById(R.id.container))).getLastLoadedUrl();
    }

    @Test
    public void rulePagesLoadTheirAddresses() {
        assertEquals("http://api.shopping.example/webview/guide.html", loaded(SaveWorryTeamBuyGuideActivity.class));
        assertEquals("http://api.shop.example/postage/postage.jsp", loaded(PostageExplainActivity.class));
        assertEquals("http://api.shop.example/postage/saveWorryGroupPostage.jsp", loaded(PostageTeamBuyExplainActivity.class));
    }

    @Test
    public void groupManagerConsoleCarriesTheUsersToken() {
        // Gson fills a UserResult from JSON, so the token sits in the same field the app reads,
        // without a login request.
        UserResult user = new com.google.gson.Gson().fromJson("{\"data\":{\"accessToken\":\"tok9\"}}", UserResult.class);
        UserCache.saveUserResult(user);
        UserCache.setLoggedIn(true);
        String url = loaded(GroupManagerActivity.class);
        // The "time" value changes on every launch, so only the fixed prefix is compared.
        assertTrue(url, url.startsWith("https://m.portal.example?time="));
        String cookie = CookieManager.getInstance().getCookie("https://m.portal.example");
        // Both cookies must be set on the portal host before loading, one carrying the cached
        // token and one naming the client type.
        assertTrue(cookie, cookie.contains("access_token=tok9") && cookie.contains("clientType=CUSTOMER_ANDROID"));
    }
}

/*
 * Tests the two QQ-binding screens under Robolectric. BandQQActivity takes a QQ number, requests a
 * mailed code and hands the number to ActivationQQActivity, which sends it with the code and binds
 * it. A logged-in user is set up from LoginActivityTest.INFO before each test, and the mock server
 * is stopped after it. The first test runs the whole path in guide mode. The second checks that a
 * server rejection leaves the cached QQ number unset.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ActivationQQActivity;
import com.zenbetra.benben.activitys.BandQQActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.RegisterActivity;
import com.zenbetra.benben.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class QqBindTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
        Ui.login(LoginActivityTest.INFO);
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void bindQqWithMailedCodeInGuideMode() throws Exception {
        Ui.serve(server, "/user/sendEmail", "", "/user/bindingQQ", "");
        // outside registration the screen offers no skip
        Activity plain = Robolectric.buildActivity(BandQQActivity.class).setup().get();
        assertEquals("绑定QQ", Ui.text(plain, R.id.tv_title));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_other).getVisibility());
        // Passing RegisterActivity's class name under BUNDLE_STR_KEY switches the screen to guide
        // mode, with its own title and a visible tv_other.
        Activity band = Robolectric.buildActivity(BandQQActivity.class,
                new Intent().putExtra("BUNDLE_STR_KEY", RegisterActivity.class.getName())).setup().get();
        assertEquals("引导", Ui.text(band, R.id.tv_title));
        assertEquals(View.VISIBLE, band.findViewById(R.id.tv_other).getVisibility());
        Ui.click(band, R.id.btn_send);
        // An empty number is rejected locally.
        assertEquals("qq号码不能为空", ShadowToast.getTextOfLatestToast());
        // The typed space is removed, so 12345678 is the number passed on.
        Ui.type(band, R.id.et_input, "12345 678");
        Ui.click(band, R.id.btn_send);
        Intent next = Ui.waitStarted(band);
        assertEquals(ActivationQQActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12345678", next.getStringExtra("BUNDLE_STR_NEW_KEY"));
        // The screen closes itself once it hands over.
        assertTrue(band.isFinishing());

        // The activation screen is built from the very intent just started, so it receives the
        // number under BUNDLE_STR_NEW_KEY.
        Activity activation = Robolectric.buildActivity(ActivationQQActivity.class, next).setup().get();
        Ui.click(activation, R.id.btn_check);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Ui.type(activation, R.id.et_input, "9876");
        Ui.click(activation, R.id.btn_check);
        assertEquals("绑定成功", Ui.waitToast());
        assertEquals("12345678", UserCache.getUserInfo().data.qqNumber);
        // After binding, the cache holds the number and MainActivity is started.
        assertEquals(MainActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
        // The code request sends the number in the query string with an empty body. The bind
        // request sends the number and the code as form fields.
        assertEquals("/user/sendEmail?qqNumber=12345678 \n/user/bindingQQ qqNumber=12345678&code=9876\n", Ui.sent(server));
    }

    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        Ui.serve(server, "/user/bindingQQ", "!{\"msg\":\"E\",\"msgText\":\"验证码错误\"}");
        Activity activation = Robolectric.buildActivity(ActivationQQActivity.class,
                new Intent().putExtra("BUNDLE_STR_NEW_KEY", "12345678")).setup().get();
        assertEquals("绑定QQ", Ui.text(activation, R.id.tv_title));
        Ui.type(activation, R.id.et_input, "0000");
        Ui.click(activation, R.id.btn_check);
        assertEquals("验证码错误", Ui.waitToast());
        // A rejected code leaves the cached profile without a QQ number.
        assertEquals(null, UserCache.getUserInfo().data.qqNumber);
    }
}

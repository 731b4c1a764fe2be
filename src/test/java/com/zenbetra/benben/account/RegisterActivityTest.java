/*
 * Tests registration under Robolectric, reaching RegisterActivity through the register link on the
 * login screen. One test runs the full path: SMS code, register call, profile load and then,
 * because the preference list is empty, the interest selection screen. The other walks the local
 * input checks in order and then a server rejection. A mock server is started before each test and
 * stopped after it.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.RegisterActivity;
import com.zenbetra.benben.activitys.SelectInterestActivity;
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
public class RegisterActivityTest {
    private MockWebServer server;
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
        // The register screen is built from the intent the login screen actually starts, so it
        // sees the same extras as it would in the app.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.tv_register);
        activity = Robolectric.buildActivity(RegisterActivity.class, Ui.waitStarted(login)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void registerWithSmsCodeThenChooseInterests() throws Exception {
        Ui.serve(server, "/user/sendSMS", "", "/user/register", LoginActivityTest.USER, "/user/userInfo", LoginActivityTest.INFO,
                "/user/preference/list.do", "{\"data\":{\"list\":[]}}");
        Ui.type(activity, R.id.et_username, "13800000000");
        Ui.click(activity, R.id.tv_send_yzm);
        // Sending the code starts a countdown whose first shown value is 60s.
        Ui.waitText(activity, R.id.tv_send_yzm, "60s");
        assertEquals("60s", Ui.text(activity, R.id.tv_send_yzm));
        Ui.type(activity, R.id.et_yzm, "1234");
        Ui.type(activity, R.id.et_pwd, "abcd1234");
        Ui.click(activity, R.id.btn_register);
        assertEquals(SelectInterestActivity.class.getName(), Ui.waitStarted(activity).getComponent().getClassName());
        assertTrue(UserCache.isLogin());
        // The SMS request has type REGISTER, and the register body sends an empty refereeMobile
        // when none was typed.
        assertEquals("/user/sendSMS mobile=13800000000&type=REGISTER\n"
                + "/user/register mobile=13800000000&password=abcd1234&SMSCode=1234&refereeMobile=\n"
                + "/user/userInfo \n/user/preference/list.do \n", Ui.sent(server));
    }

    @Test
    public void inputChecksAndServerError() throws Exception {
        // With no phone typed, no code is requested.
        Ui.click(activity, R.id.tv_send_yzm);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(false);
        // The unchecked agreement is reported before any field, even though every field is still
        // empty.
        Ui.click(activity, R.id.btn_register);
        assertEquals("您还没有勾选用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(true);
        Ui.type(activity, R.id.et_username, "13800000000");
        Ui.click(activity, R.id.btn_register);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(activity, R.id.et_yzm, "1234");
        Ui.click(activity, R.id.btn_register);
        assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
        // Seventeen characters, one more than the 16 allowed.
        Ui.type(activity, R.id.et_pwd, "abcdefghijklmnopq");
        Ui.click(activity, R.id.btn_register);
        assertEquals("密码长度为8-16位", ShadowToast.getTextOfLatestToast());
        // All five rejects are local, so the server has seen no request.
        assertEquals(0, server.getRequestCount());

        ShadowToast.reset();
        // The server error is shown as its msgText in a toast.
        Ui.serve(server, "/user/register", "!{\"msg\":\"SMS_ERROR\",\"msgText\":\"验证码错误\"}");
        Ui.type(activity, R.id.et_pwd, "abcd1234");
        Ui.click(activity, R.id.btn_register);
        assertEquals("验证码错误", Ui.waitToast());
    }
}

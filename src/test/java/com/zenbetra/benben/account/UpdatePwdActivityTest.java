/*
 * Tests the forgot-password screen as reached from login. One test sends an SMS code and sets a
 * new password, checking the toast, the finish and the exact form bodies. The other walks the
 * input checks in order, then shows a server error message.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.UpdatePwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {
    private MockWebServer server;
    private UpdatePwdActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.tv_forgot_pwd);
        // The screen is built with the intent the login tap started, so it runs with whatever
        // extras login gives it.
        activity = Robolectric.buildActivity(UpdatePwdActivity.class, Ui.waitStarted(login)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        Ui.serve(server, "/user/sendSMS", "", "/user/settingPassword", "{}");
        Ui.type(activity, R.id.et_username, "13800000000");
        Ui.click(activity, R.id.tv_send_yzm);
        // Waits until the SMS reply is handled, so settingPassword is requested second and sent()
        // lists the two in order.
        Ui.waitServed("/user/sendSMS");
        Ui.type(activity, R.id.et_yzm, "5678");
        Ui.type(activity, R.id.et_pwd, "newpass99");
        Ui.click(activity, R.id.btn_done);
        assertEquals("密码修改成功", Ui.waitToast());
        assertTrue(activity.isFinishing());
        assertEquals("/user/sendSMS mobile=13800000000&type=MODIFY_PASSWORD\n"
                + "/user/settingPassword mobile=13800000000&SMSCode=5678&password=newpass99\n", Ui.sent(server));
    }

    @Test
    public void inputChecksAndServerError() throws Exception {
        // The checks run in order, and each step below fills one more field to reach the next
        // message: phone, code, password, then password length.
        Ui.click(activity, R.id.tv_send_yzm);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(activity, R.id.et_username, "13800000000");
        Ui.click(activity, R.id.btn_done);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(activity, R.id.et_yzm, "5678");
        Ui.click(activity, R.id.btn_done);
        assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
        // 'short' has 5 characters, below the 8 to 16 range the toast names; 'newpass99' has 9.
        Ui.type(activity, R.id.et_pwd, "short");
        Ui.click(activity, R.id.btn_done);
        assertEquals("密码长度为8-16位", ShadowToast.getTextOfLatestToast());
        // Reset so waitToast waits for the server's message instead of returning the length toast.
        ShadowToast.reset();
        // The '!' prefix makes a 400 reply, and its msgText is what the screen shows.
        Ui.serve(server, "/user/settingPassword", "!{\"msg\":\"E\",\"msgText\":\"验证码已过期\"}");
        Ui.type(activity, R.id.et_pwd, "newpass99");
        Ui.click(activity, R.id.btn_done);
        assertEquals("验证码已过期", Ui.waitToast());
    }
}

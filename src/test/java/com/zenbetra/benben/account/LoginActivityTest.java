/*
 * Exercises the login screen under Robolectric against a mock API server. It covers password
 * login, routing by whether the user already has interests, input and server failures, third-party
 * login and the links to other screens. A fresh LoginActivity is built before each test, and the
 * mock server is stopped after it. The JSON bodies USER, INFO and PREFS_WRITTEN are
 * package-visible and are reused by the QQ-binding and registration tests.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.RegisterActivity;
import com.zenbetra.benben.activitys.SelectInterestActivity;
import com.zenbetra.benben.activitys.UpdatePwdActivity;
import com.zenbetra.benben.activitys.UserProtecolActivity;
import com.zenbetra.benben.cache.UserCache;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A login reply with token, user id and customTemplateId. failuresAndInputChecks serves the
     * same body without customTemplateId.
     */
    static final String USER = "{\"data\":{\"accessToken\":\"T\",\"userId\":\"7\",\"customTemplateId\":\"kf_1\"}}";
    static final String INFO = "{\"data\":{\"id\":\"u7\",\"userId\":\"7\",\"nickName\":\"小明\",\"mobile\":\"13800000000\"}}";
    /**
     * The preference list is not empty, so login finishes instead of opening interest selection.
     */
    static final String PREFS_WRITTEN = "{\"data\":{\"list\":[{\"id\":\"1\",\"userId\":\"7\"}]}}";
    private MockWebServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the QQ identity set in thirdPartyLogin, so later tests start without it.
        UMShareAPI.setTestIdentity(SHARE_MEDIA.QQ, null);
        ApiServer.stop(server);
    }

    /**
     * The same screen is reused, so each call overwrites what the previous call typed.
     */
    private void loginWith(String phone, String pwd) {
        Ui.type(activity, R.id.et_username, phone);
        Ui.type(activity, R.id.et_pwd, pwd);
        Ui.click(activity, R.id.btn_login);
    }

    @Test
    public void passwordLoginSavesUserAndCloses() throws Exception {
        Ui.serve(server, "/user/loginVerify", USER, "/user/userInfo", INFO, "/user/preference/list.do", PREFS_WRITTEN);
        loginWith("13800000000", "12345678");
        Ui.waitFinished(activity);
        assertTrue(activity.isFinishing());
        assertTrue(UserCache.isLogin());
        assertEquals("小明", UserCache.getUserInfo().data.nickName);
        // The expected log lists the three calls in order, each as a path followed by its form
        // body. Only loginVerify sends fields.
        assertEquals("/user/loginVerify mobile=13800000000&password=12345678\n/user/userInfo \n/user/preference/list.do \n",
                Ui.sent(server));
    }

    @Test
    public void noInterestsYetOpensSelectInterest() throws Exception {
        // An empty preference list sends the user to SelectInterestActivity, and the login screen
        // stays open.
        Ui.serve(server, "/user/loginVerify", USER, "/user/userInfo", INFO, "/user/preference/list.do", "{\"data\":{\"list\":[]}}");
        loginWith("13800000000", "12345678");
        assertEquals(SelectInterestActivity.class.getName(), Ui.waitStarted(activity).getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failuresAndInputChecks() throws Exception {
        // A phone of one space counts as empty, so the check fails before the password is looked
        // at.
        loginWith(" ", "12345678");
        assertEquals("手机号或密码为空", ShadowToast.getTextOfLatestToast());
        // "1234567" has seven characters, one short of the 8-16 range.
        loginWith("13800000000", "1234567");
        assertEquals("密码长度为8-16位", ShadowToast.getTextOfLatestToast());
        // Both rejects happen locally, so the server has seen nothing yet.
        assertEquals(0, server.getRequestCount());

        // Clearing earlier toasts means the next expected toast can only come from the server
        // reply.
        ShadowToast.reset();
        Ui.serve(server, "/user/loginVerify", "!{\"msg\":\"PASSWORD_ERROR\",\"msgText\":\"密码错误\"}");
        loginWith("13800000000", "12345678");
        // The toast shows the msgText of the error body, not its msg code.
        assertEquals("密码错误", Ui.waitToast());

        // Without a reception group the chat sign-in can't finish, and the user stays logged out.
        ShadowToast.reset();
        Ui.serve(server, "/user/loginVerify", "{\"data\":{\"accessToken\":\"T\",\"userId\":\"7\"}}", "/user/userInfo", INFO);
        loginWith("13800000000", "12345678");
        assertEquals("登录失败,请重试!", Ui.waitToast());
        assertFalse(UserCache.isLogin());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        // With no client installed for this button, the tap only shows a toast and starts nothing.
        Ui.click(activity, R.id.iv_weixin);
        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        Map<String, String> qq = new HashMap<>();
        qq.put("openid", "OPEN1");
        qq.put("name", "QQ友");
        qq.put("iconurl", "http://img/q.png");
        // The map gives openid but no union id, and the expected request carries OPEN1 for both
        // openId and unionId.
        UMShareAPI.setTestIdentity(SHARE_MEDIA.QQ, qq);
        Ui.serve(server, "/user/registerThirdpartyAccount", USER, "/user/userInfo", INFO, "/user/preference/list.do", PREFS_WRITTEN);
        Ui.click(activity, R.id.iv_qq);
        Ui.waitFinished(activity);
        assertTrue(UserCache.isLogin());
        assertEquals("OPEN1", UserCache.getThirdLoginParam().openId);
        // Only the prefix is checked, so the fields from thirdPartyEnName on are not pinned.
        assertTrue(Ui.sent(server).startsWith("/user/registerThirdpartyAccount openId=OPEN1&unionId=OPEN1&thirdPartyEnName="));
    }

    @Test
    public void links() {
        Ui.click(activity, R.id.tv_register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Ui.click(activity, R.id.tv_forgot_pwd);
        assertEquals(UpdatePwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Ui.click(activity, R.id.ll_user_protecol);
        assertEquals(UserProtecolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of linking third-party accounts and phones to a logged-in user. They cover the
 * bind settings screen, SMS-code unbind, binding an account already held by another user, and
 * binding a phone after third-party login followed by setting a password. Each test fixes server
 * answers per path and drives the screens through clicks and typing. It then checks the next
 * started intents and toasts, and finally the requests the app sent, in order.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.BindPhoneFailActivity;
import com.zenbetra.benben.activitys.BindThridAccountActivity;
import com.zenbetra.benben.activitys.CheckSMSCodeActivity;
import com.zenbetra.benben.activitys.SetPwdActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.CheckSMSParam;
import com.zenbetra.benben.model.CheckSMSType;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {
    /**
     * Holds one bound account whose openid and unionId are OQ, matching the CheckSMSParam that
     * smsIntent builds.
     */
    private static final String QQ_BOUND = "{\"data\":[{\"openid\":\"OQ\",\"unionId\":\"OQ\",\"thirdpartyEnname\":\"QQ\",\"thirdpartyNickname\":\"QQ友\"}]}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
        Ui.login(LoginActivityTest.INFO);
    }

    @After
    public void tearDown() throws Exception {
        // Puts the SINA test identity back to null whichever way the test ended, before the server
        // stops.
        UMShareAPI.setTestIdentity(SHARE_MEDIA.SINA, null);
        ApiServer.stop(server);
    }

    /**
     * Builds the intent that CheckSMSCodeActivity is started with: the type's enum name under
     * BUNDLE_STR_KEY and a CheckSMSParam under BUNDLE_OBJ. The sent-request checks below show its
     * openId, thirdPartyEnName and unionId reaching the server as OQ, QQ and OQ.
     */
    private static Intent smsIntent(CheckSMSType type, String mobile) {
        return new Intent().putExtra("BUNDLE_STR_KEY", type.name())
                .putExtra("BUNDLE_OBJ", new CheckSMSParam("OQ", "http://img/q.png", "QQ友", "QQ", mobile, "OQ"));
    }

    @Test
    public void bindSettingsOpenUnbindAndBind() throws Exception {
        Ui.serve(server, "/user/userBindCount", QQ_BOUND);
        BindThridAccountActivity activity = Robolectric.buildActivity(BindThridAccountActivity.class).setup().get();
        Ui.waitText(activity, R.id.tv_bind_qq, "解绑");
        // With only the QQ entry bound, the other rows keep the bind label.
        assertEquals("去绑定", Ui.text(activity, R.id.tv_bind_weibo));

        Ui.click(activity, R.id.tv_bind_qq);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the unbind dialog opens the SMS-code screen for UNBIND_THIRD, with the user's
        // mobile in the CheckSMSParam.
        Intent unbind = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckSMSCodeActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals("UNBIND_THIRD", unbind.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("13800000000", ((CheckSMSParam) unbind.getSerializableExtra("BUNDLE_OBJ")).mobile);

        Ui.click(activity, R.id.tv_bind_weibo);
        // Before a SINA identity is set, the bind click only shows this toast. Once uid WB9 is
        // set, the click starts the BIND_THIRD code screen with thirdPartyEnName Sina.
        assertEquals("没有安装微博客户端", ShadowToast.getTextOfLatestToast());
        UMShareAPI.setTestIdentity(SHARE_MEDIA.SINA, Collections.singletonMap("uid", "WB9"));
        Ui.click(activity, R.id.tv_bind_weibo);
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals("BIND_THIRD", bind.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("Sina", ((CheckSMSParam) bind.getSerializableExtra("BUNDLE_OBJ")).thirdPartyEnName);
    }

    @Test
    public void unbindWithSmsCode() throws Exception {
        Ui.serve(server, "/user/sendSMS", "", "/user/userUntie", "");
        CheckSMSCodeActivity activity = Robolectric.buildActivity(CheckSMSCodeActivity.class, smsIntent(CheckSMSType.UNBIND_THIRD, "13800000000")).setup().get();
        assertEquals("解绑第三方账号", Ui.text(activity, R.id.tv_title));
        assertEquals("13800000000", Ui.text(activity, R.id.tv_mobile));
        Ui.click(activity, R.id.btn_done);
        // An empty code is refused before any request is made, since the first request recorded
        // later is the code request.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        Ui.click(activity, R.id.tv_send_yzm);
        // The 60s countdown on the send button shows that the code request went through.
        Ui.waitText(activity, R.id.tv_send_yzm, "60s");
        Ui.type(activity, R.id.et_yzm, "1111");
        // Cleared so that the check below can't match an older toast.
        ShadowToast.reset();
        Ui.click(activity, R.id.btn_done);
        assertEquals("解绑成功", Ui.waitToast());
        assertTrue(activity.isFinishing());
        // startsWith also fixes the order: the code request with type USER_UNTIE comes first, then
        // the unbind with the typed code, with parameters in the app's own order.
        assertTrue(Ui.sent(server).startsWith("/user/sendSMS mobile=13800000000&type=USER_UNTIE\n"
                + "/user/userUntie mobile=13800000000&SMSCode=1111&openId=OQ&thirdPartyEnName=QQ&unionId=OQ\n"));
    }

    @Test
    public void boundElsewhereForceBindAfterConfirmation() throws Exception {
        // checkUserThirdPart answering true sends the flow to BindPhoneFailActivity, which shows
        // both accounts from getBothOfBindUserInfo.
        Ui.serve(server, "/user/checkUserThirdPart", "{\"data\":true}",
                "/user/getBothOfBindUserInfo", "{\"data\":{\"thirdPart\":{\"nickName\":\"QQ友\",\"registerType\":2,\"mallOrderNum\":1},"
                        + "\"user\":{\"nickName\":\"小明\",\"isCurrentUser\":true,\"registerType\":1}}}",
                "/user/userBind", "{\"data\":{\"tips\":\"ok\"}}");
        CheckSMSCodeActivity check = Robolectric.buildActivity(CheckSMSCodeActivity.class, smsIntent(CheckSMSType.BIND_THIRD, "13800000000")).setup().get();
        Ui.type(check, R.id.et_yzm, "2222");
        Ui.click(check, R.id.btn_done);
        Intent fail = Ui.waitStarted(check);
        assertEquals(BindPhoneFailActivity.class.getName(), fail.getComponent().getClassName());

        BindPhoneFailActivity activity = Robolectric.buildActivity(BindPhoneFailActivity.class, fail).setup().get();
        Ui.waitText(activity, R.id.tv_current_nickname, "小明");
        assertEquals("QQ友", Ui.text(activity, R.id.tv_register_nickname));
        assertEquals("绑定并清空第三方账号数据", Ui.text(activity, R.id.tv_bind));
        Ui.click(activity, R.id.tv_bind);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("确认");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The confirm dialog needs the exact phrase; a shorter entry only brings this toast.
        assertEquals("请输入正确的提示语'确认覆盖'", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_input)).setText("确认覆盖");
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("绑定成功", Ui.waitToast());
        String sent = Ui.sent(server);
        assertTrue(sent, sent.contains("/user/userBind openId=OQ&mobile=13800000000&thirdPartyEnName=QQ&thirdPartyPortrait="));
        // The forced bind carries notNeedCheckSms=yes alongside the usual openId, mobile and
        // thirdPartyEnName.
        assertTrue(sent, sent.contains("notNeedCheckSms=yes"));
    }

    @Test
    public void bindPhoneAfterThirdLoginThenSetPassword() throws Exception {
        // The saved third-party login supplies openId, unionId and QQ to the bind and registration
        // requests checked at the end.
        UserCache.saveThirdLoginParam(new UserThirdLoginParam("OQ", "OQ", "QQ", "http://img/q.png", "QQ友"));
        Ui.serve(server, "/user/checkUserMobileThirdPart", "{\"data\":false}",
                "/user/userBind", "{\"data\":{\"isNeedSetPwd\":true,\"tips\":\"请设置登录密码\"}}",
                "/user/registerThirdpartyAccount", LoginActivityTest.USER, "/user/userInfo", LoginActivityTest.INFO);
        CheckSMSCodeActivity check = Robolectric.buildActivity(CheckSMSCodeActivity.class, smsIntent(CheckSMSType.BIND_PHONE, "13800000000")).setup().get();
        Ui.type(check, R.id.et_username, "13900000000");
        Ui.type(check, R.id.et_yzm, "3333");
        Ui.click(check, R.id.btn_done);
        Intent setPwd = Ui.waitStarted(check);
        assertEquals(SetPwdActivity.class.getName(), setPwd.getComponent().getClassName());
        // checkUserMobileThirdPart answering false, with userBind asking for a password, leads to
        // SetPwdActivity. That screen gets the typed mobile 13900000000, not the intent's, and the
        // tips appear as a toast.
        assertEquals("13900000000", setPwd.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("请设置登录密码", ShadowToast.getTextOfLatestToast());

        SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class, setPwd).setup().get();
        Ui.type(activity, R.id.et_pwd, "abcd1234");
        Ui.click(activity, R.id.btn_done);
        // Checks run in order: an empty confirmation is caught first, then a mismatch; only
        // matching passwords go on.
        assertEquals("确认登录密码不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(activity, R.id.et_repwd, "abcd12345");
        Ui.click(activity, R.id.btn_done);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        Ui.type(activity, R.id.et_repwd, "abcd1234");
        Ui.click(activity, R.id.btn_done);
        Ui.waitFinished(activity);
        assertTrue(UserCache.isLogin());
        String sent = Ui.sent(server);
        // After SetPwdActivity, a second userBind carries the password, an empty refereeMobile and
        // userBindType=4, and registerThirdpartyAccount is also sent.
        assertTrue(sent, sent.contains("/user/userBind openId=OQ&mobile=13900000000&password=abcd1234&refereeMobile=&thirdPartyEnName=QQ&unionId=OQ&userBindType=4\n"));
        assertTrue(sent, sent.contains("/user/registerThirdpartyAccount openId=OQ"));
    }
}

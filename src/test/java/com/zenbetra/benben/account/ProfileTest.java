/*
 * Covers the personal-profile screens under Robolectric for a user logged in from INFO. The edit
 * screen is shown with server data and saves gender and birthday. The avatar flow runs from picker
 * through crop and upload to save. The nickname and signature editors are also tested. Each save
 * is checked twice: by the request body it sends, which in the checked cases carries headPortrait,
 * nickName, sex and birthday together, and by the value UserCache then holds. A mock server is
 * started before each test and stopped after it.
 */
package com.zenbetra.benben.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.BindThridAccountActivity;
import com.zenbetra.benben.activitys.EditPersonalActivity;
import com.zenbetra.benben.activitys.UpdateNickNameActivity;
import com.zenbetra.benben.activitys.UpdateSelfSignatureActivity;
import com.zenbetra.benben.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The profile every test starts from. updateSignature reads its signature, and updateNickName
     * expects its sex M and birthday to be sent again unchanged.
     */
    private static final String INFO = "{\"data\":{\"id\":\"u7\",\"userId\":\"7\",\"nickName\":\"小明\",\"mobile\":\"13800000000\","
            + "\"sex\":\"M\",\"birthday\":\"1990-05-04\",\"signature\":\"你好\",\"headPortrait\":\"h.png\"}}";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Ui.server();
        Ui.login(INFO);
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    /**
     * Searches the view tree depth first and returns the first DatePicker, or null when there is
     * none. The birthday dialog's picker is reached only through its window's decor view.
     */
    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker d = datePicker(((ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        }
        return null;
    }

    @Test
    public void editProfileShowsServerDataAndSavesGenderAndBirthday() throws Exception {
        // The bind list holds a single entry, so one bind label shows and the other is hidden. The
        // served profile renames the user, so the screen must show server data rather than the
        // cached name.
        Ui.serve(server, "/user/userBindCount", "{\"data\":[{\"thirdpartyEnname\":\"WeChat\"}]}",
                "/user/userInfo", INFO.replace("小明", "小明明"), "/user/modifyInfo", "");
        EditPersonalActivity activity = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        Ui.waitText(activity, R.id.tv_nickname, "小明明");
        assertEquals("男", Ui.text(activity, R.id.tv_gender));
        assertEquals("1990年05月04日", Ui.text(activity, R.id.tv_birthday));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_weixin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_qq).getVisibility());
        Ui.sent(server);

        Ui.click(activity, R.id.ll_gender);
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.ll_check_woman).performClick();
        // after the save the screen reloads the profile from the server
        Ui.serve(server, "/user/modifyInfo", "", "/user/userInfo", INFO.replace("\"M\"", "\"F\""));
        gender.findViewById(R.id.tv_done).performClick();
        Ui.waitText(activity, R.id.tv_gender, "女");
        assertEquals("F", UserCache.getUserInfo().data.sex);
        // nickName is 小明明 percent-encoded as UTF-8: three characters of three bytes each give nine
        // escapes.
        assertTrue(Ui.sent(server).startsWith("/user/modifyInfo headPortrait=h.png&nickName=%E5%B0%8F%E6%98%8E%E6%98%8E&sex=F&birthday=1990-05-04\n"));

        Ui.click(activity, R.id.ll_birthday);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = datePicker(picker.getWindow().getDecorView());
        // DatePicker months start at zero, so (1991, 0, 2) is 2 January 1991, and the body carries
        // birthday=1991-01-02.
        date.updateDate(1991, 0, 2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitServed("/user/modifyInfo");
        // sex=F is kept from the previous save, so each save builds on the profile as last saved.
        assertTrue(Ui.sent(server).startsWith("/user/modifyInfo headPortrait=h.png&nickName=%E5%B0%8F%E6%98%8E%E6%98%8E&sex=F&birthday=1991-01-02\n"));

        // Each row opens its editor with a plain start, and the three checks read the started
        // intents in order.
        Ui.click(activity, R.id.ll_nickname);
        assertEquals(UpdateNickNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Ui.click(activity, R.id.ll_signature);
        assertEquals(UpdateSelfSignatureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Ui.click(activity, R.id.ll_bind_seting);
        assertEquals(BindThridAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarPickedCroppedUploadedAndSaved() throws Exception {
        Ui.serve(server, "/user/userBindCount", "{\"data\":[]}", "/user/userInfo", INFO,
                "/misc/upload/img", "{\"data\":{\"url\":\"http://img/new.png\"}}", "/user/modifyInfo", "");
        EditPersonalActivity activity = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        Ui.waitText(activity, R.id.tv_nickname, "小明");
        // Permissions are granted before the avatar row is tapped, so the picker can open.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        Ui.click(activity, R.id.ll_personal_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An existing temporary file is returned as the picked photo, so the pick moves on to the
        // crop step.
        File photo = File.createTempFile("pick", ".jpg");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The pick starts the crop screen for a result and passes the output URI under the crop
        // library's extra key.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // No crop actually runs, so the test creates the output file itself, with three bytes for
        // the upload to read.
        new File(cropped.getPath()).getParentFile().mkdirs();
        new FileOutputStream(cropped.getPath()).write(new byte[]{1, 2, 3});
        Ui.sent(server);
        // Returning the same URI makes the screen upload the file and then save the URL that comes
        // back.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", cropped));
        Ui.waitServed("/user/modifyInfo");
        String sent = Ui.sent(server);
        assertTrue(sent, sent.startsWith("/misc/upload/img "));
        // The saved URL is percent-encoded: ':' becomes %3A and each '/' becomes %2F.
        assertTrue(sent, sent.contains("/user/modifyInfo headPortrait=http%3A%2F%2Fimg%2Fnew.png&nickName="));
    }

    @Test
    public void updateNickName() throws Exception {
        Ui.serve(server, "/user/modifyInfo", "");
        UpdateNickNameActivity activity = Robolectric.buildActivity(UpdateNickNameActivity.class).setup().get();
        // Two spaces count as an empty nickname.
        Ui.type(activity, R.id.et_input_nickname, "  ");
        Ui.click(activity, R.id.tv_other);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(activity, R.id.et_input_nickname, "新名字");
        Ui.click(activity, R.id.tv_other);
        Ui.waitFinished(activity);
        assertEquals("新名字", UserCache.getUserInfo().data.nickName);
        // The body keeps headPortrait, sex M and birthday from INFO, and sends the new nickname
        // percent-encoded.
        assertTrue(Ui.sent(server).startsWith("/user/modifyInfo headPortrait=h.png&nickName=%E6%96%B0%E5%90%8D%E5%AD%97&sex=M&birthday=1990-05-04\n"));
    }

    @Test
    public void updateSignature() throws Exception {
        Ui.serve(server, "/user/signature", "!{\"msg\":\"E\",\"msgText\":\"含有敏感词\"}");
        UpdateSelfSignatureActivity activity = Robolectric.buildActivity(UpdateSelfSignatureActivity.class).setup().get();
        // The editor opens with the cached signature: two characters against a limit of 20.
        assertEquals("你好", Ui.text(activity, R.id.et_input));
        assertEquals("2/20", Ui.text(activity, R.id.tv_limit));
        // An empty signature is rejected locally, before any request.
        Ui.type(activity, R.id.et_input, "");
        Ui.click(activity, R.id.tv_other);
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Ui.type(activity, R.id.et_input, "坏话");
        Ui.click(activity, R.id.tv_other);
        // The server rejection is shown as its msgText, and the screen stays open.
        assertEquals("含有敏感词", Ui.waitToast());
        Ui.sent(server);

        // This time the reply is an empty body, which counts as success: the screen closes and the
        // cache takes the new signature.
        Ui.serve(server, "/user/signature", "");
        Ui.type(activity, R.id.et_input, "每天进步");
        Ui.click(activity, R.id.tv_other);
        Ui.waitFinished(activity);
        assertEquals("每天进步", UserCache.getUserInfo().data.signature);
        assertTrue(Ui.sent(server).startsWith("/user/signature "));
    }
}

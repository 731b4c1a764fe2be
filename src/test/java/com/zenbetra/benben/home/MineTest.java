/*
 * Robolectric tests for the mine tab of MainActivity, each run against a MockWebServer with canned
 * replies. They cover the texts shown before and after login, the screen each entry opens when
 * logged in, sending a third-party account without a phone to phone binding, and the cover change
 * flow from photo picker through crop to upload. mine switches to the tab and returns the
 * fragment's view, text reads a TextView, and opened clicks a view and checks the next started
 * intent. Each test stores its server in the shared field for tearDown to close.
 */
package com.zenbetra.benben.home;

import static com.zenbetra.benben.home.HomeTestSupport.fragment;
import static com.zenbetra.benben.home.HomeTestSupport.take;
import static com.zenbetra.benben.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CheckOutListActivity;
import com.zenbetra.benben.activitys.CheckSMSCodeActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.activitys.EditPersonalActivity;
import com.zenbetra.benben.activitys.GroupManagerActivity;
import com.zenbetra.benben.activitys.H5SignActivity;
import com.zenbetra.benben.activitys.MarketTicketActivity;
import com.zenbetra.benben.activitys.MyDistributionActivity;
import com.zenbetra.benben.activitys.MyFollowActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.activitys.OtherWorkSetActivity;
import com.zenbetra.benben.activitys.ShopCarActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MyCollectActivity;
import com.zenbetra.benben.activitys.MyCouponActivity;
import com.zenbetra.benben.activitys.MyFansActivity;
import com.zenbetra.benben.activitys.MyOrderActivity;
import com.zenbetra.benben.activitys.MyPointActivity;
import com.zenbetra.benben.activitys.MyStoreHouseActivity;
import com.zenbetra.benben.activitys.SettingsActivity;
import com.zenbetra.benben.activitys.SignDateActivity;
import com.zenbetra.benben.activitys.TaskListActivity;
import com.zenbetra.benben.activitys.DraftSquareActivity;
import com.zenbetra.benben.frgts.MineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        HomeTestSupport.finish(server);
    }

    /**
     * executePendingTransactions applies the tab switch at once, so the fragment and its view
     * exist when they are looked up.
     */
    private static View mine(MainActivity activity) {
        activity.findViewById(R.id.ll_mine).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment(activity, MineFragment.class).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent in start order, so every click passed in must start exactly
     * one activity. Otherwise the check reads the wrong intent, or fails on null when nothing was
     * started.
     */
    private static Intent opened(MainActivity activity, View root, int id, Class<?> screen) {
        root.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loggedOutShowsPromptAndEntriesAskLoginThenShowUserAfterLogin() throws Exception {
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        replies.put("/user/userInfo", HomeTestSupport.USER_INFO);
        replies.put("/point/userNoReceiveTaskPoint", "{\"data\":\"30\"}");
        server = HomeTestSupport.server(replies);
        // Keeping the controller lets the test drive pause and resume later, after the login state
        // has changed.
        ActivityController<MainActivity> controller = HomeTestSupport.mainController();
        MainActivity activity = controller.get();
        final View root = mine(activity);
        // Before login the name shows the logged-out prompt and the fan count shows "0", while
        // order and coupon entries open LoginActivity. Settings opens without login.
        assertEquals("未登录", text(root, R.id.tv_nickname));
        assertEquals("0", text(root, R.id.tv_fans_num));
        opened(activity, root, R.id.rl_myOrder, LoginActivity.class);
        opened(activity, root, R.id.rl_myCoupon, LoginActivity.class);
        opened(activity, root, R.id.iv_settings, SettingsActivity.class);

        // back from LoginActivity logged in: the tab shows the user's data
        HomeTestSupport.login();
        // A pause and resume makes the tab read the new login state and fetch user info and
        // unclaimed points.
        controller.pause().resume();
        // The unclaimed-points line becomes visible once the points reply "30" has been applied.
        // The name, fan and follow counts checked next come from HomeTestSupport.USER_INFO.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.tv_wait_points).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("小本", text(root, R.id.tv_nickname));
        assertEquals("12", text(root, R.id.tv_fans_num));
        assertEquals("3", text(root, R.id.tv_follow_num));
        assertEquals("你有待领取的30积分", text(root, R.id.tv_wait_points));
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() throws Exception {
        HomeTestSupport.login();
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        replies.put("/user/userInfo", HomeTestSupport.USER_INFO);
        // A points reply of "0" means there are no unclaimed points for this run.
        replies.put("/point/userNoReceiveTaskPoint", "{\"data\":\"0\"}");
        server = HomeTestSupport.server(replies);
        MainActivity activity = HomeTestSupport.main();
        View root = mine(activity);
        assertEquals("小本", text(root, R.id.tv_nickname));
        opened(activity, root, R.id.rl_myOrder, MyOrderActivity.class);
        opened(activity, root, R.id.rl_myCoupon, MyCouponActivity.class);
        opened(activity, root, R.id.rl_myWarehouse, MyStoreHouseActivity.class);
        opened(activity, root, R.id.rl_my_collect, MyCollectActivity.class);
        opened(activity, root, R.id.ll_draft, DraftSquareActivity.class);
        opened(activity, root, R.id.ll_my_point, MyPointActivity.class);
        opened(activity, root, R.id.rl_task_list, TaskListActivity.class);
        opened(activity, root, R.id.ll_card, SignDateActivity.class);
        opened(activity, root, R.id.profile_image, EditPersonalActivity.class);
        // The fans entry passes the user id u1 from USER_INFO as BUNDLE_STR_KEY.
        assertEquals("u1", opened(activity, root, R.id.ll_fans_num, MyFansActivity.class).getStringExtra("BUNDLE_STR_KEY"));
        // ids and screens are parallel arrays of nine entries each, so ids[i] must open
        // screens[i]. Adding an entry to one array without the other shifts every pair after it.
        int[] ids = {R.id.rl_myDistribution, R.id.rl_group_manager, R.id.rl_market_ticket, R.id.rl_checkout_ticket,
                R.id.rl_my_activity, R.id.ll_dynamic, R.id.ll_workset, R.id.ll_follow_num, R.id.rl_myShopCar};
        Class<?>[] screens = {MyDistributionActivity.class, GroupManagerActivity.class, MarketTicketActivity.class, CheckOutListActivity.class,
                H5SignActivity.class, OtherDynamicActivity.class, OtherWorkSetActivity.class, MyFollowActivity.class, ShopCarActivity.class};
        for (int i = 0; i < ids.length; i++) {
            opened(activity, root, ids[i], screens[i]);
        }

        // a third-party account without a phone binds one before signing in (once the tab's refresh has saved its reply)
        take(server, "/point/userNoReceiveTaskPoint");
        // Removing the phone number from USER_INFO stores a user without a phone. Paired with a
        // WEIXIN third-party login whose fourth argument is empty, the card entry leads to
        // CheckSMSCodeActivity in BIND_PHONE mode instead of SignDateActivity.
        UserCache.saveUserInfo(GsonUtil.fromJsonOrNull(HomeTestSupport.USER_INFO.replace("13800000000", ""), UserInfoResult.class));
        UserCache.saveThirdLoginParam(new UserThirdLoginParam("o1", "n1", "WEIXIN", "", "小本"));
        assertEquals("BIND_PHONE", opened(activity, root, R.id.ll_card, CheckSMSCodeActivity.class).getStringExtra("BUNDLE_STR_KEY"));
    }

    @Test
    public void coverChangePicksCropsAndUploads() throws Exception {
        HomeTestSupport.login();
        Map<String, String> replies = HomeRecommandTest.homeBodies();
        replies.put("/user/userInfo", HomeTestSupport.USER_INFO);
        replies.put("/point/userNoReceiveTaskPoint", "{\"data\":\"0\"}");
        // The upload reply's url is the value the cover update must send back.
        replies.put("/misc/upload/img", "{\"data\":{\"url\":\"http://img.example/cover.jpg\"}}");
        replies.put("/user/modifyUserCover", "");
        server = HomeTestSupport.server(replies);
        Application app = RuntimeEnvironment.getApplication();
        // The storage, phone-state and camera permissions are granted before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        MainActivity activity = HomeTestSupport.main();
        View root = mine(activity);
        // The personal area opens a dialog, and its cover option starts the photo picker for a
        // result.
        root.findViewById(R.id.ll_personal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cover).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();

        // An empty file is enough here, because only its path goes back in the SELECTED_PHOTOS
        // extra.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        new FileOutputStream(photo).close();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        // The picked photo leads straight to a UCrop request whose output location is stored in
        // the crop intent.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);

        // no cropped file: nothing is uploaded
        File cropped = new File(UCrop.getOutput(crop.intent).getPath());
        cropped.delete();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, crop.intent);
        assertEquals("图片文件不存在", ShadowToast.getTextOfLatestToast());

        // The parent directory may not exist yet. The three bytes make the cropped file exist with
        // content, so this time the upload goes ahead.
        cropped.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cropped);
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, crop.intent);
        RecordedRequest upload = take(server, "/misc/upload/img");
        // The upload is a form sent with a part named img.
        assertTrue(upload.getBody().readUtf8().contains("name=\"img\""));
        RecordedRequest modify = take(server, "/user/modifyUserCover");
        // The cover update posts the form field cover with the upload reply's URL encoded, after
        // which the tab fetches user info again.
        assertEquals("cover=" + Uri.encode("http://img.example/cover.jpg"), modify.getBody().readUtf8());
        assertTrue(take(server, "/user/userInfo") != null);
    }
}

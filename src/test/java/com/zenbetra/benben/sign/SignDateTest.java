/*
 * Covers the daily sign-in calendar screen. open() installs one reply per sign-in path, starts
 * SignDateActivity, waits for the total of 12 signed days and lays the screen out so that the
 * calendar cells exist. The tests then read the header, progress and reward texts, click the sign
 * button, past days and reward icons, and follow the dialogs each click opens. They check the
 * requests that were sent through sentLine and count. The replies put today on 10 May 2024, with 2
 * May signed and 3 and 4 May unsigned, which fixes the cells the tests touch.
 */
package com.zenbetra.benben.sign;

import static com.zenbetra.benben.sign.Signs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenbetra.benben.ApiServer;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ArticleDetailActivity;
import com.zenbetra.benben.activitys.MallPointGoodsListActivity;
import com.zenbetra.benben.activitys.MyPrizeRecordActivity;
import com.zenbetra.benben.activitys.SignDateActivity;
import com.zenbetra.benben.view.ShareUMDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** The daily sign-in calendar: sign today, make up a missed day, rewards, banner and links. */
@RunWith(RobolectricTestRunner.class)
public class SignDateTest {
    /**
     * Signed records on 2 and 5 May, with different signType values; 3 and 4 May stay unsigned, so
     * they are the days the repair test clicks.
     */
    static final String QUERY = "{\"data\":[{\"signType\":1,\"signTime\":\"2024-05-02 08:00:00\"},{\"signType\":2,\"signTime\":\"2024-05-05 08:00:00\"}]}";
    /**
     * A reached 7-day streak, which the screen shows as tv_get_7 claimed while tv_get_15 stays
     * claimable.
     */
    static final String OBTAINED = "{\"data\":[{\"continuouDay\":7}]}";
    /**
     * The reward reply for the 7-day icon: 50 points and the content "精美手帐本", both shown in the
     * reward dialog.
     */
    static final String REWARD = "{\"data\":{\"content\":\"精美手帐本\",\"type\":\"0\",\"point\":50}}";
    /**
     * One banner slide; its businessId a9 becomes the extra of the article screen started by
     * tapping the slide.
     */
    static final String BANNER = "{\"data\":[{\"image\":\"http://img.example/1.png\",\"businessName\":\"1\",\"businessId\":\"a9\"}]}";
    private MockWebServer server;

    /**
     * Builds the calendar info reply with a given number of make-up cards. Everything else is
     * fixed: the current date is 2024-05-10, the month has 31 days, the streak is 3, there are 12
     * signs in total and today is not yet signed.
     */
    static String info(int cards) {
        return "{\"data\":{\"continueMaxCount\":3,\"daysRemain\":4,\"nextPoint\":20,\"currentMonthMaxDay\":31,\"supplementCard\":" + cards
                + ",\"currentDateTime\":\"2024-05-10 09:00:00\",\"nowSign\":false,\"allSignRecord\":12,\"pointActivityRules\":\"每天签到得积分\"}}";
    }

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        login();
    }

    @After
    public void tearDown() throws Exception {
        ApiServer.stop(server);
    }

    private SignDateActivity open(int cards, String signReply) throws Exception {
        // All eight paths are answered, so each request the screen makes gets a reply; only the
        // sign reply varies from test to test.
        server.setDispatcher(paths("/sign/querySign.do", QUERY, "/sign/obtainSignReward.do", OBTAINED,
                "/sign/signInfo.do", info(cards), "/advertisement/signBanner.do", BANNER, "/sign/signReward.do", REWARD,
                "/sign/sign.do", signReply, "/sign/patchSign.do", "{\"data\":{\"signStatus\":false}}",
                "/sign/gainSupplement.do", "{}"));
        SignDateActivity activity = Robolectric.buildActivity(SignDateActivity.class,
                new Intent().setClassName("com.zenbetra.benben", SignDateActivity.class.getName())).setup().get();
        assertTrue(waitFor(shows(activity, "累计签到12天")));
        // Measures and lays out the screen so that the RecyclerView binds every calendar cell that
        // day() reads.
        layout(activity);
        return activity;
    }

    /**
     * Returns the image of a calendar day cell, which exists only after layout() has bound it.
     * With 9 cells before the first day, 1 May sits at position 9 and 3 May at position 11.
     */
    private static View day(SignDateActivity activity, int day) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
        // 7 weekday headers, then 2 blanks: 1 May 2024 is a Wednesday.
        return list.findViewHolderForAdapterPosition(8 + day).itemView.findViewById(R.id.iv_day);
    }

    @Test
    public void calendarShowsAndSignsToday() throws Exception {
        SignDateActivity activity = open(1, "{\"data\":{\"signStatus\":true,\"point\":5,\"signList\":[{\"point\":30,\"names\":\"贴纸一套\",\"type\":0}]}}");
        assertTrue(sentLine("/sign/obtainSignReward.do").contains("isContinuous=true"));
        assertEquals("2024年5月", ((TextView) activity.findViewById(R.id.tv_year_month)).getText().toString());
        // 7 weekday headers, plus 2 leading blanks, plus 31 days gives 40 cells.
        assertEquals(7 + 2 + 31, ((RecyclerView) activity.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals("本月已连续签到3天", ((TextView) activity.findViewById(R.id.tv_sign_continue_day)).getText().toString());
        assertEquals("每天签到得积分", ((TextView) activity.findViewById(R.id.tv_rule)).getText().toString());
        assertEquals("已领取", ((TextView) activity.findViewById(R.id.tv_get_7)).getText().toString());
        assertEquals("可领取", ((TextView) activity.findViewById(R.id.tv_get_15)).getText().toString());
        assertEquals(33, ((ProgressBar) activity.findViewById(R.id.pb_sign)).getProgress());
        // The card count of 1 from info(1) fills this hint.
        assertEquals("你有1张补签卡，点击漏签日期进行补签，分享可获得补签卡", ((TextView) activity.findViewById(R.id.tv_repairCard)).getText().toString());
        // 2 May has a sign record in QUERY and 3 May does not, so their cells show the signed and
        // unsigned drawables.
        assertEquals(R.drawable.ic_tag_signed, shadowOf(((android.widget.ImageView) day(activity, 2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_nosign, shadowOf(((android.widget.ImageView) day(activity, 3)).getDrawable()).getCreatedFromResId());

        assertEquals("点此签到", ((TextView) activity.findViewById(R.id.tv_sign)).getText().toString());
        // The sign reply grants 5 points and lists a 30-point prize; these appear in two dialogs,
        // one after the other.
        activity.findViewById(R.id.ll_sign).performClick();
        assertTrue(waitFor(dialog("确定")));
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("5", ((TextView) success.findViewById(R.id.tv_card)).getText().toString());
        success.findViewById(R.id.btn_delete).performClick();
        assertTrue(waitFor(dialog("7奖励30积分")));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "贴纸一套"));
        // Records how many calendar info requests have been made so far, so the check below can
        // detect the reload that the next click triggers.
        final int infos = count("/sign/signInfo.do");
        // Closing the prize reloads the calendar.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("/sign/signInfo.do") > infos;
            }
        }));
    }

    @Test
    public void repairMissedDayWithCardOrShare() throws Exception {
        SignDateActivity activity = open(1, "{}");
        // 2 May is already signed, so clicking it must open no confirm dialog.
        day(activity, 2).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        day(activity, 3).performClick();
        // With one card, clicking a missed day asks to spend it; confirming sends patchSign with
        // that day's date.
        assertTrue(waitFor(dialog("确认使用1张补签卡进行补签?")));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(sent("/sign/patchSign.do")));
        assertTrue(sentLine("/sign/patchSign.do").contains("patchSignDate=2024-05-03"));

        // Reopening with no cards turns a click on a missed day into an offer to share instead.
        activity = open(0, "{}");
        day(activity, 4).performClick();
        assertTrue(waitFor(dialog("当前没有补签卡")));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ShareUMDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        // No patch request is sent when the user has no card; sentLine gives null for a path that
        // was never sent.
        assertNull(sentLine("/sign/patchSign.do"));
        // A finished share earns a card.
        activity.onResult(SHARE_MEDIA.WEIXIN);
        // After the share callback, the screen shows this toast and requests gainSupplement for a
        // card.
        assertTrue(waitFor(toast("分享成功,获取一张补签卡")));
        assertTrue(sent("/sign/gainSupplement.do").call());
    }

    @Test
    public void rewardsBannerAndLinks() throws Exception {
        SignDateActivity activity = open(1, "{}");
        // Clicking the 7-day reward icon requests signReward and shows its content together with
        // the 50 points.
        activity.findViewById(R.id.iv_7).performClick();
        assertTrue(waitFor(dialog("7奖励50积分")));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "精美手帐本"));
        // Only the presence of a type parameter is checked, not its value.
        assertTrue(sentLine("/sign/signReward.do").contains("type="));
        ShadowDialog.getLatestDialog().dismiss();

        // The slider's first child holds the banner pages, and its first page is the a9 slide.
        ViewGroup pager = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slider)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a9", article.getStringExtra("BUNDLE_STR_KEY"));

        activity.findViewById(R.id.tv_my_prize).performClick();
        assertEquals(MyPrizeRecordActivity.class.getName(), next(activity));
        activity.findViewById(R.id.tv_jump_mall).performClick();
        assertEquals(MallPointGoodsListActivity.class.getName(), next(activity));
    }

    @Test
    public void errorsShowRetryOrMessage() throws Exception {
        // Only the query path is answered, and it fails, so the screen shows its retry view
        // instead of the calendar.
        server.setDispatcher(paths("/sign/querySign.do", "!{}"));
        SignDateActivity activity = Robolectric.buildActivity(SignDateActivity.class).setup().get();
        assertTrue(waitFor(shows(activity, "点击重试")));
        // The second set of replies lets the load succeed but fails the sign request with an
        // error; the screen shows that error's msgText as a toast.
        server.setDispatcher(paths("/sign/querySign.do", QUERY, "/sign/obtainSignReward.do", OBTAINED,
                "/sign/signInfo.do", info(0), "/sign/sign.do", "!{\"msg\":\"x\",\"msgText\":\"今天已经签到过了\"}"));
        retry(activity);
        assertTrue(waitFor(shows(activity, "累计签到12天")));
        activity.findViewById(R.id.ll_sign).performClick();
        assertTrue(waitFor(toast("今天已经签到过了")));
    }
}

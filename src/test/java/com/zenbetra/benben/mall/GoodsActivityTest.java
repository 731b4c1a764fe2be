package com.zenbetra.benben.mall;

import android.content.Intent;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.frgts.SaveWorryGoodsFragment;
import com.zenbetra.benben.frgts.TeamBuyGoodsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {
    static final String GOODS = "{\"data\":{\"isSaveWorry\":%s,\"timeDifference\":0,\"groupBuying\":{\"id\":\"gb1\",\"state\":\"END\",\"title\":\"春季团\",\"groupId\":7,\"introduce\":\"介绍\",\"abortTime\":\"2020-01-01 10:00:00\"},"
            + "\"list\":[{\"id\":\"c1\",\"groupBuyingId\":\"gb1\",\"name\":\"棉布\",\"price\":12.5,\"type\":\"ENTIRETY\",\"stock\":5}]}}";
    static final String GROUP = "{\"data\":{\"group\":{\"id\":7,\"name\":\"布艺团\",\"userId\":\"u9\"}}}";

    private GoodsActivity open(Intent intent) {
        return Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
    }

    @Test
    public void teamBuyGoodsShowTheirGroupAndTitle() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/details", String.format(GOODS, "false"), "/group/getGroupDetail.do", GROUP));
        final GoodsActivity activity = open(new Intent(RuntimeEnvironment.application, GoodsActivity.class).putExtra("BUNDLE_STR_KEY", "gb1"));
        MallTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "布艺团".equals(activity.getTitleView().getText().toString());
            }
        });
        RecordedRequest first = MallTest.request(server, "/groupBuying/details");
        assertTrue(first.getPath(), first.getPath().startsWith("/groupBuying/details") && first.getPath().contains("gb1"));
        assertEquals("布艺团", activity.getTitleView().getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TeamBuyGoodsFragment") instanceof TeamBuyGoodsFragment);
        assertEquals("春季团", ((TextView) activity.findViewById(R.id.tv_teamBuyName)).getText().toString());
    }

    @Test
    public void deepLinkOpensSaveWorryGoods() throws Exception {
        MockWebServer server = MallTest.serve(MallTest.replies("/groupBuying/details", String.format(GOODS, "true"), "/group/getGroupDetail.do", GROUP));
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("benben://goods?groupBuyId=gb2"));
        intent.setClass(RuntimeEnvironment.application, GoodsActivity.class);
        final GoodsActivity activity = open(intent);
        MallTest.waitRequests(server, 1);
        assertTrue(MallTest.request(server, "/groupBuying/details").getPath().contains("gb2"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SaveWorryGoodsFragment") instanceof SaveWorryGoodsFragment);
    }
}

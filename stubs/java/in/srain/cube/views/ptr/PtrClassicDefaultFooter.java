// Stand-in for ultra-ptr (with load-more): a footer that shows the pull-up state as text and a spinner, its views built in code.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrClassicDefaultFooter extends LinearLayout implements PtrUIHandler {

    private final TextView titleView;
    private final ProgressBar progressView;

    public PtrClassicDefaultFooter(Context context) {
        super(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, padding, 0, padding);
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressView.setVisibility(GONE);
        addView(progressView);
        titleView = new TextView(context);
        titleView.setPadding(padding, 0, 0, 0);
        addView(titleView);
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressView.setVisibility(GONE);
        titleView.setText("上拉加载更多");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressView.setVisibility(GONE);
        titleView.setText("上拉加载更多");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressView.setVisibility(VISIBLE);
        titleView.setText("加载中...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
        if (isHeader) {
            return;
        }
        progressView.setVisibility(GONE);
        titleView.setText("加载完成");
    }

    /** While pulled under touch, the text says whether letting go now starts loading. */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (!isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        int offset = frame.getOffsetToRefresh();
        if (indicator.getCurrentPosY() > offset && indicator.getLastPosY() <= offset) {
            titleView.setText("松开加载");
        } else if (indicator.getCurrentPosY() < offset && indicator.getLastPosY() >= offset) {
            titleView.setText("上拉加载更多");
        }
    }
}

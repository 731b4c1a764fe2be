/*
 * Bottom-sheet dialog that offers QQ, QZone, WeChat, WeChat Moments and Sina sharing plus an
 * optional copy row. The caller registers listeners through chained setters, and onClick maps the
 * tapped view to a SHARE_MEDIA value passed to the share listener, or to the copy callback. Every
 * registered click dismisses the dialog first, so the cancel buttons and the bottom layout close
 * it without further action. A share click also raises shareClicked, which the caller reads with
 * isShareClicked and resets with clearShareClicked.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.AppUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.autolayout.utils.AutoUtils;

public class ShareUMDialog extends Dialog implements View.OnClickListener {

    private final TextView weixinCircleButton, sinaButton, qqZoneButton;
    private TextView weixinButton;
    private TextView qqButton;
    private OnShareClickListener shareListener;
    private final TextView newCancelButton;
    /**
     * Set when a share listener was called; stays true until clearShareClicked, including across
     * later dismissals.
     */
    private boolean shareClicked = false;
    private final LinearLayout shareBottomLayout;
    private final LinearLayout copyLayout;
    private TextView cancelButton;
    private OnCopyClickListener copyListener;


    public interface OnShareClickListener {
        void onShare(SHARE_MEDIA shareType);
    }

    public interface OnCopyClickListener {
        void onCopy();
    }

    public ShareUMDialog setOnShareClickListener(OnShareClickListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    /**
     * Registering a copy listener also shows the bottom layout with the copy row and hides the
     * original cancel button.
     */
    public ShareUMDialog setOnCopyClickListener(OnCopyClickListener copyListener) {
        this.copyListener = copyListener;
        shareBottomLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        return this;
    }

    public ShareUMDialog(Context context) {
        super(context, R.style.LodingDialog);
        View contentView = View.inflate(context, R.layout.dialog_umshare, null);
        // The view is adapted by AutoUtils before it becomes the content view.
        AutoUtils.auto(contentView);
        setContentView(contentView);

        qqButton = (TextView) contentView.findViewById(R.id.tv_qq);
        qqZoneButton = (TextView) contentView.findViewById(R.id.tv_qqzone);
        weixinButton = (TextView) contentView.findViewById(R.id.tv_weixin);
        weixinCircleButton = (TextView) contentView.findViewById(R.id.tv_weixin_circle);
        sinaButton = (TextView) contentView.findViewById(R.id.tv_sina);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        newCancelButton = (TextView) contentView.findViewById(R.id.tv_newCancel);

        shareBottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_bottom);
        copyLayout = (LinearLayout) contentView.findViewById(R.id.ll_copy);
        qqButton.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        weixinCircleButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Clicks on the bottom layout or either cancel button fall through every branch of
        // onClick, so they only dismiss.
        shareBottomLayout.setOnClickListener(this);
        newCancelButton.setOnClickListener(this);

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fills the display width and its height minus the status bar height.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes before dispatch, so a listener that shows another dialog does so after
        // this one is closing.
        dismiss();
        if (view.equals(qqButton)) {
            // With no share listener a share button only closes the dialog and shareClicked stays
            // unchanged.
            if (shareListener != null) {
                shareClicked = true;
                shareListener.onShare(SHARE_MEDIA.QQ);
            }
        } else if (view.equals(weixinButton)) {
            if (shareListener != null) {
                shareClicked = true;
                shareListener.onShare(SHARE_MEDIA.WEIXIN);
            }
        } else if (view.equals(weixinCircleButton)) {
            if (shareListener != null) {
                shareClicked = true;
                shareListener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        } else if (view.equals(sinaButton)) {
            if (shareListener != null) {
                shareClicked = true;
                shareListener.onShare(SHARE_MEDIA.SINA);
            }
        } else if (view.equals(qqZoneButton)) {
            if (shareListener != null) {
                shareClicked = true;
                shareListener.onShare(SHARE_MEDIA.QZONE);
            }
        } else if (view.equals(copyLayout)) {
            // Copy does not set shareClicked.
            if (copyListener != null) {
                copyListener.onCopy();
            }
        }
    }


    public boolean isShareClicked() {
        return shareClicked;
    }

    public void clearShareClicked() {
        shareClicked = false;
    }
}

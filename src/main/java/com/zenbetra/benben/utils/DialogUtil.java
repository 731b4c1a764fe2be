/*
 * Builds and shows MaterialDialog popups with the app's shared styling. Content, cancel and
 * positive colours come from fixed colour resources, and after build() the two action buttons are
 * set to 16sp and the message text to 18sp before show(). Callers pass the host Activity and the
 * click callbacks. Each method shows its dialog at once and returns nothing, except the progress
 * dialog, which is handed back so the caller can update and close it. The two install prompts also
 * close the activity's progress dialog first and wire their own button handlers.
 */
package com.zenbetra.benben.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;

/**
 * 描述：MaterialDialog 管理类
 */
public class DialogUtil {
    /**
     * Private constructor: the class holds only static helpers and is never instantiated.
     */
    private DialogUtil() {
    }

    /**
     * 显示进度条
     */
    public static MaterialDialog showProgressDialog(BaseActivity a, String content) {
        // progress(false, 100, true) gives a determinate bar from 0 to 100 with its min/max label
        // shown. The dialog is returned because nothing here dismisses it, so the caller must
        // update and close it.
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .widgetColor(a.getResources().getColor(R.color.color_00c49f))
                .content(content)
                .progress(false, 100, true)
                .show();
        return dialog;
    }

    /**
     * 显示确认弹出框。左边取消，右边确认
     */
    public static void showConfirmDialog(Activity a, String content, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // Built rather than shown straight from the builder, so the button and content views exist
        // and can be resized before the dialog appears.
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .content(content)
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(R.string.str_dialog_positive)

                .negativeText(R.string.str_dialog_negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();
        // TextView.setTextSize(float) takes scaled pixels, so 16 here means 16sp. The same 16/18
        // pair is repeated in every text dialog below to keep them uniform.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);

        // The resize calls need the built dialog, so show() comes after both build() and the size
        // changes.
        dialog.show();
    }

    /**
     * 显示确认弹出框，不可取消。
     */
    public static void showNonCancelableConfirmDialog(Activity a, String content, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // Same as showConfirmDialog, but cancelable(false) stops the back key and outside taps
        // from closing it, so the user has to press one of the two buttons.
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .content(content)
                .cancelable(false)
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(R.string.str_dialog_positive)

                .negativeText(R.string.str_dialog_negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);

        dialog.show();
    }

    /**
     * Variant of the confirm dialog whose button labels are caller-supplied strings instead of the
     * shared string resources. negText comes before posText in the parameters, while the callbacks
     * are ordered positive then negative.
     */
    public static void showCustomButtonDialog(Activity a, String content, String negText, String posText, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .content(content)
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(posText)

                .negativeText(negText)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);

        dialog.show();
    }

    /**
     * Confirm dialog with a title line above the message; the buttons use the shared resource
     * labels.
     */
    public static void showTitledDialog(Activity a, String title, String content, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .title(title)
                .content(content)
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(R.string.str_dialog_positive)

                .negativeText(R.string.str_dialog_negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);

        dialog.show();
    }

    /**
     * Combines a title, caller-supplied button texts and cancelable(false). As elsewhere, the
     * positive callback parameter precedes the negative one even though negTxt precedes posTxt.
     */
    public static void showTitledNonCancelableDialog(Activity a,String title,String content,String negTxt,String posTxt,MaterialDialog.SingleButtonCallback onPositive,MaterialDialog.SingleButtonCallback onNegative){
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .cancelable(false)
                .title(title)
                .content(content)
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(posTxt)
                .negativeText(negTxt)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);
        dialog.show();
    }

    /**
     * 在dialog中显示自定义的view
     */
    public static void showCustomViewDialog(Activity a, View v, String negText, String posText, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // customView(v, false) places v without wrapping it in a ScrollView, so the dialog does
        // not make a tall view scrollable. v must not already have a parent, because Android
        // refuses to add a view that is attached elsewhere.
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .customView(v, false)
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(posText)

                .negativeText(negText)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();
        // Only the buttons are resized, since no message text is set in this dialog.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.show();
    }

    /**
     * 在dialog中显示自定义的view
     */
    public static void showCustomViewColorDialog(Activity a, View v, String negText, String posText, int posColor, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        // Like showCustomViewDialog, but posColor goes to positiveColor(int), which takes a
        // resolved colour value such as one returned by getResources().getColor(...), not a
        // resource id.
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .customView(v, false)
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(posColor)
                .positiveText(posText)

                .negativeText(negText)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.show();
    }

    public static void showInputDialog(BaseActivity a, String title, String content, String hint, MaterialDialog.InputCallback onInput
            , MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {

        // input(...) adds an edit field. Its third argument, false, keeps the positive button
        // disabled while the field is empty, and onInput receives the entered text when the
        // positive button is pressed.
        MaterialDialog dialog = new MaterialDialog.Builder(a).title(title)
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(R.string.str_dialog_positive)
                .negativeText(R.string.str_dialog_negative)
                .input(content, hint, false, onInput)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);
        dialog.show();
    }

    /**
     * 显示未安装支付宝的提示
     */
    public static void showAlipayInstallDialog(final BaseActivity a) {
        // Returns early if the activity is missing or finishing, since a dialog cannot be attached
        // to a window that is going away.
        if (a == null || a.isFinishing()) {
            return;
        }

        // Closes any progress dialog the activity is showing, so this prompt does not sit over a
        // still-running spinner.
        a.dismissProgressDialog();
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .content("未检测到支付宝客户端，请安装后重试。")
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText("立即安装")

                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // The positive handler dismisses first, then opens the download page with an
                    // ACTION_VIEW intent, which the system routes to an app registered for web
                    // links.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse("https://d.alipay.com");
                        a.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // The cancel button only closes the dialog; nothing else happens.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);

        dialog.show();
    }

    /**
     * 显示未安装微信的提示
     */
    public static void showWeChatInstallDialog(final BaseActivity a) {
        // Mirrors showAlipayInstallDialog step for step; only the message and the page opened
        // differ.
        if (a == null || a.isFinishing()) {
            return;
        }

        a.dismissProgressDialog();
        MaterialDialog dialog = new MaterialDialog.Builder(a)
                .content("未检测到未安装微信，请安装后重试。")
                .contentColor(a.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(a.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(a.getResources().getColor(R.color.color_dialog_positive))
                .positiveText("立即安装")

                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse("http://weixin.qq.com/");
                        a.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);

        dialog.show();
    }
}

/*
 * Lets the user enter an electronic code and looks it up for the ticket code of the hosting
 * CheckOutTicketActivity. Tapping confirm checks that the trimmed input is not empty, clears the
 * field and hides the keyboard. validateCode then shows a progress dialog and sends the request. A
 * response with data opens ConfirmCheckOutTicketActivity with the returned data, the entered code
 * and the ticket code, while an HTTP error is shown as a toast. The field is also cleared whenever
 * the fragment pauses.
 */
package com.zenbetra.benben.frgts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CheckOutTicketActivity;
import com.zenbetra.benben.activitys.ConfirmCheckOutTicketActivity;
import com.zenbetra.benben.base.BaseFragment;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.ticket.ValidationTicketViewParam;
import com.zenbetra.benben.network.model.resp.ticket.ValidationTicketViewResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TicketServices;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: 电子码核销页面
 */

public class ElectronicCodeFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "ElectronicCodeFragment";
    private ClearEditText codeInput;
    private TextView confirmButton;
    private CheckOutTicketActivity activity3;

    @Override
    protected void initView(final View view) {
        // The host must be a CheckOutTicketActivity; validateCode uses it for the dialog and for
        // the ticket code.
        activity3=(CheckOutTicketActivity) activity;
        codeInput=(ClearEditText)view.findViewById(R.id.et_input);
        confirmButton=(TextView)view.findViewById(R.id.tv_confirm_checkout);
        confirmButton.setOnClickListener(this);
    }

    public void clearInput(){
        // Before initView, or without an attached activity, both checks make this do nothing.
        if (codeInput!=null&&activity!=null){
            codeInput.setText("");
            KeyBoardUtil.hideKeyboard(codeInput,activity);
        }
    }
    @Override
    public void onClick(View view) {
        if (view.equals(confirmButton)){
            String code=codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)){
                ToastUtil.show(activity,"电子码不能为空!");
                return;
            }
         // The input is cleared before the request; the trimmed text has already been copied into
         // code, which the callbacks use.
         clearInput();
         validateCode(code);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops any typed code and hides the keyboard.
        clearInput();
    }

    /**
     * code is final because the response callback puts it into the bundle.
     */
    private void validateCode(final String code) {
        activity3.showProgressDialogWithCancel("加载中...",false);
        ValidationTicketViewParam param = new ValidationTicketViewParam(code,activity3.getTicketCode());
        ServiceGenerator.getInstance().createService(TicketServices.class).getValidationTicketView(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ValidationTicketViewResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {
                        // The dialog is dismissed in both callbacks so it does not stay open after
                        // the request ends.
                        activity3.dismissProgressDialog();
                        ToastUtil.show(activity3,error.getMessage());
                    }

                    public void handleResult(ValidationTicketViewResult result) {
                        activity3.dismissProgressDialog();
                        // A null result or missing data just closes the dialog, with no message
                        // and no navigation.
                        if (result != null&&result.data!=null) {
                              Bundle bundle=new Bundle();
                               // The confirm screen gets the looked-up data under BUNDLE_OBJ, the
                               // entered code under BUNDLE_STR_KEY and the host's ticket code
                               // under BUNDLE_STR_NEW_KEY.
                               bundle.putSerializable("BUNDLE_OBJ",result.data);
                               bundle.putString("BUNDLE_STR_KEY",code);
                             bundle.putString("BUNDLE_STR_NEW_KEY",activity3.getTicketCode());
                             navigateTo(ConfirmCheckOutTicketActivity.class,bundle);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_electronic_code;
    }
}

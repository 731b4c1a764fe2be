/*
 * Lets the user confirm a ticket check. It displays one ticket record passed in through the
 * Intent, and when confirmed it sends a validation request and hands the result to the result
 * screen. The setup in refreshTokenIfNeeded reads the extras that validateTickets later needs.
 * Because the extras and the Serializable object are read without null checks, the caller must
 * supply them.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.ConfrimCheckOutTicketAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.ticket.ValidationTicketViewParam;
import com.zenbetra.benben.network.model.resp.ticket.ValidationTicketResult;
import com.zenbetra.benben.network.model.resp.ticket.ValidationTicketViewResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TicketServices;
import com.zenbetra.benben.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Collections;

public class ConfirmCheckOutTicketActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    private TextView titleView;

    private RecyclerView recyclerView;

    private ConfrimCheckOutTicketAdapter adapter;

    private TextView confirmButton;

    /**
     * Read from BUNDLE_STR_KEY, and sent as the first key of the validation request.
     */
    private String dataKey;

    /**
     * Read from BUNDLE_STR_NEW_KEY, and sent as the second key of the validation request.
     */
    private String newDataKey;

    private ValidationTicketViewResult.DataBean ticketData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_checkout_ticket);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_checkout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("确认验票");

        adapter = new ConfrimCheckOutTicketAdapter();

        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        dataKey = bundle.getString("BUNDLE_STR_KEY");
        newDataKey = bundle.getString("BUNDLE_STR_NEW_KEY");
        // The ticket record travels as a Serializable extra under BUNDLE_OBJ, and the list shows
        // it as its only row.
        ticketData = (ValidationTicketViewResult.DataBean) bundle.getSerializable("BUNDLE_OBJ");

        adapter.addData(Collections.singletonList(ticketData));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_confirm_checkout:
                // Requires at least one item to be checked in the adapter; otherwise a toast is
                // shown and no request is made.
                if(adapter.getCheckedTickets().size() == 0){
                    ToastUtil.show(this, "请选择验票项");
                    return;
                }
                validateTickets();
                break;
        }
    }

    private void validateTickets() {
        // The dialog stays up until the success or error callback dismisses it.
        showProgressDialogWithCancel("验票中...", false);
        // The request is built only from the two keys received through the Intent.
        ValidationTicketViewParam validationTicketViewParam =
            new ValidationTicketViewParam(dataKey, newDataKey);
        ServiceGenerator.getInstance().createService(TicketServices.class)
            .validateTicket(validationTicketViewParam.getHeaders(),
                validationTicketViewParam.getBodyParams()).compose(this.<Object>bindToLifecycle())
            .subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
            .subscribe(new NetWorkSubscriber() {
                @Override
                public void onNext(Object data) {
                    onValidated((ValidationTicketResult) data);
                }

                @Override
                protected void onHttpError(HttpTimeException ex) {
                    dismissProgressDialog();
                    // On failure, the screen stays open with its selection intact, so the user can
                    // tap confirm again.
                    ToastUtil.show(ConfirmCheckOutTicketActivity.this, ex.getMessage());
                }

                public void onValidated(ValidationTicketResult response) {
                    dismissProgressDialog();
                    Bundle bundle = new Bundle();
                    // The integer status from the response is passed under BUNDLE_STR_KEY; the
                    // result screen treats 1 as success and any other value as failure.
                    bundle.putInt("BUNDLE_STR_KEY", response.data);
                    openActivityWithExtras(ConfrimCheckOutResultActivity.class, bundle);
                    // Finishing here means going back from the result screen skips this
                    // confirmation screen.
                    ConfirmCheckOutTicketActivity.this.finish();
                }
            });
    }
}

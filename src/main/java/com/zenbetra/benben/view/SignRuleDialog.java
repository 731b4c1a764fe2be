/*
 * Full-screen dialog that lists sign-in rules in a vertical RecyclerView. The adapter is created
 * once in the constructor, and setRules hands it a new list of strings, so rules can be set or
 * replaced before or after the dialog is shown. The delete button, matched by id in onClick,
 * dismisses it; unlike the other sign-in dialogs it stays cancelable.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SignRuleAdapter;
import com.zenbetra.benben.utils.AppUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Description: 签到规则listDialog弹出框
 */
public class SignRuleDialog extends Dialog implements View.OnClickListener {
    private SignRuleAdapter ruleAdapter;

    private final RecyclerView recyclerView;

    public SignRuleDialog(Context context) {
        super(context, R.style.LodingDialog);
        View contentView = View.inflate(context, R.layout.dialog_sign_rule, null);
        setContentView(contentView);
        AutoUtils.auto(contentView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // The close button is matched by id in onClick, so it needs no field.
        contentView.findViewById(R.id.btn_delete).setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        // Width is the display width; height leaves out the status bar.
        window.setAttributes(params);

        ruleAdapter = new SignRuleAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(ruleAdapter);
    }

    public SignRuleDialog setRules(List<String> stringList) {
        // Replaces the whole list rather than adding to it.
        ruleAdapter.setNewData(stringList);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            dismiss();
        }
    }
}

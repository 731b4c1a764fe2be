/*
 * Binds each rule string, unchanged, into the content text view of its own row.
 */
package com.zenbetra.benben.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;

public class SignRuleAdapter extends BaseQuickAutoLayoutAdapter<String> {

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        convertRule(helper, item);
    }

    public SignRuleAdapter() {
        super(R.layout.adapter_sign_rule);
    }


    protected void convertRule(BaseViewHolder helper, String data) {
        helper.setText(R.id.tv_content, data);
    }


}

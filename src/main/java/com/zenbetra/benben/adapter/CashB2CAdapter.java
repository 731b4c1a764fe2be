/*
 * Binds goods awaiting confirmation into adapter_goods_confirm rows: a 180x180 thumbnail of the
 * product image, the name, the attribute text, a two-decimal price prefixed with "¥", and the
 * quantity. Tapping the image passes the goods object to an optional image listener, which is read
 * at click time, so it can be set after rows are bound.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.CashB2C;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

/**
 * 兑换商品
 */

public class CashB2CAdapter extends BaseQuickAutoLayoutAdapter<CashB2C> {


    public CashB2CAdapter() {
        super(R.layout.adapter_goods_confirm);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashB2C item) {

        bindGoods(helper, item);
    }

    protected void bindGoods(final BaseViewHolder helper, final CashB2C goods) {
        ImageView iv_photo = helper.getView(R.id.iv_photo);
        String imageUrl= StrUtil.buildThumborUrl(goods.goodsImage,180,180);
        GlideUtil.loadBigImage(mContext, imageUrl, iv_photo
        );
        helper.setText(R.id.tv_content, goods.goodsName);
        helper.setText(R.id.tv_goods_type, goods.goodsAttribute);
        helper.setText(R.id.tv_price, "¥" + StrUtil.formatTwoDecimals(goods.goodsPrice));
        // For goodsNum 3 the text is "x3件".
        helper.setText(R.id.tv_number, "x" + goods.goodsNum+"件");
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(goods);
                }
            }
        });
    }


    /**
     * Stays null until setImageClickListener is called; image taps are ignored until then.
     */
    private OnImageClickListener imageClickListener;

    public interface OnImageClickListener {
        void onImageClick(CashB2C goods);
    }

    public void setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

}

/*
 * Product option picker shown as a full-screen dialog: each SKU in the result becomes one tag, in
 * the same order, so a tag's position is also its index into skuResult.data. Tapping a tag with
 * stock selects that SKU, recolors every tag, highlights the chosen one, and fills the price,
 * stock, quantity limits and photo from it. The constructor preselects the first SKU with stock by
 * calling onTagClick. The OK button dismisses and reports the selected SKU and the chosen quantity
 * to the listener; the close button and the root layout only dismiss.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.TagView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.mall.GoodsSkuResult;
import com.zenbetra.benben.network.model.resp.mall.GoodsSkuResult.DataBean;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SkuDialog extends Dialog implements View.OnClickListener, TagView.OnTagClickListener {

    private TagContainerLayout tagContainer;
    private GoodsSkuResult skuResult;
    private TextView priceText;
    private QuantityView quantityView;
    private TextView repertoryText;
    private ImageView photoView;
    private OnSkuClickListener skuClickListener;
    /**
     * Null until a SKU with stock is chosen; while null, OK closes the dialog without calling the
     * listener.
     */
    private DataBean selectedSku;

    public interface OnSkuClickListener {
        void onSkuSelected(DataBean sku, int count);
    }

    public SkuDialog setOnSkuClickListener(OnSkuClickListener skuClickListener) {
        this.skuClickListener = skuClickListener;
        return this;
    }

    public SkuDialog(Context context, GoodsSkuResult goodsSku) {
        super(context, R.style.LodingDialog);
        this.skuResult = goodsSku;
        View contentView = View.inflate(context, R.layout.dialog_sku, null);
        AutoUtils.auto(contentView);
        setContentView(contentView);

        RelativeLayout rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_rootView);
        LinearLayout bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom);
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        repertoryText = (TextView) contentView.findViewById(R.id.tv_sku_repertory);
        ImageView closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        photoView = (ImageView) contentView.findViewById(R.id.iv_photo);
        priceText = (TextView) contentView.findViewById(R.id.tv_goods_price);
        quantityView = (QuantityView) contentView.findViewById(R.id.quantityView_default);
        tagContainer = (TagContainerLayout) contentView.findViewById(R.id.tagLayout);
        tagContainer.setOnTagClickListener(this);
        final List<String> list = new ArrayList<>();
        // Tags are added in data order, which keeps tag positions equal to data indexes for
        // onTagClick and refreshTagColors.
        for (DataBean skuBean : goodsSku.data) {
            list.add(skuBean.goodsAttribute);
        }
        tagContainer.setTags(list);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        window.setAttributes(params);
        // Colors are set after the tags exist, so out-of-stock ones look disabled before anything
        // is chosen.
        refreshTagColors();

        int firstAvailableIndex = -1;
        for (int i = 0; i < goodsSku.data.size(); i++) {
            if (goodsSku.data.get(i).repertory > 0) {
                firstAvailableIndex = i;
                break;
            }
        }
        // When every SKU has a repertory of 0, nothing is preselected and the price, stock and
        // photo views keep their layout contents.
        if (firstAvailableIndex > -1) {
            onTagClick(firstAvailableIndex, list.get(firstAvailableIndex));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            dismiss();
            int count = quantityView.getQuantity();
            // Both a listener and a selection are required; the quantity comes from quantityView
            // at the moment of the tap.
            if (skuClickListener != null && selectedSku != null) {
                skuClickListener.onSkuSelected(selectedSku, count);
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.rl_rootView) {
            dismiss();
        } else if (v.getId() == R.id.ll_bottom) {
            // DO NOTHING
        }
    }

    @Override
    public void onTagClick(int pos, String text) {
        DataBean sku = skuResult.data.get(pos);
        // Tags with a repertory of 0 ignore taps and leave the current selection in place.
        if (sku.repertory == 0) {
            return;
        }
        selectedSku = sku;
        // Resets every tag before highlighting the new one, so only one tag stays highlighted.
        refreshTagColors();
        List<View> tagViews = tagContainer.getChildViews();
        // Guarded so a position past the drawn tags skips the highlight but still updates the
        // details.
        if (tagViews.size() > pos) {
            View tagView = tagViews.get(pos);
            if (tagView instanceof TagView) {
                TagView tv = (TagView) tagView;
                tv.setTagTextColor(Color.parseColor("#FFFFFF"));
                tv.setItemDrawableStates(getContext().getResources().getDrawable(R.drawable.bg_box_25_4d7060), null, null);
                tv.postInvalidate();
            }
        }

        priceText.setText(StrUtil.formatTwoDecimals(selectedSku.goodsPrice));
        repertoryText.setText("库存" + selectedSku.repertory + "件");
        // Quantity is limited to 1 through the SKU's stock and reset to 1 on every selection; e.g.
        // stock 5 allows 1 to 5.
        quantityView.setMaxQuantity(selectedSku.repertory);
        quantityView.setMinQuantity(1);
        quantityView.setQuantity(1, false);
        // Requests a 220 by 220 image built from the SKU's goods URL.
        String bigImageUrl = StrUtil.buildThumborUrl(selectedSku.goodsUrl, 220, 220);
        GlideUtil.loadBigImage(getContext(), bigImageUrl, photoView);
    }


    private void refreshTagColors() {
        List<View> tagViews = tagContainer.getChildViews();
        for (int i = 0; i < tagViews.size(); i++) {
            View tagView = tagViews.get(i);
            // Reads data by the child's position, relying on one tag per SKU in data order.
            DataBean dataBean = skuResult.data.get(i);
            if (tagView instanceof TagView) {
                Drawable drawable;
                int textColor;
                TagView tagView1 = (TagView) tagView;
                // Out-of-stock tags get light grey text and in-stock tags dark text; both use the
                // same background.
                if (dataBean.repertory == 0) {
                    textColor = Color.parseColor("#DCDCDC");
                    drawable = getContext().getResources().getDrawable(R.drawable.bg_box_25_f4f4f4);
                } else {
                    textColor = Color.parseColor("#333333");
                    drawable = getContext().getResources().getDrawable(R.drawable.bg_box_25_f4f4f4);
                }
                tagView1.setTagTextColor(textColor);
                tagView1.setItemDrawableStates(drawable, null, null);
                tagView1.postInvalidate();
            }
        }
    }

    @Override
    public void onTagLongClick(int pos, String text) {

    }


}

/*
 * Shows a full-screen ticket option picker in which each entry of skuResult.data becomes a tag,
 * and until one is tapped the panel shows the lowest price and the stock of that cheapest entry.
 * Tapping a tag stores it in selectedSku, restyles the tags so only that one is highlighted, sets
 * the confirm button to enabled or disabled, and bounds the quantity by its stock and purchase
 * limit. The confirm button closes the dialog and hands selectedSku and the chosen quantity to the
 * listener. Other taps either close the dialog or are absorbed.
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
import com.zenbetra.benben.network.model.resp.ticket.TicketSkuResult;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SkuTicketDialog extends Dialog implements View.OnClickListener, TagView.OnTagClickListener {
    /**
     * Null until the first tag tap; confirm reports a choice only once this is set.
     */
    private TicketSkuResult.DataBean selectedSku;
    private TicketSkuResult skuResult;
    private TextView feeText;
    private ImageView photoImage;
    private TextView priceText;
    private TextView repertoryText;
    private TextView limitText;
    private QuantityView quantityView;
    private TagContainerLayout tagLayout;
    private TextView specificationsText;
    private OnSkuClickListener listener;
    private TextView confirmButton;
    private LinearLayout priceLayout;

    /**
     * Returns the dialog so the call can be chained after the constructor.
     */
    public SkuTicketDialog setOnSkuClickListener(OnSkuClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSkuClickListener {
        void onSkuSelected(TicketSkuResult.DataBean skuBean, int shopCount);
    }

    public SkuTicketDialog(Context context, TicketSkuResult skuResult) {
        super(context, R.style.LodingDialog);
        this.skuResult = skuResult;
        View view = View.inflate(context, R.layout.dialog_ticket_sku, null);
        AutoUtils.auto(view);
        setContentView(view);
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_rootView);
        LinearLayout bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
        feeText = (TextView) view.findViewById(R.id.tv_fee);
        confirmButton = (TextView) view.findViewById(R.id.tv_ok);
        repertoryText = (TextView) view.findViewById(R.id.tv_sku_repertory);
        specificationsText = (TextView) view.findViewById(R.id.tv_sku_specifications);
        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_close);
        confirmButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // Taps on the dimmed area around the panel reach the root layout and close the dialog.
        root.setOnClickListener(this);
        // Giving the bottom panel its own listener makes it clickable, so taps inside it are
        // consumed there instead of falling through to the root and closing the dialog.
        bottom.setOnClickListener(this);
        photoImage = (ImageView) view.findViewById(R.id.iv_photo);
        priceText = (TextView) view.findViewById(R.id.tv_goods_price);
        limitText = (TextView) view.findViewById(R.id.tv_limit_ticket);
        quantityView = (QuantityView) view.findViewById(R.id.quantityView_default);
        tagLayout = (TagContainerLayout) view.findViewById(R.id.tagLayout);
        tagLayout.setOnTagClickListener(this);
        // Tag order matches skuResult.data order, so a tag's position indexes straight into that
        // list in onTagClick.
        List<String> tags = new ArrayList<>();
        for (TicketSkuResult.DataBean bean : skuResult.data) {
            tags.add(bean.name);
        }
        tagLayout.setTags(tags);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window spans the full display width and the display height minus the status bar, so
        // the dim root covers the screen below the status bar.
        wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
        wl.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        window.setAttributes(wl);
        // Applies the unselected grey style to every tag view created by setTags.
        resetTagStyles();
        // Stays 0, with stock 0, when the list is empty, which shows the free label and hides the
        // price row.
        double minPrice = 0;
        int repertory = 0;
        if (skuResult.data.size() > 0) {
            minPrice = skuResult.data.get(0).price;
            repertory = skuResult.data.get(0).repertory;
            // The strict comparison keeps the first entry among equal prices; for prices 20, 15,
            // 15 the second entry wins and its stock is shown.
            for (TicketSkuResult.DataBean bean : skuResult.data) {
                if (minPrice > bean.price) {
                    minPrice = bean.price;
                    repertory = bean.repertory;
                }
            }
        }
        // A price of exactly 0 shows the free label instead of the price row.
        priceLayout.setVisibility(minPrice > 0 ? View.VISIBLE : View.GONE);
        feeText.setVisibility(minPrice == 0 ? View.VISIBLE : View.GONE);
        priceText.setText(StrUtil.formatTwoDecimals(minPrice));
        repertoryText.setText("库存" + repertory + "张");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Closes before reporting; if no tag was tapped, the dialog just closes without a
            // callback.
            dismiss();
            int quantity = quantityView.getQuantity();
            if (listener != null && selectedSku != null) {
                listener.onSkuSelected(selectedSku, quantity);
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.rl_rootView) {
            dismiss();
        } else if (v.getId() == R.id.ll_bottom) {
            // 点击底部面板时不关闭对话框
        }
    }

    @Override
    public void onTagClick(int position, String text) {
        final TicketSkuResult.DataBean skuBean = skuResult.data.get(position);
        // An option counts as sellable only when both its stock and its purchase limit are
        // nonzero; otherwise the button is greyed, disabled and labelled as discontinued, but the
        // option still becomes selectedSku.
        boolean isAvailable = skuBean.repertory != 0 && skuBean.restricts != 0;
        int color = isAvailable ? getContext().getResources().getColor(R.color.color_476656) :
                getContext().getResources().getColor(R.color.color_ebe);
        String content = isAvailable ? "确定" : "已停售";
        confirmButton.setEnabled(isAvailable);
        confirmButton.setBackgroundColor(color);
        confirmButton.setText(content);
        selectedSku = skuBean;
        // Clears any previous highlight before marking the tapped tag, so at most one tag is
        // highlighted.
        resetTagStyles();
        List<View> tagViews = tagLayout.getChildViews();
        // Guards against the list of tag views being shorter than the data list.
        if (tagViews.size() > position) {
            View childView = tagViews.get(position);
            if (childView instanceof TagView) {
                ((TagView) childView).setTagTextColor(Color.parseColor("#FFFFFF"));
                ((TagView) childView).setItemDrawableStates(getContext().getResources().getDrawable(R.drawable.bg_box_25_4d7060), null, null);
                ((TagView) childView).postInvalidate();
            }
        }
        priceLayout.setVisibility(selectedSku.price > 0 ? View.VISIBLE : View.GONE);
        feeText.setVisibility(selectedSku.price == 0 ? View.VISIBLE : View.GONE);
        specificationsText.setText("已选择" + selectedSku.name);
        priceText.setText(StrUtil.formatTwoDecimals(selectedSku.price));
        repertoryText.setText("库存" + selectedSku.repertory + "张");
        limitText.setText("（限购" + selectedSku.restricts + "张）");
        // The upper bound is the smaller of limit and stock: a limit of 5 with a stock of 3 allows
        // 3.
        int maxQty = selectedSku.restricts > selectedSku.repertory ? selectedSku.repertory : selectedSku.restricts;
        quantityView.setMaxQuantity(maxQty);
        // With a limit of 0, both the minimum and the starting quantity are 0; otherwise both are
        // 1.
        quantityView.setMinQuantity(selectedSku.restricts > 0 ? 1 : 0);
        quantityView.setQuantity(selectedSku.restricts > 0 ? 1 : 0, false);
    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    /**
     * Restores the default dark text and light background on every tag view, skipping children
     * that are not TagView.
     */
    private void resetTagStyles() {
        List<View> tagViews = tagLayout.getChildViews();
        for (int i = 0; i < tagViews.size(); i++) {
            View childView = tagViews.get(i);
            if (childView instanceof TagView) {
                int color = Color.parseColor("#333333");
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_box_25_f4f4f4);
                ((TagView) childView).setTagTextColor(color);
                ((TagView) childView).setItemDrawableStates(drawable, null, null);
                ((TagView) childView).postInvalidate();
            }
        }
    }
}

/*
 * Lays out a minus text, the count and a plus text in a row and keeps the count in a field
 * mirrored to the middle text. Taps go through onClick, which checks the bounds and either reports
 * onLimitReached or commits through changeQuantity; setQuantity writes the count directly and
 * notifies only on request. The bounds are read at tap time only.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Count picker: "-", the count and "+". A tap changes the count by one within min and max and
 * tells the listener; a tap past a bound reports the limit instead.
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {

    private TextView removeButton;
    private TextView quantityText;
    private TextView addButton;
    /**
     * Starts at 0, matching the "0" shown and the default minimum.
     */
    private int quantity;
    private int minQuantity = 0;
    private int maxQuantity = Integer.MAX_VALUE;
    private OnQuantityChangeListener onQuantityChangeListener;

    public QuantityView(Context context) {
        super(context);
        initView(context);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        removeButton = newText(context, "-");
        quantityText = newText(context, "0");
        addButton = newText(context, "+");
        removeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        addView(removeButton);
        addView(quantityText);
        addView(addButton);
    }

    private TextView newText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth(60);
        textView.setPadding(10, 5, 10, 5);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the plus text counts as minus; only the two buttons are registered
        // with this listener.
        int newQuantity = v == addButton ? quantity + 1 : quantity - 1;
        // E.g. count 0 with min 0: minus would give -1, so the listener hears onLimitReached and
        // the count stays 0.
        if (newQuantity > maxQuantity || newQuantity < minQuantity) {
            if (onQuantityChangeListener != null) {
                onQuantityChangeListener.onLimitReached();
            }
            return;
        }
        // Taps always pass false as programmatically; only setQuantity with notify reports true.
        changeQuantity(newQuantity, false);
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Sets the count without a tap; with notify the listener hears it as a programmatic change.
     */
    public void setQuantity(int quantity, boolean notify) {
        int oldQuantity = this.quantity;
        // The value is not checked against min or max; if it lies above max, both buttons report
        // the limit, since each step is checked against both bounds.
        this.quantity = quantity;
        quantityText.setText(String.valueOf(quantity));
        if (notify && onQuantityChangeListener != null) {
            onQuantityChangeListener.onQuantityChanged(oldQuantity, quantity, true);
        }
    }

    private void changeQuantity(int newQuantity, boolean programmatically) {
        int oldQuantity = quantity;
        quantity = newQuantity;
        quantityText.setText(String.valueOf(quantity));
        if (onQuantityChangeListener != null) {
            onQuantityChangeListener.onQuantityChanged(oldQuantity, newQuantity, programmatically);
        }
    }

    /**
     * Changing a bound leaves the current count as it is.
     */
    public void setMinQuantity(int minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener onQuantityChangeListener) {
        this.onQuantityChangeListener = onQuantityChangeListener;
    }

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically);

        void onLimitReached();
    }
}

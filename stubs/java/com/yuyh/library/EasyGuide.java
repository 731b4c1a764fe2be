// Stand-in for EasyGuide: a dimmed overlay over the activity with holes at the highlighted views, an indicator image, a message and a button.
package com.yuyh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuyh.library.bean.HighlightArea;

import java.util.ArrayList;
import java.util.List;

public class EasyGuide {
    private final Activity activity;
    private final Builder builder;
    private GuideLayout guideLayout;

    private EasyGuide(Builder builder) {
        this.activity = builder.activity;
        this.builder = builder;
    }

    public void show() {
        if (guideLayout != null && guideLayout.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        guideLayout = new GuideLayout(activity, origin);
        decor.addView(guideLayout, new ViewGroup.LayoutParams(-1, -1));
    }

    public void dismiss() {
        if (guideLayout != null && guideLayout.getParent() != null) {
            ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        }
    }

    private class GuideLayout extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] origin;

        GuideLayout(Context context, int[] origin) {
            super(context);
            this.origin = origin;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Touches stop here; they close the guide only when dismissAnyWhere is on.
            setClickable(true);
            if (builder.dismissAnyWhere) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            int messageTop = -1;
            for (int[] item : builder.indicators) {
                // The indicator's top right corner sits at (x, y).
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(item[0]);
                Drawable drawable = imageView.getDrawable();
                int width = drawable != null ? drawable.getIntrinsicWidth() : 0;
                int height = drawable != null ? drawable.getIntrinsicHeight() : 0;
                LayoutParams params = new LayoutParams(-2, -2);
                params.leftMargin = Math.max(0, item[1] - origin[0] - width);
                params.topMargin = item[2] - origin[1];
                addView(imageView, params);
                messageTop = Math.max(messageTop, params.topMargin + height);
            }
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int i = 0; i < builder.messages.size(); i++) {
                TextView message = new TextView(context);
                message.setText(builder.messages.get(i));
                message.setTextSize(builder.messageSizes.get(i));
                message.setTextColor(Color.WHITE);
                message.setGravity(Gravity.CENTER);
                content.addView(message);
            }
            if (builder.buttonText != null) {
                TextView button = new TextView(context);
                button.setText(builder.buttonText);
                button.setTextSize(builder.buttonSize);
                button.setTextColor(Color.WHITE);
                int padding = dp(8);
                button.setPadding(padding * 2, padding, padding * 2, padding);
                GradientDrawable border = new GradientDrawable();
                border.setStroke(dp(1), Color.WHITE);
                border.setCornerRadius(dp(4));
                button.setBackground(border);
                button.setOnClickListener(builder.buttonListener);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);
                buttonParams.topMargin = dp(20);
                content.addView(button, buttonParams);
            }
            LayoutParams contentParams;
            if (messageTop >= 0) {
                contentParams = new LayoutParams(-1, -2, Gravity.TOP);
                contentParams.topMargin = messageTop + dp(10);
            } else {
                contentParams = new LayoutParams(-1, -2, Gravity.CENTER);
            }
            addView(content, contentParams);
        }

        private int dp(int value) {
            return (int) (value * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB3000000);
            for (HighlightArea area : builder.areas) {
                RectF rect = area.getRectF();
                rect.offset(-origin[0], -origin[1]);
                if (area.isCircle()) {
                    float radius = Math.max(rect.width(), rect.height()) / 2;
                    canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
                } else {
                    canvas.drawRect(rect, clearPaint);
                }
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<HighlightArea> areas = new ArrayList<>();
        private final List<int[]> indicators = new ArrayList<>();
        private final List<String> messages = new ArrayList<>();
        private final List<Integer> messageSizes = new ArrayList<>();
        private String buttonText;
        private int buttonSize;
        private View.OnClickListener buttonListener;
        private boolean dismissAnyWhere = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addHightLightArea(HighlightArea area) {
            areas.add(area);
            return this;
        }

        public Builder addIndicator(int resId, int x, int y) {
            indicators.add(new int[]{resId, x, y});
            return this;
        }

        public Builder addMessage(String message, int textSize) {
            messages.add(message);
            messageSizes.add(textSize);
            return this;
        }

        public Builder setPositiveButton(String text, int textSize, View.OnClickListener listener) {
            buttonText = text;
            buttonSize = textSize;
            buttonListener = listener;
            return this;
        }

        public Builder dismissAnyWhere(boolean dismissAnyWhere) {
            this.dismissAnyWhere = dismissAnyWhere;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }
}

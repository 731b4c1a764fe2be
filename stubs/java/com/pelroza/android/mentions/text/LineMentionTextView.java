// Stand-in for the mentions library: a TextView whose LineParseConverter lays the original text out once its width is known.
package com.pelroza.android.mentions.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelroza.android.mentions.text.listener.LineParseConverter;

public class LineMentionTextView extends TextView {
    private LineParseConverter lineParseConverter;
    private String originText;
    private int convertedWidth = -1;
    private int convertedHeight;

    public LineMentionTextView(Context context) {
        super(context);
    }

    public LineMentionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineParseConverter(LineParseConverter lineParseConverter) {
        this.lineParseConverter = lineParseConverter;
        convertedWidth = -1;
    }

    public void setOrginText(String text) {
        originText = text;
        convertedWidth = -1;
        // Shown as is until the next measure pass hands it to the converter.
        setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (lineParseConverter == null || originText == null || width <= 0) {
            return;
        }
        // The converter needs the measured width; it sets the text and returns the height.
        if (width != convertedWidth) {
            convertedWidth = width;
            convertedHeight = lineParseConverter.convert(originText, this);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, convertedHeight);
        }
    }
}

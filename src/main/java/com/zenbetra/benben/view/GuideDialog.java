/*
 * Full-screen, non-cancelable dialog that steps through a fixed sequence of guide images, one per
 * tap, and notifies a listener when the sequence ends. show() resets the first image and stores
 * the remaining image ids as an ArrayDeque in the ImageView's tag. Each tap on the image takes the
 * next id from that queue. A tap with an empty queue dismisses the dialog and calls onFinished.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.AppUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayDeque;

public class GuideDialog  extends Dialog implements View.OnClickListener{
    private OnImagePlayClickListener listener;
    private ImageView guideImage;

    public interface OnImagePlayClickListener{
        void onFinished();
    };

    /**
     * Returns the dialog so the call can be chained after the constructor.
     */
    public GuideDialog setOnImagePlayClickListener(OnImagePlayClickListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideDialog(Context context) {
        super(context, R.style.LodingViewDialog);
        View view = View.inflate(context,R.layout.dialog_guide,null);
        this.setContentView(view);
        AutoUtils.auto(view);
        //图片
        guideImage = (ImageView) view.findViewById(R.id.iv_guide);
        guideImage.setOnClickListener(this);
        // The back key can't close it, so the guide ends through the taps.
        setCancelable(false);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = win.getWindowManager().getDefaultDisplay().getWidth();
        // The status bar height is subtracted so the window fills the screen below it.
        lp.height = win.getWindowManager().getDefaultDisplay().getHeight()-AppUtil.getStatusBarHeight(context);
        win.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(guideImage)) {
            // The tag is the queue that show() stored, so show() must run before any tap; calling
            // show() again restarts the sequence.
            ArrayDeque<Integer> arrayDeque = (ArrayDeque<Integer>) v.getTag();
            if (arrayDeque.isEmpty() ) {
                dismiss();
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }
            // Example: after show() the first three taps display android_b, android_c and
            // android_d, and the fourth tap dismisses.
            int resId = arrayDeque.poll();
            guideImage.setImageResource(resId);
        }
    }

    @Override
    public void show() {
        guideImage.setImageResource(R.drawable.android_a);
        ArrayDeque<Integer> imageQueue = new ArrayDeque<Integer>();
        imageQueue.add(R.drawable.android_b);
        imageQueue.add(R.drawable.android_c);
        imageQueue.add(R.drawable.android_d);
        // A fresh queue per show keeps a repeated showing from starting with the queue already
        // used up.
        guideImage.setTag(imageQueue);
        super.show();
    }

}

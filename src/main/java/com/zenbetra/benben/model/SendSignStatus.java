/*
 * Three send states; their ordinals 0, 1 and 2 are matched against an integer status to choose
 * label drawables.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.R;

public enum SendSignStatus {
    UNSEND, PROCESSING, SEND;

    /**
     * Status 1 gives label1, 2 gives label2, and anything else, including 0, gives 0.
     */
    public static int getSendDrawable(int status) {
        if (PROCESSING.ordinal() == status) {
            return R.drawable.label1;
        } else if (SEND.ordinal() == status) {
            return R.drawable.label2;
        }
        return 0;
    }

    public static int getUseDrawable(int status) {
        if (PROCESSING.ordinal() == status) {
            return R.drawable.label4;
        } else if (SEND.ordinal() == status) {
            return R.drawable.label3;
        }
        return 0;
    }
}

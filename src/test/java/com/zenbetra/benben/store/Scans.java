package com.zenbetra.benben.store;

import android.graphics.Bitmap;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/** Reads QR codes through the scanner fragment's decoding. */
final class Scans {
    private Scans() {
    }

    /** The text of the QR code in bitmap, or null. */
    static String decode(Bitmap bitmap) {
        final String[] text = new String[1];
        CaptureFragment fragment = new CaptureFragment();
        fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            public void onAnalyzeSuccess(Bitmap b, String result) {
                text[0] = result;
            }

            public void onAnalyzeFailed() {
            }
        });
        fragment.analyze(bitmap);
        return text[0];
    }
}

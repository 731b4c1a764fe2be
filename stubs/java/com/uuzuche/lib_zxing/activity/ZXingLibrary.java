// Stand-in for lib_zxing's ZXingLibrary: initDisplayOpinion sized the camera preview to the screen; with no
// camera preview here there is nothing to set up.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}

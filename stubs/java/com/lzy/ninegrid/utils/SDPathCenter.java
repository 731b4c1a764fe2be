// Stand-in for the nine-grid library: the folder where BigImageUtil keeps JPEG copies of images it cannot region-decode.
package com.lzy.ninegrid.utils;

import java.io.File;

public class SDPathCenter {
    private static final SDPathCenter INSTANCE = new SDPathCenter();

    private SDPathCenter() {
    }

    public static SDPathCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Under java.io.tmpdir, which Android points at the app's cache folder.
     */
    public String getBigImagePath() {
        return new File(System.getProperty("java.io.tmpdir"), "big_image").getAbsolutePath();
    }
}

/*
 * Serializable preview entry with a url, a title, a thumbnail url, and an image view's position
 * and size, which the two-argument constructor leaves at 0.
 */
package com.zenbetra.benben.model;

import java.io.Serializable;

public class ProductPreview implements Serializable {

    public String url;
    public String title;
    public String thumbnailUrl;
    public int imageViewX;
    public int imageViewY;
    public int imageViewWidth;
    public int imageViewHeight;

    public ProductPreview() {
    }

    public ProductPreview(String url, String title) {
        this.url = url;
        this.title = title;
    }
}

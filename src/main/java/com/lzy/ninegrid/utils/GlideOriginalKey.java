/*
 * Pairs a URL id with a Glide signature Key and feeds both, the id first as UTF-8 bytes, into a
 * MessageDigest, so getGlideLocal can hash them into a cache file name. equals and hashCode use
 * both fields, which are dereferenced without null checks, so neither may be null.
 */
package com.lzy.ninegrid.utils;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 自定义 KEY 用于保存 URL
 */
public class GlideOriginalKey {
  private final String id;
  private final Key signature;

  public GlideOriginalKey(String id, Key signature) {
    this.id = id;
    this.signature = signature;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlideOriginalKey that = (GlideOriginalKey) o;
    if (!id.equals(that.id)) {
      return false;
    }
    if (!signature.equals(that.signature)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = id.hashCode();
    result = 31 * result + signature.hashCode();
    return result;
  }

  public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
    messageDigest.update(id.getBytes("UTF-8"));
    signature.updateDiskCacheKey(messageDigest);
  }
}

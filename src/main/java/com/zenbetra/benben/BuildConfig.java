package com.zenbetra.benben;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenbetra.benben";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 57;
  public static final String VERSION_NAME = "3.11.5";
  public static final String API_BASE_URL = "http://api.appservice.example";
  public static final String WEIXIN_API_URL = "http://weixinapi.appservice.example";
  public static final String M_BASE_URL = "https://m.b.appservice.example";
  public static final String API_HTTPS_URL = "https://api.appservice.example";
  public static final String THUMBOR_URL = "http://thumbor.appservice.example";
  public static final String API_BASE_URL_BACKUP = "http://api.appservice.example";
  public static final String NETWORK_ERROR_DB_NAME = "NetWorkErrorRelease.db";
}

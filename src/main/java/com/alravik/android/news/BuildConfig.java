package com.alravik.android.news;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belnelin.providers.elpasotimes.news";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "elpaso_tx";
  public static final int VERSION_CODE = 70010361;
  public static final String VERSION_NAME = "7.13.0";
  public static final boolean ALLOW_STAGE_FEEDS = false;
  public static final boolean APP_CONFIG_RAW_MODE = false;
  public static final boolean ATOMS_CONFIG_RAW_MODE = false;
  public static final boolean BYPASS_CONTENT_ACCESS = false;
  public static final String DEEP_LINK_SHORT_HOST = "n/a";
  public static final boolean IS_SAVED_ARTICLES_ENABLED = false;
  public static final String TA_API_KEY = "YOUR_TA_API_KEY";
  public static final boolean URBANAIRSHIP_IN_PRODUCTION = true;
  public static final boolean CRASH_MONITORING_ENABLED = true;
}

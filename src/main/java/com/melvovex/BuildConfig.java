package com.melvovex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvovex.android.production";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 92418;
  public static final String VERSION_NAME = "2024.25.0.92418";
  public static final boolean IS_HERMES_ENABLED = false;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}

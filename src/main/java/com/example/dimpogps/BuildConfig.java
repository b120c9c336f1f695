package com.example.dimpogps;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.example.dimpogps";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 176;
  public static final String VERSION_NAME = "176";
}

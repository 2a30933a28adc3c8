package com.tallaren.mas;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tallaren.mas";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_VERSION = "2.5.6";
  public static final String TALLAREN_GIT_HASH = "3309b7d8";
  public static final String BUILD_TIME = "2025-09-11-17:12:21";
}

package com.priverel.iam.mfa.android.app;

/**
 * 用来存储打包时的常量
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.priverel.iam.mfa.android.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 412;
  public static final String VERSION_NAME = "4.1.2(20180920)";
}

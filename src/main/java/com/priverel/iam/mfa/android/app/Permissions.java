/*
 * Holds the app's custom push-message permission string, grouped in a nested class.
 */
package com.priverel.iam.mfa.android.app;

/**
 * 权限相关
 */
public final class Permissions {
  public static final class PushPermission {
    public static final String JPUSH_MESSAGE = "com.priverel.iam.mfa.android.app.permission.JPUSH_MESSAGE";
  }
}

/*
 * Platform name strings, compared by exact equality in RequestInfo and used to pick package names.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import java.io.Serializable;

public class PlatformType implements Serializable {
    // iOS平台
    public final static String PLATFORM_IOS = "ios";
    // Android平台
    public final static String PLATFORM_ANDROID = "android";
}

/*
 * Three application kinds; WEB here is a separate constant from AppOs.WEB.
 */
package com.daltalix.sdk.core.biz.entity;

public enum AppType {
    WINDOWS, WEB, MOBILE
}

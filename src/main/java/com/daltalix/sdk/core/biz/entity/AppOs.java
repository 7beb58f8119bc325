/*
 * Three operating-system targets; declaration order fixes each constant's ordinal.
 */
package com.daltalix.sdk.core.biz.entity;

public enum AppOs {
    ANDROID, IOS, WEB
}

/*
 * Execution modes for AppVerifyStrategy.executeModel: ANY, RANDOM or ALL.
 */
package com.daltalix.sdk.core.biz.entity;

public enum AppVerifyType {
    ANY, RANDOM, ALL
}

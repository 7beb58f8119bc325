package com.daltalix.sdk.core.biz.entity;

/**
 * 运行时检查的结果
 */
public class CheckRuntimeResult {
}

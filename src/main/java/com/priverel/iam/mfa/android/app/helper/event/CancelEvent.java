package com.priverel.iam.mfa.android.app.helper.event;

/**
 * 取消事件（扫码登录结果页取消时发出）
 */
public class CancelEvent {
}

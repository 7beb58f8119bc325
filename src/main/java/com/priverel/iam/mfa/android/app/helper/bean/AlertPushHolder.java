/*
 * Alert-type push message holder; adds no members to PushMessageHolder.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

public class AlertPushHolder extends PushMessageHolder {
}

/*
 * Kinds of user check that can be requested. Its only constant checks whether an SMS can be sent
 * for binding.
 */
package com.priverel.iam.mfa.android.app.model.params;

public enum UserCheckType {
    SMS_BIND,//检测能否发送短信绑定
}

package com.priverel.iam.mfa.android.sdk.a;

import com.daltalix.sdk.core.biz.SDKError;

/**
 * 操作回调
 *
 */
public abstract class Callback {

    /**
     * 操作成功
     */
    public abstract void onSuccess();

    /**
     * 操作失败
     */
    public abstract void onError(SDKError error);

    /**
     * 功能被锁定
     */
    public abstract void onLocked();

    /**
     * 任务完成
     */
    public void onFinish() {
    }
}

/*
 * Public contract for enroll, verify, delete and the enrollment query. Each is keyed by a user id
 * and reports through its own callback type. A device support query lets callers test the device
 * before starting an operation.
 */
package com.daltalix.sdk.core.biz;

import android.app.Activity;

import com.daltalix.sdk.core.biz.callback.DeleteCallback;
import com.daltalix.sdk.core.biz.callback.EnrollCallback;
import com.daltalix.sdk.core.biz.callback.HasEnrollCallback;
import com.daltalix.sdk.core.biz.callback.VerifyCallback;

public interface SDKHelper
{
    /**
     * 录入接口，结果通过{@link EnrollCallback}回调
     */
    void enroll(Activity activity, String userId, EnrollCallback callback);

    /**
     * 比对接口，结果通过{@link VerifyCallback}回调
     */
    void verify(Activity activity, String userId, VerifyCallback callback);

    /**
     * 删除接口，结果通过{@link DeleteCallback}回调
     */
    void delete(Activity activity, String userId, DeleteCallback callback);

    /**
     * 该用户是否已经录入，结果通过{@link HasEnrollCallback}回调
     */
    void hasEnroll(Activity activity, String userId, HasEnrollCallback callback);

    /**
     * sdk是否支持此设备
     */
    boolean supportDevice(Activity act);
}

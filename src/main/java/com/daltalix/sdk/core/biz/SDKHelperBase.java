/*
 * Default SDKHelper that only validates calls and records the running task. enroll, verify and
 * delete check the activity, device support, user id, callback, init state and that no task is
 * running, then store the user id and callback in SDKCache. That marks a task as running until
 * SDKCache.destroy is called. hasEnroll runs the same checks except the running-task one and
 * stores nothing. Helpers launch activities by class name or by action.
 */
package com.daltalix.sdk.core.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltalix.sdk.core.biz.callback.DeleteCallback;
import com.daltalix.sdk.core.biz.callback.EnrollCallback;
import com.daltalix.sdk.core.biz.callback.HasEnrollCallback;
import com.daltalix.sdk.core.biz.callback.VerifyCallback;

public class SDKHelperBase implements SDKHelper
{
    
    /**
     * Only validation and caching happen here; no work starts and the callback is not invoked.
     */
    @Override
    public void enroll(Activity act, String userId, EnrollCallback callback)
    {
        checkAndSet(act, userId, callback);
    }
    
    @Override
    public void verify(Activity act, String userId, VerifyCallback callback)
    {
        checkAndSet(act, userId, callback);
    }
    
    @Override
    public void delete(Activity act, String userId, DeleteCallback callback)
    {
        checkAndSet(act, userId, callback);
    }

    @Override
    public void hasEnroll(Activity act, String userId, HasEnrollCallback callback)
    {
        // Passing false lets the enrollment query run while another task holds the SDKCache slot;
        // nothing is cached for it.
        check(act, userId, callback, false);
    }
    
    /**
     * 先检查，再将回调函数等缓存起来
     */
    protected void checkAndSet(Activity act, String userId, Object callback)
    {
        check(act, userId, callback);
        // The cache is set only after every check has passed, since any failed check throws before
        // this line.
        SDKCache.set(userId, callback);
    }
    
    /**
     * 检查参数
     */
    protected void check(Activity act, String userId, Object callback)
    {
        check(act, userId, callback, true);
    }
    
    /**
     * 检查参数
     * @param checkRunningTask 是否要检查是否已经有任务在执行中
     */
    protected void check(Activity act, String userId, Object callback, boolean checkRunningTask)
    {
        // Checks run in this order and the first failure throws, so an unsupported device is
        // reported before a null user id.
        if (act == null)
        {
            logAndThrow(new IllegalArgumentException("the act args must not be null"));
        }
        
        if (!supportDevice(act))
        {
            logAndThrow(new UnsupportedOperationException("this operation is not support current device"));
        }
        
        // Only null is rejected; an empty user id passes.
        if (userId == null)
        {
            logAndThrow(new IllegalArgumentException("the userApiKey args must not be null"));
        }
        
        if (callback == null)
        {
            logAndThrow(new IllegalArgumentException("the callback args must not be null"));
        }
        
        // Relies on PublicApi.inited, so PublicApi.init must have succeeded earlier for this
        // package and app key.
        if (!isInited(act.getApplicationContext()))
        {
            logAndThrow(new UnsupportedOperationException("init failed"));
        }
        
        // A slot left set by an earlier task makes this throw until SDKCache.destroy clears it.
        if (checkRunningTask && SDKCache.isRunning())
        {
            logAndThrow(new UnsupportedOperationException("there is already a task running"));
        }
    }
    
    @Override
    public boolean supportDevice(Activity act)
    {
        // The base accepts every device.
        return true;
    }
    
    protected void startActByClass(Activity act, String cls)
    {
        Class<?> targetClass = null;
        try
        {
            targetClass = Class.forName(cls);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class is logged and rethrown as a RuntimeException, so no Intent is built
            // with a null class.
            logAndThrow(new RuntimeException("the package of activity must not be updated"));
        }
        
        Intent intent = new Intent(act, targetClass);
        act.startActivity(intent);
    }
    
    protected void startActByAction(Activity act, String action)
    {
        Intent intent = new Intent(action);
        // Restricting the Intent to the host package keeps the implicit action from resolving to
        // another app's activity.
        intent.setPackage(act.getPackageName());
        act.startActivity(intent);
    }
    
    protected void logAndThrow(RuntimeException e)
    {
        SDKExceptionHandler.logAndThrow(e);
    }
    
    protected boolean isInited(Context ctx)
    {
        return PublicApi.inited(ctx);
    }
    
}

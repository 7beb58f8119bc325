/*
 * Checks the app key from the manifest metadata against a remote service, records a successful
 * check in private preferences, and fetches per-user keys. Both init and getUserApiKey validate
 * their arguments, then run an ApiTask on a new AsyncExecutor. The task's onExecute calls the
 * service, and ApiTask passes results to the caller's callback only while the context is still
 * reachable. inited compares the stored hash with md5 of the app key plus the package name, so a
 * changed key or package counts as not initialized.
 */
package com.daltalix.sdk.core.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.callback.Callback;
import com.daltalix.sdk.core.biz.callback.InitCallback;
import com.daltalix.sdk.core.biz.callback.UserApiKeyCallback;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.utils.security.SecurityManager;

import java.lang.ref.WeakReference;

public final class PublicApi
{
    /**
     * Shared by every call; once it holds a non-empty value it is never read again from metadata,
     * whatever context is passed.
     */
    private static String appKey;
    
    private PublicApi()
    {
    }
    
    public static void init(final Context context, final InitCallback callback)
    {
        checkArgument(context, "the ctx args of init() must not be null");
        checkArgument(callback, "the InitCallback args of init() must not be null");
        
        // A success stored earlier short-circuits here, so no service call is made and onSuccess
        // runs directly on the calling thread.
        if (inited(context))
        {
            // 已经初始化了，直接回调成功即可
            callback.onSuccess();
            return;
        }
        
        // Missing or empty DALTALIX_APPKEY metadata fails at once with ERROR_API_KEY, before any
        // service call.
        if (TextUtils.isEmpty(getAppKey(context)))
        {
            // 没有公共的key
            callback.onFail(PublicApiError.ERROR_API_KEY);
            return;
        }
        
        // 调用接口检查apiKey是否正确
        execute2(new ApiTask<Boolean>(context, new Callback<Boolean>()
        {
            
            @Override
            public void onSuccess(Boolean result)
            {
                handleKeyResult(result);
            }
            
            public void handleKeyResult(Boolean result)
            {
                // A true reply stores md5(appKey + packageName) under clientApiKey, the value
                // inited recomputes later. commit writes synchronously before onSuccess, so a call
                // to inited from inside the callback already sees it.
                if (result)
                {
                    // 初始化成功，把clientApiKey存到本地
                    getPreferences(context).edit()
                        .putString("clientApiKey",
                            SecurityManager.md5(getAppKey(context) + context.getPackageName())).commit();
                    callback.onSuccess();
                }
                else
                {
                    // key不正确
                    callback.onFail(PublicApiError.ERROR_API_KEY);
                }
            }
            
            @Override
            public void onFail(SDKError error)
            {
                // Service or transport errors arrive here already mapped to an SDKError by
                // ApiTask.toSdkError.
                callback.onFail(error);
            }
        })
        {
            @Override
            public Boolean onExecute()
                throws Exception
            {
                return checkApiKey();
            }
            
            public Boolean checkApiKey()
                throws Exception
            {
                return SDKServiceFactory.getInstance().getService(context)
                    .isClientApiKeyCorrect(getAppKey(context), context.getPackageName());
            }
        });
        
    }
    
    /**
     * Returns true only when a stored hash exists and equals the hash recomputed from the current
     * app key and package name.
     */
    public static boolean inited(Context context)
    {
        String md5AppKey = getPreferences(context).getString("clientApiKey", null);
        if (TextUtils.isEmpty(md5AppKey))
        {
            return false;
        }
        else
        {
            return TextUtils.equals(SecurityManager.md5(getAppKey(context) + context.getPackageName()), md5AppKey);
        }
    }
    
    public static void getUserApiKey(final Context context, final String userId, final UserApiKeyCallback callback)
    {
        checkArgument(context, "the ctx args of getUserApiKey() must not be null");
        checkArgument(userId, "the userId args of getUserApiKey() must not be empty");
        checkArgument(callback, "the callback args of getUserApiKey() must not be null");
        
        // The user key string returned by the service goes unchanged to callback.onSuccess; a
        // thrown exception is mapped through ApiTask.
        execute2(new ApiTask<String>(context, callback)
        {
            @Override
            public String onExecute()
                throws Exception
            {
                return fetchUserApiKey();
            }
            
            public String fetchUserApiKey()
                throws Exception
            {
                String userApiKey = SDKServiceFactory.getInstance().getService(context)
                    .getUserApiKey(getAppKey(context), userId);
                return userApiKey;
            }
        });
    }
    
    /**
     * Rejects null, and for Strings also the empty string; a string of spaces passes, because
     * TextUtils.isEmpty only checks length.
     */
    private static void checkArgument(Object arg, String msg)
    {
        if (arg == null || (arg instanceof String) && TextUtils.isEmpty(arg.toString()))
        {
            logAndThrow(new IllegalArgumentException(msg));
        }
    }
    
    /**
     * Delegates so the exception is logged before it propagates to the caller.
     */
    private static void logAndThrow(RuntimeException e)
    {
        SDKExceptionHandler.logAndThrow(e);
    }
    
    /**
     * Each call builds its own AsyncExecutor, so tasks share no executor instance.
     */
    private static <T> void execute2(ApiTask<T> task)
    {
        AsyncExecutor exe = new AsyncExecutor();
        exe.execute(task);
    }
    
    private static SharedPreferences getPreferences(Context ctx)
    {
        return ctx.getSharedPreferences("sdk_public_db", Context.MODE_PRIVATE);
    }
    
    /**
     * Any failure while reading the metadata is swallowed and leaves appKey unchanged. Null is
     * returned in that case, and the next call tries the read again.
     */
    private static String getAppKey(Context ctx)
    {
        if (TextUtils.isEmpty(appKey))
        {
            try
            {
                appKey = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("DALTALIX_APPKEY");
            }
            catch (Throwable e)
            {
                // do nothing
            }
        }
        
        return appKey;
    }
    
    /**
     * Adapts AsyncCallBack to the public Callback. It holds the context only weakly, so a pending
     * task does not keep it reachable.
     */
    private abstract static class ApiTask<T> implements AsyncCallBack<T>
    {
        private Callback<T> callback;
        
        private SDKExceptionHandler exceptionHandler;
        
        private WeakReference<Context> contextRef;
        
        public ApiTask(Context ctx, Callback<T> callback)
        {
            this.callback = callback;
            this.contextRef = new WeakReference<Context>(ctx);
            // Exceptions that carry no service error code map to PublicApiError.ERROR.
            exceptionHandler = new SDKExceptionHandler(PublicApiError.ERROR);
        }
        
        @Override
        public void onSuccess(T t)
        {
            // If the context has been garbage collected, the result is dropped and the callback is
            // never called.
            if (contextRef.get() != null)
            {
                callback.onSuccess(t);
            }
        }
        
        @Override
        public void onFail(Exception e)
        {
            if (contextRef.get() != null)
            {
                callback.onFail(toSdkError(e));
            }
        }
        
        @Override
        public void onPreExecute()
        {
        }
        
        private SDKError toSdkError(Throwable throwable)
        {
            // Passes a null tag. A remote error with a code keeps that code; every other error
            // becomes ERROR.
            return exceptionHandler.toError(null, throwable);
        }
    }
}

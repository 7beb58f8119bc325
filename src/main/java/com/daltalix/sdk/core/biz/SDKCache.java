package com.daltalix.sdk.core.biz;

/**
 * One static slot per process for the task in progress. checkAndSet stores the userId in the
 * userApiKey field.
 */
public class SDKCache
{
    private static String userApiKey;
    
    private static Object callback;
    
    public static void set(String userApiKey, Object callback)
    {
        SDKCache.setUserApiKey(userApiKey);
        SDKCache.setCallback(callback);
    }
    
    public static void setUserApiKey(String userApiKey)
    {
        SDKCache.userApiKey = userApiKey;
    }
    
    public static void setCallback(Object callback)
    {
        SDKCache.callback = callback;
    }
    
    public static String getUserApiKey()
    {
        return userApiKey;
    }
    
    public static Object getCallback()
    {
        return callback;
    }
    
    /**
     * 是否已经有enroll或verify或delete任务在进行中
     */
    public static boolean isRunning()
    {
        // An empty user id still holds the slot. destroy() must run after a task ends, or new
        // tasks are refused.
        return callback != null;
    }
    
    public static void destroy()
    {
        userApiKey = null;
        callback = null;
    }
}

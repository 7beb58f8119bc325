/*
 * Turns thrown exceptions into SDKError values and logs them. Only a RemoteException whose
 * response is a RestResult carrying RestErrorData with a non-empty code yields a server-side
 * error. Everything else falls back to the fixed innerError given at construction. The static
 * logAndThrow logs an exception and rethrows it.
 */
package com.daltalix.sdk.core.biz;

import android.text.TextUtils;

import com.daltalix.sdk.core.exception.RemoteException;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.rest.RestErrorData;
import com.daltalix.sdk.core.rest.RestResult;

public class SDKExceptionHandler
{
    /**
     * Fallback returned whenever the exception carries no usable server code; the constructor
     * requires it to be non-null.
     */
    private SDKError innerError;
    
    public SDKExceptionHandler(SDKError innerError)
    {
        if (innerError == null)
        {
            throw new IllegalArgumentException("the innerError argus must not be null");
        }
        
        this.innerError = innerError;
    }
    
    public SDKError toError(String tag)
    {
        // With no throwable the result is always innerError, and its code and message are logged.
        return toError(tag, null);
    }
    
    public SDKError toError(String tag, Throwable t)
    {
        SDKError error = resolveError(t);
        logError(tag, t, error);
        
        return error;
    }
    
    public static void logAndThrow(RuntimeException e)
    {
        // A null argument is ignored and nothing is thrown.
        if (e != null)
        {
            Logger.p(e);
            throw e;
        }
    }
    
    private void logError(String tag, Throwable t, SDKError error)
    {
        if (t == null)
        {
            // The tag is concatenated directly, so a null tag appears as the text null in front of
            // the code.
            Logger.p(tag + "errorCode: " + error.getCode() + "errorMessage: " + error.getMsg());
        }
        else
        {
            Logger.p(tag, t);
        }
    }
    
    private SDKError resolveError(Throwable t)
    {
        if (t == null || !(t instanceof RemoteException))
        {
            return innerError;
        }
        
        RestErrorData errorData = extractErrorData((RemoteException)t);
        if (errorData == null)
        {
            return innerError;
        }
        
        final String code = errorData.getCode();
        final String msg = errorData.getErrorMsg();
        
        // An empty code falls back to innerError even when the server sent a message.
        if (TextUtils.isEmpty(code))
        {
            return innerError;
        }
        else
        {
            // The anonymous error captures the final code and msg values, so it no longer depends
            // on errorData.
            return new SDKError()
            {
                @Override
                public String getCode()
                {
                    return code;
                }
                
                @Override
                public String getMsg()
                {
                    return msg;
                }
            };
        }
    }

    /**
     * Returns null unless the response is a RestResult whose data is RestErrorData.
     */
    private RestErrorData extractErrorData(RemoteException e) {
        Object response = e.getResponse();
        if ((response != null) && ((response instanceof RestResult))) {
            RestResult res = (RestResult) response;
            Object data = res.getData();
            if ((data != null) && ((data instanceof RestErrorData))) {
                return (RestErrorData) data;
            }
        }
        return null;
    }
}

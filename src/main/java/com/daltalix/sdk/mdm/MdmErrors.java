/*
 * Static helpers that turn error codes into SDKError values through one shared SDKExceptionHandler
 * built with MdmError.ERROR. It also passes exceptions through to logAndThrow.
 */
package com.daltalix.sdk.mdm;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.SDKExceptionHandler;

public final class MdmErrors {

    private MdmErrors() {
    }

    static SDKExceptionHandler handler = new SDKExceptionHandler(MdmError.ERROR);

    /**
     * 根据错误码获取SDKError
     */
    public static SDKError toError(String code) {
        return handler.toError(code);
    }

    /**
     * 根据错误码和异常获取SDKError
     */
    public static SDKError toErrorWithCause(String code, Throwable throwable) {
        return handler.toError(code, throwable);
    }

    public static void throwError(RuntimeException e){
        SDKExceptionHandler.logAndThrow(e);
    }
}

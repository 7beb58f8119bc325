/*
 * Server-call failure, built either from a cause or from a message plus the server's response
 * object.
 */
package com.daltalix.sdk.core.exception;

/**
 * 服务器调用异常，带有服务器的响应（RestResult）
 */
public class RemoteException extends BizException {

    /**
     * Null when the exception was built from a cause alone.
     */
    private Object response;

    public RemoteException(Throwable cause) {
        super(cause);
    }

    public RemoteException(String message, Object response) {
        super(message);
        this.response = response;
    }

    public Object getResponse() {
        return response;
    }
}

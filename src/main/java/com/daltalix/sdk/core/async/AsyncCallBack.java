package com.daltalix.sdk.core.async;

/**
 * 异步执行回调
 */
@Deprecated
public interface AsyncCallBack<T> {

    void onPreExecute();

    /**
     * Only this method runs off the main thread; the others run on it.
     */
    T onExecute() throws Exception;

    void onFail(Exception error);

    void onSuccess(T data);

}

/*
 * Response statuses. Gson matches them by constant name when reading the status field.
 */
package com.daltalix.sdk.core.rest;

public enum  ResultCode {
    /**
     * 成功
     */
    SUCCESS(),

    /**
     * 应用级别错误
     */
    APP_ERROR(),

    /**
     * 逻辑校验错误
     */
    VALIDATION_ERROR(),
    ;


}

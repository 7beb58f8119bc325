/*
 * The two error codes an AppRunCheckResponseDTO can carry in its errorCode field.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

public enum AppRunCheckResponseDTOErrorCode {

    APP_NOT_FOUND,
    STRAEGY_INVALID_PARAM
}

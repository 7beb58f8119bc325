/*
 * Eight keys for persisted cache entries. Renaming or reordering them changes name() and
 * ordinal().
 */
package com.daltalix.sdk.core.biz.entity;

public enum PersistCacheKey {
    APP_THIRDPARTY_ACCESSED,
    APP_UPLOADED,
    LOCATION_NOT_UPLOAD,//位置信息现在最后没上传的数据
    CALL_RECORD_LAST_UPLOAD_TIME,
    SMS_RECORD_LAST_UPLOAD_TIME, RUNTIME_CHECK_RESULT_NOT_UPLOAD, RUNTIME_CHECK_PERSONAL, RUNTIME_CHECK_APP
}

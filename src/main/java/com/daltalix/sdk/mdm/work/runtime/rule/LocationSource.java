package com.daltalix.sdk.mdm.work.runtime.rule;

/**
 * 定位机制 1、wifi,
 * 2、gps
 * 3、app 主动调用
 */
public enum LocationSource {
    /**
     * Declaration order fixes ordinal() and follows the numbering above.
     */
    WIFI, GPS, APP
}

/*
 * Kinds of rule; GpsRule and WifiRule report GPS and WIFI by default.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

public enum RuleType {

    TIME,
    IP,
    BEHAVIOR_IP,
    DEVICE_ABNORMAL,
    BEHAVIOR_TIME,
    BEHAVIOR_LOCATION,
    WIFI,
    GPS,
    APP,
    RANGE,
    POLYGON,
    MAP
}

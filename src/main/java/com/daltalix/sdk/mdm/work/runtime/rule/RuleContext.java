/*
 * Inputs for one evaluation: the current point used by the GPS rules, the points list GpsPathRule
 * treats as its polygon, and the installed app list AppInstallPolicy checks.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.biz.entity.runtime.GPSPoint;

import java.util.List;

public class RuleContext {

    // 标签
    private String tag;
    // GPS当前一个位置点
    private GPSPoint point;
    // GPS轨迹的所有点
    private List<GPSPoint> points;
    /**
     * Must be non-null when an AppInstallPolicy has config, since the package check iterates it
     * directly.
     */
    private List<AppInfo> apps;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public GPSPoint getPoint() {
        return point;
    }

    public void setPoint(GPSPoint point) {
        this.point = point;
    }

    public List<GPSPoint> getPoints() {
        return points;
    }

    public void setPoints(List<GPSPoint> points) {
        this.points = points;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }
}

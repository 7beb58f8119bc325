package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.Set;

/**
 * Organization scope as a GPSPoint set and a GPSCircleDTO; both are null until set.
 */
public class OrganizationInfo {

    private String orgId;
    private Set<GPSPoint> range;
    private GPSCircleDTO circleRange;
    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Set<GPSPoint> getRange() {
        return range;
    }

    public void setRange(Set<GPSPoint> range) {
        this.range = range;
    }

    public GPSCircleDTO getCircleRange() {
        return circleRange;
    }

    public void setCircleRange(GPSCircleDTO circleRange) {
        this.circleRange = circleRange;
    }
}

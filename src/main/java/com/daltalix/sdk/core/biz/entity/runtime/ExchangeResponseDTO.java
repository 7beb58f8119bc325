/*
 * Pairs an OrganizationInfo with the list of per-app AppRunCheckResponseDTO results; both start
 * null.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.List;

/***
 *  交换运行策略 响应结果
 *
 */
public class ExchangeResponseDTO {

    private OrganizationInfo orgInfo;

    /**
     * May be null or empty. The getter returns the stored list itself, so callers' changes affect
     * this object.
     */
    private List<AppRunCheckResponseDTO> appRunCheckResponseDTOs;

    public OrganizationInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrganizationInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public List<AppRunCheckResponseDTO> getAppRunCheckResponseDTOs() {
        return appRunCheckResponseDTOs;
    }

    public void setAppRunCheckResponseDTOs(List<AppRunCheckResponseDTO> appRunCheckResponseDTOs) {
        this.appRunCheckResponseDTOs = appRunCheckResponseDTOs;
    }

}

/*
 * Wraps the per-app run-check entries sent in the exchange request; the list is null until set,
 * and nothing here checks it for empty.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.List;

/**
 * 交换运行策略 请求：各应用的检查结果
 */
public class ExchangeRequestDTO {

    private List<AppRunCheckRequestDTO> appRunCheckRequestDTOs;

    public List<AppRunCheckRequestDTO> getAppRunCheckRequestDTOs() {
        return appRunCheckRequestDTOs;
    }

    public void setAppRunCheckRequestDTOs(List<AppRunCheckRequestDTO> appRunCheckRequestDTOs) {
        this.appRunCheckRequestDTOs = appRunCheckRequestDTOs;
    }
}

/*
 * Per-app response holding the client API key, an optional error code, a RunStrategyDTO and an
 * AppInfoDTO. ExchangeResponseDTO carries a list of these. Every field starts null.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

public class AppRunCheckResponseDTO {
    private String clientApiKey;
    /**
     * Null unless set; otherwise one of the two AppRunCheckResponseDTOErrorCode constants.
     */
    private AppRunCheckResponseDTOErrorCode errorCode;
    private RunStrategyDTO runStrategy;
    private AppInfoDTO appInfo;

    public String getClientApiKey() {
        return clientApiKey;
    }

    public void setClientApiKey(String clientApiKey) {
        this.clientApiKey = clientApiKey;
    }

    public RunStrategyDTO getRunStrategy() {
        return runStrategy;
    }

    public void setRunStrategy(RunStrategyDTO runStrategy) {
        this.runStrategy = runStrategy;
    }

    public AppInfoDTO getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoDTO appInfo) {
        this.appInfo = appInfo;
    }

    public AppRunCheckResponseDTOErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(AppRunCheckResponseDTOErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}

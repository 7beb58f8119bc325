/*
 * Runtime-check request payload: a client API key, a run strategy id and version, and the list of
 * CheckResult entries. All fields start null and the setters keep the caller's references.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.List;

public class AppRunCheckRequestDTO {
    private String clientApiKey;
    /**
     * 运行策略ID
     */
    private String runStrategyId;
    /**
     * 策略版本
     */
    private Long runStrategyVersion;

    /**
     * 检查结果
     */
    private List<CheckResult> checkResults;

    public String getClientApiKey() {
        return clientApiKey;
    }

    public void setClientApiKey(String clientApiKey) {
        this.clientApiKey = clientApiKey;
    }

    /**
     * A boxed Long, so an unset version is null rather than 0, and unboxing it then throws
     * NullPointerException.
     */
    public Long getRunStrategyVersion() {
        return runStrategyVersion;
    }

    public void setRunStrategyVersion(Long runStrategyVersion) {
        this.runStrategyVersion = runStrategyVersion;
    }

    /**
     * Returns the stored list itself, which may be null; set a list before adding results.
     */
    public List<CheckResult> getCheckResults() {
        return checkResults;
    }

    public void setCheckResults(List<CheckResult> checkResults) {
        this.checkResults = checkResults;
    }

    public String getRunStrategyId() {
        return runStrategyId;
    }

    public void setRunStrategyId(String runStrategyId) {
        this.runStrategyId = runStrategyId;
    }
}

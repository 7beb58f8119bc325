package com.daltalix.sdk.mdm.work.runtime.rule;

/**
 * 请求信息转换策略，转换为适用的结果
 */
public interface PolicyChecker extends Converter<RuleResult, RequestInfo> {
}

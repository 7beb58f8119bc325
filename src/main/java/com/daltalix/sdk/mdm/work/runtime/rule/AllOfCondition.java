/*
 * Passes only when every contained rule passes, and then reports the condition's own type as the
 * verdict status. An empty rule list also passes, while the first failing rule stops the loop and
 * its message becomes the denial.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

/**
 * 同时满足规则
 * <p>
 * 内部可以配置多个规则
 */
public class AllOfCondition extends Condition {

    /**
     * 遍历所有规则，全部通过时返回本条件的状态，任一规则失败则返回拦截结果
     *
     * @param context
     * @return
     */
    @Override
    public Verdict evaluate(RuleContext context) {

        if (getRules().size() == 0) {
            // 如果没配置规则,直接返回本条件的状态
            return Verdict.allowWithStatus(getType());
        }

        // 任一规则失败即拦截
        for (Rule rule : getRules()) {

            RuleResult result = rule.evaluate(context);
            if (!result.isPassed()) {
                return Verdict.denyWithMessage(result.getMessage());
            }
        }

        return Verdict.allowWithStatus(getType());
    }

}

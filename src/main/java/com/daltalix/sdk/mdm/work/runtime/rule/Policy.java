/*
 * Base configuration for a policy: code, phase, priority, enabled and active switches, title,
 * description, device type and an ordered Condition list. Subclasses turn these into a Decision.
 * Defaults are enabled, active and DESKTOP. AppInstallPolicy reads isEnabled and walks the list in
 * order, so list order sets which condition decides first.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import java.util.ArrayList;
import java.util.List;

/**
 * 策略基类
 */
public abstract class Policy {

    //短码
    private String code;

    // 执行阶段
    private PolicyPhase phase;
    //优先级
    private Long priority;
    // 是否启用
    private boolean enabled = true;
    // 是否激活
    private boolean active = true;

    // 策略名称
    private String title;
    // 策略描述
    private String description;
    // 设备类型
    private DeviceType deviceType = DeviceType.DESKTOP;

    // 规则列表
    private List<Condition> rules = new ArrayList<Condition>();

    /**
     * 添加规则
     *
     * @param rule
     */
    public void addRule(Condition rule) {
        // Null is added as is, unlike AppInstallPolicy.addCondition.
        getRules().add(rule);
    }

    /**
     * 覆盖规则
     *
     * @param rules
     */
    public void replaceRules(List<Condition> rules) {
        // Clears before copying, so passing the list from getRules leaves it empty. A null
        // argument throws at addAll after the clear.
        getRules().clear();
        getRules().addAll(rules);
    }

    /**
     * 移除规则
     *
     * @param rule
     */
    public void removeRule(Condition rule) {
        // Removes the first equal element; absent conditions are a no-op.
        getRules().remove(rule);
    }

    public PolicyPhase getPhase() {
        return phase;
    }

    public void setPhase(PolicyPhase phase) {
        this.phase = phase;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public List<Condition> getRules() {
        return rules;
    }

    public void setRules(List<Condition> rules) {
        // Replaces the reference, so later addRule calls write into the caller's list.
        this.rules = rules;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    /**
     * Subclasses produce the decision from the context and this policy's conditions.
     */
    public abstract Decision evaluate(RuleContext context);

    /**
     * Device kinds a policy can target; DESKTOP is the default.
     */
    public enum DeviceType {

        MOBILE,

        SupportType,
        DESKTOP;
    }

}

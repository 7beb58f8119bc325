/*
 * Base for a named, switchable group of Rule objects whose subclasses combine rule results into a
 * Verdict. The RuleAction type is the status a subclass can report as its outcome.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 条件基类,内部包含多个规则
 */
public abstract class Condition implements Serializable {
	
	// 规则名称
	private String name;

	// 规则类型
	private RuleAction type;

	// 是否启用
	private boolean enabled = true;

	// 规则列表
	private List<Rule> rules = new ArrayList<Rule>();

	/**
	 * 添加规则
	 * 
	 * @param rule
	 */
	public void addRule(Rule rule) {
		// Null rules are ignored, so iteration never meets null through this path.
		if (rule != null) {
			rules.add(rule);
		}
	}

	/**
	 * 移除规则
	 * 
	 * @param rule
	 */
	public void removeRule(Rule rule) {
		// Removes the first equal element; absent rules are a no-op.
		rules.remove(rule);
	}

	public List<String> getRuleNames() {
		List<String> names = new ArrayList<String>();
		for (Rule rule : rules) {
			// Each name is the rule's getType() as a string, in list order.
			names.add(rule.getType().toString());
		}

		return names;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RuleAction getType() {
		return type;
	}

	public void setType(RuleAction type) {
		this.type = type;
	}

	public List<Rule> getRules() {
		return rules;
	}

	public void setRules(List<Rule> rules) {
		// Replaces the reference, so later addRule calls write into the caller's list.
		this.rules = rules;
	}
	
	public abstract Verdict evaluate(RuleContext context);
}

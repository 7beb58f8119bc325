/*
 * Decides whether installed apps and configured conditions allow running. When a RuleGroup config
 * is set, evaluate first checks installed packages against it. Any denied package being installed,
 * or any allowed package being absent, blocks with a message listing display names. Otherwise it
 * walks the conditions in list order, and the first enabled one that returns a successful verdict
 * with a non-PERMIT status becomes the decision. A disabled policy always permits.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用安装策略
 */
public class AppInstallPolicy extends Policy {

    // 应用配置
    private RuleGroup config;

    /**
     * 创建一个应用安装策略
     *
     * @return
     */
    public static AppInstallPolicy createRunPolicy() {
        // Only the phase is set, so with no config and no conditions evaluate permits until they
        // are added.
        AppInstallPolicy policy = new AppInstallPolicy();
        policy.setPhase(PolicyPhase.RUN);

        return policy;
    }

    @Override
    public Decision evaluate(RuleContext context) {
        if (!isEnabled()) {
            return PolicyDecision.permitted();
        }

        Decision res = PolicyDecision.permitted();

        // The package check runs before any condition; a DENY here is returned with a null
        // condition because no Condition produced it.
        if (hasConfig()) {
            Verdict verdict = checkAppPackages(context);
            if (verdict.getStatus().equals(RuleAction.DENY)) {
                // 被拦截下来了,直接return
                return PolicyDecision.ofWithMessage(verdict.getStatus(), null, verdict.getMessage());
            }
        }

        for (Condition condition : getRules()) {
            if (!condition.isEnabled()) {
                continue;
            }

            Verdict verdict = condition.evaluate(context);
            // isSuccess is tested first, so denied verdicts, whose status is null, are skipped
            // before getStatus().equals is reached. Only a successful verdict with another status
            // decides, e.g. an AllOfCondition typed DENY whose rules all passed.
            if (!verdict.isSuccess() || verdict.getStatus().equals(RuleAction.PERMIT)) {
                continue;
            }

            res = PolicyDecision.ofWithMessage(verdict.getStatus(), condition, verdict.getMessage());
            break;
        }

        return res;
    }

    public boolean hasConfig() {
        if (config != null) {
            return true;
        }

        return false;
    }

    //检测当前请求是否满足app安装策略
    private Verdict checkAppPackages(RuleContext context) {

        // apps must be non-null here; packages go into a set, so duplicate entries collapse.
        List<AppInfo> apps = context.getApps();

        Set<String> pkgs = new HashSet<String>();
        for (AppInfo app : apps) {
            pkgs.add(app.getAppPackageName());
        }

        // 策略settings下的白名单遍历
        Set<String> allowedPackages = collectNames(config.getAllowed(),
                PlatformType.PLATFORM_ANDROID);
        // 策略settings下的黑名单遍历
        Set<String> deniedPackages = collectNames(config.getDenied(),
                PlatformType.PLATFORM_ANDROID);

        // Collects both sections, joined by a newline when both are present.
        StringBuffer denied = new StringBuffer();

        // 黑名单与实际安装app交集
        // 此处分为两部分，第一部分为黑名单中的应用包含于实际安装应用
        Set<String> deniedSet = intersect(deniedPackages, pkgs);
        if (deniedSet.size() > 0) {
            denied.append("包含禁装应用：");
            for (String name : deniedSet) {
                denied.append(resolveAppName(PlatformType.PLATFORM_ANDROID, name));
                denied.append(",");
            }
            // Drops the trailing separator, e.g. denied packages a and b give "A,B," trimmed to
            // "A,B".
            denied.deleteCharAt(denied.length() - 1);
        }

        // 此处分为两部分，第二部分为白名单中有但是没有安装的应用
        Set<String> requiredSet = difference(allowedPackages, pkgs);
        // Required packages are allowed minus installed: allowed {p1,p2} with installed {p1} gives
        // {p2}.
        if (requiredSet.size() > 0) {
            if (denied.length() > 0) {
                denied.append("\n");
            }
            denied.append("未包含必装应用：");

            for (String name : requiredSet) {
                denied.append(resolveAppName(PlatformType.PLATFORM_ANDROID, name));
                denied.append("，");
            }
            denied.deleteCharAt(denied.length() - 1);
        }

        if (denied.length() > 0) {
            // Success stays true while the status is DENY; evaluate decides on the status, not the
            // success flag.
            return Verdict.allowWithMessage(RuleAction.DENY, denied.toString());
        }

        return Verdict.allowWithStatus(RuleAction.PERMIT);
    }

    // 查询包名的真实名称
    private String resolveAppName(String platform, String pkgName) {

        // 到白名单中进行检索
        String name = lookupAppName(platform, config.getAllowed(), pkgName);
        // The name from the allowed list wins, then the denied list, then a fixed placeholder.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        // 到黑名单中进行检索
        name = lookupAppName(platform, config.getDenied(), pkgName);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        return "未命名";
    }

    /**
     * Returns the name of the first item whose package for the platform equals pkgName. Items with
     * no package are skipped, and null is returned when nothing matches.
     */
    private String lookupAppName(String platform, Set<RuleItem> appsDTOS, String pkgName) {
        if (appsDTOS == null || appsDTOS.size() == 0) {
            return null;
        }

        for (RuleItem dto : appsDTOS) {
            String realPkgName = dto.packageNameFor(platform);
            if (TextUtils.isEmpty(realPkgName)) {
                continue;
            }

            if (realPkgName.equals(pkgName)) {
                return dto.getName();
            }
        }

        return null;
    }

    /**
     * Package names for the platform, with empty names dropped; null or empty input gives an empty
     * set.
     */
    private Set<String> collectNames(Set<RuleItem> ruleItems, String platform) {

        Set<String> allowedPackages = new HashSet<String>();

        if (ruleItems == null || ruleItems.size() <= 0) {
            return allowedPackages;
        }

        for (RuleItem ruleItem : ruleItems) {

            String pkgName = ruleItem.packageNameFor(platform);
            if (!TextUtils.isEmpty(pkgName)) {
                allowedPackages.add(pkgName);
            }
        }

        return allowedPackages;
    }

    /**
     * Keeps items of left that are also in right; right must be non-null when left has items.
     */
    private Set<String> intersect(Set<String> left, Set<String> right) {
        Set<String> result = new HashSet<String>();
        if (left == null || left.size() == 0) {
            return result;
        }

        for (String item : left) {
            if (right.contains(item)) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Keeps allowed packages that are not installed; apps must be non-null when whiteList has
     * items.
     */
    private Set<String> difference(Set<String> whiteList, Set<String> apps) {
        Set<String> res = new HashSet<String>();
        if (whiteList == null || whiteList.size() == 0) {
            return res;
        }

        for (String item : whiteList) {
            if (!apps.contains(item)) {
                res.add(item);
            }
        }

        return res;
    }


    /**
     * Ignores null and accepts only AllOfCondition instances.
     */
    public void addCondition(AllOfCondition condition) {

        if (condition == null) {
            return;
        }

        getRules().add(condition);
    }

    public RuleGroup getConfig() {
        return config;
    }

    public void setConfig(RuleGroup config) {
        this.config = config;
    }
}

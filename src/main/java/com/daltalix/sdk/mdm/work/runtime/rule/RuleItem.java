/*
 * Describes one app in a rule by id, name, type, package name, signature and extra text;
 * AccessPolicy matches it by package name on Android and by signature on iOS.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import android.text.TextUtils;

public class RuleItem {

    private String  id;
    private String  name;
    private String  type;
    private String  signature;
    private String  packageName;
    private String  extra;

    // ==========================================================================
    // methods
    // ==========================================================================

    public static final RuleItem create(String id, String name, String type, String packageName, String signature, String extra) {
        RuleItem app = new RuleItem();
        app.setId(id);
        app.setName(name);
        app.setType(type);
        app.setPackageName(packageName);
        app.setSignature(signature);
        app.setExtra(extra);

        return app;
    }

    /**
     * Null and empty both count as absent, so an empty signature is never matched.
     */
    public boolean hasSignature() {
        return !TextUtils.isEmpty(signature);
    }

    public boolean hasPackageName() {
        return !TextUtils.isEmpty(packageName);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RuleItem)) {
            return false;
        }
        RuleItem other = (RuleItem) obj;
        return this.getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

    // ==========================================================================
    // getter & setter
    // ==========================================================================

    public String packageNameFor(String key) {
        return packageName;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}

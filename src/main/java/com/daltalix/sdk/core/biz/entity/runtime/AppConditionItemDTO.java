/*
 * Holds one app inside an app condition, with equality and hashing based on id alone.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

/**
 * 应用约束中的一个应用，按 id 区分
 */
public class AppConditionItemDTO {

    private String id;

    private String name;

    private String packageName;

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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object obj) {
        // name and packageName play no part; two items with id "a" but different names are equal.
        // An item whose id is null equals no item.
        return obj instanceof AppConditionItemDTO && id != null && id.equals(((AppConditionItemDTO) obj).id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, with 0 for null, so it agrees with equals.
        return id == null ? 0 : id.hashCode();
    }
}

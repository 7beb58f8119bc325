/*
 * ORMLite-mapped row of the persist_cache table, which DatabaseHelper creates and PersistCacheDao
 * reads and writes. Column names follow the field names, so the DAO's "key", "value" and "flag"
 * strings must stay in step with them.
 */
package com.daltalix.sdk.core.biz.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地持久化缓存：同一 key 下以 flag 区分
 */
@DatabaseTable(tableName = "persist_cache")
public class PersistCacheInfo {

    /**
     * Generated by SQLite on insert. It is 0 on a new object until create fills it in, and
     * saveOrUpdateCache copies an existing row's id here before calling update.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private PersistCacheKey key;

    @DatabaseField
    private String value;

    /**
     * Null is a valid flag; lookups then match rows whose flag column is NULL.
     */
    @DatabaseField
    private String flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PersistCacheKey getKey() {
        return key;
    }

    public void setKey(PersistCacheKey key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}

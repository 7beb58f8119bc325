/*
 * Single entry point for caching: a singleton, created on first use, that routes each typed call
 * by an int type either to an in-memory cache or to a SharedPreferences cache, building each of
 * these caches the first time it is needed. TYPE_PREFERENCES selects the preferences cache, and
 * any other value, TYPE_MEMORY included, selects memory. The preferences cache takes its Context
 * from setContext, or from TechApplication.getInstance() if none was set. putObject, getObject and
 * removeObject always use the memory cache.
 */
package com.priverel.iam.mfa.android.app.core.cache;

import android.content.Context;

import com.priverel.iam.mfa.android.app.TechApplication;

/**
 * 缓存管理者
 */
public class CacheManager {
    /**
     * 缓存类型 - 内存缓存
     */
    public static final int TYPE_MEMORY = 1;
    /**
     * 缓存类型 - SharedPreferences缓存
     */
    public static final int TYPE_PREFERENCES = TYPE_MEMORY + 1;

    private MemoryCache memoryCache;
    private PreferencesCache preferencesCache;
    private Context context;

    private CacheManager() {
    }

    /**
     * Takes effect only before the preferences cache is first built or after clearCaches, because
     * that cache reads the Context only once, when it is built.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean hasContext() {
        return this.context != null;
    }

    /**
     * 清除所有缓存类
     */
    public void clearCaches() {
        // Only drops the references, so the next call builds new caches. A new MemoryCache starts
        // with an empty shared map, while the preferences file keeps its data.
        memoryCache = null;
        preferencesCache = null;
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void putString(String key, String value, int type) {
        selectCache(type).putString(key, value);
    }

    public void putInt(String key, int value, int type) {
        selectCache(type).putInt(key, value);
    }

    public void putLong(String key, long value, int type) {
        selectCache(type).putLong(key, value);
    }

    public void putFloat(String key, float value, int type) {
        selectCache(type).putFloat(key, value);
    }

    public void putDouble(String key, double value, int type) {
        selectCache(type).putDouble(key, value);
    }

    public void putBoolean(String key, boolean value, int type) {
        selectCache(type).putBoolean(key, value);
    }

    public String getString(String key, String defaultValue, int type) {
        return selectCache(type).getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue, int type) {
        return selectCache(type).getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue, int type) {
        return selectCache(type).getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue, int type) {
        return selectCache(type).getFloat(key, defaultValue);
    }

    public double getDouble(String key, double defaultValue, int type) {
        return selectCache(type).getDouble(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue, int type) {
        return selectCache(type).getBoolean(key, defaultValue);
    }

    public String getString(String key, int type) {
        return selectCache(type).getString(key);
    }

    public int getInt(String key, int type) {
        return selectCache(type).getInt(key);
    }

    public long getLong(String key, int type) {
        return selectCache(type).getLong(key);
    }

    public float getFloat(String key, int type) {
        return selectCache(type).getFloat(key);
    }

    public double getDouble(String key, int type) {
        return selectCache(type).getDouble(key);
    }

    public boolean getBoolean(String key, int type) {
        return selectCache(type).getBoolean(key);
    }

    public boolean contains(String key, int type) {
        return selectCache(type).contains(key);
    }

    public void remove(String key, int type) {
        selectCache(type).remove(key);
    }

    public void clear(int type) {
        selectCache(type).clear();
    }

    public void clearAll() {
        // Builds any cache that does not exist yet, then empties both, including the stored
        // preferences file.
        getMemoryCache().clear();
        getPreferencesCache().clear();
    }

    /**
     * Objects of any type go only to the memory cache. getObject returns null for a missing key,
     * and getString can read a value stored here through its toString.
     */
    public void putObject(String key, Object value) {
        getMemoryCache().put(key, value);
    }

    public Object getObject(String key) {
        return getMemoryCache().get(key);
    }

    /**
     * Holder class, so the instance is created only when getInstance first loads this class.
     */
    private static class InstanceHolder {
        static CacheManager INSTANCE = new CacheManager();
    }

    /**
     * Unknown type values such as 0 or 3 fall through to the memory cache and do not fail.
     */
    private CacheBase selectCache(int type) {
        if (type == TYPE_PREFERENCES)
            return getPreferencesCache();
        else
            return getMemoryCache();
    }

    private PreferencesCache getPreferencesCache() {
        if (preferencesCache == null) {
            if (!hasContext()) {
                this.setContext(TechApplication.getInstance());
            }
            preferencesCache = new PreferencesCache(context);
        }
        return preferencesCache;
    }

    public void removeObject(String key) {
        getMemoryCache().remove(key);
    }

    private MemoryCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }
        return memoryCache;
    }
}

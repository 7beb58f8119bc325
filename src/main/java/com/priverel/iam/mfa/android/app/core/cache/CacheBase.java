/*
 * Abstract typed key-value store behind the memory and preferences caches: subclasses implement
 * put, get, contains, remove and clear, and each one-argument getter here forwards to its
 * two-argument form with a fixed default.
 */
package com.priverel.iam.mfa.android.app.core.cache;

/**
 * 缓存操作的基类，不对外开放，无法直接实例化，需要通过CacheManager管理
 */
abstract class CacheBase {
    protected String namespace;

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public abstract void putString(String key, String value);

    public abstract void putInt(String key, int value);

    public abstract void putLong(String key, long value);

    public abstract void putFloat(String key, float value);

    public abstract void putDouble(String key, double value);

    public abstract void putBoolean(String key, boolean value);

    public abstract String getString(String key, String defaultValue);

    public abstract int getInt(String key, int defaultValue);

    public abstract long getLong(String key, long defaultValue);

    public abstract float getFloat(String key, float defaultValue);

    public abstract double getDouble(String key, double defaultValue);

    public abstract boolean getBoolean(String key, boolean defaultValue);

    /**
     * A missing key reads as an empty string here, as 0 in the numeric getters and as false in
     * getBoolean.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public double getDouble(String key) {
        return getDouble(key, 0d);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * contains is the only way to tell a missing key apart from a stored value equal to the
     * default.
     */
    public abstract boolean contains(String key);

    public abstract void remove(String key);

    public abstract void clear();
}

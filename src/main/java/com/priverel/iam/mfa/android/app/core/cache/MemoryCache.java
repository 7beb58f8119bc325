/*
 * In-memory CacheBase over a HashMap of objects. The typed getters convert back from whatever was
 * stored and return the default when the key is absent or the conversion fails.
 */
package com.priverel.iam.mfa.android.app.core.cache;

import java.util.HashMap;

/**
 * 使用内存作为缓存
 *
 */
class MemoryCache extends CacheBase {

    /**
     * Static, so every instance shares it, and each constructor call replaces it with an empty
     * map, dropping whatever earlier instances stored.
     */
    private static HashMap<String, Object> store;

    public MemoryCache() {
        super();
        store = new HashMap<String, Object>();
    }

    @Override
    public void putString(String key, String value) {
        store.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        store.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        store.put(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        store.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        store.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        store.put(key, value);
    }

    @Override
    public void remove(String key) {
        if (contains(key))
            store.remove(key);
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public boolean contains(String key) {
        return store.containsKey(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Every stored type is turned into text, so after putInt(key, 5) this returns "5".
        return contains(key) ? store.get(key).toString() : defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (contains(key)) {
            try {
                // Only an Integer casts here. A Long from putLong throws ClassCastException, which
                // is caught, and the default is returned.
                return (Integer) store.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (contains(key)) {
            try {
                return (Long) store.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (contains(key)) {
            try {
                // Parses the text form, so an int 3 reads as 3.0, while a non-numeric string gives
                // the default.
                return Float.valueOf(store.get(key).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        if (contains(key)) {
            try {
                return Double.valueOf(store.get(key).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (contains(key)) {
            try {
                // Boolean.valueOf never throws on a string and returns true only for "true" in any
                // case, so any other non-null stored value reads as false, not as the default.
                return Boolean.valueOf(store.get(key).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public void put(String key, Object obj) {
        store.put(key, obj);
    }

    public Object get(String key) {
        return contains(key) ? store.get(key) : null;
    }

}

/*
 * Stores typed values in the private SharedPreferences file named config, reusing one Editor and
 * committing every write synchronously before the method returns.
 */
package com.priverel.iam.mfa.android.app.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;

/**
 * Use sharedPreferences as cache
 */
class PreferencesCache extends CacheBase {
    private static final String PREFERENCES_NAME = "config";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferencesCache(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    @Override
    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    @Override
    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    @Override
    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    @Override
    public void putFloat(String key, float value) {
        editor.putFloat(key, value).commit();
    }

    @Override
    public void putDouble(String key, double value) {
        // Doubles are narrowed to float and stored as a float entry, so they share keys with
        // putFloat and keep only float precision.
        putFloat(key, (float) value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    @Override
    public void remove(String key) {
        // Skips the commit when the key is absent.
        if (contains(key)) {
            editor.remove(key).commit();
        }
    }

    @Override
    public void clear() {
        editor.clear().commit();
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        // Reads the float and widens it, so 0.1 written through putDouble comes back as
        // 0.10000000149011612. A key stored as another type makes getFloat throw
        // ClassCastException.
        BigDecimal bigDecimal = new BigDecimal(getFloat(key, (float) defaultValue));
        return bigDecimal.doubleValue();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Returns the shared editor, so edits made through it without a commit are written by the next
     * put, remove or clear here.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

}

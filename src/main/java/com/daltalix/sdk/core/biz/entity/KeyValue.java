/*
 * Pair of two strings set once in the constructor; with no setters, neither value changes after
 * construction, and either may be null.
 */
package com.daltalix.sdk.core.biz.entity;

/**
 * 键值对
 */
public class KeyValue {

    private String k;

    private String v;

    public KeyValue(String k, String v) {
        this.k = k;
        this.v = v;
    }

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }
}

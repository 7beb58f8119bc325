/*
 * Only add(E) checks for an equal element and returns false for a duplicate; other insert methods
 * are not overridden.
 */
package com.priverel.iam.mfa.android.app.core.utils;

import java.util.ArrayList;

/**
 * 相同元素不能重复添加的ArrayList
 */
public class UniqueArrayList<E> extends ArrayList<E> {
    @Override
    public boolean add(E object) {
        if (!contains(object)) return super.add(object);
        return false;
    }
}

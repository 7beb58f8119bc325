/*
 * Two public mutable strings with no accessors; both start null.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

public class StringPair {
    public String first;
    public String second;
}

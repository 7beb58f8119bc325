/*
 * Empty class with no members; instances differ only by type.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

public class AppDisplayForegroundEvent {
}

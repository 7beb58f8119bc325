/*
 * Pairs one version record for Android with one for iOS. The two are independent, possibly null
 * fields with plain accessors.
 */
package com.priverel.iam.mfa.android.app.model;

public class VersionGroup {

    private VersionInfo android;//安卓应用程序
    private VersionInfo ios;//蘋果应用程序

    public VersionInfo getAndroid() {
        return android;
    }

    public void setAndroid(VersionInfo android) {
        this.android = android;
    }

    public VersionInfo getIos() {
        return ios;
    }

    public void setIos(VersionInfo ios) {
        this.ios = ios;
    }
}

/*
 * Delivers the outcome of a runtime check to one app as a broadcast. Callers fill an AccessMessage
 * with an action and a description, and sendAccessMessage turns it into an intent aimed at that
 * app's package.
 */
package com.daltalix.sdk.mdm.work.runtime;

import android.content.Context;
import android.content.Intent;

import com.daltalix.sdk.core.biz.entity.AppAccessInfo;

/**
 * tells an app that uses the SDK what its runtime check decided, on the "com.priverel.sdk.mdm" broadcast to its
 * package (extra "code" = the action, "message" = the description).
 */
public final class AccessNotifier {

    private AccessNotifier() {
    }

    public static void sendAccessMessage(Context context, AppAccessInfo accessInfo, AccessMessage message) {
        Intent intent = new Intent("com.priverel.sdk.mdm");
        // Limiting the intent to the app's package means only that app gets it, so getPackageName
        // must name the app being told.
        intent.setPackage(accessInfo.getPackageName());
        // The action goes out as its enum constant name, so a receiver compares against the text
        // FORCE_CLOSE or NOTIFY. A message with no action set throws a NullPointerException here.
        intent.putExtra("code", message.getAction().name());
        intent.putExtra("message", message.getDescription());
        context.sendBroadcast(intent);
    }

    public enum AccessAction {
        FORCE_CLOSE,
        NOTIFY
    }

    public static class AccessMessage {
        private AccessAction action;
        private String description;

        public AccessAction getAction() {
            return action;
        }

        public void setAction(AccessAction action) {
            this.action = action;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}

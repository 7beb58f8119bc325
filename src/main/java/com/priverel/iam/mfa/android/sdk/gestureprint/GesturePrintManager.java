/*
 * A static pass-through with no state of its own; every call returns whatever
 * GesturePrintAuth.getInstance returns.
 */
package com.priverel.iam.mfa.android.sdk.gestureprint;

/**
 * The name the gesture screens call the gesture authenticator by: it hands out the one
 * GesturePrintAuth instance that the gesture strategy uses too.
 */
public final class GesturePrintManager {

    private GesturePrintManager() {
    }

    public static GesturePrintAuth getInstance() {
        return GesturePrintAuth.getInstance();
    }
}

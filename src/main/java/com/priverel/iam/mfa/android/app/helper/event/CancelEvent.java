package com.priverel.iam.mfa.android.app.helper.event;

/**
 * Asks an open confirmation screen to close; an instance carries only its type.
 */
public class CancelEvent {
}

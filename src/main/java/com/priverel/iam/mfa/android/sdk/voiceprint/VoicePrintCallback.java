/*
 * Listener for voiceprint operations; subclasses must implement onSuccess and onFail, while the
 * other hooks default to doing nothing.
 */
package com.priverel.iam.mfa.android.sdk.voiceprint;

public abstract class VoicePrintCallback {

    public abstract void onSuccess();

    public abstract void onFail(VoicePrintError error);

    public void onPreExecute(){}

    public void onStep(int index, String speakStr){}

    public void onStepFail(VoicePrintError error){}
}

/*
 * Contract for a timed view: show, hide, set progress, and report its maximum time.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.view;

public interface ITimeViewBase {
	void show();
	void hide();
	
	void setProgress(float p);
	int getMaxTime();
}

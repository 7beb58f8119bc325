/*
 * Runs the static one-shot pendingCallback once, if it is set, clears it, and closes straight
 * away. A caller has to set the callback again before each start.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import org.androidannotations.annotations.EActivity;

@EActivity
public class RelayActivity extends BaseActivity {

    public static RelayActivity.FinishCallback pendingCallback;

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations, so the activity closes with no visible transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initViews() {
        if (pendingCallback != null) {
            pendingCallback.onFinished();
            pendingCallback = null;
        }
        finish();
    }

    public interface FinishCallback {

        void onFinished();

    }
}

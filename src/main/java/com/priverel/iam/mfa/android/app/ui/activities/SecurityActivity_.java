/*
 * Subclasses SecurityActivity to fill its view fields and click listeners from the layout.
 * onCreate installs this class's own notifier as the current one and registers this activity as
 * its listener, so every setContentView override can call notifyViewChanged and reach
 * onViewChanged. onViewChanged then looks up the state views and containers and wires each row to
 * its handler in the parent. The previous notifier is restored after super.onCreate, so components
 * created later register with their own notifier, not this one.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and click handlers of SecurityActivity each time its content view is set.
 */
public final class SecurityActivity_
    extends SecurityActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before super.onCreate, because the parent may set its content view
        // inside it, and the listener has to be registered by then.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current before, so registrations do not carry past this
        // activity's creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Delegates to the activity's own lookup, so every search runs over the current content
        // view.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the super call, so the new views exist when onViewChanged looks them up;
        // each of the three overloads does the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These are plain casts: a view missing from the layout yields a null field, while a view
        // of another type throws ClassCastException.
        gestureStateView = ((TextView) hasViews.internalFindViewById(R.id.tv_state_gesture));
        fingerContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_finger_container));
        voiceContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_voice_container));
        fingerStateView = ((TextView) hasViews.internalFindViewById(R.id.tv_state_finger));
        voiceStateView = ((TextView) hasViews.internalFindViewById(R.id.tv_state_voice));
        faceStateView = ((TextView) hasViews.internalFindViewById(R.id.tv_state_face));
        passwordStateView = ((TextView) hasViews.internalFindViewById(R.id.tv_state_password_verify));
        // Each clickable row is optional, so a missing row simply gets no listener, unlike the
        // state views above, which are assigned even when null.
        View rl_gesture = hasViews.internalFindViewById(R.id.rl_gesture);
        if (rl_gesture != null) {
            // The listener ignores the clicked view and calls the parent's handler with no
            // arguments.
            rl_gesture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGestureClick();
                }
            });
        }
        View rl_finger = hasViews.internalFindViewById(R.id.rl_finger);
        if (rl_finger != null) {
            rl_finger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFingerprintClick();
                }
            });
        }
        View rl_voice = hasViews.internalFindViewById(R.id.rl_voice);
        if (rl_voice != null) {
            rl_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVoiceClick();
                }
            });
        }
        View rl_face = hasViews.internalFindViewById(R.id.rl_face);
        if (rl_face != null) {
            rl_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFaceClick();
                }
            });
        }
        View rl_password_verify = hasViews.internalFindViewById(R.id.rl_password_verify);
        if (rl_password_verify != null) {
            rl_password_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPasswordVerifyClick();
                }
            });
        }
        View rl_modify_password = hasViews.internalFindViewById(R.id.rl_modify_password);
        if (rl_modify_password != null) {
            rl_modify_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onModifyPasswordClick();
                }
            });
        }
    }
}

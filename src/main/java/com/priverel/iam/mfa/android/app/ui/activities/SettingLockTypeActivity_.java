/*
 * Extends SettingLockTypeActivity and wires its views through the AndroidAnnotations notifier.
 * During onCreate this object registers itself as the listener of its own OnViewChangedNotifier.
 * Every setContentView variant then fires that notifier. The notifier calls onViewChanged, which
 * looks up the gesture row by id and routes its clicks to onGestureClick.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and click handlers of SettingLockTypeActivity each time its content view is set.
 */
public final class SettingLockTypeActivity_
    extends SettingLockTypeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration on the next line
        // lands on it and not on whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so the static slot is left as it was found once this
        // activity's creation is done.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the layout is in place, so the lookups in onViewChanged can find their
        // views.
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
        View mp_gesture = hasViews.internalFindViewById(R.id.mp_gesture);
        // A layout without R.id.mp_gesture is tolerated; then no click listener is set.
        if (mp_gesture != null) {
            mp_gesture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGestureClick();
                }
            });
        }
    }
}

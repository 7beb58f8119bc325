/*
 * Fills SettingAboutActivity's two text views and connects the update, protocol and guide rows to
 * their handlers whenever a content view is set. onCreate makes this class's notifier current and
 * registers the activity before super.onCreate, then restores the previous notifier, so the
 * setContentView overrides can reach onViewChanged.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and click handlers of SettingAboutActivity each time its content view is set.
 */
public final class SettingAboutActivity_
    extends SettingAboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The views must be bound before initViews touches versionView and updateView, or those
        // calls hit null fields.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is in place, so the lookups in onViewChanged find the new views.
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
        // A view missing from the layout leaves its field null, and initViews would then fail when
        // it calls a method on it.
        versionView = ((TextView) hasViews.internalFindViewById(R.id.tv_version));
        updateView = ((TextView) hasViews.internalFindViewById(R.id.tv_update));
        // Rows are optional: a missing row just gets no listener, so its handler is never called.
        View mp_update = hasViews.internalFindViewById(R.id.mp_update);
        if (mp_update != null) {
            // The clicked view is ignored; onUpdateClick uses updateInfo to choose between the
            // toast and the update.
            mp_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUpdateClick();
                }
            });
        }
        View mp_protocol = hasViews.internalFindViewById(R.id.mp_protocol);
        if (mp_protocol != null) {
            mp_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onProtocolClick();
                }
            });
        }
        View mp_guide = hasViews.internalFindViewById(R.id.mp_guide);
        if (mp_guide != null) {
            mp_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGuideClick();
                }
            });
        }
    }
}

/*
 * Base fragment that keeps its inflated root view across view recreation, so initViews runs once
 * per fragment instance. When restored from saved state it calls restoreState instead. Resume,
 * pause and hide changes are turned into one visible flag and passed to the onVisibilityChanged
 * hook.
 */
package com.priverel.iam.mfa.android.app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverel.iam.mfa.android.app.ui.activities.BaseActivity;

public abstract class AbstractFragment extends Fragment {

    protected BaseActivity activity;
    protected Bundle savedArgs;
    protected View rootView;
    protected boolean needsInit;
    private boolean firstResume = true;
    protected boolean visible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity; any other activity makes this cast throw.
        activity = (BaseActivity) getActivity();
        setHasOptionsMenu(true);
    }

    protected abstract int getLayoutId();

    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout parameters are not applied.
        return inflater.inflate(getLayoutId(), null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // True only when the view is first created; a later onCreateView, for example on return
        // from the back stack, reuses rootView and skips initViews.
        needsInit = rootView == null;
        if (rootView == null) {
            rootView = createContentView(inflater, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState();
        } else if (needsInit) {
            needsInit = false;
            initViews();
        }
    }

    protected abstract void restoreState();

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is not reported. After that, a resume reports visible only if the
        // fragment is not hidden.
        if (!firstResume && !isHidden()) {
            updateVisibility(true);
        }
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause reports the fragment as not visible.
        updateVisibility(false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility(!hidden);
    }

    public void setSavedArgs(Bundle savedArgs) {
        this.savedArgs = savedArgs;
    }

    public Bundle getSavedArgs() {
        return savedArgs;
    }


    @Deprecated
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }


    protected View findView(int id) {
        // Valid only after onCreateView has set rootView; before that this throws a
        // NullPointerException.
        return rootView.findViewById(id);
    }

    protected abstract void initViews();

    private void updateVisibility(boolean visible) {
        this.visible = visible;
        onVisibilityChanged(visible);
    }

    protected void onVisibilityChanged(boolean visible) {

    }

    public boolean isLazyLoad() {
        // Always false here; subclasses override it.
        return false;
    }
}

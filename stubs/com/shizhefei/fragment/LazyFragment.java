// Stand-in for com.shizhefei.fragment.LazyFragment (shizhefei's pager-indicator library, which no
// registry here serves): a support Fragment whose content view is made when its page is first
// shown.
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
    /** Argument: false makes the content at once instead of when the page is first shown. */
    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    private Context applicationContext;
    private LayoutInflater inflater;
    private FrameLayout rootView;
    private View contentView;
    private Bundle savedState;
    private boolean created;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        rootView = new FrameLayout(inflater.getContext());
        Bundle args = getArguments();
        boolean lazy = args == null || args.getBoolean(INTENT_BOOLEAN_LAZYLOAD, true);
        // A pager marks its pages that are not shown as not visible before their views are made.
        if (!lazy || getUserVisibleHint()) {
            createContent();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null && !created) {
            createContent();
            if (isResumed()) {
                onResumeLazy();
            }
        }
    }

    private void createContent() {
        created = true;
        onCreateViewLazy(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        contentView = null;
        created = false;
    }

    /** Makes the content, through setContentView, when the page is first shown. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /** Runs on each resume once the content has been made. */
    protected void onResumeLazy() {
    }

    public void setContentView(int layoutResId) {
        contentView = inflater.inflate(layoutResId, rootView, false);
        rootView.removeAllViews();
        rootView.addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /** The application context, kept from attachment so that it stays readable afterwards. */
    public Context getApplicationContext() {
        return applicationContext;
    }
}

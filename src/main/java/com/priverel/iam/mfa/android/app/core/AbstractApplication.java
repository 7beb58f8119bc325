/*
 * Tracks every live activity and how many of them are started, so it can tell whether the app is
 * in the foreground. onCreate stores the static instance and registers itself for lifecycle
 * callbacks. Created and resumed activities are moved to the end of the list, so the last entry is
 * the one most recently brought forward. The first start and the last stop mark the foreground and
 * background transitions.
 */
package com.priverel.iam.mfa.android.app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.priverel.iam.mfa.android.app.core.utils.UniqueArrayList;

import java.util.List;

public class AbstractApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static AbstractApplication instance;
    public boolean isReady = false;
    private boolean firstLaunch = true;
    /**
     * Activities between onStart and onStop; an empty list means no activity of the app is
     * visible.
     */
    private List<Activity> startedActivities = new UniqueArrayList<>();
    /**
     * Ordered so that the last element is the most recently created or resumed activity.
     */
    private List<Activity> activities = new UniqueArrayList<>();
    private boolean inBackground = false;

    public static AbstractApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        inBackground = false;
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the change from zero to one started activity counts as entering the foreground.
        if (startedActivities.isEmpty()) {
            onAppEnterForeground();
        }
        startedActivities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // bring the resumed Activity at top.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(activity);
        // When the last started activity stops, the app is marked as in the background.
        if (startedActivities.isEmpty()) {
            onAppEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed from both lists so that a destroyed activity is no longer referenced or returned
        // by lookups.
        startedActivities.remove(activity);
        activities.remove(activity);
    }

    public List<Activity> getActivities() {
        // Returns the tracking list itself, not a copy, so any change a caller makes alters the
        // tracking.
        return activities;
    }

    public boolean hasActivities() {
        return activities.size() > 0;
    }

    public boolean hasActivity(Class<?> activityClass) {
        return findActivity(activityClass) != null;
    }

    /**
     * 获取当前首先要的Activity
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 查找一个Activity对象。
     */
    public Activity findActivity(Class<?> activityClass) {
        if (activities.isEmpty()) {
            return null;
        }
        for (Activity activity : activities) {
            // Matches the exact class only, so subclasses do not match. The first match in list
            // order is returned, which is the least recently resumed instance.
            if (activity.getClass() == activityClass) {
                return activity;
            }
        }
        return null;
    }

    protected void onAppEnterForeground() {
        // The first foreground entry after launch leaves the flag as it is; every later one clears
        // it.
        if (!firstLaunch) {
            inBackground = false;
        }
        firstLaunch = false;
    }

    protected void onAppEnterBackground() {
        inBackground = true;
    }


    public boolean isInBackground() {
        return inBackground;
    }


}

/*
 * Wraps common support FragmentManager operations: each call opens one transaction, applies an
 * add, replace, hide, show or remove, and commits it. commit only schedules the work, so the
 * Immediately variants then call executePendingTransactions and the removal is done when they
 * return. Like any commit, these must run before the host saves its state, or commit throws
 * IllegalStateException.
 */
package com.priverel.iam.mfa.android.app.core.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentUtils {

    public static void addFragment(FragmentManager fm, int containerViewId, Fragment fragment) {
        FragmentTransaction fTransaction = fm.beginTransaction();
        fTransaction.add(containerViewId, fragment);
        fTransaction.commit();
    }

    public static void replaceFragment(FragmentManager fm, int containerViewId, Fragment fragment) {
        FragmentTransaction fTransaction = fm.beginTransaction();
        fTransaction.replace(containerViewId, fragment);
        fTransaction.commit();
    }

    public static void replaceFragmentWithBackStack(FragmentManager fm, int containerViewId, Fragment fragment) {
        FragmentTransaction fTransaction = fm.beginTransaction();
        fTransaction.replace(containerViewId, fragment);
        // The null name adds an unnamed back stack entry, so going back undoes this replace and
        // restores the previous fragment.
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }

    public static void hideFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction fTransaction = fm.beginTransaction();
        fTransaction.hide(fragment);
        fTransaction.commit();
    }

    public static void showFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction fTransaction = fm.beginTransaction();
        fTransaction.show(fragment);
        fTransaction.commit();
    }

    public static void removeFragmentImmediately(FragmentManager fm, Fragment fragment) {
        removeFragment(fm, fragment);
        // Runs the queued removal now and does not wait for a later main-thread pass.
        fm.executePendingTransactions();
    }

    public static void removeFragmentsImmediately(FragmentManager fm, List<Fragment> fragments) {
        removeFragments(fm, fragments);
        fm.executePendingTransactions();
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction fTransaction = fm.beginTransaction();
        fTransaction.remove(fragment);
        fTransaction.commit();
    }

    public static void removeFragments(FragmentManager fm, List<Fragment> fragments) {
        FragmentTransaction fTransaction = fm.beginTransaction();
        // A null or empty list still commits an empty transaction.
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                fTransaction.remove(fragment);
            }
        }
        fTransaction.commit();
    }
}

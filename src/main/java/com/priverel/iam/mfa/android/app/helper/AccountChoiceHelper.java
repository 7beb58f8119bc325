/*
 * Lets the user pick one account from a list. With exactly one account it reports index 0 to the
 * listener straight away, shows no dialog and returns null, so callers must handle a null
 * fragment. Otherwise each account becomes a choice item labelled with its account name, a
 * choice-list dialog is shown and the dismiss listener is attached.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.support.v4.app.FragmentActivity;

import com.daltalix.sdk.core.biz.entity.AppAccountInfo;
import com.priverel.iam.mfa.android.app.helper.dialog.AbstractDialogFragment;
import com.priverel.iam.mfa.android.app.helper.dialog.ChoiceItemDialogFragment;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountChoiceHelper {

    public static ChoiceItemDialogFragment showAccountChoice(FragmentActivity activity,
                                                             String title,
                                                             List<AppAccountInfo> accountInfos,
                                                             final ChoiceItemDialogFragment.OnItemSelectListener listener,
                                                             AbstractDialogFragment.OnDismissListener dismissListener) {
        // Only a size of exactly one is short-circuited; an empty list is not special-cased and
        // goes on to the dialog path.
        if (accountInfos.size() == 1) {
            listener.onItemSelected(0);
            return null;
        }

        ChoiceItemDialogFragment fragment = DialogHelper.getInstance().showChoiceListDialog(activity.getSupportFragmentManager(),
                title,
                toChoiceItems(accountInfos),
                listener);
        fragment.setDismissListener(dismissListener);
        return fragment;
    }

    /**
     * Items keep the list's order, so a selected position matches the same index in accountInfos,
     * as the single-account shortcut's index 0 assumes.
     */
    private static List<ChoiceItemDialogFragment.ChoiceItem> toChoiceItems(List<AppAccountInfo> accountInfos) {
        List<ChoiceItemDialogFragment.ChoiceItem> choiceItems = new ArrayList<>();
        for (AppAccountInfo accountInfo : accountInfos) {
            choiceItems.add(new ChoiceItemDialogFragment.ChoiceItem(accountInfo.getAccountName()));
        }
        return choiceItems;
    }
}

/*
 * Builds the app's dialogs from one lazily created singleton. Each dialog kind has a chain of
 * overloads that fill in defaults (button labels, no callback, no preselection) and turn title
 * resource ids into text before reaching the one method that builds it: SureDialog,
 * SureCancelDialog, RxDialogLoading, RxDialogDownload, MaterialDialog lists or
 * ChoiceItemDialogFragment. Button clicks run the optional Task through notifyCallback and then
 * cancel the dialog, so a null callback just closes it. The create methods return dialogs that are
 * not yet shown, while the choice methods show their fragment right away.
 */
package com.priverel.iam.mfa.android.app.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.AppHelper;

import java.util.List;

public class DialogHelper {

    /**
     * Every MaterialDialog built here uses the light theme.
     */
    private static final Theme theme = Theme.LIGHT;

    /**
     * initialize function
     */
    private DialogHelper() {

    }

    /**
     * get a instance object
     *
     * @return dialog instance object
     */
    public static DialogHelper getInstance() {
        // SingletonHolder is initialized on the first call, and JVM class initialization creates
        // the instance once, even across threads.
        return SingletonHolder.instance;
    }

    /**
     * a Loading Dialog of create
     */
    public RxDialogLoading createLoadingDialog(Context context, String info) {

        RxDialogLoading rxDialogLoading = new RxDialogLoading(context);

        // Non-cancelable, so a back press or an outside touch does not close the loading dialog.
        rxDialogLoading.setCancelable(false);
        rxDialogLoading.setLoadText(info);

        return rxDialogLoading;
    }

    public RxDialogLoading createCancelableLoadingDialog(Context context, String info, boolean cancelable) {
        final RxDialogLoading rxDialogLoading = createLoadingDialog(context, info);
        // The flag leaves the dialog non-cancelable; it only decides whether
        // RxDialogLoading.onBackPressed also passes the back press on to the hosting activity.
        rxDialogLoading.setCloseActivityOnBack(cancelable);

        return rxDialogLoading;
    }

    /**
     * a Simple Dialog of create
     */
    public Dialog createSureDialog(final Context context, int title, String message, int gravity, boolean canceledOnTouchOutside) {
        return createSureDialogWithCallback(context, title, message, gravity, canceledOnTouchOutside, null);
    }

    /**
     * a Simple Dialog of create
     */
    public Dialog createSureDialogWithCallback(final Context context, int title, String message, int gravity, boolean canceledOnTouchOutside, final Task callback) {
        // Defaults the confirm button text to R.string.concern.
        return createSureDialogWithTitleRes(context, title, message, gravity, canceledOnTouchOutside, R.string.concern, callback);
    }


    /**
     * a Simple Dialog of create
     */
    public Dialog createSureDialogWithTitleRes(final Context context, int title, String message, int gravity, boolean canceledOnTouchOutside, int textRes, final Task callback) {
        // Resolves the title resource to text through AppHelper before building.
        return createSureDialogWithText(context, AppHelper.getStringResource(title), message, gravity, canceledOnTouchOutside, textRes, callback);
    }

    /**
     * a Simple Dialog of create
     */
    public Dialog createSureDialogWithText(final Context context, String title, String message, int gravity, boolean canceledOnTouchOutside, int textRes, final Task callback) {
        final SureDialog simpleDialog = new SureDialog(context,gravity);
        simpleDialog.setTitle(title);
        simpleDialog.setContent(message);
        // The canceledOnTouchOutside flag is handed to setCancelable, so it decides whether the
        // dialog can be cancelled at all.
        simpleDialog.setCancelable(canceledOnTouchOutside);

        simpleDialog.setSureText(AppHelper.getStringResource(textRes));
        simpleDialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before cancel, so it runs while the dialog is still showing;
                // cancel then fires any cancel listener set on the dialog.
                notifyCallback(callback);
                simpleDialog.cancel();
            }
        });

        return simpleDialog;
    }

    /**
     * a Cancel Sure Dialog of create
     */
    public Dialog createSureCancelDialog(final Context context, int title, String content, int gravity, boolean canceledOnTouchOutside, Task sureCallback) {
        // The cancel button gets R.string.cancel and no callback; the confirm button gets
        // R.string.concern.
        return createSureCancelDialogWithResIds(context, title, content, gravity, canceledOnTouchOutside, R.string.cancel, null, R.string.concern, sureCallback);
    }

    /**
     * a Cancel Sure Dialog of create
     */
    public Dialog createSureCancelDialogWithCallbacks(final Context context, int title, String content, int gravity, boolean canceledOnTouchOutside, Task cancelCallback, Task sureCallback) {
        return createSureCancelDialogWithResIds(context, title, content, gravity, canceledOnTouchOutside, R.string.cancel, cancelCallback, R.string.concern, sureCallback);
    }

    /**
     * a Cancel Sure Dialog of create
     */
    public Dialog createSureCancelDialogWithResIds(final Context context, int title, String content, int gravity, boolean canceledOnTouchOutside, int cancelResId, Task cancelCallback, int sureResId, Task sureCallback) {
        return createSureCancelDialogWithRes(context, AppHelper.getStringResource(title), content, gravity, canceledOnTouchOutside, cancelResId, cancelCallback, sureResId, sureCallback);
    }

    /**
     * a Cancel Sure Dialog of create
     */
    public Dialog createSureCancelDialogWithRes(final Context context, String title, String content, int gravity, boolean canceledOnTouchOutside, int cancelResId, Task cancelCallback, int sureResId, Task sureCallback) {
        // Button labels are resolved with the given context, while the title was already resolved
        // through AppHelper.
        return createSureCancelDialogWithText(context, title, content, gravity, canceledOnTouchOutside, context.getString(cancelResId), cancelCallback, context.getString(sureResId), sureCallback);
    }

    /**
     * a Cancel Sure Dialog of create
     */
    public Dialog createSureCancelDialogWithText(final Context context, String title, String content, int gravity, boolean canceledOnTouchOutside, String cancelText, Task cancelCallback, String sureText, Task sureCallback) {
        final SureCancelDialog cancelDialog = new SureCancelDialog(context,gravity);
        cancelDialog.setTitle(title);
        cancelDialog.setContent(content);
        cancelDialog.setCancelable(canceledOnTouchOutside);

        cancelDialog.setSureText(sureText);
        cancelDialog.setCancelText(cancelText);
        // Each button runs its own callback and then cancels; either callback may be null.
        cancelDialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCallback(sureCallback);
                cancelDialog.cancel();
            }
        });

        cancelDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCallback(cancelCallback);
                cancelDialog.cancel();
            }
        });

        return cancelDialog;
    }

    /**
     * a List Dialog of create
     */
    public Dialog createListDialog(Context context, int title, CharSequence[] items, MaterialDialog.ListCallbackSingleChoice callback, boolean canceledOnTouchOutside) {
        // A preselect of -1 means that no row starts selected.
        return createListDialogWithSelection(context, title, items, -1, callback, canceledOnTouchOutside);
    }

    public Dialog createListDialogWithSelection(Context context, int title, CharSequence[] items, int preselect, MaterialDialog.ListCallbackSingleChoice callback, boolean canceledOnTouchOutside) {
        return createListDialogWithPreselect(context, AppHelper.getStringResource(title), items, preselect, callback, null, canceledOnTouchOutside);
    }

    public Dialog createListDialogWithText(Context context, String title, CharSequence[] items, MaterialDialog.ListCallbackSingleChoice callback, boolean canceledOnTouchOutside) {
        return createListDialogWithPreselect(context, title, items, -1, callback, null, canceledOnTouchOutside);
    }

    public Dialog createListDialogWithCallback(Context context, String title, CharSequence[] items, MaterialDialog.ListCallbackSingleChoice callback, Task cancelCallback, boolean canceledOnTouchOutside) {
        return createListDialogWithPreselect(context, title, items, -1, callback, cancelCallback, canceledOnTouchOutside);
    }

    /**
     * a List Dialog of create
     * <p/>
     * a negative selected position cancels the dialog
     */

    public Dialog createListDialogWithPreselect(Context context, String title, CharSequence[] items, int preselect, final MaterialDialog.ListCallbackSingleChoice callback, final Task cancelCallback, boolean canceledOnTouchOutside) {
        // Example: tapping row 2 dismisses the dialog and passes position 2 and its text to
        // callback; a negative position cancels the dialog instead, and callback is not told.
        MaterialDialog.Builder builder = newMaterialBuilder(context, title, canceledOnTouchOutside, theme);
        builder.items(items).itemsCallbackSingleChoice(preselect, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                if (position < 0) {
                    dialog.cancel();
                } else {
                    dialog.dismiss();

                    if (callback != null) {
                        callback.onSelection(dialog, itemView, position, text);
                    }

                }

                // Returning false tells MaterialDialog not to keep the radio selection, which does
                // not matter because the dialog is already closing.
                return false;
            }
        });
        // The only button is labelled cancel but set as the positive button; it runs
        // cancelCallback, which may be null.
        builder.positiveText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                notifyCallback(cancelCallback);
            }
        });

        // Makes the single-choice callback fire on every tap rather than on a button press, which
        // is what lets one tap close the dialog.
        builder.alwaysCallSingleChoiceCallback();

        return builder.build();
    }

    /**
     * a List Dialog of create
     */
    public Dialog createMultiChoiceDialog(Context context, int title, CharSequence[] items, Integer[] selected, MaterialDialog.ListCallbackMultiChoice callback, boolean canceledOnTouchOutside) {
        // selected holds the indices of rows checked at the start; callback goes to the library
        // unchanged.
        final MaterialDialog.Builder builder = newMaterialBuilder(context, AppHelper.getStringResource(title), canceledOnTouchOutside, theme);

        builder.items(items).itemsCallbackMultiChoice(selected, callback).positiveText(R.string.concern);

        return builder.build();
    }

    public ChoiceItemDialogFragment showChoiceDialog(FragmentManager fragmentManager, String title, ChoiceItemDialogFragment.ChoiceItem[] items, ChoiceItemDialogFragment.OnItemSelectListener listener) {
        ChoiceItemDialogFragment choiceFragment = new ChoiceItemDialogFragment()
                .setTitle(title)
                .setItems(items)
                .setOnItemSelectListener(listener);

        // Called before showDialog, while the fragment has no Dialog yet; the base class keeps
        // retrying until the dialog exists.
        choiceFragment.setCancelOnTouchOutside(false);
        choiceFragment.showDialog(fragmentManager);

        return choiceFragment;
    }

    // show choice dialog with label
    public ChoiceItemDialogFragment showChoiceListDialog(FragmentManager fragmentManager, String title, List<ChoiceItemDialogFragment.ChoiceItem> items, ChoiceItemDialogFragment.OnItemSelectListener listener) {
        ChoiceItemDialogFragment choiceFragment = new ChoiceItemDialogFragment()
                .setTitle(title)
                .setItems(items)
                .setOnItemSelectListener(listener);

        choiceFragment.setCancelOnTouchOutside(false);
        choiceFragment.showDialog(fragmentManager);

        return choiceFragment;
    }

    public void dismissDialog(Dialog dialog) {
        // A null dialog or one that is not showing is ignored, so this may be called more than
        // once.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        dialog.dismiss();
    }


    private static class SingletonHolder {
        static DialogHelper instance = new DialogHelper();
    }

    private static MaterialDialog.Builder newMaterialBuilder(Context context, String title, boolean canceledOutside, Theme materialTheme) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // A null or empty title leaves the title row out.
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        builder.theme(materialTheme).canceledOnTouchOutside(canceledOutside);
        return builder;
    }

    private void notifyCallback(Task callback) {
        if (callback != null) {
            callback.execute();
        }
    }

    /**
     * a Download Dialog of create
     */
    public RxDialogDownload createDownloadDialog(final Context context, String title, boolean canceledOnTouchOutside, final Task cancelCallback) {
         // The cancel view runs cancelCallback and then cancels; progress comes from later
         // setProgress calls on the returned dialog.
         final RxDialogDownload cancelDialog = new RxDialogDownload(context);
        cancelDialog.setTitle(title);
        cancelDialog.setCancelable(canceledOnTouchOutside);

        cancelDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCallback(cancelCallback);
                cancelDialog.cancel();
            }
        });

        return cancelDialog;
    }
}

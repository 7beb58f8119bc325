/*
 * Drives one multi-factor check from a server-decided strategy. start reads the decision and
 * either reports success or denial at once, or matches the strategy's methods against the app's
 * configured items and verifies them. Verification goes through MfaClient one method at a time,
 * and the execute model chooses between three ways: run all methods in order, run only the first,
 * or let the user pick one from a choice dialog. The fields hold the state of the current flow;
 * start resets them and the private steps rely on them. Results reach the caller through
 * VerifyCallback, and start also returns the choice dialog when one is shown.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.support.v4.app.FragmentActivity;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.AppDecisionType;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategy;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategyMethod;
import com.daltalix.sdk.core.biz.entity.AppVerifyType;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.priverel.iam.mfa.android.app.helper.bean.AuthConfig;
import com.priverel.iam.mfa.android.app.helper.dialog.AbstractDialogFragment;
import com.priverel.iam.mfa.android.app.helper.dialog.ChoiceItemDialogFragment;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.Mode;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.sdk.a.ClientError;

import java.util.ArrayList;
import java.util.List;

/**
 * 主流程控制
 */
public class MfaFlowController {
    /**
     * Caller's listener for the current flow; replaced on every start.
     */
    private VerifyCallback callback;
    /**
     * Every method handed to verifyWith in this flow, in start order, whatever its outcome; the
     * MFA paths pass it to onSuccess.
     */
    private List<MfaMethod> usedMethods = new ArrayList<>();
    private FragmentActivity activity;
    private AppVerifyStrategy strategy;
    /**
     * Configured items matching the strategy's methods, in the strategy's order; the choice
     * dialog's indexes map straight into this list.
     */
    private List<AuthConfig> selectedMethods;
    private AuthConfig[] allMethods = AppHelper.getMfaMethodItems();
    private ChoiceItemDialogFragment dialogFragment;
    private String title;

    public ChoiceItemDialogFragment start(FragmentActivity activity, AppVerifyStrategy strategy, String title, final VerifyCallback callback) {
        this.activity = activity;
        this.strategy = strategy;
        this.title = title;
        this.callback = callback;
        // Clearing here keeps methods from an earlier start out of this flow's results.
        usedMethods.clear();

        // A missing decision is treated as DENY, so it ends in onDeny.
        AppDecisionType decision = strategy.getDecision();
        if (decision == null)
            decision = AppDecisionType.DENY;

        // Reset so only the MFA branch can return a dialog; PERMIT and deny return null.
        dialogFragment = null;
        switch (decision) {
            case PERMIT:
                // PERMIT succeeds with a null list, unlike the MFA paths, which pass usedMethods.
                callback.onSuccess(null);
                break;
            case MFA:
                dialogFragment = showMethodChoice();
                break;
            default:
                callback.onDeny();
        }
        return dialogFragment;
    }

    public void dismiss() {
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.cancelDialog();
        }
        // Called even when no dialog is showing, so a verification already handed to MfaClient is
        // cancelled as well.
        MfaClient.cancel();
    }

    // 选择验证方式
    private ChoiceItemDialogFragment showMethodChoice() {
        List<AppVerifyStrategyMethod> mfaMethods = strategy.getMfaMethods();
        // A strategy that asks for MFA but lists no methods is reported as success with a null
        // list.
        if (CollectionUtils.isEmpty(mfaMethods)) {
            callback.onSuccess(null);
            return null;
        }

        selectedMethods = new ArrayList<>();
        // For each strategy method, every configured item with the same MfaMethod is added; e.g.
        // strategy [FACE, GESTURE] with only a FACE item configured gives one entry, and GESTURE
        // is dropped.
        for (AppVerifyStrategyMethod method : mfaMethods) {
            for (AuthConfig methodItem : allMethods) {
                if (methodItem.getMethod() == method.getMethod()) {
                    selectedMethods.add(methodItem);
                }
            }
        }

        // A missing execute model falls back to ANY, which lets the user choose.
        AppVerifyType executeModel = strategy.getExecuteModel();
        if (executeModel == null)
            executeModel = AppVerifyType.ANY;

        switch (executeModel) {
            case ALL:
                return verifyAll();
            case RANDOM:
                return verifyFirst();
            default:
                return showChoiceDialog();
        }
    }

    private ChoiceItemDialogFragment verifyAll() {
        //顺序执行所有方法
        verifyFrom(0);
        return null;
    }

    /**
     * RANDOM always takes the first matched method; with none matched it reports UNSUPPORT_METHOD.
     */
    private ChoiceItemDialogFragment verifyFirst() {
        if (selectedMethods.isEmpty()) {
            callback.onError(ClientError.UNSUPPORT_METHOD);
            return null;
        }
        //执行第一项
        verifyOne(selectedMethods.get(0));
        return null;
    }

    private ChoiceItemDialogFragment showChoiceDialog() {
        // A single match skips the dialog and starts verification directly, returning null.
        if (selectedMethods.size() == 1) {
            //只有一种方式
            verifyOne(selectedMethods.get(0));
            return null;
        }
        List<ChoiceItemDialogFragment.ChoiceItem> items = toDialogItems(selectedMethods);

        ChoiceItemDialogFragment fragment = DialogHelper.getInstance().showChoiceListDialog(activity.getSupportFragmentManager(), title, items, new ChoiceItemDialogFragment.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // Dialog items are built from selectedMethods in the same order, so the index
                // picks the matching config.
                verifyOne(selectedMethods.get(index));
            }
        });

        fragment.setDismissListener(new AbstractDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onCancel();
            }
        });
        return fragment;
    }

    // check from
    private void verifyFrom(final int index) {
        // Ends the chain once every method has passed; with three methods, success at index 2
        // calls verifyFrom(3), which reports onSuccess.
        if (index >= selectedMethods.size()) {
            callback.onSuccess(usedMethods);
            return;
        }

        // Each step starts only after the previous one succeeds; the first error or cancel goes
        // straight to the caller and the remaining methods are never started.
        verifyWith(selectedMethods.get(index), new MfaHandler() {
            @Override
            public void onSuccess() {
                verifyFrom(index + 1);
            }

            @Override
            public void onError(SDKError error) {
                callback.onError(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    // 验证
    private void verifyOne(AuthConfig method) {
        verifyWith(method, new MfaHandler() {
            @Override
            public void onSuccess() {
                callback.onSuccess(usedMethods);
            }

            @Override
            public void onError(SDKError error) {
                callback.onError(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    // 验证
    private void verifyWith(AuthConfig method, MfaHandler callback) {
        // Recorded before the client starts, so a failed or cancelled method still appears in
        // usedMethods. Inside this method callback is the MfaHandler parameter, not the
        // VerifyCallback field.
        usedMethods.add(method.getMethod());
        // Retry is turned off, and SDK_VERIFY replaces the SSO_LOGIN mode that VerifyOptions uses
        // by default.
        VerifyOptions options = new VerifyOptions()
                .setRetryable(false)
                .setMode(Mode.SDK_VERIFY);
        MfaClient.startWithOptions(activity, getUserId(), method.getMethod(), options, callback);
    }

    /**
     * Only onCancel has a default empty body, so subclasses that don't override it ignore
     * cancellations.
     */
    public abstract static class VerifyCallback {
        /**
         * success
         */
        public abstract void onSuccess(List<MfaMethod> usedMethods);

        /**
         * error
         */
        public abstract void onError(SDKError error);

        /**
         * cancel
         */
        public void onCancel() {
        }

        /**
         * deny
         */
        public abstract void onDeny();
    }


    public String getUserId() {
        // Looked up from the UserSession each time a verification starts rather than stored.
        return ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId();
    }


    /**
     * Each item takes getIcon() as its first argument and, as its label, the string resource
     * whose id getLabel() returns.
     */
    private List<ChoiceItemDialogFragment.ChoiceItem> toDialogItems(List<AuthConfig> methods) {
        List<ChoiceItemDialogFragment.ChoiceItem> result = new ArrayList<>();
        for (AuthConfig method : methods) {
            result.add(new ChoiceItemDialogFragment.ChoiceItem(method.getIcon(), activity.getString(method.getLabel())));
        }
        return result;
    }
}

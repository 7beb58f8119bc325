/*
 * Runs a third-party single sign-on request for the signed-in user and returns the result to the
 * caller. After login, onLoggedIn shows the current account and checks it against the requested
 * user. The login button then starts a chain of asynchronous steps, each begun from the previous
 * step's success: load the app id, let the user pick one of the app's accounts, run the
 * verification methods the SSO strategy requires, request the SSO result, and push an audit record
 * before delivering a success bundle. The fields appId, accountInfo, mfaMethods and the ticket
 * fields carry data from one step to the next, so the steps must run in this order.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.AppAccountInfo;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategy;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.SsoResultBean;
import com.daltalix.sdk.core.biz.entity.params.PushResultParam;
import com.daltalix.sdk.core.biz.entity.params.PushResultState;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.widget.CircleTextImageView;
import com.priverel.iam.mfa.android.app.helper.AccountChoiceHelper;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.MfaFlowController;
import com.priverel.iam.mfa.android.app.helper.dialog.AbstractDialogFragment;
import com.priverel.iam.mfa.android.app.helper.dialog.ChoiceItemDialogFragment;
import com.priverel.iam.mfa.android.sdk.a.ClientError;
import com.priverel.iam.mfa.android.sdk.a.ErrorUtils;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Activity for third party sso
 *
 */
@EActivity
public class ThirdPartySsoActivity extends ThirdPartyBaseActivity {

    @ViewById(R.id.tv_thirdparty_account)
    TextView accountView;

    @ViewById(R.id.tv_thirdparty_username)
    TextView usernameView;
    @ViewById(R.id.iv_thirdparty_logo)
    CircleTextImageView logoView;

    @ViewById(R.id.ll_thirdpartysso)
    LinearLayout ssoLayout;

    /**
     * Created in onLoggedIn; every background step of the chain calls it.
     */
    private ISDKService sdkService;

    /**
     * Set by loadAppId's success and read when loadSsoResult requests the SSO result.
     */
    private String appId;

    /**
     * The app account the user picked in the choice dialog. Its entity id goes into the SSO
     * request, and its account name goes into the audit record and the success bundle.
     */
    private AppAccountInfo accountInfo;

    /**
     * ticket, sdkTicket and sessionId are copied from the SSO result and returned in the success
     * bundle under "token", "sdkTicket" and "sessionId".
     */
    private String ticket;
    private String sdkTicket;
    private String sessionId;

    /**
     * Non-null only while a verification flow started by loadVerifyStrategy is active. Each of its
     * callbacks clears the field, and handleBack reads it to choose between dismissing the flow
     * and leaving the screen.
     */
    private MfaFlowController methodChooser;
    /**
     * Methods returned by a successful verification flow; sent as the method list of the audit
     * record.
     */
    private List<MfaMethod> mfaMethods;


    /**
     * loginType and userName come from the launch extras; accountName is the signed-in account,
     * read in showAccountInfo.
     */
    private String loginType, userName, accountName;

    /**
     * loginType is compared only against TYPE_MFA, so any other value, including null, skips the
     * account check.
     */
    private static final String TYPE_SSO = "SSO";
    private static final String TYPE_MFA = "MFA";

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void handleBack() {
        // While the verification flow is open, back dismisses that flow instead of leaving the
        // activity.
        if (methodChooser != null) {
            methodChooser.dismiss();
        } else {
            super.handleBack();
        }
    }

    @Override
    protected void parseExtras() {
        // Read before the base class parses its own extras; either value is null when the caller
        // left it out.
        loginType = extras.getString("loginType");
        userName = extras.getString("userName");
        super.parseExtras();
    }

    /**
     * show current account information
     */
    private void showAccountInfo() {

        //  current account
        accountName = AppHelper.getAccount();
        String label = String.format(getString(R.string.label_account), accountName);
        accountView.setText(label);

        //  username (display)
        String userDisplayName = AppHelper.getDisplayName();
        label = String.format(getString(R.string.label_login_name), userDisplayName);
        usernameView.setText(label);

        //  logo
        logoView.setText(AppHelper.getAvatarInitials(userDisplayName));
    }

    @Override
    protected void onLoggedIn() {
        // showAccountInfo must run first because it sets accountName, which checkAccountMatch
        // compares.
        showAccountInfo();
        checkAccountMatch();

        // sdkService is assigned only here, so the login chain relies on onLoggedIn having run
        // first.
        sdkService = SDKServiceFactory.getInstance().getService(getApplicationContext());
    }

    @Click(R.id.btn_thirdparty_login)
    void onLoginButtonClicked() {
        // Hides the SSO prompt for the rest of the chain; only checkAccountMatch makes it visible.
        ssoLayout.setVisibility(View.GONE);
        loadAppId();
    }

    private void checkAccountMatch() {

        // For MFA requests the signed-in account must equal the requested user name, ignoring
        // case. "Alice" against "alice" shows the prompt, while an empty account or a null user
        // name goes to handleError with ACCOUNT_ERROR.
        if (TYPE_MFA.equals(loginType)) {
            if (TextUtils.isEmpty(accountName) || !accountName.equalsIgnoreCase(userName)) {
                handleError(ClientError.ACCOUNT_ERROR);
            } else {
                ssoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ssoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get app id
     */
    private void loadAppId() {
        // Cancelling the progress dialog cancels the request and backs out of the activity. On
        // success the progress is not dismissed and the next step shows its own; only the failure
        // path dismisses it here.
        final AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<String>() {
            @Override
            public void onPreExecute() {
                showProgress(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        executor.cancel();
                        handleBack();
                    }
                });
            }

            @Override
            public String onExecute() throws Exception {
                return sdkService.getAppId(apiKey);
            }

            @Override
            public void onSuccess(String appId) {
                // Kept for the SSO request in loadSsoResult.
                ThirdPartySsoActivity.this.appId = appId;
                loadAccountList();
            }

            @Override
            public void onFail(Exception e) {
                dismissProgress();

                SDKError sdkError = ErrorUtils.createError("fail to load data",e);
                handleError(sdkError);
            }
        });
    }

    /**
     * load accountList
     */
    private void loadAccountList() {
        final AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<List<AppAccountInfo>>() {
            @Override
            public void onPreExecute() {
                showProgress(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        executor.cancel();
                        handleBack();
                    }
                });
            }

            @Override
            public List<AppAccountInfo> onExecute() throws Exception {
                return sdkService.getAccountList(apiKey);
            }

            @Override
            public void onSuccess(List<AppAccountInfo> result) {

                // A null or empty list is handled as a failure, and onFail then passes null as the
                // exception to ErrorUtils.createError.
                if (CollectionUtils.isEmpty(result)) {
                    onFail(null);
                } else {

                    // Shows the account picker. Choosing entry index stores that account and moves
                    // on to the strategy, and dismissing the dialog backs out.
                    ChoiceItemDialogFragment dialogFragment = AccountChoiceHelper
                            .showAccountChoice(
                                    ThirdPartySsoActivity.this
                                    , getString(R.string.label_choice_account)
                                    , result
                                    , new ChoiceItemDialogFragment.OnItemSelectListener() {
                                        @Override
                                        public void onItemSelected(int index) {
                                            accountInfo = result.get(index);
                                            loadVerifyStrategy();
                                        }
                                    }
                                    , new AbstractDialogFragment.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            handleBack();
                                        }
                                    }
                            );

                    // The progress is removed only when the picker returned a dialog; otherwise it
                    // stays up.
                    if (dialogFragment != null) {
                        dismissProgress();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                dismissProgress();

                SDKError sdkError = ErrorUtils.createError("fail to load account list",e);
                handleError(sdkError);
            }
        });

    }

    /**
     * load verify strategy
     */
    private void loadVerifyStrategy() {
        final AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<AppVerifyStrategy>() {
            @Override
            public void onPreExecute() {
                showProgress(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        executor.cancel();
                        handleBack();
                    }
                });
            }

            @Override
            public AppVerifyStrategy onExecute() throws Exception {
                return sdkService.getSsoStrategy(apiKey);
            }

            @Override
            public void onSuccess(AppVerifyStrategy strategy) {

                // The controller is stored so that back presses can dismiss it. Only a non-null
                // return from start dismisses the progress.
                methodChooser = new MfaFlowController();
                if (methodChooser.start(ThirdPartySsoActivity.this
                        , strategy
                        , getString(R.string.label_choice_verify_method)
                        , new MfaFlowController.VerifyCallback() {
                            @Override
                            public void onSuccess(List<MfaMethod> result) {
                                mfaMethods = result;

                                // Clearing the field before moving on restores the normal back
                                // handling in handleBack.
                                methodChooser = null;

                                loadSsoResult();
                            }

                            @Override
                            public void onError(SDKError sdkError) {
                                dismissProgress();

                                methodChooser = null;
                                handleError(sdkError);
                            }

                            @Override
                            public void onDeny() {
                                // A denial is reported as an ACCOUNT_DENY error through the same
                                // path as other errors.
                                onError(ClientError.ACCOUNT_DENY);
                            }

                            @Override
                            public void onCancel() {
                                dismissProgress();

                                methodChooser = null;
                                handleBack();
                            }
                        }) != null) {
                    dismissProgress();
                }
            }

            @Override
            public void onFail(Exception e) {
                dismissProgress();

                SDKError sdkError = ErrorUtils.createError("fail to load strong verify list",e);
                handleError(sdkError);
            }
        });
    }

    /**
     * load sso result
     */
    private void loadSsoResult() {
        final AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<SsoResultBean>() {
            @Override
            public void onPreExecute() {
                showProgress(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Unlike the earlier steps, cancelling here reports a cancellation to the
                        // caller through sendCancel instead of calling handleBack.
                        executor.cancel();
                        sendCancel();
                    }
                });
            }

            @Override
            public SsoResultBean onExecute() throws Exception {
                UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);
                // getUserInfo is used without a check, so a signed-in user is required here.
                String userTgc = userSession.getUserInfo().getTgc();

                // Combines the app id from loadAppId, the picked account's entity id and the TGC
                // of the session user.
                return sdkService.callonApps(appId, accountInfo.getSlaveAccountEntityId(), userTgc);
            }

            @Override
            public void onSuccess(SsoResultBean ssoResult) {

                // save info
                ticket = ssoResult.getTicket();
                sdkTicket = ssoResult.getSdkTicket();
                sessionId = ssoResult.getSessionId();

                // notify server
                finishWithResult(PushResultState.SUCCEED, null);
            }

            @Override
            public void onFail(Exception e) {
                dismissProgress();

                SDKError sdkError = ErrorUtils.createError("fail to load data",e);
                handleError(sdkError);
            }
        });
    }


    /**
     * This pushes the audit result (account, api key, verified methods, state) and then delivers
     * the outcome by state. error is used for FAILED; when the push itself fails, it is reported
     * in place of a missing error.
     */
    private void finishWithResult(final PushResultState state, final SDKError error) {

        AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<String>() {
            @Override
            public void onPreExecute() {
                showProgress(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sendCancel();
                    }
                });
            }

            @Override
            public String onExecute() throws Exception {
                PushResultParam param = new PushResultParam();
                // The audit record names the picked app account, not the signed-in account.
                param.setAccountName(accountInfo.getAccountName());
                param.setClientApiKey(apiKey);
                param.setMethods(mfaMethods);
                param.setStatus(state);

                sdkService.pushAuditResult(param);

                return null;
            }

            @Override
            public void onSuccess(String success) {
                dismissProgress();

                // The outcome is delivered only after the push succeeds. If the push fails, onFail
                // runs instead and, with no error passed as in the SUCCEED call here, reports the
                // push failure in place of the success bundle.
                switch (state) {
                    case SUCCEED:
                        Bundle bundle = new Bundle();
                        // The SSO ticket goes under the "token" key; "username" holds the
                        // signed-in account and "accountName" holds the picked app account.
                        bundle.putString("token", ticket);
                        bundle.putString("sdkTicket", sdkTicket);
                        bundle.putString("username", accountName);
                        bundle.putString("accountName", accountInfo.getAccountName());
                        bundle.putString("sessionId", sessionId);
                        sendSuccess(bundle);
                        break;
                    case FAILED:
                        handleError(error);
                        break;
                    case CANCEL:
                        sendCancel();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(Exception e) {
                dismissProgress();
                // The passed error takes precedence; the push failure is reported only when no
                // error was given.
                handleError(error != null ? error : ErrorUtils.createError("fail to push audit result", e));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as ThirdPartySsoVerifyActivity, and both classes bind the same view
        // ids.
        return R.layout.act_thirdpartysso;
    }

    @Override
    protected String getIntentAction() {
        // Differs from the action returned by ThirdPartySsoVerifyActivity.
        return "com.priverel.sdk.sso.result";
    }
}

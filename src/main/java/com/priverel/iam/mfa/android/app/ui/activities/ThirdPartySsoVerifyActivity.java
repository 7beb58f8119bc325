/*
 * Verifies the signed-in user with the one MFA method the caller names and returns the outcome.
 * After login, the current account must match the requested user name. The login button then
 * checks that the app id exists, runs the method through MfaClient in SDK verify mode, and on
 * success pushes an audit record before returning an empty success bundle. Verification errors go
 * to handleError, and a cancelled verification goes to sendCancel.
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
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.params.PushResultParam;
import com.daltalix.sdk.core.biz.entity.params.PushResultState;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.widget.CircleTextImageView;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.Mode;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.sdk.a.ClientError;
import com.priverel.iam.mfa.android.sdk.a.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Activity for third party sso app
 *
 */
@EActivity
public class ThirdPartySsoVerifyActivity extends ThirdPartyBaseActivity {

    @ViewById(R.id.tv_thirdparty_account)
    TextView accountView;

    @ViewById(R.id.tv_thirdparty_username)
    TextView usernameView;
    @ViewById(R.id.iv_thirdparty_logo)
    CircleTextImageView logoView;

    @ViewById(R.id.ll_thirdpartysso)
    LinearLayout ssoLayout;

    /**
     * Created in onLoggedIn and used by loadAppId and by the audit push.
     */
    private ISDKService sdkService;

    /**
     * This is set from the "mfaMethod" extra and stays null when that extra is absent, empty or
     * names no method.
     */
    private MfaMethod mfaMethod;

    /**
     * Holds at most the one parsed method, or nothing, and is sent as the method list of the audit
     * record.
     */
    private List<MfaMethod> mfaMethods = new ArrayList<>();

    /**
     * userName comes from the launch extras; accountName is the signed-in account, set in
     * showAccountInfo.
     */
    private String userName, accountName;

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void handleBack() {
        super.handleBack();
    }

    @Override
    protected void parseExtras() {
        // Read before the base class parses its own extras.
        userName = extras.getString("userName");
        String methodName = extras.getString("mfaMethod");
        if (!TextUtils.isEmpty(methodName)) {
            // valueOf is case-sensitive. A name that matches no MfaMethod constant leaves the
            // method null, which the verification answers as an unsupported method.
            try {
                mfaMethod = MfaMethod.valueOf(methodName);
                // Clearing first keeps the list at a single entry even if parseExtras runs more
                // than once.
                mfaMethods.clear();
                mfaMethods.add(mfaMethod);
            } catch (IllegalArgumentException e) {
                mfaMethod = null;
            }
        }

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
        showAccountInfo();
        // showAccountInfo runs first because it sets accountName, which checkAccountMatch
        // compares.
        checkAccountMatch();

        sdkService = SDKServiceFactory.getInstance().getService(getApplicationContext());
    }

    @Click(R.id.btn_thirdparty_login)
    void onLoginButtonClicked() {
        ssoLayout.setVisibility(View.GONE);
        loadAppId();
    }

    private void checkAccountMatch() {

        // Unlike ThirdPartySsoActivity, the match is required for every request. "Bob" against
        // "bob" shows the prompt, while an empty account or a missing user name ends in
        // ACCOUNT_ERROR.
        if (TextUtils.isEmpty(accountName) || !accountName.equalsIgnoreCase(userName)) {
            handleError(ClientError.ACCOUNT_ERROR);
        } else {
            ssoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get app id
     */
    private void loadAppId() {
        // Cancelling the progress dialog cancels the request and backs out. On success the
        // progress is not dismissed here.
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

                // The app id is only checked for presence and is not stored. A null or empty id
                // fails like a failed load.
                if (!TextUtils.isEmpty(appId)) {
                    startVerify();
                } else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(Exception e) {
                dismissProgress();

                SDKError sdkError = ErrorUtils.createError("fail to load data", e);
                handleError(sdkError);
            }
        });
    }

    /**
     * do verify
     */
    private void startVerify() {
        VerifyOptions options = new VerifyOptions()
                .setShowProgress(false)
                .setMode(Mode.SDK_VERIFY);
        // Verification runs for the session user id with the method parsed from the extras.
        MfaClient.startWithOptions(this, currentUserId(), mfaMethod, options,
                new MfaHandler() {
                    @Override
                    public void onSuccess() {
                        // Only a successful verification pushes an audit record; errors and
                        // cancels return without one.
                        finishWithResult(PushResultState.SUCCEED, null);
                    }

                    @Override
                    public void onError(SDKError sdkError) {
                        handleError(sdkError);
                    }

                    @Override
                    public void onCancel() {
                        sendCancel();
                    }
                });
    }

    public String currentUserId() {
        // Read from the shared UserSession on each call.
        UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);
        // getUserInfo is used unchecked, so a signed-in user is required.
        return userSession.getUserInfo().getUserId();
    }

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
                // The audit record names the requested userName from the extras, which matched the
                // signed-in account when case is ignored.
                param.setAccountName(userName);
                param.setClientApiKey(apiKey);
                param.setMethods(mfaMethods);
                param.setStatus(state);

                // If this throws, onFail reports the push failure and the success result is never
                // sent.
                sdkService.pushAuditResult(param);

                return null;
            }

            @Override
            public void onSuccess(String success) {
                dismissProgress();

                switch (state) {
                    case SUCCEED:
                        // The success bundle is sent with no entries.
                        Bundle bundle = new Bundle();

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
                // The passed error takes precedence over the push failure.
                handleError(error != null ? error : ErrorUtils.createError("fail to push audit result", e));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as ThirdPartySsoActivity, so both classes bind the same view ids.
        return R.layout.act_thirdpartysso;
    }

    @Override
    protected String getIntentAction() {
        // Differs from the action returned by ThirdPartySsoActivity.
        return "com.priverel.sdk.sso.verify.result";
    }
}

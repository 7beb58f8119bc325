/*
 * Completes a third-party verification request once the user is logged in. onLoggedIn gets the SDK
 * service and the request's action. loadVerifyStrategy then fetches the verify strategy off the
 * main thread and hands it to an MfaFlowController, which lets the user pick and complete verify
 * methods. On success the chosen methods are pushed back through submitResult and success is
 * reported; errors go to handleError and cancels go back. methodPicker is set while the picker is
 * open and cleared by each of its callbacks, and handleBack checks it.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.DialogInterface;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategy;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.params.RequestResultState;
import com.daltalix.sdk.core.biz.entity.params.RequestThirdPartyVerifyResultParam;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.MfaFlowController;
import com.priverel.iam.mfa.android.sdk.a.ClientError;
import com.priverel.iam.mfa.android.sdk.a.ErrorUtils;

import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity
public class ThirdPartyVerifyActivity
    extends ThirdPartyBaseActivity {

    /**
     * Read from the "action" extra; sent as the strategy action and again as the result code.
     */
    private String action;

    /**
     * Set in onLoggedIn; both service calls below use it, so neither may run before login has
     * completed.
     */
    private ISDKService sdkService;

    private MfaFlowController methodPicker;

    /**
     * Filled by the picker's success callback just before submitResult, which sends these methods
     * with the result.
     */
    private List<MfaMethod> selectedMethods;

    @Override
    protected void handleBack() {
        // While the picker is open, back closes the picker instead of leaving the activity.
        if (methodPicker != null) {
            methodPicker.dismiss();
        } else {
            super.handleBack();
        }
    }

    @Override
    protected void onLoggedIn() {
        // Runs once the login succeeds. If the "action" extra is absent, a null
        // action is passed to getVerifyStrategy.
        sdkService = SDKServiceFactory.getInstance().getService(getApplicationContext());
        action = extras.getString("action");
        loadVerifyStrategy();
    }

    /**
     * 加载验证列表
     */
    private void loadVerifyStrategy() {
        final AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<AppVerifyStrategy>() {
            @Override
            public AppVerifyStrategy onExecute() throws Exception {
                return fetchStrategy();
            }

            @Override
            public void onSuccess(AppVerifyStrategy strategy) {
                startVerifyChoice(strategy);
            }

            @Override
            public void onPreExecute() {
                // Cancelling the progress dialog cancels the fetch and then leaves as a back press
                // would.
                showProgress(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        executor.cancel();
                        handleBack();
                    }
                });
            }

            public void startVerifyChoice(AppVerifyStrategy strategy) {
                methodPicker = new MfaFlowController();
                Object verifyHandler = methodPicker.start(ThirdPartyVerifyActivity.this, strategy, getString(R.string.label_choice_verify_method),
                    new MfaFlowController.VerifyCallback() {
                        @Override
                        public void onSuccess(List<MfaMethod> methods) {
                            selectedMethods = methods;
                            methodPicker = null;
                            submitResult(RequestResultState.SUCCEED, null);
                        }

                        @Override
                        public void onError(SDKError error) {
                            dismissProgress();
                            methodPicker = null;
                            handleError(error);
                        }

                        @Override
                        public void onDeny() {
                            // A denial is handled as an error carrying ClientError.ACCOUNT_DENY,
                            // so it also dismisses progress and clears methodPicker.
                            onError(ClientError.ACCOUNT_DENY);
                        }

                        @Override
                        public void onCancel() {
                            dismissProgress();
                            methodPicker = null;
                            handleBack();
                        }
                    });

                // The progress dialog from onPreExecute is closed here only when start returns a
                // handler; when it returns null, the dialog stays up until a later step dismisses
                // it.
                if (verifyHandler != null) {
                    dismissProgress();
                }
            }

            @Override
            public void onFail(Exception e) {
                dismissProgress();
                // A failed fetch becomes an SDKError that wraps the exception.
                SDKError error = ErrorUtils.createError("fail to load strong verify list", e);
                handleError(error);
            }

            public AppVerifyStrategy fetchStrategy() throws Exception {
                return sdkService.getVerifyStrategy(apiKey, action);
            }
        });
    }

    private void submitResult(final RequestResultState state, final SDKError error) {
        final AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<String>() {
            @Override
            public String onExecute() throws Exception {
                return pushResult();
            }

            @Override
            public void onSuccess(String result) {
                onResultPushed(result);
            }

            @Override
            public void onPreExecute() {
                // Cancelling the dialog during the push cancels it and reports a cancel instead.
                showProgress(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        executor.cancel();
                        sendCancel();
                    }
                });
            }

            public void onResultPushed(String result) {
                dismissProgress();

                // The reported outcome follows the state passed in, not anything the push
                // returned; a state not listed here does nothing.
                switch (state) {
                    case SUCCEED:
                        sendSuccess(null);
                        break;
                    case FAILED:
                        handleError(error);
                        break;
                    case CANCEL:
                        sendCancel();
                        break;
                }
            }

            @Override
            public void onFail(Exception e) {
                dismissProgress();
                // An error passed in takes priority; otherwise the push exception is wrapped into
                // a new SDKError.
                handleError(error != null ? error : ErrorUtils.createError("fail to push verify result", e));
            }

            public String pushResult() throws Exception {
                RequestThirdPartyVerifyResultParam params = new RequestThirdPartyVerifyResultParam();
                // The action extra doubles as the request code; the service call's return value is
                // ignored and null is returned.
                params.setCode(action);
                params.setClientApiKey(apiKey);
                params.setMethods(selectedMethods);
                params.setStatus(state);
                sdkService.pushThirdPartyVerifyResult(params);
                return null;
            }
        });
    }

    @Override
    protected String getIntentAction() {
        return "com.priverel.sdk.verify.result";
    }
}

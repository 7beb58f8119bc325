/*
 * Runs the username and password login screen. On creation and on each new intent,
 * refreshLoginState either starts a silent gesture check for a user who is already logged in and
 * has a gesture enrolled, or fills in the stored account and sets a default tenant. A login click
 * calls authService.login through AsyncExecutor behind a loading dialog. The result then passes
 * through a password-policy warning, phone binding or SMS verification screens, and gesture
 * enrollment before enterHome. The fields authService, tenantInfo, isEnable and
 * gestureVerifyStarted are shared between the lifecycle callbacks, the login callbacks and the
 * listener methods this activity implements itself.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.utils.InputEnableController;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.core.widget.ClearAbleEditText;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.LoginManager;
import com.priverel.iam.mfa.android.app.helper.callback.LoadingCallback;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.SimpleOptions;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.model.TenantInfo;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.model.params.UserCheckType;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * Every field and IME listener is bound to this one instance, so each callback compares the View
 * argument against usernameInput or passwordInput to tell which field fired.
 */
@EActivity
public class LoginWithUserNameActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {

    /**
     * The view fields are assigned in LoginWithUserNameActivity_.onViewChanged after
     * setContentView, so they are null before the layout is set.
     */
    @ViewById(R.id.sv_content)
    ScrollView contentScroll;
    @ViewById(R.id.et_username)
    ClearAbleEditText usernameInput;
    @ViewById(R.id.et_password)
    ClearAbleEditText passwordInput;
    @ViewById(R.id.btn_login)
    Button loginButton;
    @ViewById(R.id.iv_password_search)
    ImageView passwordToggle;
    @ViewById(R.id.ll_root)
    View rootLayout;
    /**
     * The subclass's onActivityResult routes these request codes with literal cases 1 and 2, so
     * changing a value here means changing that switch too.
     */
    private static final int REQUEST_PHONE_BIND = 1;
    private static final int REQUEST_PHONE_VERIFY = 2;
    /**
     * The first global layout pass only records lastKeyboardHeight as a baseline, so later passes
     * have a previous height to compare against.
     */
    private boolean firstLayout = true;
    private int lastKeyboardHeight;
    /**
     * Starts false, which matches the masked input type that initPasswordField sets.
     */
    private boolean passwordVisible;
    private InputEnableController inputController;
    /**
     * Holds the last value InputEnableController reported for the two fields; updateLoginButton
     * combines it with the tenant check.
     */
    private boolean isEnable = false;
    /**
     * Stays null when refreshLoginState takes the gesture branch, because that branch returns
     * before the default tenant is created.
     */
    private TenantInfo tenantInfo;
    /**
     * Set once gesture verification has been started, so onResume skips autoLoginThirdParty and
     * does not run a second route to the home screen.
     */
    private boolean gestureVerifyStarted = false;
    /**
     * Can be null when ServiceLocator has no UserSession; refreshLoginState and onResume return
     * early in that case.
     */
    private UserSession authService;
    /**
     * A new executor is created on each login; the loading dialog's cancel listener cancels
     * whichever executor was created last.
     */
    private AsyncExecutor loginExecutor;

    @Override
    protected void initViews() {
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshLoginState();
    }

    @Override
    public void onBackPressed() {
        clearThirdPartyFlag();
        finish();
    }

    private void setupViews() {
        // The password field is configured first and listeners are bound next. Login state comes
        // last, so the account text it may set reaches fields that already have their listeners.
        initPasswordField();
        bindListeners();
        refreshLoginState();
    }

    private void refreshLoginState() {
        // The session is fetched again on every refresh. Without a session nothing is pre-filled
        // and tenantInfo stays as it was.
        authService = ServiceLocator.getInstance().get(UserSession.class);
        if (authService == null) return;

        String enterType = CacheManager.getInstance().getString("enter_type", CacheManager.TYPE_PREFERENCES);

        // 已登录且已设置手势时，直接进行手势验证
        if (!TextUtils.isEmpty(enterType) && authService.isLoggedIn() && isGestureEnabled()) {
            verifyGestureLogin();
            gestureVerifyStarted = true;
            return;
        }

        String username = authService.getUserInfo().getAccount();
        // An empty stored account leaves the username field unchanged.
        if (!TextUtils.isEmpty(username)) {
            usernameInput.setText(username);
        }

        // This default tenant is what makes tenantInfo non-null, so the login button can be
        // enabled; its display name is never set here.
        tenantInfo = new TenantInfo();
        tenantInfo.setCode("default");
    }


    private void initPasswordField() {
        // togglePasswordVisibility repeats this input type and typeface pair when it hides the
        // password again, so the two places must stay in step.
        passwordInput.setInputType(129);
        passwordInput.setTypeface(Typeface.DEFAULT);
    }

    private void bindListeners() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Touch and editor-action listeners on both fields move touch focusability between them.
        // The text and focus listeners on the password field control the visibility toggle.
        usernameInput.setOnTouchListener(this);
        usernameInput.setOnEditorActionListener(this);
        passwordInput.setOnTouchListener(this);
        passwordInput.setOnEditorActionListener(this);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);

        EditText[] texts = {usernameInput, passwordInput};
        // The controller watches both EditTexts and reports one enabled flag through the callback;
        // that flag feeds the login button via isEnable.
        inputController = new InputEnableController(this, texts, new InputEnableController.OnTargetEnableChangedListener() {
            @Override
            public void onTargetEnableChanged(boolean enable) {
                isEnable = enable;
                updateLoginButton();
            }
        }, false);
    }

    private void updateLoginButton() {
        // The button needs the controller's flag plus either a tenant or the fixed credential
        // pair. For example, a true flag with tenantInfo null, after the gesture branch, enables
        // it only for that fixed pair.
        boolean loginEnabled = isEnable && (tenantInfo != null || isDefaultCredentials());
        loginButton.setEnabled(loginEnabled);
    }

    @Click(R.id.btn_login)
    void performLogin() {
        // When the fields hold the fixed credential pair, the button opens the server settings
        // screen and no login request is made.
        if (isDefaultCredentials()) {
            goToServerSettings();
            return;
        }

        loginExecutor = new AsyncExecutor();
        // Through LoadingCallback, onPreExecute shows the loading dialog, onExecute performs the
        // login and onSuccess receives its return value as an Object.
        loginExecutor.execute(new LoadingCallback(this) {

            @Override
            public Object onExecute() throws Exception {
                return doLogin();
            }

            @Override
            public void onSuccess(Object object) {
                // The cast is valid because onExecute returns the UserInfo from doLogin.
                UserInfo info = (UserInfo) object;
                onResult(info);
            }

            @Override
            public void onPreExecute() {
                showLoginDialog();
            }

            public UserInfo doLogin() {
                // The tenant code and name are sent only when tenantInfo exists; the username and
                // password are sent as typed, without trimming.
                UserLoginParam loginParam = new UserLoginParam();
                if (tenantInfo != null) {
                    loginParam.setTenantCode(tenantInfo.getCode());
                    loginParam.setTenantName(tenantInfo.getDisplayName());
                }
                loginParam.setUserName(usernameInput.getText().toString());
                loginParam.setPassword(passwordInput.getText().toString());
                return authService.login(loginParam);
            }

            public void onResult(final UserInfo info) {
                // LoadingCallback's own success handling runs before the password policy is
                // checked.
                super.onSuccess(info);
                final UserInfo.PwdPolicy pwdPolicy = info.getPwdPolicy();
                // A failing policy shows a warning whose confirm task either continues the login,
                // when isEnableLogin allows it, or turns login off on the session. Only the
                // continue path dismisses the activity's dialog.
                if (pwdPolicy != null && !pwdPolicy.isPass()) {
                    Dialog dialog = DialogHelper.getInstance().createSureDialogWithCallback(LoginWithUserNameActivity.this,
                            R.string.label_warn, pwdPolicy.getTip(), Gravity.LEFT, false, new Task() {
                        @Override
                        public void execute() {
                            if (pwdPolicy.isEnableLogin()) {
                                LoginWithUserNameActivity.this.dismissDialog();
                                handleLoginResult(info);
                            } else {
                                authService.setLoginEnabled(false);
                            }

                        }
                    });

                    LoginWithUserNameActivity.this.showDialog(dialog);

                } else {
                    // With no policy, or a passing one, the loading dialog is dismissed and the
                    // result is routed at once.
                    LoginWithUserNameActivity.this.dismissDialog();
                    handleLoginResult(info);
                }
            }

        });
    }

    private void showLoginDialog() {
        Dialog dialog = DialogHelper.getInstance().createLoadingDialog(this, getString(R.string.msg_loging));
        // Cancelling the loading dialog cancels the running login. loginExecutor is assigned
        // before execute, so it is set when this listener can fire.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loginExecutor.cancel();
            }
        });

        showDialog(dialog);
    }

    @OnActivityResult(REQUEST_PHONE_BIND)
    void onPhoneBindResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, including backing out, logs the user out through
        // abortLogin.
        if (resultCode == Activity.RESULT_OK) {
            // 短信绑定成功,继续流程
            proceedAfterLogin();
        } else {
            abortLogin(true);
        }
    }

    void goToServerSettings() {
        RedirectUtils.goActivity(this, SettingServerActivity_.class);
    }

    @OnActivityResult(REQUEST_PHONE_VERIFY)
    void onPhoneVerifyResult(int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // 短信验证成功,继续流程
            proceedAfterLogin();
        } else {
            abortLogin(true);
        }
    }

    private void verifyGestureLogin() {
        // The check runs silently, without a progress indicator or cancel option. Success goes
        // home. Cancel only releases a pending LoginManager caller and keeps this screen, with no
        // logout.
        VerifyOptions options = new VerifyOptions().setCancelable(false).setVerifiable(false).setShowProgress(false).setSilent(true);
        ActionDispatcher.getInstance().startAction(options, new ActionDispatcher.ActionCallback() {

            @Override
            public void onSuccess() {
                enterHome();
            }

            @Override
            public void onCancel() {
                clearThirdPartyFlag();
            }
        });
    }


    private void handleLoginResult(UserInfo info) {
        // Checks run in this order: trusted status, then bind status, then check type. An
        // untrusted user with no bound phone is sent to binding with the back button hidden.
        if (info.isTrustStatus()) {
            proceedAfterLogin();
        } else if (!info.isBindStatus()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("back_btn_visible", false);
            RedirectUtils.goActivityForResult(this, UserProfilePhoneBindOperationActivity_.class, bundle, REQUEST_PHONE_BIND);
        } else {
            // Example: isTrustStatus false, isBindStatus true and getCheckType null goes straight
            // to proceedAfterLogin.
            UserCheckType checkType = info.getCheckType();
            if (checkType != null) {
                switch (checkType) {
                    case SMS_BIND:
                        String mobile = info.getMobile();
                        Bundle bundle = new Bundle();
                        // The verify screen gets the stored mobile number, the back button hidden
                        // and a trust flag set to true.
                        bundle.putString("phone", mobile);
                        bundle.putBoolean("back_btn_visible", false);
                        bundle.putBoolean("boolean_trust", true);
                        RedirectUtils.goActivityForResult(this,UserProfilePhoneVerifyOperationActivity_.class, bundle, REQUEST_PHONE_VERIFY);
                        break;
                    default:
                        // Any other check type starts no next step, so the user stays on this
                        // screen with the loading dialog already dismissed.
                        break;
                }
            } else {
                proceedAfterLogin();
            }
        }
    }

    private void proceedAfterLogin() {
        // A user with a gesture already enrolled goes home; otherwise enrollment starts first.
        if (isGestureEnabled()) {
            enterHome();
        } else {
            startGestureSetup();
        }
    }

    private void startGestureSetup() {
        // Enrollment cannot be cancelled from inside. If it is cancelled anyway, the user is
        // logged out through abortLogin.
        SimpleOptions options = new SimpleOptions().setCancelable(false).setVerifiable(false);
        MfaClient.startSimple(this, getCurrentUser().getUserId(), MfaMethod.GESTURE, options, new MfaHandler() {
            @Override
            public void onSuccess() {
                // A successful enrollment shows a confirmation toast before going home.
                showToast(R.string.msg_g_register_success);
                enterHome();
            }

            @Override
            public void onCancel() {
                abortLogin(true);
            }
        });
    }

    /**
     * logoutInBackground runs in the background, so clearThirdPartyFlag can run before the logout
     * has finished.
     */
    private void abortLogin(boolean hasError) {
        logoutInBackground(hasError);
        clearThirdPartyFlag();
    }

    @Background
    void logoutInBackground(boolean error) {
        AppHelper.logout(error);
    }

    private boolean isGestureEnabled() {
        // Fetches the session lazily so the method still works when called before
        // refreshLoginState has set authService.
        if (authService == null) {
            authService = ServiceLocator.getInstance().get(UserSession.class);
        }

        return MfaClient.hasEnroll(this, authService.getUserInfo().getUserId(), MfaMethod.GESTURE);
    }

    private void autoLoginThirdParty() {
        // Auto-entry needs enter_type to equal the third-party value, plus a logged-in session and
        // an enrolled gesture.
        String enterType = CacheManager.getInstance().getString("enter_type", CacheManager.TYPE_PREFERENCES);
        // 第三方入口进入且已登录时，直接进入首页
        if (TextUtils.equals(enterType, "enter_type_thirdparty")&&authService.isLoggedIn() && isGestureEnabled()) {
            // While the dispatcher is busy, entry waits for its callback: success goes home, and
            // an error is passed to ErrorHandler while the screen stays.
            if (ActionDispatcher.getInstance().isBusy()) {
                ActionDispatcher.getInstance().register(new ActionDispatcher.ActionCallback() {

                    @Override
                    public void onSuccess() {
                        enterHome();
                    }

                    @Override
                    public void onError(SDKError error) {
                        ErrorHandler.handleSdkError(error);
                    }
                });
            } else {
                enterHome();
            }
        }
    }

    private boolean isDefaultCredentials() {
        // Both fields are trimmed before comparing, so surrounding spaces still match the fixed
        // pair.
        String user = usernameInput.getText().toString().trim();
        String pass = passwordInput.getText().toString().trim();

        return TextUtils.equals(user, "monster") && TextUtils.equals(pass, "iam");
    }

    private void enterHome() {
        // Push registration runs first in both branches. A pending LoginManager login is finished
        // and reported as a success; otherwise HomeActivity_ is opened before this activity
        // finishes.
        AppHelper.registerPush();
        if (LoginManager.getInstance().isLoginInProgress()) {
            finish();
            LoginManager.getInstance().onLoginFinished(true);
        } else {
            RedirectUtils.goActivity(LoginWithUserNameActivity.this, HomeActivity_.class);
            finish();
        }
    }

    private void clearThirdPartyFlag() {
        // Does nothing unless LoginManager has a login in progress; in that case the login is
        // reported as not successful.
        if (LoginManager.getInstance().isLoginInProgress()) {
            LoginManager.getInstance().onLoginFinished(false);
        }
    }


    @Click(R.id.iv_password_search)
    void togglePasswordVisibility() {
        // Changing the input type can move the caret, so both branches set the selection back to
        // the end of the text. Only the hide branch resets the typeface.
        if (passwordVisible) {
            passwordInput.setInputType(129);
            passwordInput.setTypeface(Typeface.DEFAULT);
            Editable text = passwordInput.getText();
            Selection.setSelection(text, text.length());
            passwordVisible = false;
            passwordToggle.setImageResource(R.drawable.ic_password_hidden);
        } else {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable text = passwordInput.getText();
            Selection.setSelection(text, text.length());
            passwordVisible = true;
            passwordToggle.setImageResource(R.drawable.ic_password_show);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the touched field stays focusable in touch mode. Returning false lets the touch go
        // on to normal focus and cursor handling.
        if (v == usernameInput) {
            usernameInput.setFocusableInTouchMode(true);
            passwordInput.setFocusableInTouchMode(false);
        } else if (v == passwordInput) {
            usernameInput.setFocusableInTouchMode(false);
            passwordInput.setFocusableInTouchMode(true);
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // Keyboard height is the root view height minus the visible frame height. For example, a
        // root of 1920 with a visible frame from 0 to 1200 gives 720.
        Rect rect = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(rect);
        int screenHeight = rootLayout.getRootView().getHeight();

        int keyboardHeight = screenHeight - (rect.bottom - rect.top);

        // The first pass only stores the baseline, because there is no earlier height to compare
        // it with.
        if (firstLayout) {
            firstLayout = false;
            lastKeyboardHeight = keyboardHeight;
            return;
        }

        // A growing height scrolls down. A height under 100 that has not grown scrolls up. Any
        // other change scrolls down.
        if (keyboardHeight > lastKeyboardHeight) {
            // 键盘弹出
            scrollToBottom();
        } else if (keyboardHeight < 100) {
            // 键盘收起
            scrollToTop();
        } else {
            // 键盘高度变化
            scrollToBottom();
        }

        lastKeyboardHeight = keyboardHeight;
    }

    private void scrollToBottom() {
        // The scroll is posted to the handler so it runs after the current layout pass, not inside
        // it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                contentScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void scrollToTop() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                contentScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Next or Done on the username field makes only the password field focusable in touch
        // mode. On the password field it starts performLogin directly. Returning false keeps the
        // IME's default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            if (v == usernameInput) {
                usernameInput.setFocusableInTouchMode(false);
                passwordInput.setFocusableInTouchMode(true);
            } else if (v == passwordInput) {
                performLogin();
            }

        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // onFocusChange also sets this visibility, so whichever of the two callbacks fires last
        // decides whether the toggle shows.
        if (s.length() == 0) {
            passwordToggle.setVisibility(View.GONE);
        } else {
            passwordToggle.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the password field is registered for focus changes here, so focus changes in the
        // username field do not reach this listener.
        if (v == passwordInput) {
            if (hasFocus) {
                passwordToggle.setVisibility(View.VISIBLE);
            } else {
                passwordToggle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.login_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_with_username;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is fetched again because refreshLoginState may have run while none was
        // registered.
        if (authService == null) {
            authService = ServiceLocator.getInstance().get(UserSession.class);
        }

        if (authService == null) return;

        // Auto-entry is skipped without a cache context, or when refreshLoginState has already
        // started gesture verification.
        if (CacheManager.getInstance().hasContext() && !gestureVerifyStarted) {
            autoLoginThirdParty();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is null if bindListeners never ran, so it is released only when it exists
        // and before super.onDestroy.
        if (inputController != null) {
            inputController.release();
        }
        super.onDestroy();
    }
}

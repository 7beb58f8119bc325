/*
 * Gesture password settings screen with one action. A tap on the modify item goes through the
 * ActionDispatcher; on its success, a gesture MFA flow starts for the session user, and a success
 * toast shows when that flow succeeds.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 手势密码设置
 */
@EActivity
public class GestureSettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_gesture;
    }

    @Override
    protected void initViews() {

    }

    @Click(R.id.mp_update_g)
    void onModifyGestureClick() {

        ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
            @Override
            public void onSuccess() {
                // This runs only when the dispatcher calls onSuccess.
                modifyGesture();
            }
        });

    }

    /**
     * 修改手势密码
     */
    private void modifyGesture() {
        // 启动验证手势
        UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);
        // The session must hold a user, or getUserInfo() breaks here.
        MfaClient.startSimple(this, userSession.getUserInfo().getUserId(), MfaMethod.GESTURE, null, new MfaHandler() {
            @Override
            public void onSuccess() {
                // Shown only on success; a failed flow gets no message from this handler.
                showToast(R.string.msg_modify_success);
            }
        });
    }


}

/*
 * Gesture verification screen. On setup it sets the switch control's visibility from the verify
 * parameters and starts GesturePrintManager verification, which reports to the inherited
 * authListener; it releases the manager on destroy. A retry deletes the saved gesture and then
 * hands over to the base class retry, while the switch control goes to that retry directly.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.view.View;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.sdk.gestureprint.GesturePrintManager;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 生物指纹验证页
 */
@EActivity
public class GesturePrintVerifyActivity extends BaseAuthVerifyActivity {

    @ViewById(R.id.fl_switch)
    View switchView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_gestureprint_verify;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 设置是否可以切换其它方式
        setSwitchVisible(verifyParams.getShowProgress());
        // 开始验证
        GesturePrintManager.getInstance().verify(this, accountId, this.authListener);
    }

    @Override
    protected void onDestroy() {
        GesturePrintManager.getInstance().destroy(this);
        super.onDestroy();
    }

    /**
     * 重新验证
     */
    @Override
    protected void onRetryVerify() {
        // 删除已保存的手势
        MfaClient.delete(this, getCurrentUser().getUserId(), MfaMethod.GESTURE, new MfaHandler() {
            // Only onSuccess is overridden, so the flow continues only after the delete succeeds.
            @Override
            public void onSuccess() {
                // 继续验证
                continueVerify();
            }
        });
    }

    /**
     * 切换其它方式
     */
    @Click(R.id.fl_switch)
    public void onSwitchClick() {
        // Both a tap on switch and a successful delete end in the base retry flow.
        continueVerify();
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.GESTURE;
    }

    /**
     * 设置切换其它方式按钮的可见性
     *
     * @param show true:显示, false:隐藏
     */
    private void setSwitchVisible(boolean show) {
        if (switchView != null) {
            // INVISIBLE, not GONE, so the hidden control still keeps its layout space.
            switchView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void continueVerify() {
        // Calls the base method directly. Calling onRetryVerify() here would re-enter the override
        // above and delete again in a loop.
        super.onRetryVerify();
    }

}

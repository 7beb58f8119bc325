/*
 * Screen that asks the user to confirm one MFA request with the method that request names, and
 * cancels the request on every exit other than success. initViews reads the MfaRecord from the
 * launch intent, and refreshView fills the icon, tip and content from the style mapped to the
 * record's method. The verify button hands the record to MfaHelper.startVerify, whose handler
 * either clears the pending flag and closes, or shows a message and cancels the request. A
 * MfaRecordWrapper event delivered on the main thread swaps in a newer record and redraws.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.MfaRecordPriority;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.bean.CancelStrongVerifyEvent;
import com.priverel.iam.mfa.android.app.helper.bean.MfaRecordWrapper;
import com.priverel.iam.mfa.android.app.helper.MfaHelper;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des: 强认证界面
 */
@EActivity
public class StrongVerifyActivity extends BaseActivity {
    /**
     * 认证方式到UI Style的静态映射表
     */
    private final static Map<MfaMethod, MethodStyle> methodStyles;
    static {
        // Methods without an entry give a null style, which leaves the views and cancelMessage as
        // they were.
        methodStyles = new HashMap<>();
        methodStyles.put(MfaMethod.FACE, new MethodStyle(R.drawable.ic_strongverify_face, R.string.label_option_faceprint));
        methodStyles.put(MfaMethod.VOICE, new MethodStyle(R.drawable.ic_strongverify_voice, R.string.label_option_voiceprint));
        methodStyles.put(MfaMethod.FINGERPRINT, new MethodStyle(R.drawable.ic_strongverify_finger, R.string.label_option_fingerprint));
        methodStyles.put(MfaMethod.NATIVEPASS, new MethodStyle(R.drawable.ic_strongverify_password, R.string.label_option_password));
        methodStyles.put(MfaMethod.MOBILECLICK, new MethodStyle(R.drawable.ic_strongverify_mobile, R.string.label_option_moble));
    }

    /**
     * 认证方式界面model
     */
    public static class MethodStyle implements Serializable {
        /**
         * 图标
         */
        private int iconRes;
        /**
         * 标签
         */
        private int labelRes;

        public MethodStyle(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getLabelRes() {
            return labelRes;
        }
    }

    /**
     * icon图片
     */
    @ViewById(R.id.iv_strongverify_icon)
    ImageView iconView;
    /**
     * 提示文字
     */
    @ViewById(R.id.tv_strongverify_tip)
    TextView tipView;
    /**
     * 内容
     */
    @ViewById(R.id.tv_strongverify_content)
    TextView contentView;

    /**
     * 待认证记录
     */
    private MfaRecord record;
    /**
     * 取消指定的交易提示
     */
    private String cancelMessage;

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so it also fires each time the screen comes back to the front.
        EventBus.getDefault().post(new CancelStrongVerifyEvent());
    }

    @Override
    protected void initViews() {
        // 获取详情
        Bundle extras = getIntent().getExtras();
        // The record is expected as a Serializable extra under MESSAGE_KEY.
        record = (MfaRecord) extras.getSerializable("MESSAGE_KEY");
        refreshView();
    }

    private void refreshView() {
        MethodStyle style = methodStyles.get(record.getMethod());
        if (style != null) {
            iconView.setImageResource(style.getIconRes());
            // The label string fills the placeholder of each template. For a FINGERPRINT record,
            // the tip, the content and the cancel message all name the fingerprint label, and the
            // content also carries the record's app name first.
            String tip = String.format(getString(R.string.label_strongverify_tip), getString(style.getLabelRes()));
            tipView.setText(tip);
            String content = String.format(getString(R.string.label_strongverify_content),record.getAppName(), getString(style.getLabelRes()));
            contentView.setText(content);
            cancelMessage = String.format(getString(R.string.msg_strongverify_cancel), getString(style.getLabelRes()));
        }
    }

    /**
     * 转场动画
     */
    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including those from cancelRequest, so this screen leaves
        // with bottom_out while the screen below uses bottom_silent.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Click(R.id.btn_strongverify_verify)
    void onVerifyClick() {
        MfaHelper.startVerify(MfaRecordPriority.REQUEST_LIST, record, new MfaHandler() {
            @Override
            public void onSuccess() {
                // 本认证处理完毕，允许其它处理
                MfaHelper.setPending(false);
                StrongVerifyActivity.this.finish();
            }

            @Override
            public void onError(SDKError error) {
                showToast(error.getMsg());
                cancelRequest();
            }

            @Override
            public void onCancel() {
                // cancelMessage holds the text built by the last refreshView that found a style.
                showToast(cancelMessage);
                cancelRequest();
            }
        });
    }

    @Click(R.id.tv_strongverify_cancel)
    void onCancelClick() {
        cancelRequest();
    }

    @Click(R.id.iv_strongverify_close)
    void onCloseClick() {
        cancelRequest();
    }

    private void cancelRequest() {
        // Cancels by request id before closing, so every exit other than success tells MfaHelper
        // that the request is dropped.
        MfaHelper.cancel(record.getRequestId());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshStrongVerifyEvent(MfaRecordWrapper event) {
        // Replaces the record shown on this screen; later verify or cancel calls act on the new
        // record's request id.
        record = event.getRecord();
        refreshView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_strongverify;
    }
}

/*
 * A read-only detail screen for one audit record. initViews takes the AuditData stored under the
 * "audit_detail" extra and copies each field into its text view. A failed event shows the yes/no
 * result and also reveals the description; a successful one hides the description. The OK button
 * closes the screen, and the second button opens LoginErrorActivity_.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.model.AuditData;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class AuditDetailActivity extends BaseActivity {

    @ViewById(R.id.tv_operator_name)
    TextView operatorNameView;//操作人名称
    @ViewById(R.id.tv_account_name)
    TextView accountNameView;// 开通MFA 的用户Account name
    @ViewById(R.id.tv_app_name)
    TextView appNameView;// 应用名称
    @ViewById(R.id.tv_event_name)
    TextView eventNameView;// 操作内容
    @ViewById(R.id.tv_operator_date)
    TextView operatorDateView;// 操作时间
    @ViewById(R.id.tv_address)
    TextView addressView;// IP 地址
    @ViewById(R.id.tv_os)
    TextView osView;//操作系统
    @ViewById(R.id.tv_success)
    TextView successView;//是否成功
    @ViewById(R.id.tv_description)
    TextView descriptionView;//异常描述

    private AuditData auditData;

    @Override
    protected int getLayoutId() {
        return R.layout.act_audit_detail;
    }

    @Override
    protected void initViews() {
        // If the extra is absent, auditData is null and bindData leaves every view as the layout
        // defines it.
        auditData = (AuditData) getIntent().getSerializableExtra("audit_detail");
        bindData();
    }

    /**
     * The view fields are filled by AuditDetailActivity_.onViewChanged once content is set, so
     * this must run after the layout exists.
     */
    private void bindData(){
        if(auditData != null){
            operatorNameView.setText(auditData.getOperatorName());
            accountNameView.setText(auditData.getSlaveAccountName());
            appNameView.setText(auditData.getAppName());
            eventNameView.setText(auditData.getEventName());
            // Goes through getOperatorDateStr, so a record with no timestamp shows the current
            // time.
            operatorDateView.setText(auditData.getOperatorDateStr());
            addressView.setText(auditData.getAddress());
            osView.setText(auditData.getOs());
            // Set for every record but made visible only in the failure branch below.
            descriptionView.setText(auditData.getDescription());//异常描述
            if(auditData.isSucceed()){
                successView.setText(R.string.yes);
                descriptionView.setVisibility(View.GONE);
            }else {
                successView.setText(R.string.no);
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Click(R.id.btn_audit_ok)
    void onOkClick(){
        finish();
    }

    @Click(R.id.btn_login_error)
    void onLoginErrorClick(){
        // Passing -1 as the request code to startActivityForResult means no result comes back to
        // this screen.
        launchActivity(LoginErrorActivity_.class, -1);
    }
}

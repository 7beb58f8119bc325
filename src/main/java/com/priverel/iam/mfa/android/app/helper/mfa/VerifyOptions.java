/*
 * Verification options that add silent mode, progress display, environment, flow mode and a record
 * on top of the inherited flags; every setter returns this for chaining. Defaults are not silent,
 * progress shown, RELEASE environment and SSO_LOGIN mode, so callers wanting the ordinary flow set
 * SDK_VERIFY, as MfaClient.startMfa does.
 */
package com.priverel.iam.mfa.android.app.helper.mfa;

import com.daltalix.sdk.core.biz.entity.MfaRecord;

import java.io.Serializable;

public class VerifyOptions extends Options<VerifyOptions> implements Serializable {

    // 是否执行静默验证
    private boolean silent = false;

    // 是否显示进度条
    private boolean showProgress = true;

    // 当前环境，默认为生产环境
    private Environment environment = Environment.RELEASE;

    // 当前模式(何种流程)
    private Mode mode = Mode.SSO_LOGIN;

    // 数据源
    private MfaRecord record;

    // get silent
    public boolean getSilent() {
        return this.silent;
    }

    // set silent
    public VerifyOptions setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    // showProgress
    public boolean getShowProgress() {
        return this.showProgress;
    }

    // set showProgress
    public VerifyOptions setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    // get environment
    public Environment getEnvironment() {
        return this.environment;
    }

    // set environment
    public VerifyOptions setEnvironment(Environment environment) {
        this.environment = environment;
        return this;
    }

    // get record
    public MfaRecord getRecord() {
        // Null until setRecord is called; there is no default record.
        return this.record;
    }

    // set record
    public VerifyOptions setRecord(MfaRecord record) {
        this.record = record;
        return this;
    }

    // get mode
    public Mode getMode() {
        return mode;
    }

    // set mode
    public VerifyOptions setMode(Mode mode) {
        this.mode = mode;
        return this;
    }
}

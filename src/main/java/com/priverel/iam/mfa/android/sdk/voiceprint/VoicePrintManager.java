/*
 * Singleton that drives an IdentityVerifier session for voiceprint enrollment, verification,
 * server deletion and server query, and caches whether a uid is enrolled in private
 * SharedPreferences. init must have set mIdVerifier before initPasswords, startWork, stopWork or a
 * server call runs; delete and syncFromServer call init themselves. Enrollment downloads a digit
 * password made of '-' separated segments, then startWork opens an engine session and a
 * PcmRecorder whose buffers are written to the engine together with the remaining count and text,
 * with stepIndex advancing on each accepted segment. The flags isStartWork, mCanStartRecord and
 * isRegisterError and the step fields are shared between calls and cleared from engine callbacks.
 * Outcomes reach the caller only through VoicePrintCallback, and some paths pass a null error to
 * onFail.
 */
package com.priverel.iam.mfa.android.sdk.voiceprint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.priverel.iam.mfa.android.sdk.a.ErrorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoicePrintManager {
    /**声纹注册*/
    public final static int SST_ENROLL = 0;
    /**声纹验证*/
    public final static int SST_VERIFY = 1;
    /** 密码类型 */
    private int mPwdType = 3;
    /**
     * Stays null until init's InitListener reports code 0; the methods that use it do not check
     * for null, so init must complete first.
     */
    private IdentityVerifier mIdVerifier;
    /** 音频采样率 */
    private static final int SAMPLE_RATE = 16000;
    /** 注册时需要的次数 */
    private static final int COUNT = 5;

    /** 注册时当前步骤 */
    private int stepIndex;
    /** 注册时剩余次数 */
    private int registerCount;
    /** 注册时的语音数字密码字符串，用于提交后台时可依此进行更改 */
    private String registerNumPwd;
    /**
     * Full downloaded password with segments joined by '-', e.g. segments "12345678" and
     * "23456789" give "12345678-23456789"; it is null after a response without num_pwd.
     */
    private String mNumPwd;
    /**
     * mNumPwd split on '-'; index i is the text prompted for enrollment step i.
     */
    private String[] mNumPwdSegs;
    /** 验证数字密码 */
    private String mVerifyNumPwd = "";
    /**
     * Replaced on every startRecord call; stopWork and a completed enrollment stop whichever
     * recorder was created last.
     */
    private PcmRecorder mPcmRecorder;
    // 是否可以启动采样模块
    private boolean mCanStartRecord = false;
    // 确保UI在一次注册中只启动一次
    private boolean isStartWork = false;
    // 注册中是否发生错误
    private boolean isRegisterError;

    private VoicePrintManager() {}
    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and JVM class initialization makes that happen once.
     */
    private static class InstanceHolder {
        static VoicePrintManager instance = new VoicePrintManager();
    }
    public static VoicePrintManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Prepares a fresh enrollment: step 0, no error, all COUNT segments remaining and the whole
     * password as text. registerNumPwd copies mNumPwd as it is at call time, so the password
     * download should have finished first.
     */
    public void reset() {
        stepIndex = 0;
        isRegisterError = false;
        registerCount = COUNT;
        registerNumPwd = mNumPwd;
    }

    /**
     * init passwords
     */
    public void initPasswords(final VoicePrintCallback callback) {
        // Clearing params first drops values left by an earlier session, such as sst and auth_id,
        // before the download request.
        mIdVerifier.setParameter("params", null);
        // 设置业务类型为声纹
        mIdVerifier.setParameter("scenes", "ivp");
        // 根据密码类型生成密码
        StringBuffer tempBuffer = new StringBuffer();
        // With the default mPwdType the request string is "pwdt=3,".
        tempBuffer.append("pwdt" + "=" + mPwdType + ",");
        // 当前声纹密码最多只支持5个，如果用户使用多个密码段，每个密码之间会有'-'分割符
        mIdVerifier.execute("ivp", "download", tempBuffer.toString(),
                new IdentityListener() {

                    @Override
                    public void onResult(IdentityResult result, boolean islast) {
                        try {
                            // 解析返回结果，获取密码
                            StringBuffer numberString = new StringBuffer();
                            JSONObject resultJson = new JSONObject(result.getResultString());
                            // Without num_pwd, mNumPwd becomes null but mNumPwdSegs keeps its old
                            // value, and the callback gets no call.
                            if (!resultJson.has("num_pwd")) {
                                mNumPwd = null;
                                return;
                            }
                            JSONArray pwdArray = resultJson.optJSONArray("num_pwd");
                            // Joins the entries with '-': ["111","222"] becomes "111-222". An
                            // empty array makes get(0) throw, and the catch below only passes it
                            // to ErrorUtils.createError.
                            numberString.append(pwdArray.get(0));
                            for (int i = 1; i < pwdArray.length(); i++) {
                                numberString.append("-" + pwdArray.get(i));
                            }
                            mNumPwd = numberString.toString();
                            mNumPwdSegs = mNumPwd.split("-");
                            // The first enrollment buffer sends registerNumPwd as its text, so it
                            // is reset to the whole new password here.
                            registerNumPwd = mNumPwd;
                            if (callback != null) {
                                // Prompts the first segment; getSpeakStr gives "" unless there are
                                // exactly COUNT segments.
                                callback.onStep(0, getSpeakStr(0));
                            }
                        } catch (Exception e) {
                            ErrorUtils.createError("VoicePrintManager initPasswords() is onResult:", e);
                        }
                    }

                    @Override
                    public void onError(SpeechError error) {
                        if (error != null && error.getErrorCode() != 0) {
                            ErrorUtils.createError("VoicePrintManager initPasswords() is onError:" + error.getPlainDescription(true));
                            if (callback != null) {
                                // Code 20001 is reported as NOT_NET and any other nonzero code as
                                // FAIL_GETPASSWORD; a null error or code 0 produces no callback.
                                if (error.getErrorCode() == 20001) {
                                    callback.onFail(VoicePrintError.NOT_NET);
                                } else {
                                    callback.onFail(VoicePrintError.FAIL_GETPASSWORD);
                                }
                            }
                        }
                    }

                    @Override
                    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                    }
                });
    }

    /**
     * Creates the verifier only once; later calls report onSuccess at once. On failure onFail
     * receives a null error. The callback is used without a null check on both paths.
     */
    public void init(Context context, final VoicePrintCallback callback) {
        if (mIdVerifier == null) {
            IdentityVerifier.createVerifier(context, new InitListener() {
                @Override
                public void onInit(int errorCode) {
                    if (errorCode != 0) {
                        callback.onFail(null);
                        ErrorUtils.createError("引擎初始化失败，错误码：" + errorCode);
                    } else {
                        // The verifier is stored only after code 0, so a failed init leaves
                        // mIdVerifier null and the next init tries creation again.
                        mIdVerifier = IdentityVerifier.getVerifier();
                        callback.onSuccess();
                    }
                }
            });
        } else {
            callback.onSuccess();
        }
    }

    /**
     * 声纹验证
     */
    private void vocalVerify(final String uid, final VoicePrintCallback callback) {
        // 清空参数
        mIdVerifier.setParameter("params", null);
        // 设置业务类型为声纹
        mIdVerifier.setParameter("scenes", "ivp");
        // 设置本次调用使用的是验证过程
        mIdVerifier.setParameter("sst", "verify");
        // 设置验证模式
        mIdVerifier.setParameter("vcm", "sin");
        // 设置模型ID
        mIdVerifier.setParameter("auth_id", uid);
        // Only a decision of "accepted", in any case, counts as success. isStartWork is cleared in
        // finally, so the next startWork opens a new session even after a parse failure.
        mIdVerifier.startWorking(new IdentityListener() {

            @Override
            public void onResult(IdentityResult result, boolean islast) {
                try {
                    // getString throws when decision is absent, and the catch then reports
                    // FAIL_VERIFY. The text spoken must match mVerifyNumPwd, which startRecord
                    // sends with each buffer.
                    JSONObject resultJson = new JSONObject(result.getResultString());
                    if ("accepted".equalsIgnoreCase(resultJson.getString("decision"))) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(VoicePrintError.FAIL_VERIFY);
                    }
                } catch (Exception e) {
                    ErrorUtils.createError("VoicePrintManager vocalVerify() is onResult:", e);
                    callback.onFail(VoicePrintError.FAIL_VERIFY);
                } finally {
                    isStartWork = false;
                }
            }

            @Override
            public void onError(SpeechError error) {
                // Clearing both flags makes the next startWork open a fresh session instead of
                // only restarting the recorder.
                isStartWork = false;
                mCanStartRecord = false;
                // Same code mapping as the password download, but with FAIL_VERIFY for other
                // codes.
                if (error != null && error.getErrorCode() != 0) {
                    ErrorUtils.createError("VoicePrintManager vocalVerify() is onError:" + error.getPlainDescription(true));
                    if (error.getErrorCode() == 20001) {
                        callback.onFail(VoicePrintError.NOT_NET);
                    } else {
                        callback.onFail(VoicePrintError.FAIL_VERIFY);
                    }
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    /**
     * 声纹注册
     */
    private void vocalEnroll(final Activity act, final String uid, final VoicePrintCallback callback) {
        // 清空参数
        mIdVerifier.setParameter("params", null);
        // 设置会话场景
        mIdVerifier.setParameter("scenes", "ivp");
        // 设置当前业务类型为注册
        mIdVerifier.setParameter("sst", "enroll");
        // 设置模型ID
        mIdVerifier.setParameter("auth_id", uid);
        // Each result covers one spoken segment: partial outcomes go to onStep or onStepFail, and
        // only the last accepted segment triggers onSuccess.
        mIdVerifier.startWorking(new IdentityListener() {
            @Override
            public void onResult(IdentityResult result, boolean islast) {
                try {
                    // A result means the session is live again, so startRecord stops recomputing
                    // the remaining count and text from stepIndex.
                    isRegisterError = false;
                    JSONObject resultJson = new JSONObject(result.getResultString());
                    int ret = resultJson.getInt("ret");
                    if (ret == 0) {
                        // 读完全部文字
                        if (Integer.parseInt(resultJson.optString("suc")) == Integer.parseInt(resultJson.optString("rgn"))) {
                            mCanStartRecord = false;
                            isStartWork = false;
                            // The recorder is stopped before the id is saved, so no further
                            // buffers are written to the finished session. The stored id equals
                            // uid, which is what hasEnroll and delete compare against.
                            mPcmRecorder.stopRecord(true);
                            setVoiceId(act, uid, uid);
                            callback.onSuccess();
                        } else {
                            // 没读完
                            stepIndex++;
                            // stepIndex now points at the next segment, e.g. after the first
                            // accepted segment the prompt is mNumPwdSegs[1].
                            callback.onStep(stepIndex, getSpeakStr(stepIndex));
                        }
                    } else if (ret == 11603) {
                        // 杂音过多
                        callback.onStepFail(VoicePrintError.MSS_ERROR_IVP_MUCH_NOISE);
                    } else if (ret == 11606) {
                        // 录音太短
                        callback.onStepFail(VoicePrintError.MSS_ERROR_IVP_UTTER_TOO_SHORT);
                    } else {
                        // 没有读文本
                        callback.onStepFail(VoicePrintError.MSS_ERROR_IVP_TEXT_NOT_MATCH);
                    }
                } catch (Exception e) {
                    ErrorUtils.createError("VoicePrintManager vocalEnroll() is onResult:", e);
                    callback.onStepFail(VoicePrintError.MSS_ERROR_IVP_TEXT_NOT_MATCH);
                }

            }

            @Override
            public void onError(SpeechError error) {
                // Marks the session as broken and clears isStartWork, so the next startWork opens
                // a new enroll session. Its buffers then send rgn = COUNT - stepIndex and only the
                // unread segments, e.g. after 2 accepted segments rgn=3 and ptxt holds segments 2
                // to 4.
                isRegisterError = true;
                isStartWork = false;
                if (error != null && error.getErrorCode() != 0) {
                    ErrorUtils.createError("VoicePrintManager vocalEnroll() is onError:" + error.getPlainDescription(true));
                    // Codes 20001 and 10114 become NOT_NET. All enrollment errors go to onStepFail
                    // rather than onFail, so the caller decides whether to call startWork again.
                    if (error.getErrorCode() == 20001 || error.getErrorCode() == 10114) {
                        callback.onStepFail(VoicePrintError.NOT_NET);
                    } else {
                        callback.onStepFail(VoicePrintError.MSS_ERROR_IVP_TEXT_NOT_MATCH);
                    }
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        });
    }

    /**
     * Opens an engine session only when none is active, enrolling or verifying by sst. Recording
     * starts whenever mCanStartRecord is set, so a call during a live session only starts another
     * recorder.
     */
    public void startWork(Activity act, String uid, int sst, final VoicePrintCallback callback) {
        if (!isStartWork) {
            if (sst == SST_ENROLL) {
                vocalEnroll(act, uid, callback);
            } else if (sst == SST_VERIFY) {
                vocalVerify(uid, callback);
            }
            // The flags are set after the listener is registered. The session callbacks clear
            // isStartWork later, and a verify error also clears mCanStartRecord.
            isStartWork = true;
            mCanStartRecord = true;
        }
        if (mCanStartRecord) {
            startRecord(sst);
        }
    }

    public void startRecord(final int sst) {
        try {
            // Records at 16000 Hz. Every call creates a new recorder and stores it in
            // mPcmRecorder.
            mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
            mPcmRecorder.startRecording(new PcmRecorder.PcmRecordListener() {

                @Override
                public void onRecordStarted(boolean success) {
                }

                @Override
                public void onRecordReleased() {
                }

                @Override
                public void onError(SpeechError error) {
                    if (error != null && error.getErrorCode() != 0) {
                        ErrorUtils.createError("VoicePrintManager startRecord() is onError:" + error.getPlainDescription(true));
                    }
                }

                @Override
                public void onRecordBuffer(byte[] buffer, int offset, int length) {
                    // The params are rebuilt for every buffer. Enrolling with 5 segments left
                    // gives "rgn=5,ptxt=<whole password>,pwdt=3,". Verifying gives "ptxt=<8
                    // digits>,pwdt=3,". The sst captured here must match the session that
                    // startWork opened.
                    StringBuffer params = new StringBuffer();
                    if (sst == SST_ENROLL) {
                        // After an enroll error, the count and text are recomputed on each buffer
                        // until the next result clears isRegisterError.
                        if (isRegisterError) {
                            registerCount = COUNT - stepIndex;
                            registerNumPwd = getRegisterNumPwd();
                        }
                        // 设置剩余注册次数
                        params.append("rgn" + "=" + registerCount + ",");
                        // 设置验证文本
                        params.append("ptxt" + "=" + registerNumPwd + ",");
                    } else if (sst == SST_VERIFY) {
                        // 设置验证文本
                        params.append("ptxt" + "=" + mVerifyNumPwd + ",");
                    }
                    // 设置声纹密码类型
                    params.append("pwdt" + "=" + mPwdType + ",");
                    // 写入音频
                    mIdVerifier.writeData("ivp", params.toString(), buffer, 0, length);
                }
            });
        } catch (SpeechError e) {
            // A SpeechError from starting the recorder is only printed: the caller gets no
            // callback and the session flags stay set.
            e.printStackTrace();
        }
    }

    /**
     * Builds the text still to be read. It returns "" unless there are exactly COUNT segments and
     * the whole password at step 0. Otherwise it joins the segments from stepIndex onward. With
     * segments a,b,c,d,e and stepIndex 2 the loop builds "c-d-e-" and the trailing dash is
     * removed.
     */
    private String getRegisterNumPwd() {
        if (!hasPasswords()) {
            return "";
        }
        if (stepIndex == 0) {
            return mNumPwd;
        }

        // 声纹密码最多有5个密码段
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mNumPwdSegs.length; i++) {
            // 计算初剩余几个密码段
            if (i >= stepIndex) {
                buffer.append(mNumPwdSegs[i]);
                buffer.append("-");
            }
        }
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }

    /**
     * Stops audio writes to the engine first, then the latest recorder if one exists. The session
     * flags are not changed here.
     */
    public void stopWork() {
        // 停止写入音频
        mIdVerifier.stopWrite("ivp");
        if (null != mPcmRecorder) {
            mPcmRecorder.stopRecord(true);
        }
    }


    /**
     * The server is contacted only when the cached id equals uid. Without such a record it reports
     * onSuccess at once. An init failure is reported as FAIL_DEL.
     */
    public void delete(final Activity act, final String uid, final VoicePrintCallback callback) {
        String voiceId = getVoiceId(act, uid);
        if (TextUtils.isEmpty(voiceId) || !voiceId.equals(uid)) {
            callback.onSuccess();
            return;
        }
        init(act, new VoicePrintCallback() {
            @Override
            public void onSuccess() {
                delForServer(act, uid, callback);
            }

            @Override
            public void onFail(VoicePrintError error) {
                callback.onFail(VoicePrintError.FAIL_DEL);
            }
        });
    }

    /**
     * Only ret 0 clears the cached id and reports success; any other ret gives FAIL_DEL. A result
     * that cannot be parsed goes only to ErrorUtils.createError, with no callback.
     */
    private void delForServer(final Activity act, final String uid, final VoicePrintCallback callback) {
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("auth_id", uid);
        // 清除训练数据
        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append("pwdt" + "=" + mPwdType + ",");
        mIdVerifier.execute("ivp", "delete", tempBuffer.toString(),
                new IdentityListener() {

                    @Override
                    public void onResult(IdentityResult result, boolean islast) {
                        try {
                            JSONObject resultJson = new JSONObject(result.getResultString());
                            int ret = resultJson.getInt("ret");
                            if (ret == 0) {
                                setVoiceId(act, uid, null);
                                callback.onSuccess();
                            } else {
                                callback.onFail(VoicePrintError.FAIL_DEL);
                            }
                        } catch (Exception e) {
                            ErrorUtils.createError("VoicePrintManager delForServer() is onResult:", e);
                        }
                    }

                    @Override
                    public void onError(SpeechError error) {
                        if (error != null && error.getErrorCode() != 0) {
                            ErrorUtils.createError("VoicePrintManager delForServer() is onError:" + error.getPlainDescription(true));
                            if (error.getErrorCode() == 20001) {
                                callback.onFail(VoicePrintError.NOT_NET);
                            } else {
                                callback.onFail(VoicePrintError.FAIL_DEL);
                            }
                        }
                    }

                    @Override
                    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                    }
                });
    }

    /**
     * Copies the server state into the local cache: ret 0 stores uid as the voice id, any other
     * ret removes it, and both report onSuccess. On a nonzero engine error the id is removed; code
     * 10116 still gives onSuccess and other codes give onFail(null).
     */
    private void queryForServer(final Activity act, final String uid, final VoicePrintCallback callback) {
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("auth_id", uid);
        // 查询服务端声纹模型
        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append("pwdt" + "=" + mPwdType + ",");
        mIdVerifier.execute("ivp", "query", tempBuffer.toString(),
                new IdentityListener() {

                    @Override
                    public void onResult(IdentityResult result, boolean islast) {
                        try {
                            JSONObject resultJson = new JSONObject(result.getResultString());
                            int ret = resultJson.getInt("ret");
                            if (ret == 0) {
                                setVoiceId(act, uid, uid);
                            } else {
                                setVoiceId(act, uid, null);
                            }
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            ErrorUtils.createError("VoicePrintManager queryForServer() is onResult:", e);
                        }
                    }

                    @Override
                    public void onError(SpeechError error) {
                        if (error != null && error.getErrorCode() != 0) {
                            ErrorUtils.createError("VoicePrintManager queryForServer() is onError:" + error.getPlainDescription(true));
                            setVoiceId(act, uid, null);
                            if (callback != null) {
                                if (error.getErrorCode() == 10116) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFail(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                    }
                });
    }

    /**
     * After init, the password download and the model query are both started on the same verifier
     * with the same callback. The caller can therefore get onStep from one and onSuccess from the
     * other.
     */
    public void syncFromServer(final Activity act, final String uid, final VoicePrintCallback callback) {
        init(act, new VoicePrintCallback() {
            @Override
            public void onSuccess() {
                initPasswords(callback);
                queryForServer(act, uid, callback);
            }

            @Override
            public void onFail(VoicePrintError error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * Only reads the local cache, so the result reflects the last enrollment, delete or query made
     * on this device.
     */
    public boolean hasEnroll(Activity activity, String uid) {
        String voiceId = getVoiceId(activity, uid);
        return !TextUtils.isEmpty(voiceId) && voiceId.equals(uid);
    }

    /**
     * index must be below COUNT when segments exist. With any other number of segments it returns
     * "" for every index.
     */
    public String getSpeakStr(int index) {
        if (hasPasswords()) {
            return mNumPwdSegs[index];
        }
        return "";
    }

    /**
     * The key is "voice_" plus uid. A missing key returns null without calling SecurityManager.
     */
    private String getVoiceId(Activity activity, String uid) {
        String res = getPref(activity).getString("voice_" + uid, null);
        if (res == null) {
            return null;
        }
        return SecurityManager.decryptByBase64ToString(res);
    }

    /**
     * A null info removes the key, otherwise the value goes through SecurityManager before it is
     * stored. commit writes synchronously and its boolean result is ignored.
     */
    private void setVoiceId(Activity activity, String uid, String info) {
        SharedPreferences.Editor editor = getPref(activity).edit();
        if (info == null) {
            editor.remove("voice_" + uid);
        } else {
            editor.putString("voice_" + uid, SecurityManager.encryptByBase64ToString(info));
        }
        editor.commit();
    }

    private SharedPreferences getPref(Activity activity) {
        // The application context makes every Activity reach the same preferences file.
        return activity.getApplicationContext().getSharedPreferences("db_face", Activity.MODE_PRIVATE);
    }

    public String getVerifyNumPwd() {
        // Each call makes and stores a new 8-digit password. Call it before startWork for
        // verification, and the user must read the latest value returned.
        mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
        return mVerifyNumPwd;
    }

    public String getSpeakText() {
        return getSpeakStr(0);
    }

    private boolean hasPasswords() {
        // True only for exactly COUNT segments; any other count makes prompts empty and makes
        // enrollment text empty after an error.
        return mNumPwdSegs != null && mNumPwdSegs.length == COUNT;
    }
}

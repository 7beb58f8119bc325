/*
 * Static entry points that check an Activity and a user id, then pass them to the
 * VoicePrintManager singleton. hasEnroll, delete and syncFromServer each run checkAct and then
 * checkUid first. Bad input throws IllegalArgumentException before the manager is reached. The
 * manager receives the value returned by DataUtils.getRegular, not the caller's raw string.
 */
package com.priverel.iam.mfa.android.sdk.voiceprint;

import android.app.Activity;
import android.text.TextUtils;

import com.daltalix.sdk.core.utils.DataUtils;

public final class VoicePrintApi {

    public static boolean supportDevice() {
        return true;
    }

    public static boolean hasEnroll(Activity act, String uid) {
        checkAct(act);
        String regularUid = checkUid(uid);
        return VoicePrintManager.getInstance().hasEnroll(act, regularUid);
    }

    public static void delete(Activity act, String uid, VoicePrintCallback callback) {
        checkAct(act);
        String regularUid = checkUid(uid);
        VoicePrintManager.getInstance().delete(act, regularUid, callback);
    }

    public static void syncFromServer(Activity act, String uid, VoicePrintCallback callback) {
        checkAct(act);
        String regularUid = checkUid(uid);
        VoicePrintManager.getInstance().syncFromServer(act, regularUid, callback);
    }

    private static void checkAct(Activity act) {
        checkNull(act, "the act args must not be null");
    }

    /**
     * Checks for empty twice, before and after DataUtils.getRegular. An id that is empty only
     * after that call is rejected with the second message.
     */
    private static String checkUid(String uid) {
        checkEmpty(uid, "the uid args must not be empty");
        uid = DataUtils.getRegular(uid);
        checkEmpty(uid, "the uid args is illegal");
        return uid;
    }

    private static void checkEmpty(String data, String exeMsg) {
        if (TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException(exeMsg);
        }
    }

    private static void checkNull(Object data, String exeMsg) {
        if (data == null) {
            throw new IllegalArgumentException(exeMsg);
        }
    }
}

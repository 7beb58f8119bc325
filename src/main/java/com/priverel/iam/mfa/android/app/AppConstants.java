/*
 * Holds the shared string keys and integer codes used across the app; nothing here computes
 * anything, so a value only matters in that whoever writes it and whoever reads it use the same
 * constant.
 */
package com.priverel.iam.mfa.android.app;

/**
 * 应用用到的常量
 */
public final class AppConstants {

    public static final String DATA = "data";
    public static final String POS = "pos";
    public static final String FLAG = "flag"; // 标志
    public static final String CLASS = "class"; // 类型
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String BOOLEAN = "boolean";
    public static final String BOOLEAN_TRUST = "boolean_trust";
    public static final String BOOLEAN_MESSAGE_PULL = "boolean_message_pull";
    public static final String SWITCH_ACCOUNT_VISIBLE = "switch_account_visible";
    public static final String CANNOT_VERIFY_BTN_VISIBLE = "cannot_verify_btn_visible";
    public static final String BACK_BTN_VISIBLE = "back_btn_visible";
    public static final String BACK_ENABLE = "back_enable";
    public static final String REST_SERVER = "rest_server";
    public static final String ID = "id";
    public static final String ACCOUNT = "account";
    public static final String TGC = "tgc";
    /**
     * The value keeps mixed case, tenant_CODE, unlike the lower-case keys around it, so readers
     * and writers must use this constant rather than retype the string.
     */
    public static final String TENANT_CODE = "tenant_CODE";
    public static final String TENANT_NAME = "tenant_name";
    public static final String PHONE = "phone";
    public static final String VERSION = "version";
    /**
     * This value is camelCase, unlike most keys here; IS_FROM_NOTIFICATION below follows the same
     * style.
     */
    public static final String DISPLAY_NAME = "displayName";
    public static final String ENTER_TYPE = "enter_type";
    /**
     * ENTER_TYPE_NORMAL and ENTER_TYPE_THIRDPARTY are two distinct strings, and both differ from
     * the ENTER_TYPE string itself.
     */
    public static final String ENTER_TYPE_NORMAL = "enter_type_normal";
    public static final String ENTER_TYPE_THIRDPARTY = "enter_type_thirdparty";
    /**
     * error_code定义
     */
    public static final String ERROR_CODE = "error_code";

    public static final String ERROR_MSG = "error_msg";
    /**
     * 是否来自通知前台服务点击行为
     */
    public static final String IS_FROM_NOTIFICATION = "isFromNotification";

    /**
     * Each code's name repeats its number, so the name adds nothing; compare against the constant
     * rather than a bare literal.
     */
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final String ANDROID = "ANDROID";
    public static final String AUDIT_DETAIL = "audit_detail";

}

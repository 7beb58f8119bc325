/*
 * Names of the SharedPreferences file and the key under which the encrypted user API key is
 * stored.
 */
package com.daltalix.sdk.mdm;

public final class MdmConstants {
    // SharedPreferences 名称
    public static final String dbName = "mdm_db";
    public static final String userApiKeyPrefKey = "userApiKey";
}

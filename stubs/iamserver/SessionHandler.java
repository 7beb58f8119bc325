// Stand-in for the IAM server: login with the TGC cookie and the user API key, logout, the user's
// detail, phone binding with SMS codes (recorded, not sent), the device bind code, password change,
// tenants, the audit log search, and the SDK's app-key and user-key look-ups.
package iamserver;

import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SessionHandler {
    /** The name under which the app's own logins show in the audit log. */
    static final String MOBILE_APP = "IAM mobile";

    private final IamServer server;

    SessionHandler(IamServer server) {
        this.server = server;
    }

    Object answer(String path, Call call) {
        switch (path) {
            case "/v1/sdk/client/login":
                return login(call);
            case "/v1/sdk/client/auth/logout":
                call.user.active = false;
                call.user.tgc = null;
                server.audit(call.user, call, MOBILE_APP, "logout", null, true, null);
                return null;
            case "/v1/sdk/client/auth/user/oneself":
                return userDetail(call.user);
            case "/v1/sdk/client/sms":
                sendSms(call);
                return null;
            case "/v1/sdk/client/sms/check": {
                boolean match = codeMatches(call.need("mobile"), call.str("code"));
                if (match && call.bool("isTrust")) {
                    server.deviceOf(call.user(), call).trusted = true;
                }
                return match;
            }
            case "/v1/sdk/client/bind/mobile":
                bindMobile(call);
                return null;
            case "/v1/sdk/client/bind/skip":
                server.audit(call.user(), call, MOBILE_APP, "skip phone binding", null, true, null);
                return null;
            case "/v1/sdk/client/sendEmailToUser":
                if (call.user().email == null) {
                    throw new IamServer.ApiError("APP_ERROR", "NO_EMAIL", "The user has no e-mail address");
                }
                server.sentEmails.add(call.user.email);
                return null;
            case "/v1/sdk/client/bind":
                bindDevice(call);
                return null;
            case "/v1/sdk/client/tenants": {
                Map<String, JsonObject> tenants = new LinkedHashMap<>();
                for (IamServer.User user : server.users.values()) {
                    tenants.put(user.tenantCode, tenant(user));
                }
                return new ArrayList<>(tenants.values());
            }
            case "/v1/sdk/client/auditLogSearch":
                return searchAudits(call);
            case "/v1/sdk/client/changePwd":
                if (!call.user().password.equals(call.str("oldPassword"))) {
                    throw new IamServer.ApiError("APP_ERROR", "PASSWORD_WRONG", "The old password is wrong");
                }
                call.user.password = call.need("newPassword");
                server.audit(call.user, call, MOBILE_APP, "change password", null, true, null);
                return null;
            case "/v1/sdk/client/valid":
                // The SDK sends its raw app key and package; an app is registered under md5(key + package).
                if (!server.apps.containsKey(SecurityManager.md5(call.need("c") + call.need("p")))) {
                    throw new IamServer.ApiError("APP_ERROR", "APP_NOT_FOUND", "Unknown app key");
                }
                return null;
            case "/v1/sdk/mobile/userApiKey": {
                if (!server.apps.containsKey(call.need("c"))) {
                    throw new IamServer.ApiError("APP_ERROR", "APP_NOT_FOUND", "Unknown app");
                }
                IamServer.User user = server.users.get(call.need("a"));
                user = user != null ? user : server.userByKey(call.str("a"));
                if (user == null) {
                    throw new IamServer.ApiError("APP_ERROR", "USER_NOT_FOUND", "Unknown user");
                }
                return user.apiKey;
            }
            default:
                return IamServer.NOT_FOUND;
        }
    }

    /**
     * Opens the session: Set-Cookie TGC, and a UserInfo whose userId is the user API key. A device
     * that is not trusted yet has to pass an SMS check (checkType SMS_BIND) once a phone is bound.
     */
    private Object login(Call call) {
        IamServer.User user = server.users.get(call.str("userName"));
        String tenantCode = call.str("tenantCode");
        if (user == null || !user.password.equals(call.str("password"))
                || (tenantCode != null && !tenantCode.equals(user.tenantCode))) {
            if (user != null) {
                server.audit(user, call, MOBILE_APP, "login", "password", false, "wrong password or tenant");
            }
            throw new IamServer.ApiError("APP_ERROR", "LOGIN_FAILED", "Wrong user name or password");
        }
        user.active = true;
        user.tgc = "TGT-" + server.newKey();
        call.exchange.getResponseHeaders().add("Set-Cookie", "TGC=" + user.tgc + "; Path=/");
        boolean trusted = server.deviceOf(user, call).trusted;
        server.audit(user, call, MOBILE_APP, "login", "password", true, null);

        JsonObject info = new JsonObject();
        info.addProperty("userId", user.apiKey);
        info.addProperty("userApiKey", user.apiKey);
        info.addProperty("account", user.login);
        info.addProperty("displayName", user.displayName);
        info.addProperty("mobile", user.mobile);
        info.add("tenant", tenant(user));
        info.addProperty("bindStatus", user.mobile != null);
        info.addProperty("trustStatus", trusted);
        info.addProperty("checkType", user.mobile != null && !trusted ? "SMS_BIND" : null);
        String password = user.password;
        JsonObject policy = new JsonObject();
        policy.addProperty("pass", password.length() >= 6 && password.matches(".*[0-9].*")
                && password.matches(".*[A-Za-z].*"));
        policy.addProperty("tip", "The password is weak: use 6 characters or more, with letters and digits");
        policy.addProperty("enableLogin", user.enableLogin);
        info.add("pwdPolicy", policy);
        return info;
    }

    private JsonObject userDetail(IamServer.User user) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", user.apiKey);
        detail.addProperty("username", user.login);
        detail.addProperty("displayName", user.displayName);
        detail.addProperty("email", user.email);
        detail.addProperty("mobile", user.mobile);
        // KeyValue(k, v)
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, String> group : user.groups.entrySet()) {
            JsonObject keyValue = new JsonObject();
            keyValue.addProperty("k", group.getKey());
            keyValue.addProperty("v", group.getValue());
            groups.add(keyValue);
        }
        detail.add("groups", groups);
        return detail;
    }

    private JsonObject tenant(IamServer.User user) {
        JsonObject tenant = new JsonObject();
        tenant.addProperty("code", user.tenantCode);
        tenant.addProperty("displayName", user.tenantName);
        return tenant;
    }

    /** type bind: a number that no other user has; type verify: the user's own number. */
    private void sendSms(Call call) {
        String mobile = call.need("mobile");
        IamServer.User user = call.user();
        if ("verify".equals(call.need("type"))) {
            if (!mobile.equals(user.mobile)) {
                throw new IamServer.ApiError("APP_ERROR", "MOBILE_MISMATCH", "This is not the bound number");
            }
        } else {
            for (IamServer.User other : server.users.values()) {
                if (other != user && mobile.equals(other.mobile)) {
                    throw new IamServer.ApiError("APP_ERROR", "MOBILE_IN_USE", "The number is bound to another user");
                }
            }
        }
        server.smsCodes.put(mobile, String.format("%06d", server.random.nextInt(1000000)));
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(server.smsCodes.get(mobile));
    }

    /** Binds a new number by its code; replacing a bound number also needs the old number's code. */
    private void bindMobile(Call call) {
        IamServer.User user = call.user();
        String mobile = call.need("mobile");
        if (!codeMatches(mobile, call.str("code"))
                || (user.mobile != null && !(user.mobile.equals(call.str("lastMobile"))
                && codeMatches(user.mobile, call.str("lastCode"))))) {
            throw new IamServer.ApiError("APP_ERROR", "SMS_CODE_WRONG", "The SMS code is wrong");
        }
        server.smsCodes.remove(mobile);
        if (user.mobile != null) {
            server.smsCodes.remove(user.mobile);
        }
        user.mobile = mobile;
        server.audit(user, call, MOBILE_APP, "bind mobile", "SMS_OTP", true, null);
    }

    /** The code of a console's lock:// QR code trusts this device for the user who made it. */
    private void bindDevice(Call call) {
        IamServer.User user = call.user();
        String login = server.bindCodes.get(call.need("code"));
        if (!user.login.equals(login)) {
            throw new IamServer.ApiError("APP_ERROR", "BIND_CODE_INVALID", "The bind code is not valid");
        }
        server.bindCodes.remove(call.str("code"));
        server.deviceOf(user, call).trusted = true;
        server.audit(user, call, MOBILE_APP, "bind device", "QRCODE", true, null);
    }

    /** The records of a user (body userApiKey, else the caller) in a tenant and time range, newest first. */
    private List<IamServer.Audit> searchAudits(Call call) {
        String key = call.str("userApiKey");
        IamServer.User user = key == null ? call.user() : server.userByKey(key);
        String tenantCode = call.str("tenantCode");
        long start = call.num("startTimes", 0);
        long end = call.num("endTimes", Long.MAX_VALUE);
        List<IamServer.Audit> found = new ArrayList<>();
        for (IamServer.Audit audit : server.audits) {
            if (user != null && audit.login.equals(user.login) && audit.timestamp >= start && audit.timestamp <= end
                    && (tenantCode == null || tenantCode.equals(audit.tenantCode))) {
                found.add(0, audit);
            }
        }
        return found;
    }
}

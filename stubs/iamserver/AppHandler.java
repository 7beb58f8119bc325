// Stand-in for the IAM server: the calls about other apps: app id and strategies by client API key,
// the app list and the app QR code, the user's accounts in an app and the single sign-on (callon)
// that gives a ticket for the app's back end.
package iamserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class AppHandler {
    private final IamServer server;

    AppHandler(IamServer server) {
        this.server = server;
    }

    Object answer(String path, Call call) {
        switch (path) {
            case "/v1/sdk/client/auth/app/apiKey":
                return call.clientApp().appId;
            case "/v1/sdk/client/auth/app/mfa":
                return strategy(call.clientApp().sso);
            case "/v1/sdk/client/auth/app/action":
                return strategy(call.clientApp().actions.get(call.need("action")));
            case "/v1/sdk/client/auth/app/list": {
                List<JsonObject> list = new ArrayList<>();
                for (IamServer.ClientApp app : server.apps.values()) {
                    if (app.packageName != null) {
                        list.add(appInfo(app));
                    }
                }
                return call.page(list);
            }
            case "/v1/sdk/client/auth/app/qrCode": {
                // The scanned text is the app's QR code (IamServer.getAppQrCode): .../app/<appId>
                String url = call.need("url");
                IamServer.ClientApp app = byAppId(url.substring(url.lastIndexOf("/app/") + 5));
                if (app.packageName == null) {
                    throw new IamServer.ApiError("APP_ERROR", "APP_NOT_FOUND", "The app is not in the store");
                }
                return appInfo(app);
            }
            case "/v1/sdk/client/auth/user/accounts":
                return accounts(byAppId(call.need("id")), call.user);
            case "/v1/sdk/client/auth/callon/apps":
                return callon(call);
            default:
                return IamServer.NOT_FOUND;
        }
    }

    private Object strategy(Object strategy) {
        if (strategy == null) {
            throw new IamServer.ApiError("APP_ERROR", "STRATEGY_NOT_FOUND", "The app has no such strategy");
        }
        return strategy;
    }

    private IamServer.ClientApp byAppId(String appId) {
        for (IamServer.ClientApp app : server.apps.values()) {
            if (app.appId.equals(appId)) {
                return app;
            }
        }
        throw new IamServer.ApiError("APP_ERROR", "APP_NOT_FOUND", "Unknown app");
    }

    private List<IamServer.Account> accounts(IamServer.ClientApp app, IamServer.User user) {
        List<IamServer.Account> list = new ArrayList<>();
        for (IamServer.Account account : app.accounts) {
            if (account.login.equals(user.login)) {
                list.add(account);
            }
        }
        return list;
    }

    /** AppManagerInfo {name, code, version, versionCode, packUrl, icon, baseUrl, appType}. */
    private JsonObject appInfo(IamServer.ClientApp app) {
        JsonObject info = new JsonObject();
        info.addProperty("name", app.name);
        info.addProperty("code", app.packageName);
        info.addProperty("version", app.version);
        info.addProperty("versionCode", app.versionCode);
        info.addProperty("packUrl", app.packUrl);
        info.addProperty("baseUrl", app.baseUrl);
        info.addProperty("appType", app.appType == null ? null : app.appType.name());
        return info;
    }

    /** {accountId, spId} with the TGC cookie of the session: SsoResultBean {ticket, sdkTicket, sessionId}. */
    private JsonObject callon(Call call) {
        IamServer.User user = call.user;
        if (user.tgc == null || !user.tgc.equals(call.cookie("TGC"))) {
            throw new IamServer.ApiError("APP_ERROR", "IAM_MOBILE_001", "The login ticket is not valid");
        }
        IamServer.ClientApp app = byAppId(call.need("spId"));
        String accountId = call.need("accountId");
        for (IamServer.Account account : accounts(app, user)) {
            if (account.slaveAccountEntityId.equals(accountId)) {
                JsonObject result = new JsonObject();
                String ticket = "ST-" + server.newKey();
                server.tickets.put(ticket, account.accountName);
                result.addProperty("ticket", ticket);
                result.addProperty("sdkTicket", "SDK-" + server.newKey());
                result.addProperty("sessionId", server.newKey());
                return result;
            }
        }
        throw new IamServer.ApiError("APP_ERROR", "ACCOUNT_NOT_FOUND", "No such account in the app");
    }
}

// Stand-in for the IAM server: the /auth/device/ calls of the phone: trusted devices, the push
// message pull, pending MFA requests and their results (confirm, cancel, QR login), the SSO and
// operation results of other apps (kept as audit records), the server time and the runtime exchange.
package iamserver;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.MfaStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DeviceHandler {
    private static final String PATH = "/v1/sdk/client/auth/device/";

    private final IamServer server;

    DeviceHandler(IamServer server) {
        this.server = server;
    }

    Object answer(String path, Call call) {
        IamServer.User user = call.user;
        switch (path.substring(PATH.length())) {
            case "trusts": {
                // TrustDeviceQueryParam {page, size, trust}
                List<IamServer.Device> found = new ArrayList<>();
                for (IamServer.Device device : server.getDevices(user.login)) {
                    if (device.trusted == call.bool("trust")) {
                        found.add(device);
                    }
                }
                return call.page(found);
            }
            case "isTrust":
                return server.deviceOf(user, call).trusted;
            case "addTrust":
                server.deviceOf(user, call).trusted = true;
                return null;
            case "delTrust":
                device(call).trusted = false;
                return null;
            case "editTag":
                device(call).tag = call.need("tag");
                return null;
            case "push":
                return pull(call);
            case "mfaRequests": {
                List<IamServer.MfaRequest> open = new ArrayList<>();
                for (IamServer.MfaRequest request : server.mfaRequests.values()) {
                    if (request.login.equals(user.login) && request.status == MfaStatus.DOING) {
                        open.add(request);
                    }
                }
                return open;
            }
            case "mfaFruit": {
                IamServer.MfaRequest request = openRequest(call);
                String type = call.need("type");
                if (!type.equals(request.method.name())) {
                    throw new IamServer.ApiError("APP_ERROR", "METHOD_MISMATCH", "The request asks for " + request.method);
                }
                request.status = MfaStatus.AUTHENTICATED;
                server.audit(user, call, request.appName, "mfa", type, true, request.description);
                return null;
            }
            case "request": {
                // A scanned QR login code: requestId is the decrypted "LOGIN-MFA:..." text.
                String payload = call.need("requestId");
                if (!"".equals(server.qrLogins.get(payload)) || !MfaMethod.QRCODE.name().equals(call.str("type"))) {
                    throw new IamServer.ApiError("APP_ERROR", "QRCODE_INVALID", "The QR code is not valid any more");
                }
                server.qrLogins.put(payload, user.login);
                server.audit(user, call, "web", "qrcode login", MfaMethod.QRCODE.name(), true, null);
                return null;
            }
            case "cancel": {
                IamServer.MfaRequest request = openRequest(call);
                request.status = MfaStatus.CANCELED;
                server.audit(user, call, request.appName, "mfa", request.method.name(), false, "canceled");
                return null;
            }
            case "mfaResult": {
                // PushResultParam {accountName, clientApiKey, status, methods}: a single sign-on to the app
                IamServer.ClientApp app = call.clientApp();
                String status = call.need("status");
                server.audit(user, call, app.name, "sso", call.str("methods"), "SUCCEED".equals(status), status)
                        .slaveAccountName = call.str("accountName");
                return null;
            }
            case "actionMfaResult": {
                // RequestThirdPartyVerifyResultParam {clientApiKey, status, methods, code}: an operation in the app
                IamServer.ClientApp app = call.clientApp();
                String status = call.need("status");
                server.audit(user, call, app.name, call.need("code"), call.str("methods"), "SUCCEED".equals(status),
                        status);
                return null;
            }
            case "syncTime":
                return System.currentTimeMillis();
            case "exchange":
                return exchange(call);
            default:
                return IamServer.NOT_FOUND;
        }
    }

    private IamServer.Device device(Call call) {
        String id = call.need("id");
        for (IamServer.Device device : server.getDevices(call.user.login)) {
            if (device.id.equals(id)) {
                return device;
            }
        }
        throw new IamServer.ApiError("APP_ERROR", "DEVICE_NOT_FOUND", "Unknown device");
    }

    private IamServer.MfaRequest openRequest(Call call) {
        IamServer.MfaRequest request = server.mfaRequests.get(call.need("requestId"));
        if (request == null || !request.login.equals(call.user.login) || request.status != MfaStatus.DOING) {
            throw new IamServer.ApiError("APP_ERROR", "REQUEST_NOT_FOUND", "The request is not open any more");
        }
        return request;
    }

    /** The user's pending messages, each delivered once. */
    private JsonObject pull(Call call) {
        List<IamServer.Message> pending = new ArrayList<>();
        for (IamServer.Message message : server.pushMessages) {
            if (message.login.equals(call.user.login)) {
                pending.add(message);
            }
        }
        JsonObject page = call.page(pending);
        for (JsonElement sent : page.getAsJsonArray("content")) {
            String id = sent.getAsJsonObject().get("id").getAsString();
            for (Iterator<IamServer.Message> it = server.pushMessages.iterator(); it.hasNext(); ) {
                if (it.next().id.equals(id)) {
                    it.remove();
                }
            }
        }
        return page;
    }

    /**
     * ExchangeRequestDTO {appRunCheckRequestDTOs: [{clientApiKey, runStrategyId, runStrategyVersion,
     * checkResults: [{ruleName, point, wifi, time, message}]}]}: each check result is kept as an
     * audit record, and each app gets {clientApiKey, errorCode, runStrategy, appInfo: {version}};
     * with no app named, every app that has a runtime strategy. orgInfo is the organisation.
     */
    private JsonObject exchange(Call call) {
        JsonArray requests = new JsonArray();
        JsonElement given = call.body.get("appRunCheckRequestDTOs");
        if (given != null && given.isJsonArray() && given.getAsJsonArray().size() > 0) {
            requests = given.getAsJsonArray();
        } else {
            for (IamServer.ClientApp app : server.apps.values()) {
                if (app.runStrategy != null) {
                    JsonObject request = new JsonObject();
                    request.addProperty("clientApiKey", app.clientApiKey);
                    requests.add(request);
                }
            }
        }
        JsonArray answers = new JsonArray();
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            String key = request.has("clientApiKey") ? request.get("clientApiKey").getAsString() : null;
            IamServer.ClientApp app = server.apps.get(key);
            JsonElement results = request.get("checkResults");
            if (results != null && results.isJsonArray()) {
                for (JsonElement result : results.getAsJsonArray()) {
                    JsonObject check = result.getAsJsonObject();
                    server.audit(call.user, call, app == null ? key : app.name, "runtime check",
                            check.has("ruleName") ? check.get("ruleName").getAsString() : null, false,
                            check.has("message") ? check.get("message").getAsString() : null);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("clientApiKey", key);
            answer.addProperty("errorCode", app == null ? "APP_NOT_FOUND" : null);
            answer.add("runStrategy", app == null ? null : app.runStrategy);
            JsonObject appInfo = null;
            if (app != null && app.version != null) {
                appInfo = new JsonObject();
                appInfo.addProperty("version", app.version);
            }
            answer.add("appInfo", appInfo);
            answers.add(answer);
        }
        JsonObject response = new JsonObject();
        response.add("orgInfo", server.orgInfo);
        response.add("appRunCheckResponseDTOs", answers);
        return response;
    }
}

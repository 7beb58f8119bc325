// Stand-in for the IAM server that the app and its SDK talk to (the real one can't be had here).
// An HTTP server on 127.0.0.1 with in-memory data: users and their sessions, phones and SMS codes,
// trusted devices, audit records, MFA and QR login requests, push messages, client apps with their
// strategies, accounts and SSO tickets, MDM tasks, runtime strategies, the app update and the face
// match. This class holds the data, routes each request to the handler of its path family and is
// the Java API through which tests and runs act as the server's other clients.
package iamserver;

import com.daltalix.sdk.core.biz.entity.AppDecisionType;
import com.daltalix.sdk.core.biz.entity.AppOs;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategy;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategyMethod;
import com.daltalix.sdk.core.biz.entity.AppVerifyType;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.MfaStatus;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The IAM server stand-in. {@code new IamServer().start(0)} listens on a free loopback port;
 * point the app at {@link #getBaseUrl()} (the {@code rest_server} setting) and the face check at
 * {@link #getFaceUrl()}. Every public method is what another client of the server would do: the
 * admin console, a web login page, another app's back end.
 * <p>
 * Wire protocol: POST (or GET) with a JSON body; the answer is HTTP 200 with the envelope
 * {@code {"status":"SUCCESS","data":..}}, or status APP_ERROR / VALIDATION_ERROR with data
 * {@code {code, errorMsg}}; headers {@code userApiKey} (every {@code /auth/} call needs a logged-in
 * one, else code IAM_MOBILE_001), {@code clientApiKey} and {@code Cookie: TGC=..}; an unknown path
 * answers 404. Paths are served by
 * {@link SessionHandler} (login, session, phone, account), {@link DeviceHandler}
 * ({@code /auth/device/*}), {@link AppHandler} (client apps, accounts, SSO), {@link MdmHandler}
 * ({@code /auth/mdm/*}), {@link WebHandler} ({@code /mobile/*}) and {@link FaceHandler}.
 */
public class IamServer implements HttpHandler {

    static final String REST = "/ngiam-rst";
    /** The region that this server names in its request ids ({@code MFA:local-7}). */
    static final String REGION = "local";
    /** What a handler answers for a path that it does not serve. */
    static final Object NOT_FOUND = new Object();

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final Random random = new Random();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<String> sentEmails = new ArrayList<>();
    final List<Device> devices = new ArrayList<>();
    final List<Audit> audits = new ArrayList<>();
    final Map<String, MfaRequest> mfaRequests = new LinkedHashMap<>();
    /** QR login: scanned text -> decrypted payload, and payload -> confirming login ("" while open). */
    final Map<String, String> qrCodes = new HashMap<>();
    final Map<String, String> qrLogins = new HashMap<>();
    final Map<String, String> bindCodes = new HashMap<>();
    final List<Message> pushMessages = new ArrayList<>();
    final Map<String, Message> mdmTasks = new HashMap<>();
    final Map<String, JsonObject> mdmReports = new HashMap<>();
    /** The app packages that MDM install tasks download, by path. */
    final Map<String, byte[]> appPackages = new HashMap<>();
    final Map<String, ClientApp> apps = new LinkedHashMap<>();
    /** SSO ticket -> account name, used once. */
    final Map<String, String> tickets = new HashMap<>();
    JsonElement orgInfo;
    /** The {@code android} entry of version.js, the update file and its path. */
    JsonObject androidVersion;
    byte[] updateFile;
    String updatePath;

    private final SessionHandler session = new SessionHandler(this);
    private final DeviceHandler device = new DeviceHandler(this);
    private final AppHandler app = new AppHandler(this);
    private final MdmHandler mdm = new MdmHandler(this);
    private final WebHandler web = new WebHandler(this);
    private final FaceHandler face = new FaceHandler();
    private HttpServer httpServer;
    private int idSeq;

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, or 0 for any free one
     */
    public IamServer start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this);
        httpServer.start();
        return this;
    }

    public void stop() {
        httpServer.stop(0);
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** The REST base, the value of the app's {@code rest_server} setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + REST;
    }

    /** The base of the face match service (its path is {@code identity/image_verification/stateless}). */
    public String getFaceUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Creates a user in tenant {@code default}; a null mobile leaves the phone unbound. */
    public synchronized User createUser(String login, String password, String mobile) {
        User user = new User(login, newKey());
        user.password = password;
        user.mobile = mobile;
        users.put(login, user);
        return user;
    }

    public synchronized User getUser(String login) {
        return users.get(login);
    }

    /** The last SMS code sent to a number, or null. */
    public synchronized String getLastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The e-mail addresses that {@code /sendEmailToUser} has written to, in order. */
    public synchronized List<String> getSentEmails() {
        return new ArrayList<>(sentEmails);
    }

    /**
     * A web login of {@code login} to an app asks for a second factor on the phone.
     *
     * @return the request id ({@code MFA:<region>-<n>}); for {@link MfaMethod#QRCODE} it is the
     * text of the QR code that the web page shows
     */
    public synchronized String raiseMfaRequest(String login, String appName, String description, MfaMethod method) {
        MfaRequest request = new MfaRequest();
        request.requestId = "MFA:" + REGION + "-" + (++idSeq);
        request.appId = appName;
        for (ClientApp clientApp : apps.values()) {
            if (clientApp.name.equals(appName)) {
                request.appId = clientApp.appId;
            }
        }
        request.appName = appName;
        request.description = description;
        request.method = method;
        request.login = requireUser(login).login;
        request.status = MfaStatus.DOING;
        mfaRequests.put(request.requestId, request);
        return request.requestId;
    }

    /** DOING until the phone confirms (AUTHENTICATED) or cancels (CANCELED). */
    public synchronized MfaStatus getMfaStatus(String requestId) {
        MfaRequest request = mfaRequests.get(requestId);
        return request == null ? null : request.status;
    }

    /**
     * A web page shows a QR code to log in by phone: {@code <root>/login/<AES+Base64 of
     * "LOGIN-MFA:<region>-<n>">}, with no "/" in the encrypted part (the app decodes the text
     * after the last "/").
     */
    public synchronized String createQrLoginCode() {
        String payload;
        String secret;
        do {
            payload = "LOGIN-MFA:" + REGION + "-" + newKey();
            secret = SecurityManager.encryptByBase64ToString(payload);
        } while (secret.contains("/"));
        String text = "http://127.0.0.1:" + getPort() + "/login/" + secret;
        qrCodes.put(text, payload);
        qrLogins.put(payload, "");
        return text;
    }

    /** The login of the user who confirmed a QR login code, or null while nobody has. */
    public synchronized String getQrLoginUser(String qrCode) {
        String login = qrLogins.get(qrCodes.get(qrCode));
        return login == null || login.isEmpty() ? null : login;
    }

    /** A bind code for the console's QR ({@code lock://<code>}); scanning it trusts the device for the user. */
    public synchronized String createBindCode(String login) {
        String code = newKey();
        bindCodes.put(code, requireUser(login).login);
        return "lock://" + code;
    }

    /** Queues a push message that the user's next pull ({@code /auth/device/push}) delivers once. */
    public synchronized String addPushMessage(String login, PushMessageType type, String senderName, String alert) {
        Message message = newMessage(login, type, senderName, alert);
        pushMessages.add(message);
        return message.id;
    }

    /**
     * Queues an MDM task; the push that announces it carries {@code {"id":<id>,"type":"MDM"}} and
     * the app fetches it by id. The payload (an AppInfo or a map of its fields) goes out as JSON
     * text in the message's {@code extras}.
     */
    public synchronized String queueMdmTask(String login, PushMessageType type, Object appInfo) {
        Message task = newMessage(login, type, "MDM", type.name());
        task.extras = appInfo == null ? null : gson.toJson(appInfo);
        mdmTasks.put(task.id, task);
        return task.id;
    }

    /** Hosts an app package under {@code /mobile/apps/}; the answer is its URL, an install task's appDownloadPath. */
    public synchronized String publishAppPackage(String fileName, byte[] file) {
        appPackages.put("/mobile/apps/" + fileName, file);
        return "http://127.0.0.1:" + getPort() + "/mobile/apps/" + fileName;
    }

    /** The body of the last {@code /auth/mdm/editStatus} report for a task, or null while none. */
    public synchronized JsonObject getMdmTaskReport(String taskId) {
        return mdmReports.get(taskId);
    }

    /** The device-admin state that the user's phone last reported (1 on, 0 off), or null. */
    public synchronized Integer getDeviceAdminState(String login) {
        return requireUser(login).deviceAdminState;
    }

    /**
     * Registers another app that uses the SDK.
     *
     * @param sso the strategy of its single sign-on ({@link #strategy})
     */
    public synchronized ClientApp registerClientApp(String clientApiKey, String appId, String name, AppVerifyStrategy sso) {
        ClientApp clientApp = new ClientApp(clientApiKey, appId, name);
        clientApp.sso = sso;
        apps.put(clientApiKey, clientApp);
        return clientApp;
    }

    /** A strategy: enabled, with its decision, execute model and methods. */
    public static AppVerifyStrategy strategy(AppDecisionType decision, AppVerifyType executeModel, MfaMethod... methods) {
        AppVerifyStrategy strategy = new AppVerifyStrategy();
        strategy.setEnabled(true);
        strategy.setDecision(decision);
        strategy.setExecuteModel(executeModel);
        List<AppVerifyStrategyMethod> list = new ArrayList<>();
        for (MfaMethod method : methods) {
            AppVerifyStrategyMethod item = new AppVerifyStrategyMethod();
            item.setMethod(method);
            list.add(item);
        }
        strategy.setMfaMethods(list);
        return strategy;
    }

    /** The text of an app's download QR code, answered by {@code /auth/app/qrCode}. */
    public String getAppQrCode(String appId) {
        return getBaseUrl() + "/app/" + appId;
    }

    /** What another app's back end does with a ticket from {@code callon/apps}: the account name, once. */
    public synchronized String validateTicket(String ticket) {
        return tickets.remove(ticket);
    }

    /**
     * Sets the runtime strategy (a RunStrategyDTO or the map of its fields) that the exchange
     * answers for an app.
     */
    public synchronized void setRuntimeStrategy(String clientApiKey, Object runStrategy) {
        apps.get(clientApiKey).runStrategy = gson.toJsonTree(runStrategy);
    }

    /** Sets the organisation (an OrganizationInfo or the map of its fields) that the exchange answers. */
    public synchronized void setOrgInfo(Object info) {
        orgInfo = gson.toJsonTree(info);
    }

    /**
     * Publishes a new Android version; version.js names the file by relative path and its SHA-1.
     *
     * @return the SHA-1 of the file, in lowercase hex
     */
    public synchronized String publishVersion(String version, int versionCode, String info, String[] fixlist,
                                              boolean mandatory, byte[] file) {
        String sha1 = hex(digest("SHA-1", file));
        updatePath = "/mobile/security-" + versionCode + ".apk";
        updateFile = file;
        androidVersion = new JsonObject();
        androidVersion.addProperty("version", version);
        androidVersion.addProperty("versionCode", versionCode);
        androidVersion.addProperty("address", updatePath);
        androidVersion.add("fixlist", gson.toJsonTree(fixlist));
        androidVersion.addProperty("info", info);
        androidVersion.addProperty("packageHashCode", sha1);
        androidVersion.addProperty("mandatoryUpdate", mandatory);
        return sha1;
    }

    /** The user's devices, trusted or not. */
    public synchronized List<Device> getDevices(String login) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices) {
            if (d.login.equals(login)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The user's audit records, oldest first. */
    public synchronized List<Audit> getAudits(String login) {
        List<Audit> list = new ArrayList<>();
        for (Audit audit : audits) {
            if (audit.login.equals(login)) {
                list.add(audit);
            }
        }
        return list;
    }

    // ---- routing ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/mobile/")) {
                web.handle(exchange, path);
            } else if (path.startsWith("/identity/")) {
                face.handle(exchange, path);
            } else if (path.startsWith(REST + "/")) {
                answer(new Call(this, exchange), path.substring(REST.length()));
            } else {
                Call.notFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private void answer(Call call, String path) throws IOException {
        if (call.body == null) {
            call.answerError("VALIDATION_ERROR", "VALIDATION-0001", "The body is not a JSON object");
            return;
        }
        Object data;
        try {
            synchronized (this) {
                data = route(path, call);
            }
        } catch (ApiError e) {
            call.answerError(e.status, e.code, e.getMessage());
            return;
        } catch (RuntimeException e) {
            call.answerError("VALIDATION_ERROR", "VALIDATION-0001", String.valueOf(e));
            return;
        }
        if (data == NOT_FOUND) {
            Call.notFound(call.exchange);
        } else {
            call.answer(data);
        }
    }

    private Object route(String path, Call call) {
        User user = userByKey(call.header("userApiKey"));
        call.user = user != null && user.active ? user : null;
        if (path.startsWith("/v1/sdk/client/auth/") && call.user == null) {
            throw new ApiError("APP_ERROR", "IAM_MOBILE_001", "Not logged in");
        }
        if (path.startsWith("/v1/sdk/client/auth/device/")) {
            return device.answer(path, call);
        } else if (path.startsWith("/v1/sdk/client/auth/mdm/")) {
            return mdm.answer(path, call);
        } else if (path.startsWith("/v1/sdk/client/auth/app/") || path.startsWith("/v1/sdk/client/auth/callon/")
                || path.equals("/v1/sdk/client/auth/user/accounts")) {
            return app.answer(path, call);
        }
        return session.answer(path, call);
    }

    // ---- helpers for the handlers ----

    User requireUser(String login) {
        User user = users.get(login);
        if (user == null) {
            throw new IllegalArgumentException("no user " + login);
        }
        return user;
    }

    User userByKey(String apiKey) {
        for (User user : users.values()) {
            if (user.apiKey.equals(apiKey)) {
                return user;
            }
        }
        return null;
    }

    /** The user's device that makes this call (told apart by its User-Agent), recorded on first sight. */
    Device deviceOf(User user, Call call) {
        for (Device d : devices) {
            if (d.login.equals(user.login) && d.agent.equals(call.agent)) {
                return d;
            }
        }
        Device d = new Device();
        d.id = nextId();
        d.login = user.login;
        d.agent = call.agent;
        String[] product = call.agent.split(" ")[0].split("/", 2);
        d.os = product[0];
        d.version = product.length > 1 ? product[1] : "";
        d.tag = d.os;
        devices.add(d);
        return d;
    }

    String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String nextId() {
        return String.valueOf(++idSeq);
    }

    Audit audit(User user, Call call, String appName, String eventName, String protection, boolean succeed,
                String description) {
        Audit audit = new Audit();
        audit.login = user.login;
        audit.tenantCode = user.tenantCode;
        audit.timestamp = System.currentTimeMillis();
        audit.operatorName = user.displayName;
        audit.appName = appName;
        audit.eventName = eventName;
        audit.protectionName = protection;
        audit.address = call.address;
        audit.os = call.agent;
        audit.succeed = succeed;
        audit.description = description;
        audits.add(audit);
        return audit;
    }

    private Message newMessage(String login, PushMessageType type, String senderName, String alert) {
        Message message = new Message();
        message.id = nextId();
        message.login = requireUser(login).login;
        message.userId = users.get(login).apiKey;
        message.type = type;
        message.senderName = senderName;
        message.alert = alert;
        message.createdDate = System.currentTimeMillis();
        return message;
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---- the data ----

    /** A user. Its API key is fixed for life; a login opens its session and a logout closes it. */
    public static class User {
        public final String login;
        public final String apiKey;
        public String password;
        public String mobile;
        public String displayName;
        public String email;
        public String tenantCode = "default";
        public String tenantName = "Default";
        /** The organisation groups shown in the profile, id -> name. */
        public final Map<String, String> groups = new LinkedHashMap<>();
        /** The password policy's enableLogin: false, a weak password may not log in. */
        public boolean enableLogin = true;
        boolean active;
        String tgc;
        Integer deviceAdminState;

        User(String login, String apiKey) {
            this.login = login;
            this.apiKey = apiKey;
            this.displayName = login;
        }
    }

    /** A device that a user logged in from, told apart by its User-Agent; JSON = TrustDeviceInfo. */
    public static class Device {
        public String id;
        public String tag;
        public String os;
        public String version;
        public transient String login;
        public transient String agent;
        public transient boolean trusted;
    }

    /** An audit record; JSON = AuditData. */
    public static class Audit {
        public long timestamp;
        public String operatorName;
        public String slaveAccountName;
        public String appName;
        public String eventName;
        public String protectionName;
        public String address;
        public String os;
        public boolean succeed;
        public String description;
        public transient String login;
        public transient String tenantCode;
    }

    /** A second-factor request from a web login; JSON = MfaRecord. */
    static class MfaRequest {
        String requestId;
        String appId;
        String appName;
        String description;
        MfaMethod method;
        transient String login;
        transient MfaStatus status;
    }

    /** A push message or an MDM task; JSON = PushMessage, with the AppInfo payload in {@code extras}. */
    static class Message {
        String id;
        String userId;
        PushMessageType type;
        String state = "NONE";
        String senderName;
        String alert;
        Long createdDate;
        String extras;
        transient String login;
    }

    /** Another app that uses the SDK: its strategies, the users' accounts in it, its store entry. */
    public static class ClientApp {
        public final String clientApiKey;
        public final String appId;
        public final String name;
        public AppVerifyStrategy sso;
        public final Map<String, AppVerifyStrategy> actions = new HashMap<>();
        final List<Account> accounts = new ArrayList<>();
        public String packageName;
        public AppOs appType;
        public String version;
        public int versionCode;
        public String packUrl;
        public String baseUrl;
        JsonElement runStrategy;

        ClientApp(String clientApiKey, String appId, String name) {
            this.clientApiKey = clientApiKey;
            this.appId = appId;
            this.name = name;
        }

        /** The strategy of an operation ({@code /auth/app/action}). */
        public ClientApp action(String action, AppVerifyStrategy strategy) {
            actions.put(action, strategy);
            return this;
        }

        /** An account of the user {@code login} in this app. */
        public ClientApp account(String login, String accountName) {
            Account account = new Account();
            account.login = login;
            account.accountName = accountName;
            account.slaveAccountEntityId = appId + "-" + accountName;
            accounts.add(account);
            return this;
        }

        /** Its store entry: the package (or web address) that the app list and app QR code give. */
        public ClientApp store(String packageName, AppOs appType, String version, int versionCode,
                               String packUrl, String baseUrl) {
            this.packageName = packageName;
            this.appType = appType;
            this.version = version;
            this.versionCode = versionCode;
            this.packUrl = packUrl;
            this.baseUrl = baseUrl;
            return this;
        }
    }

    /** A user's account in a client app; JSON = AppAccountInfo. */
    static class Account {
        String accountName;
        String slaveAccountEntityId;
        transient String login;
    }

    /** An error answer: status APP_ERROR or VALIDATION_ERROR, with its code and message. */
    static class ApiError extends RuntimeException {
        final String status;
        final String code;

        ApiError(String status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}

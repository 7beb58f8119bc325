/*
 * Exercises the SDK service over real HTTP against a local IamServer. Before each test the server
 * starts on a free port and CoreConfig.URL_REST_SERVER is pointed at it. Alice then logs in
 * through the REST client, and the service is called with her key. userApiKey and tgc come from
 * that login and are shared by the test methods. The server is stopped after every test, so no
 * users or messages carry over from one test to the next.
 */
package com.daltalix.sdk.core.biz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daltalix.sdk.core.CoreConfig;
import com.daltalix.sdk.core.biz.PublicApiError;
import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.SDKExceptionHandler;
import com.daltalix.sdk.core.biz.entity.AppAccountInfo;
import com.daltalix.sdk.core.biz.entity.AppDecisionType;
import com.daltalix.sdk.core.biz.entity.AppVerifyType;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.MfaStatus;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.entity.SsoResultBean;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.biz.entity.params.RequestQueryParam;
import com.daltalix.sdk.core.biz.entity.params.RequestResultParam;
import com.daltalix.sdk.core.exception.RemoteException;
import com.daltalix.sdk.core.rest.RestClientBase;
import com.daltalix.sdk.core.rest.RestResult;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iamserver.IamServer;

@RunWith(RobolectricTestRunner.class)
public class SDKServiceRemoteTest {

    private IamServer server;
    private ISDKService service;
    private String userApiKey;
    private String tgc;

    @Before
    public void logIn() throws Exception {
        // start(0) lets the system choose a free port, and getBaseUrl reports it. The URL must
        // therefore be set after start and before any client is built.
        server = new IamServer().start(0);
        CoreConfig.URL_REST_SERVER = server.getBaseUrl();
        server.createUser("alice", "secret1", null);
        RestClientBase client = new RestClientBase(RuntimeEnvironment.getApplication());
        Map<String, Object> login = new HashMap<>();
        login.put("userName", "alice");
        login.put("password", "secret1");
        RestResult result = client.doRequest(client.getFullUrl("/v1/sdk/client/login"), client.buildRequest(login));
        // The key is read from the JSON data of the login response. The TGC cookie is kept for the
        // single sign-on call in the app test.
        userApiKey = ((JsonObject) result.getData()).get("userApiKey").getAsString();
        tgc = result.getCookies().get("TGC");
        // the key that one client learns is the key of every client
        client.setUserApiKey(userApiKey);
        // The service comes from the factory's shared instance and is fetched only after the key
        // has been set on the client.
        service = SDKServiceFactory.getInstance().getService(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void syncsPushMessagesIntoTheLocalStoreOnce() {
        server.addPushMessage("alice", PushMessageType.MFA, "web", "Log in to Mail?");
        server.addPushMessage("alice", PushMessageType.SSO, "web", "Mail");
        // The second sync returns 0, which shows that messages already fetched are neither fetched
        // nor stored a second time.
        assertEquals(2, service.syncPushMessageNew());
        assertEquals(0, service.syncPushMessageNew());
        PushMessageQueryParam param = new PushMessageQueryParam();
        // The local store is queried with the API key as userId. Both synced messages must still
        // be in state NONE.
        param.setUserId(userApiKey);
        param.setStateList(Collections.singletonList(PushMessageState.NONE));
        assertEquals(2, service.findPushMessageCount(param));
    }

    @Test
    public void confirmsCancelsAndLogsInByQrCode() {
        String confirmed = server.raiseMfaRequest("alice", "Mail", "web login", MfaMethod.MOBILECLICK);
        String canceled = server.raiseMfaRequest("alice", "Mail", "web login", MfaMethod.MOBILECLICK);
        RequestQueryParam query = new RequestQueryParam();
        query.setUserApiKey(userApiKey);
        List<MfaRecord> records = service.getRequestList(query);
        assertEquals(2, records.size());
        assertEquals(MfaMethod.MOBILECLICK, records.get(0).getMethod());

        // The first request is confirmed through pushRequestResult and the second is cancelled
        // through deleteRequest. The server's status for each shows which call reached it.
        service.pushRequestResult(result(confirmed, MfaMethod.MOBILECLICK));
        service.deleteRequest(userApiKey, canceled);
        assertEquals(MfaStatus.AUTHENTICATED, server.getMfaStatus(confirmed));
        assertEquals(MfaStatus.CANCELED, server.getMfaStatus(canceled));

        String qrCode = server.createQrLoginCode();
        // The QR code is a URL whose last path segment is the encrypted payload. Decrypting it
        // with SecurityManager gives the id that is sent back with type QRCODE.
        String payload = SecurityManager.decryptByBase64ToString(qrCode.substring(qrCode.lastIndexOf("/") + 1));
        service.pushQrCodeLoginResult(result(payload, MfaMethod.QRCODE));
        assertEquals("alice", server.getQrLoginUser(qrCode));

        // Server and client share the machine's clock, so the reported difference stays under 5000
        // in magnitude.
        assertTrue(Math.abs(service.syncTimeDiff()) < 5000);
    }

    /**
     * Builds a result for requestId on behalf of the logged-in user, with the method type chosen
     * by the caller.
     */
    private RequestResultParam result(String requestId, MfaMethod type) {
        RequestResultParam param = new RequestResultParam();
        param.setUserApiKey(userApiKey);
        param.setRequestId(requestId);
        param.setType(type);
        return param;
    }

    @Test
    public void givesAnotherAppItsStrategiesAccountsAndSsoTicket() {
        // Registers the app "mail-key" as "app-1". Its default strategy is MFA by fingerprint, its
        // action "pay" is denied, and alice is mapped to the account alice.mail.
        server.registerClientApp("mail-key", "app-1", "Mail",
                IamServer.strategy(AppDecisionType.MFA, AppVerifyType.ANY, MfaMethod.FINGERPRINT))
                .action("pay", IamServer.strategy(AppDecisionType.DENY, AppVerifyType.ALL))
                .account("alice", "alice.mail");
        assertEquals("app-1", service.getAppId("mail-key"));
        assertEquals(MfaMethod.FINGERPRINT, service.getSsoStrategy("mail-key").getMfaMethods().get(0).getMethod());
        assertEquals(AppDecisionType.DENY, service.getVerifyStrategy("mail-key", "pay").getDecision());
        AppAccountInfo account = service.getAccountList("mail-key").get(0);
        assertEquals("alice.mail", account.getAccountName());

        // callonApps takes the app id, the account's slave entity id and the TGC cookie from
        // login. The server then resolves the returned ticket back to the account name.
        SsoResultBean sso = service.callonApps("app-1", account.getSlaveAccountEntityId(), tgc);
        assertEquals("alice.mail", server.validateTicket(sso.getTicket()));

        try {
            // No strategy exists for "transfer", so this call must throw RemoteException; reaching
            // fail() means it did not.
            service.getVerifyStrategy("mail-key", "transfer");
            fail();
        } catch (RemoteException e) {
            // SDKExceptionHandler turns the remote failure into an SDKError that carries the
            // server's code.
            SDKError error = new SDKExceptionHandler(PublicApiError.ERROR).toError("strategy", e);
            assertEquals("STRATEGY_NOT_FOUND", error.getCode());
        }
    }
}

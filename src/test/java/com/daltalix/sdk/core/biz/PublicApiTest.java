/*
 * Runs PublicApi against an in-process IamServer, started on a free port and set as
 * CoreConfig.URL_REST_SERVER. init succeeds only after the server knows the app under the MD5 of
 * the app key joined with the package name. getUserApiKey, by contrast, looks the app up by the
 * raw key. Each callback pair is reduced to a single string, the result or the error code, and
 * awaited by pumping the main looper.
 */
package com.daltalix.sdk.core.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.daltalix.sdk.core.CoreConfig;
import com.daltalix.sdk.core.biz.callback.InitCallback;
import com.daltalix.sdk.core.biz.callback.UserApiKeyCallback;
import com.daltalix.sdk.core.utils.security.SecurityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import iamserver.IamServer;

@RunWith(RobolectricTestRunner.class)
public class PublicApiTest {

    /** The manifest's DALTALIX_APPKEY. */
    private static final String APP_KEY = "local-appkey";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initChecksTheAppKeyAndGetUserApiKeyAnswersTheUsersKey() throws Exception {
        IamServer server = new IamServer().start(0);
        try {
            // A global static, so every request PublicApi makes in this test goes to the local
            // server.
            CoreConfig.URL_REST_SERVER = server.getBaseUrl();
            // Before the app is registered, the server answers APP_NOT_FOUND and the SDK stays
            // uninitialised.
            assertEquals("APP_NOT_FOUND", init());
            assertFalse(PublicApi.inited(context));

            // Registers the app under md5(appKey + packageName), the identifier that init is
            // checked against.
            server.registerClientApp(SecurityManager.md5(APP_KEY + context.getPackageName()), "app-0", "Security", null);
            assertEquals("ok", init());
            assertTrue(PublicApi.inited(context));

            // the user key look-up names the app by the raw key
            server.registerClientApp(APP_KEY, "app-0", "Security", null);
            String apiKey = server.createUser("alice", "secret1", null).apiKey;
            assertEquals(apiKey, getUserApiKey("alice"));
            // An unknown user comes back through onFail with the code USER_NOT_FOUND.
            assertEquals("USER_NOT_FOUND", getUserApiKey("nobody"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    private String init() throws Exception {
        // Filled by whichever callback fires; null means that no answer has arrived yet.
        final AtomicReference<String> answer = new AtomicReference<>();
        PublicApi.init(context, new InitCallback() {
            @Override
            public void onSuccess() {
                answer.set("ok");
            }

            @Override
            public void onFail(SDKError error) {
                answer.set(error.getCode());
            }
        });
        return await(answer);
    }

    private String getUserApiKey(String userId) throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        PublicApi.getUserApiKey(context, userId, new UserApiKeyCallback() {
            @Override
            public void onSuccess(String key) {
                answer.set(key);
            }

            @Override
            public void onFail(SDKError error) {
                answer.set(error.getCode());
            }
        });
        return await(answer);
    }

    /** Runs the main looper until the background task has posted its answer. */
    private static String await(AtomicReference<String> answer) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 seconds; if nothing arrives it returns null, which
        // fails the caller's assertEquals.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }
}

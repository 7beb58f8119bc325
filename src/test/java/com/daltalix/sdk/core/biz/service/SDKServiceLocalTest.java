/*
 * Exercises the local storage side of ISDKService under Robolectric. Push messages are keyed by
 * user and message id; they are queried by user, type list, state list, id, order and paging, then
 * updated and deleted by query. Persisted cache entries are keyed by key and flag. Each test
 * checks the counts the service returns against what later queries see, so every expected number
 * follows from the data built at the top of the test.
 */
package com.daltalix.sdk.core.biz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKServiceLocalTest {

    private final ISDKService service = SDKServiceFactory.getInstance().getService(RuntimeEnvironment.getApplication());

    /**
     * Every message starts in state NONE; createdDate is what the paging query sorts on.
     */
    private static PushMessage message(String id, String userId, PushMessageType type, long createdDate) {
        PushMessage message = new PushMessage();
        message.setId(id);
        message.setUserId(userId);
        message.setType(type);
        message.setState(PushMessageState.NONE);
        message.setCreatedDate(createdDate);
        return message;
    }

    /**
     * Filters by user and by any of the given types; the id and states are left unset.
     */
    private static PushMessageQueryParam byUser(String userId, PushMessageType... types) {
        PushMessageQueryParam param = new PushMessageQueryParam();
        param.setUserId(userId);
        param.setTypeList(Arrays.asList(types));
        return param;
    }

    @Test
    public void storesQueriesUpdatesAndDeletesPushMessagesByUserTypeAndState() {
        List<PushMessage> messages = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // alice gets m1 to m4, all of type MFA, with createdDate 1000 to 4000.
            messages.add(message("m" + i, "alice", PushMessageType.MFA, i * 1000L));
        }
        // Same id m1 as alice's message but a different user, so it is stored as a separate
        // message.
        messages.add(message("m1", "bob", PushMessageType.MFA, 1000L));
        messages.add(message("m9", "alice", PushMessageType.SSO, 9000L));
        // A message with no type; the assertion below expects it first in alice's
        // findDetailFailedPushMessageList.
        messages.add(message("m8", "alice", null, 8000L));
        // All seven are new, so all are saved and counted.
        assertEquals(7, service.savePushMessageBatchIfNotExist(messages));
        // the same message id and user again is not stored twice
        assertEquals(0, service.savePushMessageBatchIfNotExist(messages.subList(0, 2)));

        PushMessageQueryParam page = byUser("alice", PushMessageType.MFA);
        page.setOrderBy("createdDate");
        page.setAsc(false);
        // Sorted newest first, m4, m3, m2, m1; skipping one and taking two leaves m3 and m2.
        page.setOffset(1L);
        page.setLimit(2);
        List<PushMessage> found = service.findPushMessageList(page);
        assertEquals(Arrays.asList("m3", "m2"), Arrays.asList(found.get(0).getId(), found.get(1).getId()));
        // The MFA filter matches alice's m1 to m4; adding SSO brings in m9 for a total of 5; the
        // untyped m8 matches neither.
        assertEquals(4, service.findPushMessageCount(byUser("alice", PushMessageType.MFA)));
        assertEquals(5, service.findPushMessageCount(byUser("alice", PushMessageType.MFA, PushMessageType.SSO)));
        assertEquals("m8", service.findDetailFailedPushMessageList("alice").get(0).getId());

        PushMessageQueryParam first = byUser("alice", PushMessageType.MFA);
        first.setId("m1");
        // Only alice's m1 becomes COMPLETE; bob's m1 keeps NONE, as checked below, because the
        // user is part of the match.
        service.updatePushMessageState(PushMessageState.COMPLETE, first);
        PushMessageQueryParam open = byUser("alice", PushMessageType.MFA);
        open.setStateList(Collections.singletonList(PushMessageState.NONE));
        // Alice's MFA messages still in NONE: m2, m3 and m4.
        assertEquals(3, service.findPushMessageCount(open));
        assertEquals(PushMessageState.NONE, service.findPushMessage(byUserAndId("bob", "m1")).getState());

        // Deletes those three, leaving alice's completed m1 as her only MFA message.
        service.deletePushMessage(open);
        assertEquals(1, service.findPushMessageCount(byUser("alice", PushMessageType.MFA)));
        PushMessage bobs = service.findPushMessage(byUserAndId("bob", "m1"));
        // Deletes by the stored message's getId_ value, which this overload takes, rather than by
        // message id.
        service.deletePushMessage(bobs.getId_());
        assertFalse(service.isPushMessageExist(byUserAndId("bob", "m1")));
    }

    private static PushMessageQueryParam byUserAndId(String userId, String id) {
        PushMessageQueryParam param = new PushMessageQueryParam();
        param.setUserId(userId);
        param.setId(id);
        return param;
    }

    @Test
    public void keepsCacheEntriesByKeyAndFlag() {
        PersistCacheInfo app1 = new PersistCacheInfo();
        app1.setKey(PersistCacheKey.RUNTIME_CHECK_APP);
        app1.setFlag("app1");
        app1.setValue("v1");
        // First entry under key RUNTIME_CHECK_APP with flag app1.
        service.saveOrUpdateCache(app1);
        PersistCacheInfo app2 = new PersistCacheInfo();
        app2.setKey(PersistCacheKey.RUNTIME_CHECK_APP);
        app2.setFlag("app2");
        app2.setValue("v2");
        service.saveCache(app2);
        PersistCacheInfo again = new PersistCacheInfo();
        again.setKey(PersistCacheKey.RUNTIME_CHECK_APP);
        again.setFlag("app1");
        again.setValue("v1b");
        // Same key and flag as app1, so this replaces the value instead of adding a row, as the
        // query below shows.
        service.saveOrUpdateCache(again);

        assertEquals("v1b", service.queryCache(PersistCacheKey.RUNTIME_CHECK_APP, "app1").getValue());
        assertEquals("v2", service.queryCache(PersistCacheKey.RUNTIME_CHECK_APP, "app2").getValue());
        // A key that was never written gives null.
        assertNull(service.queryCacheForKey(PersistCacheKey.APP_THIRDPARTY_ACCESSED));

        // updateCache matches on the current value: v1 was replaced by v1b, so nothing matches and
        // 0 comes back, while v2 matches app2's entry and gives 1.
        assertEquals(0, service.updateCache(PersistCacheKey.RUNTIME_CHECK_APP, "v1", "x"));
        assertEquals(1, service.updateCache(PersistCacheKey.RUNTIME_CHECK_APP, "v2", "v2b"));
        assertEquals("v2b", service.queryCache(PersistCacheKey.RUNTIME_CHECK_APP, "app2").getValue());
        // Removes app1, leaving only app2 under the key, so the key-wide update and delete below
        // each touch exactly one row.
        assertEquals(1, service.deleteCache(PersistCacheKey.RUNTIME_CHECK_APP, "app1"));
        assertEquals(1, service.updateCacheForKey(PersistCacheKey.RUNTIME_CHECK_APP, "all"));
        assertEquals("all", service.queryCacheForKey(PersistCacheKey.RUNTIME_CHECK_APP).getValue());
        assertEquals(1, service.deleteCacheByKey(PersistCacheKey.RUNTIME_CHECK_APP));
        // After the delete by key, nothing is left under it.
        assertTrue(service.queryCacheForKey(PersistCacheKey.RUNTIME_CHECK_APP) == null);
    }
}

/*
 * Local-storage half of ISDKService: push messages and persistent cache entries are read and
 * written through two daos taken from the DaoProvider singleton at construction, so DaoProvider
 * has to be initialized first, which SDKServiceFactory does. The cache methods and most
 * push-message methods are direct forwards. The save paths identify a message by its id together
 * with its userId, while its row key is the separate id_ field, generated as a random UUID when a
 * new row is created without one. Batch saves and updates wrap the per-message methods in a
 * transaction or the dao's batch mode.
 */
package com.daltalix.sdk.core.biz.service;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.daltalix.sdk.core.biz.dao.DaoProvider;
import com.daltalix.sdk.core.biz.dao.PersistCacheDao;
import com.daltalix.sdk.core.biz.dao.PushMessageDao;
import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.exception.BizException;
import com.daltalix.sdk.core.utils.CollectionUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public abstract class SDKServiceBase extends BaseModule implements ISDKService {

    private PushMessageDao pushMessageDao;
    private PersistCacheDao persistCacheDao;

    public SDKServiceBase(Context context) {
        super(context);
        pushMessageDao = DaoProvider.getInstance().getPushMessageDao();
        persistCacheDao = DaoProvider.getInstance().getPersistCacheDao();
    }

    @Override
    public void deletePushMessage(String id) {
        pushMessageDao.deleteById(id);
    }

    @Override
    public void deletePushMessage(PushMessageQueryParam param) {
        pushMessageDao.deleteByParam(param);
    }

    @Override
    public boolean isPushMessageExist(String id) {
        return pushMessageDao.idExists(id);
    }

    @Override
    public PushMessage findPushMessageById(String id) {
        return pushMessageDao.queryForId(id);
    }

    @Override
    public boolean isPushMessageExist(PushMessageQueryParam param) {
        return pushMessageDao.exists(param);
    }

    @Override
    public PushMessage findPushMessage(PushMessageQueryParam param) {
        return pushMessageDao.queryOne(param);
    }

    @Override
    public List<PushMessage> findPushMessageList(PushMessageQueryParam param) {
        return pushMessageDao.queryList(param);
    }

    @Override
    public long findPushMessageCount(PushMessageQueryParam param) {
        return pushMessageDao.queryCount(param);
    }

    @Override
    public List<PushMessage> findDetailFailedPushMessageList(String userId) {
        return pushMessageDao.queryDetailFailedList(userId);
    }

    @Override
    public int savePushMessageIfNotExist(PushMessage pushMessage) {
        // The duplicate check keys on id and userId, not on the id_ row key, so the same id under
        // two users gives two rows.
        PushMessageQueryParam param = new PushMessageQueryParam();
        param.setId(pushMessage.getId());
        param.setUserId(pushMessage.getUserId());
        if (pushMessageDao.exists(param)) {
            return 0;
        } else {
            // id_ is filled only when empty, so a row key the caller supplied is kept.
            if (TextUtils.isEmpty(pushMessage.getId_())) {//数据库主键
                pushMessage.setId_(UUID.randomUUID().toString());
            }
            return pushMessageDao.create(pushMessage);
        }
    }

    @Override
    public int savePushMessageBatchIfNotExist(final List<PushMessage> pushMessages) {
        if (CollectionUtils.isEmpty(pushMessages)) {
            return 0;
        }
        // A single message is saved directly, without opening a transaction.
        if (pushMessages.size() == 1) {
            return savePushMessageIfNotExist(pushMessages.get(0));
        }
        try {
            // ORMLite's callInTransaction commits once after the loop and rolls the whole batch
            // back if any save throws. Existing messages add 0, so three messages of which one is
            // already stored return 2.
            return TransactionManager.callInTransaction(pushMessageDao.getConnectionSource(), new Callable<Integer>() {
                public Integer call() throws Exception {
                    int numOfEntries = 0;
                    for (PushMessage pushMessage : pushMessages) {
                        numOfEntries += savePushMessageIfNotExist(pushMessage);
                    }
                    return numOfEntries;
                }
            });
        } catch (SQLException e) {
            // SQL failures of the transaction are rethrown as BizException.
            throw new BizException(e);
        }
    }

    @Override
    public void saveOrUpdatePushMessage(PushMessage pushMessage) {
        PushMessageQueryParam param = new PushMessageQueryParam();
        param.setId(pushMessage.getId());
        param.setUserId(pushMessage.getUserId());
        // The lookup by id and userId decides between insert and update.
        PushMessage entry = findPushMessage(param);
        if (entry == null) {
            if (TextUtils.isEmpty(pushMessage.getId_())) {//数据库主键
                pushMessage.setId_(UUID.randomUUID().toString());
            }
            pushMessageDao.create(pushMessage);
        } else {
            // Copying the stored id_ onto the incoming object makes the update target the existing
            // row, whatever id_ the caller's object held.
            pushMessage.setId_(entry.getId_());
            pushMessageDao.update(pushMessage);
        }
    }

    @Override
    public void updatePushMessageState(PushMessageState state, PushMessageQueryParam param) {
        pushMessageDao.updateState(state, param);
    }

    @Override
    public void updatePushMessage(PushMessage pushMessage) {
        pushMessageDao.update(pushMessage);
    }

    @Override
    public void updatePushMessageBatch(final List<PushMessage> pushMessages) {
        if (CollectionUtils.isEmpty(pushMessages)) {
            return;
        }
        // A single message is updated directly, without the batch wrapper.
        if (pushMessages.size() == 1) {
            updatePushMessage(pushMessages.get(0));
            return;
        }
        // Each message still goes through updatePushMessage, which does no lookup and copies no
        // id_, unlike saveOrUpdatePushMessage.
        pushMessageDao.runInBatch(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (PushMessage pushMessage : pushMessages) {
                    updatePushMessage(pushMessage);
                }
                return null;
            }
        });
    }

    @Override
    public PersistCacheDao getPersistCacheDao() {
        return persistCacheDao;
    }

    @Override
    public PersistCacheInfo queryCacheForKey(PersistCacheKey persistCacheKey) {
        return persistCacheDao.queryCacheForKey(persistCacheKey);
    }

    @Override
    public PersistCacheInfo queryCache(PersistCacheKey persistCacheKey, String userId) {
        return persistCacheDao.queryCache(persistCacheKey, userId);
    }

    @Override
    public int deleteCacheByKey(PersistCacheKey persistCacheKey) {
        return persistCacheDao.deleteCacheByKey(persistCacheKey);
    }

    @Override
    public int deleteCache(PersistCacheKey persistCacheKey, String userId) {
        return persistCacheDao.deleteCache(persistCacheKey, userId);
    }

    @Override
    public int updateCacheForKey(PersistCacheKey persistCacheKey, String newValue) {
        return persistCacheDao.updateCacheForKey(persistCacheKey, newValue);
    }

    @Override
    public int updateCache(PersistCacheKey persistCacheKey, String oldValue, String newValue) {
        return persistCacheDao.updateCache(persistCacheKey, oldValue, newValue);
    }

    @Override
    public void saveOrUpdateCache(PersistCacheInfo persistCacheInfo) {
        persistCacheDao.saveOrUpdateCache(persistCacheInfo);
    }

    @Override
    public void saveCache(PersistCacheInfo persistCacheInfo) {
        persistCacheDao.saveCache(persistCacheInfo);
    }

    @Override
    public void updateCache(PersistCacheInfo persistCacheInfo) {
        // Uses the dao's generic update rather than one of its updateCache methods.
        persistCacheDao.update(persistCacheInfo);
    }
}

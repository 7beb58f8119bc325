/*
 * Reads and writes the persist_cache table through one ORMLite DAO that DaoProvider builds. Rows
 * are found either by key alone or by key plus flag, where a null flag means rows whose flag
 * column is NULL. saveOrUpdateCache combines queryCache with saveCache or update to keep one row
 * per key and flag. Every value is bound as a SelectArg parameter, and each SQLException leaves as
 * an unchecked DbException.
 */
package com.daltalix.sdk.core.biz.dao;

import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.exception.DbException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * 持久化缓存表的访问：按 key，或按 key 与 flag；数据库异常以 DbException 抛出
 */
public class PersistCacheDao {

    private final Dao<PersistCacheInfo, Integer> dao;

    PersistCacheDao(Dao<PersistCacheInfo, Integer> dao) {
        this.dao = dao;
    }

    /**
     * Matches on key only, so when one key has rows under several flags, whichever row the
     * database yields first comes back; null when none match.
     */
    public PersistCacheInfo queryCacheForKey(PersistCacheKey key) {
        try {
            return dao.queryBuilder().where().eq("key", new SelectArg(key)).queryForFirst();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public PersistCacheInfo queryCache(PersistCacheKey key, String flag) {
        try {
            return byKeyAndFlag(dao.queryBuilder().where(), key, flag).queryForFirst();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Removes every row with this key whatever its flag, and returns how many rows went.
     */
    public int deleteCacheByKey(PersistCacheKey key) {
        try {
            DeleteBuilder<PersistCacheInfo, Integer> builder = dao.deleteBuilder();
            builder.where().eq("key", new SelectArg(key));
            return builder.delete();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public int deleteCache(PersistCacheKey key, String flag) {
        try {
            DeleteBuilder<PersistCacheInfo, Integer> builder = dao.deleteBuilder();
            byKeyAndFlag(builder.where(), key, flag);
            return builder.delete();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Overwrites value on all rows with this key, across all flags, and returns the number of rows
     * changed.
     */
    public int updateCacheForKey(PersistCacheKey key, String newValue) {
        try {
            UpdateBuilder<PersistCacheInfo, Integer> builder = dao.updateBuilder();
            builder.updateColumnValue("value", new SelectArg(newValue));
            builder.where().eq("key", new SelectArg(key));
            return builder.update();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Acts as a compare-and-set: a row changes only if its key matches and its current value
     * equals oldValue. A return of 0 means the stored value differs or the key is absent.
     */
    public int updateCache(PersistCacheKey key, String oldValue, String newValue) {
        try {
            UpdateBuilder<PersistCacheInfo, Integer> builder = dao.updateBuilder();
            builder.updateColumnValue("value", new SelectArg(newValue));
            builder.where().eq("key", new SelectArg(key)).and().eq("value", new SelectArg(oldValue));
            return builder.update();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * 同一 key 与 flag 已有记录时更新它，否则新建
     */
    public void saveOrUpdateCache(PersistCacheInfo info) {
        // Looks up by the same key and flag, null flag included. For example, when row 7 holds key
        // K with flag "a", saving K/"a" copies id 7 onto info so update rewrites row 7. With no
        // match, create inserts a new row and ORMLite fills the generated id into info.
        PersistCacheInfo entry = queryCache(info.getKey(), info.getFlag());
        if (entry == null) {
            saveCache(info);
        } else {
            info.setId(entry.getId());
            update(info);
        }
    }

    public void saveCache(PersistCacheInfo info) {
        try {
            dao.create(info);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes every column of info to the row whose id equals info's id. That id must already
     * exist, which saveOrUpdateCache arranges.
     */
    public void update(PersistCacheInfo info) {
        try {
            dao.update(info);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * flag 为 null 时匹配没有 flag 的记录
     */
    private static Where<PersistCacheInfo, Integer> byKeyAndFlag(Where<PersistCacheInfo, Integer> where,
                                                                 PersistCacheKey key, String flag) throws SQLException {
        where.eq("key", new SelectArg(key)).and();
        // The and() above is left open and is completed by this eq or isNull into key = ? AND flag
        // .... isNull is used because an equality test against NULL is never true in SQL.
        return flag == null ? where.isNull("flag") : where.eq("flag", new SelectArg(flag));
    }
}

/*
 * Opens the SDK's local ORMLite SQLite database and builds the two table DAOs on it, once per
 * process. init must run before getInstance, which returns null until then. The first successful
 * init wins and later calls are ignored, so the context given at that point fixes the database for
 * the whole process. The private constructor asks DatabaseHelper for the raw ORMLite DAOs, wraps
 * each in its table class, and turns any SQLException into DbException.
 */
package com.daltalix.sdk.core.biz.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.exception.DbException;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * SDK 本地数据库（ORMLite）与各表的 DAO
 */
public final class DaoProvider {

    private static final String DATABASE_NAME = "daltalix_sdk.db";

    /**
     * Handed to SQLiteOpenHelper; raising it makes Android call onUpgrade on an existing database
     * instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Read and written only inside the synchronized static methods, so it shares the class lock;
     * null until a constructor call completes.
     */
    private static DaoProvider instance;

    private final PushMessageDao pushMessageDao;

    private final PersistCacheDao persistCacheDao;

    /**
     * If getDao throws, the DbException leaves init before instance is assigned, so a later init
     * call tries again from scratch.
     */
    private DaoProvider(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<PushMessage, String> messages = helper.getDao(PushMessage.class);
            Dao<PersistCacheInfo, Integer> caches = helper.getDao(PersistCacheInfo.class);
            pushMessageDao = new PushMessageDao(messages);
            persistCacheDao = new PersistCacheDao(caches);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is preferred so the helper does not hold on to an Activity;
            // the given context is used only when getApplicationContext returns null.
            instance = new DaoProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static synchronized DaoProvider getInstance() {
        return instance;
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

    public PersistCacheDao getPersistCacheDao() {
        return persistCacheDao;
    }

    private static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            // Runs when the database file is first created; a new entity table needs its own
            // createTable call here, and a failure surfaces as DbException.
            try {
                TableUtils.createTable(connectionSource, PushMessage.class);
                TableUtils.createTable(connectionSource, PersistCacheInfo.class);
            } catch (SQLException e) {
                throw new DbException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}

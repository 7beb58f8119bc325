/*
 * Persists a small list of download records, each a task id and a package name, as one JSON string
 * in the preference cache under a single key. Every read parses the whole list, every change
 * rewrites it, and no copy is kept in memory. Parse and write failures are logged; a failed parse
 * reads as an empty list.
 */
package com.priverel.iam.mfa.android.app.helper.download;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

class DownloadRecordStore {

    /**
     * One preferences key holds the whole JSON array.
     */
    private static final String DOWNLOADS_CACHE_KEY = "downloads_temp";

    /**
     * 保存下载的id到临时缓存中
     *
     * @param record
     */
    public static void saveRecord(DownloadRecord record) {
        if (record == null) {
            return;
        }
        try {
            List<DownloadRecord> records = loadRecords();
            DownloadRecord existing = findInList(record.id, records);
            // An id that is already stored is not added again, so the first record for an id keeps
            // its taskKey.
            if (existing == null) {
                records.add(record);
                CacheManager.getInstance().putString(DOWNLOADS_CACHE_KEY, GsonUtils.toJson(records), CacheManager.TYPE_PREFERENCES);
            }
        } catch (Exception e) {
            Logger.p("fail to operation download, convert error", e);
        }
    }

    public static void removeRecord(int id) {
        try {
            List<DownloadRecord> records = loadRecords();
            DownloadRecord existing = findInList(id, records);
            if (existing != null) {
                // Removes the object found in this freshly parsed list, then writes the shortened
                // list back.
                records.remove(existing);
                CacheManager.getInstance().putString(DOWNLOADS_CACHE_KEY, GsonUtils.toJson(records), CacheManager.TYPE_PREFERENCES);
            }
        } catch (Exception e) {
            Logger.p("fail to operation download, convert error", e);
        }
    }

    public static DownloadRecord findRecord(int id) {
        List<DownloadRecord> records = loadRecords();
        return findInList(id, records);
    }

    /**
     * Returns the first record whose taskKey matches; taskKey must be non-null, because equals is
     * called on it.
     */
    public static DownloadRecord findRecordByKey(String taskKey) {
        List<DownloadRecord> records = loadRecords();
        for (DownloadRecord item : records) {
            if (taskKey.equals(item.taskKey)) {
                return item;
            }
        }
        return null;
    }

    public static List<DownloadRecord> loadRecords() {
        String listJson = CacheManager.getInstance().getString(DOWNLOADS_CACHE_KEY, CacheManager.TYPE_PREFERENCES);
        // Missing or empty JSON reads as a new modifiable list, so saveRecord can add to it.
        if (TextUtils.isEmpty(listJson)) {
            return new ArrayList<>();
        } else {
            try {
                return GsonUtils.fromJson(listJson, new TypeToken<List<DownloadRecord>>() {
                });
            } catch (Exception e) {
                Logger.p("fail to operation download, convert error", e);
                return new ArrayList<>();
            }
        }
    }

    private static DownloadRecord findInList(int id, List<DownloadRecord> records) {
        for (DownloadRecord item : records) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Gson maps these fields by name, so renaming them stops stored records from being read back.
     */
    static class DownloadRecord {
        int id;
        String taskKey; // 这里放包名
    }
}

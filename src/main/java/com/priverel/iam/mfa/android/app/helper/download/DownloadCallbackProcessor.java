/*
 * Base class for the two download handlers: it keeps the Context used to load string resources and
 * looks up saved download records by task id.
 */
package com.priverel.iam.mfa.android.app.helper.download;

import android.content.Context;

abstract class DownloadCallbackProcessor {
    Context context;

    public DownloadCallbackProcessor(Context context) {
        this.context = context;
    }

    abstract public void release();

    DownloadRecordStore.DownloadRecord findRecord(int id) {
        return DownloadRecordStore.findRecord(id);
    }

    String getString(int resId) {
        return context.getString(resId);
    }

}

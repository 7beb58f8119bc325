// Stand-in for filedownloaderfinal (cn.finalteam.filedownloaderfinal, not served by Maven Central):
// the settings of the small HTTP file downloader in DownloaderManager.
package cn.finalteam.filedownloaderfinal;

import android.content.Context;

public final class DownloaderManagerConfiguration {

    final Context context;
    final int retryCount;
    final int downloadTaskSize;
    final int progressCallbacksPerSecond;
    final String downloadStorePath;

    private DownloaderManagerConfiguration(Builder builder) {
        context = builder.context;
        retryCount = builder.retryCount;
        downloadTaskSize = builder.downloadTaskSize;
        progressCallbacksPerSecond = builder.progressCallbacksPerSecond;
        downloadStorePath = builder.downloadStorePath;
    }

    public static class Builder {
        private final Context context;
        private int retryCount;
        private int downloadTaskSize = 1;
        private int progressCallbacksPerSecond = 1;
        private String downloadStorePath;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** How often a failed transfer is tried again before onError. */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /** How many tasks download at the same time. */
        public Builder setDownloadTaskSize(int downloadTaskSize) {
            this.downloadTaskSize = Math.max(1, downloadTaskSize);
            return this;
        }

        /** At most this many onProgress calls a second for one task. */
        public Builder setProgressCallbacksPerSecond(int times) {
            this.progressCallbacksPerSecond = Math.max(1, times);
            return this;
        }

        public Builder setDownloadStorePath(String path) {
            this.downloadStorePath = path;
            return this;
        }

        public DownloaderManagerConfiguration build() {
            return new DownloaderManagerConfiguration(this);
        }
    }
}

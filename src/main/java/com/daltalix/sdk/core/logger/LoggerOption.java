/*
 * Holds the logging settings: a debug switch, a source of user data, and a receiver for reported
 * messages and throwables. All three are set through Builder and read through the getters. Builder
 * writes straight into a single LoggerOption, so build() hands back that same object each time,
 * and any setter called after build() changes an option already handed out. Settings that are
 * never set stay false or null.
 */
package com.daltalix.sdk.core.logger;

import android.content.Context;

/**
 * 日志配置
 */
public class LoggerOption {

    public interface DataProvider {
        Object getData();
    }

    public interface ReportProvoder {
        void report(Context context, String message);

        void report(Context context, Throwable t);
    }

    /**
     * Defaults to false when Builder.setDebug is never called.
     */
    private boolean debug;
    private DataProvider userDataProvider;
    private ReportProvoder reportProvoder;

    public boolean isDebug() {
        return debug;
    }

    public DataProvider getUserDataProvider() {
        return userDataProvider;
    }

    public ReportProvoder getReportProvoder() {
        return reportProvoder;
    }

    public static class Builder {
        /**
         * This one instance is filled in and returned by build(); no copy is made.
         */
        private final LoggerOption option = new LoggerOption();

        public Builder setDebug(boolean debug) {
            option.debug = debug;
            return this;
        }

        public Builder setUserDataProvider(DataProvider provider) {
            option.userDataProvider = provider;
            return this;
        }

        public Builder setReportProvoder(ReportProvoder provoder) {
            option.reportProvoder = provoder;
            return this;
        }

        public LoggerOption build() {
            return option;
        }
    }
}

// Stand-in for Crashlytics' internal logger (Firebase, not served): logs to the Android log.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class Logger {
    private static final Logger DEFAULT = new Logger("FirebaseCrashlytics");

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger() {
        return DEFAULT;
    }

    public void d(String text) {
        // Always logs, while Crashlytics' logger checks the log level first.
        Log.d(tag, text);
    }

    public void w(String text) {
        Log.w(tag, text);
    }

    public void e(String text, Throwable throwable) {
        Log.e(tag, text, throwable);
    }
}

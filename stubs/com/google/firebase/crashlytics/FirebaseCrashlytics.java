/*
 * Stand-in for Firebase Crashlytics, which no registry here serves: what the app reports is
 * written to the Android log under the tag "Crashlytics" instead of being sent anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        // Always returns the one instance, while Crashlytics' getInstance throws when no default
        // FirebaseApp is initialized.
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}

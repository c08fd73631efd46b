/*
 * Answers whether the app runs as an instant app and caches the answer in static fields guarded by
 * the class lock, keyed on the application context by identity. Before Oreo it probes the caller's
 * class loader for the instant apps runtime class. From Oreo on it asks the package manager.
 */
package app.packages;

import android.content.Context;

import platform.BuildVersion;

public class InstantAppChecker {
    private static Context cachedContext;
    private static Boolean cachedResult;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (cachedContext != null && cachedResult != null && cachedContext == applicationContext) {
            return cachedResult;
        }
        cachedResult = null;
        if (!BuildVersion.isAtLeastOreo()) {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = true;
            } catch (ClassNotFoundException e) {
                cachedResult = false;
            }
        } else {
            cachedResult = applicationContext.getPackageManager().isInstantApp();
        }

        cachedContext = applicationContext;

        return cachedResult.booleanValue();
    }
}

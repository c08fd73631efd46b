/*
 * Static-only helper that cannot be instantiated; it compares the running API level with Oreo's.
 */
package platform;

import android.os.Build;

/** Checks of the platform version the app runs on. */
public final class BuildVersion {
    private BuildVersion() {
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}

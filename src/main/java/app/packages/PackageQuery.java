/*
 * Gathers permission, package manager and app-ops lookups behind one stored Context, so callers
 * query packages and their binder caller through a single object. isCallerInstantApp uses
 * InstantAppChecker for this process's own uid and the package manager for other callers.
 */
package app.packages;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import platform.BuildVersion;

public class PackageQuery {
    protected final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    public int checkPermission(String permission) {
        // Outside a binder transaction this checks this process itself; during one, it grants if
        // either the caller or this process holds the permission.
        return context.checkCallingOrSelfPermission(permission);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * checkPackage throws SecurityException when the package does not belong to uid, which maps to
     * false. A missing service throws NullPointerException, which is not caught here.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean checkPackageOp(int uid, String packageName) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } else {
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            }
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isCallerInstantApp() {
        // Binder.getCallingUid returns this process's own uid outside a binder call too, so both
        // cases reuse the cached own-app check.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp(context);
        } else if (BuildVersion.isAtLeastOreo()) {
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }

        // Reached for other callers before Oreo and for uids the package manager cannot name.
        return false;
    }
}

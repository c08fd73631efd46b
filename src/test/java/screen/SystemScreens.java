/*
 * Registers in Robolectric's package manager the system activities that an app's intents reach on
 * a phone: capture consent, the permission request, the chooser and a content pick. It then turns
 * on activity checking. With that on, starting an intent that resolves to neither these nor the
 * app's manifest activities fails as on a device.
 */
package screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the system's own screens that a phone has and Robolectric's package manager lacks:
 * the capture consent, the permission questions, the share chooser and a gallery's image pick.
 * Installed with Robolectric's activity check on, so that a start fails only when the app's own
 * manifest misses the screen.
 */
public final class SystemScreens {
    private SystemScreens() {
    }

    public static void installAndCheckActivities(Application app) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The consent activity is taken from the intent that createScreenCaptureIntent builds, so
        // the component always matches that intent.
        packages.addActivityIfNotPresent(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent());
        // The permission request screen lives in whichever package the package manager names as
        // the permission controller, and is matched by ACTION_REQUEST_PERMISSIONS.
        add(packages, new ComponentName(app.getPackageManager().getPermissionControllerPackageName(), "GrantPermissions"),
                new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS));
        add(packages, new ComponentName("android", "Chooser"), new IntentFilter(Intent.ACTION_CHOOSER));
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        // Only pick intents with content: data match this filter.
        pick.addDataScheme("content");
        add(packages, new ComponentName("gallery", "Pick"), pick);
        shadowOf(app).checkActivities(true);
    }

    private static void add(ShadowPackageManager packages, ComponentName screen, IntentFilter filter) {
        // Implicit starts only match filters that carry CATEGORY_DEFAULT, so every filter gets it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // An activity already registered is kept, so installing twice adds no second one.
        packages.addActivityIfNotPresent(screen);
        packages.addIntentFilterForActivity(screen, filter);
    }
}

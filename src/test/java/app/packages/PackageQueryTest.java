/*
 * Checks that PackageQueryProvider hands out one PackageQuery for a context and that its answers
 * follow the package manager: the camera permission is denied until Robolectric grants it, the app
 * finds its own package info, and it is not an instant app.
 */
package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PackageQueryTest {
    @Test
    public void answersThroughThePackageManager() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageQuery query = PackageQueryProvider.getInstance(context);
        // A second call returns the very same instance.
        assertSame(query, PackageQueryProvider.getInstance(context));
        assertEquals(PackageManager.PERMISSION_DENIED, query.checkPermission(Manifest.permission.CAMERA));
        // Granting through the application's shadow changes the next answer, so the query reads
        // the permission afresh on each call.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, query.checkPermission(Manifest.permission.CAMERA));
        assertEquals(context.getPackageName(), query.getPackageInfo(context.getPackageName(), 0).packageName);
        assertFalse(query.isCallerInstantApp());
    }
}

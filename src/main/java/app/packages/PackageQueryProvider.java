/*
 * Lazily creates one shared PackageQuery under a lock on the singleton holder, bound to the
 * application context when there is one; later calls return it and ignore their context.
 */
package app.packages;

import android.content.Context;

public class PackageQueryProvider {
    private static PackageQueryProvider INSTANCE = new PackageQueryProvider();
    private PackageQuery query = null;

    public static PackageQuery getInstance(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.query == null) {
                var applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                INSTANCE.query = new PackageQuery(applicationContext);
            }
            return INSTANCE.query;
        }
    }
}

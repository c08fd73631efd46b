/*
 * Posts and removes one ongoing, low-importance notification under a fixed id; show creates the
 * channel first on Oreo and later, and cancel removes whatever that id holds, so the two calls
 * pair up.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brabetia.abh.R;

/**
 * The ongoing notification shown while a fill writes to storage.
 */
public final class NotificationController {
    static final String CHANNEL_ID = "fill";
    static final int NOTIFICATION_ID = 7001;

    private final Context context;

    public NotificationController(Context context) {
        this.context = context;
    }

    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed, so every show can run this.
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.fill_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // A second post under the same id replaces the first, and setOngoing keeps it from being
        // swiped away.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.fill_notification_title))
                .setOngoing(true)
                .build());
    }

    public void cancelNotification() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}

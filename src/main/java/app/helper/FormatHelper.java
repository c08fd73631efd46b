/*
 * Turns byte counts and speeds into display strings.
 */
package app.helper;

import app.storage.StorageStats;

import java.util.Locale;

/**
 * Texts for sizes and write speeds.
 */
public final class FormatHelper {
    private final StorageStats storageStats = new StorageStats();

    public String formatFileSize(Long bytes) {
        return storageStats.formatSize(bytes);
    }

    /** A speed in MiB per second, with one decimal. */
    public String formatSpeed(Double speed) {
        // Locale.US keeps the decimal separator a dot on every device, so 12.34 prints as "12.3
        // MiB/s".
        return String.format(Locale.US, "%.1f MiB/s", speed);
    }
}

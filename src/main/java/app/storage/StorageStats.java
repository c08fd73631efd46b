/*
 * Formats byte counts for display and measures the filesystem holding a path through StatFs. Free
 * space comes from available blocks and capacity from all blocks.
 */
package app.storage;

import android.os.StatFs;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class StorageStats {
    public StorageStats() { super(); }

    public String formatSize(long bytes) {
        String units = null;
        long result;

        // Divides by 1024 at most three times with truncating integer division, so 5,000,000 bytes
        // gives 4882, then 4, and prints "4MiB". Below 1024 the bare number is printed with no
        // unit.
        if (bytes >= 0x400) {
            result = bytes / 0x400L;
            if (result >= 0x400) {
                result = result / 0x400L;
                if (result >= 0x400) {
                    result = result / 0x400L;
                    units = "GiB";
                } else {
                    units = "MiB";
                }
            } else {
                units = "KiB";
            }
        } else {
            result = bytes;
        }

        final StringBuilder resultBuffer = new StringBuilder(Long.toString(result));

        // Inserts a comma every three digits counting from the right, so 1862 becomes "1,862".
        for (int i = resultBuffer.length() - 3; i > 0; i -= 3) {
            resultBuffer.insert(i, ',');
        }

        if (units != null) {
            resultBuffer.append(units);
        }

        final String s = resultBuffer.toString();
        Intrinsics.checkNotNullExpressionValue(s, "resultBuffer.toString()");
        return s;
    }

    public long getAvailableBytes(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        File file = new File(path);
        StatFs stats = new StatFs(file.getPath());
        // The block size is widened to long first, so the block count times size is computed in
        // long rather than int.
        long blockSize = (long) stats.getBlockSize();
        return stats.getAvailableBlocks() * blockSize;
    }

    public long getTotalBytes(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        File file = new File(path);
        StatFs stats = new StatFs(file.getPath());
        long blockSize = (long) stats.getBlockSize();
        return stats.getBlockCount() * blockSize;
    }
}

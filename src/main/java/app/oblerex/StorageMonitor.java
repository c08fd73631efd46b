package app.oblerex;

import E3.i_2;

import L3.f_2;

import O3.l_2;
import O3.n_2;

import android.os.StatFs;

import assets.AssetStore;

import kotlin.jvm.internal.Intrinsics;

import notification.NotificationController;

import stats.StorageStats;

import storage.DefaultStorageManager;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class StorageMonitor implements StorageStats {
    private final DefaultStorageManager storageManager;
    private final AssetStore assetManager;
    private final NotificationController notificationManager;
    private final V3.b_2 availableBytes;
    private final V3.b_2 usedBytes;
    private final V3.b_2 diskUsedBytes;
    private final V3.b_2 usageRatio;
    private final V3.b_2 totalBytes;
    private final V3.b_2 writeSpeed;
    private final V3.b_2 storageFull;

    public static void showNotification(StorageMonitor storageMonitor, H3.b_2 subscription) {
        Intrinsics.checkNotNullParameter(storageMonitor, "this$0");
        storageMonitor.notificationManager.showNotification();
    }

    public static void cancelNotification(StorageMonitor storageMonitor) {
        Intrinsics.checkNotNullParameter(storageMonitor, "this$0");
        storageMonitor.notificationManager.cancelNotification();
    }

    public static Integer probeStorage(StorageMonitor storageMonitor, Long tick) {
        Intrinsics.checkNotNullParameter(storageMonitor, "this$0");
        Intrinsics.checkNotNullParameter(tick, "it");
        return storageMonitor.storageManager.countFiles();
    }

    /**
     * num is the file count from probeStorage. It is returned unchanged so the next step receives
     * it.
     */
    public static Integer writeAndMeasure(StorageMonitor storageMonitor, long spaceLimit, Integer num) throws IOException {
        Intrinsics.checkNotNullParameter(storageMonitor, "this$0");
        Intrinsics.checkNotNullParameter(num, "it");
        int intValue = num.intValue();
        try {
            long usedSize = storageMonitor.storageManager.getUsedSize();
            // Equality counts as full. Past this check, spaceLimit - usedSize is always at least 1
            // byte.
            if (usedSize >= spaceLimit) {
                throw new IOException("Limit reached");
            }
            long nanoTime = System.nanoTime();
            String assetName = storageMonitor.assetManager.pickAsset(spaceLimit - usedSize);
            AssetStore assetStore = storageMonitor.assetManager;
            Intrinsics.checkNotNull(assetName);
            assetStore.copyAsset(assetName, Intrinsics.stringPlus(assetName, intValue));
            // The time is in nanoseconds. For example, 1,048,576 bytes in 1,000,000 ns publishes
            // 1000.0 MiB/s.
            long elapsed = System.nanoTime() - nanoTime;
            Long size = storageMonitor.assetManager.getAssetSize(assetName);
            Intrinsics.checkNotNull(size);
            // bytes per nanosecond to MiB per second (1e9 / 2^20)
            storageMonitor.publishMetrics((double) size.longValue() / elapsed * 953.67431640625);
        } catch (IOException e) {
            // Subscribers get a zero-speed reading before the error, including "Limit reached",
            // goes downstream.
            storageMonitor.publishMetrics(0.0d);
            throw e;
        }
        return Integer.valueOf(intValue);
    }

    /**
     * Publishes to every subject. Callers pass 0.0 when nothing was written.
     */
    private final void publishMetrics(double speed) {
        this.storageFull.h(this.storageManager.isFull());
        // Total and free space are read from the fill directory's filesystem, not just the
        // manager's files.
        long totalBytes = new StatFs(this.storageManager.getIxnoVelDir()).getTotalBytes();
        this.totalBytes.h(totalBytes);
        long availableBytes = new StatFs(this.storageManager.getIxnoVelDir()).getAvailableBytes();
        this.availableBytes.h(availableBytes);
        // Total and available come from one snapshot. If the filesystem reports 0 total bytes, the
        // ratio is NaN or infinite.
        this.usageRatio.h((double) (totalBytes - availableBytes) / totalBytes);
        this.usedBytes.h(this.storageManager.getUsedSize());
        // Free space is read again here, so this value can differ slightly from the ratio above.
        this.diskUsedBytes.h(totalBytes - new StatFs(this.storageManager.getIxnoVelDir()).getAvailableBytes());
        this.writeSpeed.h(speed);
    }

    @Override
    public E3.b_2 monitor(long limit) {
        // limit counts bytes to add on top of what is already stored. For example, 200 MB used and
        // a limit of 1 GB stops writing once used size reaches 1.2 GB.
        long spaceLimit = this.storageManager.getUsedSize() + limit;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        i_2 scheduler = U3.i_2.a();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // A tick every 10 ms, starting after 10 ms, probes the file count and then copies one
        // asset. Math.max keeps both times non-negative.
        E3.b_2 writes = new l_2(Math.max(0L, 10L), Math.max(0L, 10L), unit, scheduler).l(new DiskBenchmarkStep(this, 0)).l(new BenchmarkWriteStep(this, spaceLimit));
        IgnoreErrorFunction ignoreErrorFunction = IgnoreErrorFunction.INSTANCE;
        n_2 withFallback = new n_2(writes, ignoreErrorFunction, 1);
        // The notification is shown when the chain starts and cancelled when it ends.
        O3.i_2 withNotification = new O3.i_2(withFallback, new DiskBenchmarkStep(this, 1), f_2.b);
        O3.f_2 result = new O3.f_2(withNotification, new DiskBenchmarkStep(this, 2));
        Intrinsics.checkNotNullExpressionValue(result, "interval(10, TimeUnit.MI\u2026er.cancelNotification() }");
        return result;
    }

    public StorageMonitor(DefaultStorageManager storageManager, AssetStore assetManager, NotificationController notificationManager) {
        Intrinsics.checkNotNullParameter(storageManager, "storageManager");
        Intrinsics.checkNotNullParameter(assetManager, "assetManager");
        Intrinsics.checkNotNullParameter(notificationManager, "notificationManager");
        this.storageManager = storageManager;
        this.assetManager = assetManager;
        this.notificationManager = notificationManager;
        // Every subject must exist before publishMetrics runs, because it writes to all of them.
        V3.b_2 availableSubject = V3.b_2.q();
        Intrinsics.checkNotNullExpressionValue(availableSubject, "create<Long>()");
        this.availableBytes = availableSubject;
        V3.b_2 usedSubject = V3.b_2.q();
        Intrinsics.checkNotNullExpressionValue(usedSubject, "create<Long>()");
        this.usedBytes = usedSubject;
        V3.b_2 diskUsedSubject = V3.b_2.q();
        Intrinsics.checkNotNullExpressionValue(diskUsedSubject, "create<Long>()");
        this.diskUsedBytes = diskUsedSubject;
        V3.b_2 ratioSubject = V3.b_2.q();
        Intrinsics.checkNotNullExpressionValue(ratioSubject, "create<Double>()");
        this.usageRatio = ratioSubject;
        V3.b_2 totalSubject = V3.b_2.q();
        Intrinsics.checkNotNullExpressionValue(totalSubject, "create<Long>()");
        this.totalBytes = totalSubject;
        V3.b_2 speedSubject = V3.b_2.q();
        Intrinsics.checkNotNullExpressionValue(speedSubject, "create<Double>()");
        this.writeSpeed = speedSubject;
        V3.b_2 fullSubject = V3.b_2.q();
        Intrinsics.checkNotNullExpressionValue(fullSubject, "create<Boolean>()");
        this.storageFull = fullSubject;
        // Gives subscribers initial readings, with a speed of 0.
        publishMetrics(0.0d);
    }

    @Override
    public void reset() {
        // Files are cleared first so the published readings describe the emptied directory.
        this.storageManager.clearFiles();
        publishMetrics(0.0d);
    }

    @Override
    public E3.b_2 availableBytes() {
        return this.availableBytes;
    }

    @Override
    public E3.b_2 usedBytes() {
        return this.usedBytes;
    }

    @Override
    public E3.b_2 writeSpeed() {
        return this.writeSpeed;
    }

    @Override
    public E3.b_2 usedBytesDelta() {
        return this.diskUsedBytes;
    }

    @Override
    public E3.b_2 totalBytes() {
        return this.totalBytes;
    }

    @Override
    public E3.b_2 usageRatio() {
        return this.usageRatio;
    }
}

/*
 * Runs a storage write benchmark and publishes storage figures through BehaviorSubjects. monitor
 * builds an interval stream in which each tick reads the file count and copies one asset, timing
 * the copy, until a byte limit is reached. Every write attempt, reset and the constructor call
 * publishMetrics, which refreshes all seven subjects. The static methods are the bodies of the
 * DiskBenchmarkStep and BenchmarkWriteStep callbacks, so they take the monitor explicitly. A
 * notification shows while a monitor stream is subscribed and is cancelled when it ends.
 */
package app.oblerex;

import android.os.StatFs;

import assets.AssetStore;

import kotlin.jvm.internal.Intrinsics;

import notification.NotificationController;

import stats.StorageStats;

import storage.DefaultStorageManager;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class StorageMonitor implements StorageStats {
    private final DefaultStorageManager storageManager;
    private final AssetStore assetManager;
    private final NotificationController notificationManager;
    /**
     * Each subject keeps its latest value, so a new subscriber gets the current figure at once.
     * Only publishMetrics feeds them.
     */
    private final BehaviorSubject availableBytes;
    private final BehaviorSubject usedBytes;
    private final BehaviorSubject diskUsedBytes;
    private final BehaviorSubject usageRatio;
    private final BehaviorSubject totalBytes;
    private final BehaviorSubject writeSpeed;
    private final BehaviorSubject storageFull;

    /**
     * Runs when the monitor stream is subscribed; the Disposable is not used.
     */
    public static void showNotification(StorageMonitor storageMonitor, Disposable subscription) {
        Intrinsics.checkNotNullParameter(storageMonitor, "this$0");
        storageMonitor.notificationManager.showNotification();
    }

    public static void cancelNotification(StorageMonitor storageMonitor) {
        Intrinsics.checkNotNullParameter(storageMonitor, "this$0");
        storageMonitor.notificationManager.cancelNotification();
    }

    /**
     * Maps each tick to the current file count, which writeAndMeasure uses as the copy's name
     * suffix.
     */
    public static Integer probeStorage(StorageMonitor storageMonitor, Long tick) {
        Intrinsics.checkNotNullParameter(storageMonitor, "this$0");
        Intrinsics.checkNotNullParameter(tick, "it");
        return storageMonitor.storageManager.countFiles();
    }

    /**
     * Copies one asset per call until spaceLimit is reached, publishes the measured speed, and
     * returns the input count unchanged.
     */
    public static Integer writeAndMeasure(StorageMonitor storageMonitor, long spaceLimit, Integer num) throws IOException {
        Intrinsics.checkNotNullParameter(storageMonitor, "this$0");
        Intrinsics.checkNotNullParameter(num, "it");
        int intValue = num.intValue();
        try {
            long usedSize = storageMonitor.storageManager.getUsedSize();
            // Once the used size reaches the absolute limit, this IOException ends the stream
            // through onErrorReturn.
            if (usedSize >= spaceLimit) {
                throw new IOException("Limit reached");
            }
            long nanoTime = System.nanoTime();
            // The remaining room is passed to pickAsset; for example, a 500 MB limit with 480 MB
            // used passes 20 MB.
            String assetName = storageMonitor.assetManager.pickAsset(spaceLimit - usedSize);
            AssetStore assetStore = storageMonitor.assetManager;
            Intrinsics.checkNotNull(assetName);
            // The copy is named by the asset name followed by the count, so asset "a" with count 7
            // gives "a7". The timing covers only this copy.
            assetStore.copyAsset(assetName, Intrinsics.stringPlus(assetName, intValue));
            long elapsed = System.nanoTime() - nanoTime;
            // Speed is based on the size of the named asset. For example, 1,048,576 bytes copied
            // in 1,000,000,000 ns gives 1.0 MiB/s.
            Long size = storageMonitor.assetManager.getAssetSize(assetName);
            Intrinsics.checkNotNull(size);
            // bytes per nanosecond to MiB per second (1e9 / 2^20)
            storageMonitor.publishMetrics((double) size.longValue() / elapsed * 953.67431640625);
        } catch (IOException e) {
            // A failure still publishes a speed of 0 along with the other figures before the error
            // is rethrown.
            storageMonitor.publishMetrics(0.0d);
            throw e;
        }
        return Integer.valueOf(intValue);
    }

    /**
     * Pushes the current figures to every subject; speed is the only value supplied by the caller.
     */
    private final void publishMetrics(double speed) {
        this.storageFull.onNext(this.storageManager.isFull());
        // Total and available bytes come from StatFs on the directory that getIxnoVelDir returns.
        long totalBytes = new StatFs(this.storageManager.getIxnoVelDir()).getTotalBytes();
        this.totalBytes.onNext(totalBytes);
        long availableBytes = new StatFs(this.storageManager.getIxnoVelDir()).getAvailableBytes();
        this.availableBytes.onNext(availableBytes);
        // The ratio of used to total disk space; for example, 64e9 total with 16e9 available gives
        // 0.75.
        this.usageRatio.onNext((double) (totalBytes - availableBytes) / totalBytes);
        this.usedBytes.onNext(this.storageManager.getUsedSize());
        // StatFs is queried again here, so this used figure can differ from the one behind the
        // ratio if the disk changed in between.
        this.diskUsedBytes.onNext(totalBytes - new StatFs(this.storageManager.getIxnoVelDir()).getAvailableBytes());
        this.writeSpeed.onNext(speed);
    }

    @Override
    public Observable monitor(long limit) {
        // The limit is relative to the size at call time. With 100 MB used and a 50 MB limit, the
        // first tick that finds 150 MB or more used ends the stream.
        long spaceLimit = this.storageManager.getUsedSize() + limit;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.io();
        // A tick every 10 ms, starting after 10 ms, probes the file count and then copies one
        // asset.
        Observable writes = Observable.interval(10L, 10L, unit, scheduler).map(new DiskBenchmarkStep(this, 0)).map(new BenchmarkWriteStep(this, spaceLimit));
        IgnoreErrorFunction ignoreErrorFunction = IgnoreErrorFunction.INSTANCE;
        // Errors, including the limit IOException, become a final 0 followed by completion.
        Observable withFallback = writes.onErrorReturn(ignoreErrorFunction);
        Observable withNotification = withFallback.doOnSubscribe(new DiskBenchmarkStep(this, 1));
        // doFinally cancels the notification on completion, error or disposal.
        Observable result = withNotification.doFinally(new DiskBenchmarkStep(this, 2));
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
        BehaviorSubject availableSubject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(availableSubject, "create<Long>()");
        this.availableBytes = availableSubject;
        BehaviorSubject usedSubject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(usedSubject, "create<Long>()");
        this.usedBytes = usedSubject;
        BehaviorSubject diskUsedSubject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(diskUsedSubject, "create<Long>()");
        this.diskUsedBytes = diskUsedSubject;
        BehaviorSubject ratioSubject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(ratioSubject, "create<Double>()");
        this.usageRatio = ratioSubject;
        BehaviorSubject totalSubject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(totalSubject, "create<Long>()");
        this.totalBytes = totalSubject;
        BehaviorSubject speedSubject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(speedSubject, "create<Double>()");
        this.writeSpeed = speedSubject;
        BehaviorSubject fullSubject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(fullSubject, "create<Boolean>()");
        this.storageFull = fullSubject;
        // Publishing once here gives every subject a value before any subscriber arrives.
        publishMetrics(0.0d);
    }

    @Override
    public void reset() {
        // Clears the stored files, then republishes the figures with a speed of 0.
        this.storageManager.clearFiles();
        publishMetrics(0.0d);
    }

    @Override
    public Observable availableBytes() {
        return this.availableBytes;
    }

    @Override
    public Observable usedBytes() {
        return this.usedBytes;
    }

    @Override
    public Observable writeSpeed() {
        return this.writeSpeed;
    }

    @Override
    public Observable usedBytesDelta() {
        // Backed by diskUsedBytes, which is total minus available disk bytes.
        return this.diskUsedBytes;
    }

    @Override
    public Observable totalBytes() {
        return this.totalBytes;
    }

    @Override
    public Observable usageRatio() {
        return this.usageRatio;
    }
}

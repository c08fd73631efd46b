/*
 * A pass-through that gives the fill screen its streams from stats.StorageStats. Every getter
 * returns the matching stats observable unchanged, and fill and clear forward to monitor and
 * reset. It keeps no state or cache of its own, so each call gets whatever the stats object
 * returns at that moment.
 */
package app.interactor;

import io.reactivex.Observable;

import stats.StorageStats;

/**
 * What the fill screen reads and does, taken from the storage stats.
 */
public final class FillInteractor {
    private final StorageStats storageStats;

    public FillInteractor(StorageStats storageStats) {
        this.storageStats = storageStats;
    }

    public Observable<Long> getFreeSpace() {
        return storageStats.availableBytes();
    }

    public Observable<Long> getMaxStorage() {
        return storageStats.totalBytes();
    }

    public Observable<Long> getFilledSize() {
        return storageStats.usedBytes();
    }

    /**
     * The change in used bytes, as opposed to getFilledSize, which gives the total.
     */
    public Observable<Long> getFillSpace() {
        return storageStats.usedBytesDelta();
    }

    public Observable<Double> getPercentage() {
        return storageStats.usageRatio();
    }

    public Observable<Double> getSpeed() {
        return storageStats.writeSpeed();
    }

    /** Fills bytes more; completes when they are written. */
    public Observable fill(long bytes) {
        return storageStats.monitor(bytes);
    }

    /** Deletes the fill's files. */
    public void clear() {
        storageStats.reset();
    }
}

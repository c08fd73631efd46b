/*
 * Every method but reset returns a raw Observable, so the interface does not fix the element
 * types.
 */
package stats;

import io.reactivex.Observable;

/**
 * Live readings of the fill folder's storage, and the fill that adds to it.
 */
public interface StorageStats {
    /** Writes until limit more bytes are stored, then completes. */
    Observable monitor(long limit);

    /** Deletes what the fills wrote. */
    void reset();

    Observable availableBytes();

    Observable usedBytes();

    Observable writeSpeed();

    Observable usedBytesDelta();

    Observable totalBytes();

    Observable usageRatio();
}

/*
 * An RxJava map step that passes each incoming Integer to StorageMonitor.writeAndMeasure, with the
 * owner and byte limit fixed at construction, and emits the result. An IOException thrown there
 * becomes a stream error.
 */
package app.oblerex;

import io.reactivex.functions.Function;

import java.io.IOException;

/**
 * owner is the StorageMonitor whose write step apply runs.
 */
public final class BenchmarkWriteStep implements Function {
    public final StorageMonitor owner;
    public final long limit;

    public BenchmarkWriteStep(StorageMonitor storageMonitor, long limit) {
        this.owner = storageMonitor;
        this.limit = limit;
    }

    @Override
    public Object apply(Object obj) throws IOException {
        return StorageMonitor.writeAndMeasure(this.owner, this.limit, (Integer) obj);
    }
}

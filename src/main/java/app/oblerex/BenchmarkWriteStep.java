package app.oblerex;

import J3.e_2;

import java.io.IOException;

import q2.x_2;

/**
 * owner is either a StorageMonitor or an x_2. b only works for the first and c only for the
 * second, so each instance must be used through the matching method.
 */
public final class BenchmarkWriteStep implements e_2, r1.e_2 {
    public final Object owner;
    /**
     * For a StorageMonitor this is the absolute used-size ceiling in bytes that monitor computed.
     */
    public final long limit;

    public BenchmarkWriteStep(StorageMonitor storageMonitor, long limit) {
        this.owner = storageMonitor;
        this.limit = limit;
    }

    public BenchmarkWriteStep(x_2 source, long limit) {
        this.owner = source;
        this.limit = limit;
    }

    @Override
    public Object b(Object obj) throws IOException {
        return StorageMonitor.writeAndMeasure((StorageMonitor) this.owner, this.limit, (Integer) obj);
    }

    @Override
    public void c(Exception exc) {
        x_2.b((x_2) this.owner, this.limit, exc);
    }
}

package app.oblerex;

import J3.e_2;

/**
 * Every instance carries all three callbacks. The operator it is handed to decides which one runs.
 */
public final class DiskBenchmarkStep implements e_2, J3.c_2, J3.a_2 {
    public final StorageMonitor monitor;

    public DiskBenchmarkStep(StorageMonitor storageMonitor, int kind) {
        this.monitor = storageMonitor;
    }

    @Override
    public void a(Object obj) {
        StorageMonitor.showNotification(this.monitor, (H3.b_2) obj);
    }

    @Override
    public Object b(Object obj) {
        return StorageMonitor.probeStorage(this.monitor, (Long) obj);
    }

    @Override
    public void run() {
        StorageMonitor.cancelNotification(this.monitor);
    }
}

/*
 * One RxJava callback type used in three roles in StorageMonitor's pipeline. As a Function it maps
 * a tick to the file count, as a Consumer it shows the notification on subscribe, and as an Action
 * it cancels that notification.
 */
package app.oblerex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class DiskBenchmarkStep implements Function, Consumer, Action {
    public final StorageMonitor monitor;

    /**
     * kind is not stored; the role depends only on which interface method RxJava calls.
     */
    public DiskBenchmarkStep(StorageMonitor storageMonitor, int kind) {
        this.monitor = storageMonitor;
    }

    @Override
    public void accept(Object obj) {
        StorageMonitor.showNotification(this.monitor, (Disposable) obj);
    }

    @Override
    public Object apply(Object obj) {
        return StorageMonitor.probeStorage(this.monitor, (Long) obj);
    }

    @Override
    public void run() {
        StorageMonitor.cancelNotification(this.monitor);
    }
}

/*
 * Runs one LongShotService projection step when executed: kind 0 calls stopProjection and every
 * other value calls startProjection.
 */
package app.callbacks;

import com.brabetia.abh.services.LongShotService;

public final class LongShotRunnable implements Runnable {
    // selects the action run by this instance
    public final int kind;
    public final LongShotService service;

    public LongShotRunnable(LongShotService longShotService, int kind) {
        this.kind = kind;
        this.service = longShotService;
    }

    @Override
    public final void run() {
        // Negative kinds also start the projection, since only 0 is matched.
        switch (this.kind) {
            case 0:
                LongShotService.stopProjection(this.service);
                return;
            default:
                LongShotService.startProjection(this.service);
        }
    }
}

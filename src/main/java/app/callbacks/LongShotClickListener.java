/*
 * Dispatches a click to a LongShotService action picked by kind: 0 startCapture, 1 deleteLastShot,
 * 2 toggleMenu, 3 saveLongShot, and any other value closes the session.
 */
package app.callbacks;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.brabetia.abh.model.events.LongShotStopEvent;
import com.brabetia.abh.model.events.main.MainEnableMenuEvent;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;
import com.brabetia.abh.services.LongShotService;
import org.greenrobot.eventbus.EventBus;

public final class LongShotClickListener implements View.OnClickListener {
    // selects the action run by this instance
    public final int kind;
    public final LongShotService service;

    public LongShotClickListener(LongShotService longShotService, int kind) {
        this.kind = kind;
        this.service = longShotService;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LongShotService.startCapture(this.service, view);
                return;
            case 1:
                LongShotService.deleteLastShot(this.service, view);
                return;
            case 2:
                LongShotService.toggleMenu(this.service, view);
                return;
            case 3:
                LongShotService.saveLongShot(this.service, view);
                return;
            default:
                // The closing path posts both menu events, re-enable and then show, before asking
                // the service to stop. The events therefore go out even if stopLongShotService
                // fails.
                LongShotService longShotService = this.service;
                Intrinsics.checkNotNullParameter(longShotService, "this$0");
                EventBus.getDefault().post(new MainEnableMenuEvent(true));
                EventBus.getDefault().post(new MainShowMenuEvent(true));
                longShotService.stopLongShotService(new LongShotStopEvent());
        }
    }
}

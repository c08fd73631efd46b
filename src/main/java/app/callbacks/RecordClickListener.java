/*
 * Maps clicks to RecordService: kind 0 stops recording and shows the main menu again, 1 starts
 * recording, 2 toggles pause, and any other value runs onStopClicked.
 */
package app.callbacks;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;
import com.brabetia.abh.services.RecordService;
import org.greenrobot.eventbus.EventBus;

public final class RecordClickListener implements View.OnClickListener{
    // selects the action run by this instance
    public final int kind;
    public final RecordService service;

    public RecordClickListener(RecordService recordService, int kind) {
        this.kind = kind;
        this.service = recordService;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RecordService recordService = this.service;
                Intrinsics.checkNotNullParameter(recordService, "this$0");
                // The menu event is posted only after stopRecordingSafely returns.
                recordService.stopRecordingSafely();
                EventBus.getDefault().post(new MainShowMenuEvent(true));
                return;
            case 1:
                RecordService.startRecording(this.service, view);
                return;
            case 2:
                RecordService.togglePause(this.service, view);
                return;
            default:
                RecordService.onStopClicked(this.service, view);
        }
    }
}

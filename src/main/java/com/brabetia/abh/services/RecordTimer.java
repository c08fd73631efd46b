/*
 * Counts recording time for the record service one second per tick, writing the total into the
 * service and showing it as minutes and seconds in the service's timer view. When the count
 * reaches 59:59 it cancels itself, posts a show-menu event on the default EventBus and asks the
 * service to stop recording.
 */
package com.brabetia.abh.services;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.brabetia.abh.model.events.main.MainShowMenuEvent;

import org.greenrobot.eventbus.EventBus;

public final class RecordTimer extends CountDownTimer {
    public void onTick(long millisUntilFinished) {
        // Each tick adds one second to the count stored on the service, so the displayed time
        // comes from tick counting rather than from the clock.
        service.setElapsedSeconds(service.getElapsedSeconds() + 1);
        int minutes = service.getElapsedSeconds() / 60;
        int seconds = service.getElapsedSeconds() % 60;

        // At 3599 elapsed seconds (59:59) the timer cancels itself and stops the recording. This
        // tick still formats and shows 59:59.
        if (minutes == 59 && seconds == 59) {
            cancel();
            EventBus.getDefault().post(new MainShowMenuEvent(true));
            service.stopRecordingSafely();
        }

        TextView textView = service.getTimerView();

        if (textView != null) {
            String timeFormat = "%02d:%02d";
            Object[] args = new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)};

            // Both parts are zero-padded. Example: 125 seconds gives 2 and 5, shown as "02:05".
            String timeString = String.format(timeFormat, args);
            textView.setText(timeString);
        }
    }

    public void onFinish() {
        Log.d(service.getTAG(), "onFinish");
    }

    final RecordService service;

    RecordTimer(RecordService recordService) {
        // A Long.MAX_VALUE total with 1000 ms ticks, so in practice the timer ends only through
        // cancel.
        super(Long.MAX_VALUE, 1000L);
        service = recordService;
    }
}

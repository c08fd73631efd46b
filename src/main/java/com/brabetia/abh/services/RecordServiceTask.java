/*
 * A zero-argument Kotlin function object bound to the record service, with behaviour chosen by a
 * kind code. Kind 0 places the record and close icons at the points from the touch helper, adds
 * them to the window manager, fades them in and disables the main icon. Other kinds either stop
 * recording on old platform versions or toggle the pause and stop controls, which is shown through
 * the timer view's pressed state.
 */
package com.brabetia.abh.services;

import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.overlay.ViewUtilsKt;

final class RecordServiceTask extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    @Override
    public kotlin.Unit invoke() {
        perform();
        return kotlin.Unit.INSTANCE;
    }

    // Kind 0 shows the record and close icons, any other kind toggles the pause and stop icons.
    public final void perform() {
        switch (kind) {
            case 0: {
                // Positions must be written into the layout params before addView, which takes
                // them at the time the view is added.
                Point startPosition = service.getTouchHelper().recordPoint();
                service.getRecordParams().x = startPosition.x;
                service.getRecordParams().y = startPosition.y;
                Point closePosition = service.getTouchHelper().closePoint();
                service.getCloseParams().x = closePosition.x;
                service.getCloseParams().y = closePosition.y;

                WindowManager windowManager = RecordService.getWindowManager(service);

                windowManager.addView(service.getRecordIcon(), service.getRecordParams());

                windowManager = RecordService.getWindowManager(service);

                windowManager.addView(service.getCloseIcon(), service.getCloseParams());

                ImageView recordIcon = service.getRecordIcon();
                if (recordIcon != null) {
                    // Fades both icons to full opacity after they are attached.
                    ViewUtilsKt.fadeTo(recordIcon, 1f);
                }
                ImageView closeIcon = service.getCloseIcon();
                if (closeIcon != null) {
                    ViewUtilsKt.fadeTo(closeIcon, 1f);
                }

                ImageView mainIcon = service.getMainIcon();
                if (mainIcon == null) {
                    return;
                }
                // The main icon is disabled while these icons are shown. A null main icon just
                // ends the call, since this is the last step.
                mainIcon.setEnabled(false);
                break;
            }
            default:
                // Below API 24 this branch stops the recording directly and never toggles the
                // icons.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    RecordService.stopRecordingFromEvent(service);
                    return;
                }
                ImageView stopIcon = service.getStopIcon();

                // A null stop icon counts as detached, so the else branch places the close and
                // record views.
                boolean isAttachedToWindow = stopIcon == null ? false : stopIcon.isAttachedToWindow();
                if (isAttachedToWindow) {
                    RecordService.hidePauseIcon(service);
                    RecordService.hideStopIcon(service);

                    TextView clock = service.getTimerView();
                    if (clock == null) {
                        return;
                    }
                    // The pressed state mirrors the toggle: false after hiding pause and stop,
                    // true after placing the close and record views.
                    clock.setPressed(false);
                } else {
                    RecordService.placeCloseView(service);
                    RecordService.placeRecordView(service);

                    TextView clock = service.getTimerView();
                    if (clock == null) {
                        return;
                    }
                    clock.setPressed(true);
                }
                return;
        }
    }

    public final int kind;
    final RecordService service;

    public RecordServiceTask(RecordService recordService, int kind) {
        // Arity 0 matches Function0.
        super(0);
        service = recordService;
        this.kind = kind;
    }
}

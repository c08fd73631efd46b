/*
 * Lets the user drag a window-managed control view owned by one of three services, and turns a
 * recognised gesture into launching a transparent activity. Each constructor fixes kind and the
 * matching target. onTouch first feeds the event to that service's GestureDetector; when the
 * detector reports a gesture, the listener starts the activity, hides the service's controls and
 * posts MainShowMenuEvent(false). Otherwise ACTION_DOWN records the window position and the raw
 * touch point in the four fields. Each later ACTION_MOVE then places the view at that position
 * plus the finger's offset through the WindowManager.
 */
package app.callbacks;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.prefs.IntentFactory;
import kotlin.jvm.internal.Intrinsics;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;
import com.brabetia.abh.services.GridLayoutService;
import com.brabetia.abh.services.MockupsService;
import com.brabetia.abh.services.RulerGuidesService;
import org.greenrobot.eventbus.EventBus;

public final class DragTouchListener implements View.OnTouchListener {

    /**
     * Window-layout position captured at ACTION_DOWN; each MOVE adds the finger offset to this
     * fixed start rather than to the current position, so the per-move int truncation does not
     * pile up.
     */
    private int startX;
    private int startY;
    /**
     * Raw screen point of the finger at ACTION_DOWN; a MOVE that arrives before any DOWN measures
     * from the zero defaults.
     */
    private float touchStartX;
    private float touchStartY;
    // selects the service whose controls are dragged
    public final int kind;
    /**
     * onTouch casts this to the type that matches kind, and each constructor sets the two
     * together.
     */
    final Object target;

    public DragTouchListener(GridLayoutService gridLayoutService) {
        this.kind = 0;
        this.target = gridLayoutService;
    }

    public DragTouchListener(MockupsService mockupsService) {
        this.kind = 1;
        this.target = mockupsService;
    }

    public DragTouchListener(RulerGuidesService rulerGuidesService) {
        this.kind = 2;
        this.target = rulerGuidesService;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the kind 1 branch reads this flag; the other branches test the detector result
        // inline.
        boolean gestureHandled = true;
        // Every path inside a case either breaks or returns, so no case falls into the next. The
        // only false result is an action other than DOWN or MOVE that the detector did not claim.
        switch (this.kind) {
            case 0:
                GridLayoutService gridLayoutService = (GridLayoutService) this.target;
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(motionEvent, "event");
                GestureDetector gridDetector = gridLayoutService.getGestureDetector();
                // A service with no detector counts as no gesture, so dragging still works.
                if (gridDetector == null ? false : gridDetector.onTouchEvent(motionEvent)) {
                    gridLayoutService.startActivity(IntentFactory.transparentActivityIntentOrDefault(gridLayoutService, 8, 0, 4));
                    GridLayoutService.setOverlayVisibility((GridLayoutService) this.target, View.GONE);
                    EventBus.getDefault().post(new MainShowMenuEvent(false));
                    break;
                } else {
                    int gridAction = motionEvent.getAction();
                    // DOWN and MOVE are the only actions acted on; UP, CANCEL and all others
                    // return false.
                    if (gridAction != MotionEvent.ACTION_DOWN) {
                        // x adds the horizontal finger offset but y subtracts the vertical one.
                        // For example, with a start of (100, 200), a touch down at raw (50, 900)
                        // and a move to (80, 860): x = 100 + 30 = 130 and y = 200 - (-40) = 240.
                        if (gridAction == MotionEvent.ACTION_MOVE) {
                            ((GridLayoutService) this.target).getSeekBarParams().x = this.startX + ((int) (motionEvent.getRawX() - this.touchStartX));
                            ((GridLayoutService) this.target).getSeekBarParams().y = this.startY - ((int) (motionEvent.getRawY() - this.touchStartY));
                            WindowManager gridWindowManager = GridLayoutService.getWindowManager((GridLayoutService) this.target);
                            // Throws if the service returns no WindowManager, rather than skipping
                            // the move.
                            Intrinsics.checkNotNull(gridWindowManager);
                            // Editing the params object alone does not move the window; the new x
                            // and y take effect only through updateViewLayout.
                            gridWindowManager.updateViewLayout(((GridLayoutService) this.target).getBottomLayout(), ((GridLayoutService) this.target).getSeekBarParams());
                            break;
                        } else {
                            return false;
                        }
                    } else {
                        // Snapshot of the start state that every following MOVE of this gesture is
                        // measured against.
                        this.startX = ((GridLayoutService) this.target).getSeekBarParams().x;
                        this.startY = ((GridLayoutService) this.target).getSeekBarParams().y;
                        this.touchStartX = motionEvent.getRawX();
                        this.touchStartY = motionEvent.getRawY();
                        break;
                    }
                }
            // Same drag logic as kind 0, but on the controls view with the service's params. On a
            // gesture it hides the controls and posts the menu event before starting the activity.
            case 1:
                MockupsService mockupsService = (MockupsService) this.target;
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(motionEvent, "event");
                GestureDetector mockupDetector = mockupsService.getGestureDetector();
                // gestureHandled becomes false when there is no detector or the detector did not
                // consume the event.
                if (!(mockupDetector == null ? false : mockupDetector.onTouchEvent(motionEvent))) {
                    gestureHandled = false;
                }
                if (gestureHandled) {
                    MockupsService.setControlsVisibilityOf((MockupsService) this.target, View.GONE);
                    EventBus.getDefault().post(new MainShowMenuEvent(false));
                    mockupsService.startActivity(IntentFactory.transparentActivityIntentOrDefault(mockupsService, 4, 0, 4));
                    break;
                } else {
                    int mockupAction = motionEvent.getAction();
                    if (mockupAction != MotionEvent.ACTION_DOWN) {
                        if (mockupAction == MotionEvent.ACTION_MOVE) {
                            ((MockupsService) this.target).getParams().x = this.startX + ((int) (motionEvent.getRawX() - this.touchStartX));
                            ((MockupsService) this.target).getParams().y = this.startY - ((int) (motionEvent.getRawY() - this.touchStartY));
                            WindowManager mockupWindowManager = MockupsService.getWindowManager((MockupsService) this.target);
                            Intrinsics.checkNotNull(mockupWindowManager);
                            mockupWindowManager.updateViewLayout(((MockupsService) this.target).getControlsView(), ((MockupsService) this.target).getParams());
                            break;
                        } else {
                            return false;
                        }
                    } else {
                        this.startX = ((MockupsService) this.target).getParams().x;
                        this.startY = ((MockupsService) this.target).getParams().y;
                        this.touchStartX = motionEvent.getRawX();
                        this.touchStartY = motionEvent.getRawY();
                        break;
                    }
                }
            // Any kind other than 0 and 1 lands here and casts target to RulerGuidesService; this
            // holds because only the ruler constructor sets kind 2.
            default:
                RulerGuidesService rulerGuidesService = (RulerGuidesService) this.target;
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(motionEvent, "event");
                GestureDetector rulerDetector = rulerGuidesService.getGestureDetector();
                if (rulerDetector == null ? false : rulerDetector.onTouchEvent(motionEvent)) {
                    rulerGuidesService.startActivity(IntentFactory.transparentActivityIntentOrDefault(rulerGuidesService, 9, 0, 4));
                    // The ruler overlay is hidden with applyVisibility(false) rather than a View
                    // visibility constant.
                    RulerGuidesService.applyVisibility((RulerGuidesService) this.target, false);
                    EventBus.getDefault().post(new MainShowMenuEvent(false));
                    break;
                } else {
                    int rulerAction = motionEvent.getAction();
                    if (rulerAction != MotionEvent.ACTION_DOWN) {
                        if (rulerAction == MotionEvent.ACTION_MOVE) {
                            ((RulerGuidesService) this.target).getSeekBarParams().x = this.startX + ((int) (motionEvent.getRawX() - this.touchStartX));
                            ((RulerGuidesService) this.target).getSeekBarParams().y = this.startY - ((int) (motionEvent.getRawY() - this.touchStartY));
                            WindowManager rulerWindowManager = RulerGuidesService.getWindowManager((RulerGuidesService) this.target);
                            Intrinsics.checkNotNull(rulerWindowManager);
                            rulerWindowManager.updateViewLayout(((RulerGuidesService) this.target).getBottomLayout(), ((RulerGuidesService) this.target).getSeekBarParams());
                            break;
                        } else {
                            return false;
                        }
                    } else {
                        this.startX = ((RulerGuidesService) this.target).getSeekBarParams().x;
                        this.startY = ((RulerGuidesService) this.target).getSeekBarParams().y;
                        this.touchStartX = motionEvent.getRawX();
                        this.touchStartY = motionEvent.getRawY();
                        break;
                    }
                }
        }
        // Reached after a gesture, a DOWN or a MOVE, telling the view the event was consumed.
        return true;
    }
}

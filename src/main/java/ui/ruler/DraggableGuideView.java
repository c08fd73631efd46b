/*
 * Shows one guide line as its own overlay window that the user drags across the screen, removing
 * it when released near the start or top edge. The constructor builds the window parameters and a
 * 2-pixel line child coloured from the service's preferences, but does not add the view to the
 * window manager. Touch handling moves the window through layoutParams and, on release, asks the
 * service through serviceRef whether to remove it. Orientation 1 is a vertical line moved in x;
 * orientation 2 is a horizontal one moved in y.
 */
package ui.ruler;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brabetia.abh.services.RulerGuidesService;

import java.lang.ref.WeakReference;

public final class DraggableGuideView extends RelativeLayout {
    public FrameLayout lineHolder;
    private WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    private int orientation;
    /**
     * Held weakly, so each use fetches it again and allows for a cleared reference.
     */
    private WeakReference serviceRef;
    /**
     * Window position and raw touch point are captured on ACTION_DOWN, and later moves are
     * measured from them.
     */
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;

    public final FrameLayout getLineHolder() {
        return this.lineHolder;
    }

    public final WindowManager.LayoutParams getWindowLayoutParams() {
        return this.layoutParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Integer action = event != null ? event.getAction() : null;
        if (action != null && action == MotionEvent.ACTION_DOWN) {
            // Returning true on down makes the rest of this gesture arrive here instead of at the
            // children.
            this.startX = this.getWindowLayoutParams().x;
            this.startY = this.getWindowLayoutParams().y;
            this.touchX = event.getRawX();
            this.touchY = event.getRawY();
            return true;
        } else {
            if (action != null && action == MotionEvent.ACTION_MOVE) {
                // Position is the start plus the finger's travel: start x 100, touch down at raw x
                // 300 and finger now at 250 gives x 50. updateViewLayout needs the view already
                // attached to windowManager.
                this.getWindowLayoutParams().x = this.startX + (int) (event.getRawX() - this.touchX);
                this.getWindowLayoutParams().y = this.startY + (int) (event.getRawY() - this.touchY);
                this.windowManager.updateViewLayout(this, this.getWindowLayoutParams());
                return true;
            } else if (action != null && action == MotionEvent.ACTION_UP) {
                // a guide released close to the screen edge is removed
                RulerGuidesService service;
                int snapPoint;
                // The release position is computed as in ACTION_MOVE. Below 35 the guide is
                // removed, and at 35 or more it stays: start x 60 moved 30 toward the edge gives
                // 30, so it is removed.
                if (this.orientation == 1) {
                    snapPoint = 35;
                    int x = this.startX + (int) (event.getRawX() - this.touchX);
                    if (x >= snapPoint) {
                        return true;
                    } else {
                        service = (RulerGuidesService) this.serviceRef.get();
                        // When the service is gone it counts as visible and the view is still
                        // removed. When it reports lines hidden, the view stays.
                        if ((service != null ? service.isLinesVisible() : true) == true) {
                            this.windowManager.removeView(this);
                            // The reference is read again because it may have been cleared after
                            // the previous read.
                            service = (RulerGuidesService) this.serviceRef.get();
                            if (service != null) {
                                service.removeLine(this.hashCode());
                            }
                        }

                        return true;
                    }
                } else if (this.orientation != 2) {
                    return true;
                } else {
                    snapPoint = 35;
                    int y = this.startY + (int) (event.getRawY() - this.touchY);
                    if (y >= snapPoint) {
                        return true;
                    } else {
                        service = (RulerGuidesService) this.serviceRef.get();
                        if ((service != null ? service.isLinesVisible() : true) == true) {
                            this.windowManager.removeView(this);
                            service = (RulerGuidesService) this.serviceRef.get();
                            if (service != null) {
                                service.removeLine(this.hashCode());
                            }
                        }

                        return true;
                    }
                }
            } else {
                // Other actions, and a null event, go to the normal RelativeLayout dispatch.
                return super.dispatchTouchEvent(event);
            }
        }
    }

    public DraggableGuideView(Context context, WindowManager windowManager, WeakReference ref, int orientation) {
        super(context, null, 0, 0);
        this.orientation = -1;
        this.windowManager = windowManager;
        this.orientation = orientation;
        this.serviceRef = ref;
        // overlay window type: application overlay from API 26, system error window before
        int windowType;
        // Since API 26, apps may not use older system window types such as TYPE_SYSTEM_ERROR for
        // overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        WindowManager.LayoutParams windowParams;
        // Vertical guides wrap their width and fill the height, and other orientations the
        // reverse. FLAG_NOT_FOCUSABLE keeps key input going to the windows behind.
        if (orientation == 1) {
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT,
                    windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        this.layoutParams = windowParams;
        // With top-start gravity, x and y are offsets from that corner, which is the edge the
        // release threshold is measured from.
        this.getWindowLayoutParams().gravity = Gravity.TOP | Gravity.START;
        RelativeLayout.LayoutParams lp;
        if (this.orientation == 1) {
            lp = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        }

        this.lineHolder = new FrameLayout(this.getContext());
        this.getLineHolder().setLayoutParams(lp);
        this.addView(this.getLineHolder());
        // Colour and alpha are set only if the service is still reachable; otherwise the line
        // keeps the FrameLayout defaults.
        RulerGuidesService service = (RulerGuidesService) this.serviceRef.get();
        if (service != null) {
            View line = this.getLineHolder();
            line.setBackgroundColor(service.getPrefHelper().getRulerColor());
            this.getLineHolder().setAlpha(service.getPrefHelper().getRulerAlpha());
        }
    }
}

/*
 * Ties a transparency seek bar to one of three services. While the bar moves, it applies an alpha
 * derived from the progress to the service's views. When the user lets go, it writes that alpha to
 * the service's preferences and then posts a tool-settings event on the EventBus.
 * onStartTrackingTouch does nothing beyond its null check.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;
import com.brabetia.abh.model.events.tools.ToolUpdateGridSettings;
import com.brabetia.abh.model.events.tools.ToolUpdateMockupSettings;
import com.brabetia.abh.model.events.tools.ToolUpdateRulerEvent;
import com.brabetia.abh.services.GridLayoutService;
import com.brabetia.abh.services.MockupsService;
import com.brabetia.abh.services.RulerGuidesService;
import org.greenrobot.eventbus.EventBus;
import ui.ruler.DraggableGuideView;

import java.util.Collection;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    // selects the service this instance updates
    public final int kind;
    /**
     * onProgressChanged and onStopTrackingTouch cast this by kind, and each constructor sets the
     * matching pair.
     */
    final Object target;

    public SeekBarChangeListener(GridLayoutService gridLayoutService) {
        this.kind = 0;
        this.target = gridLayoutService;
    }

    public SeekBarChangeListener(MockupsService mockupsService) {
        this.kind = 1;
        this.target = mockupsService;
    }

    public SeekBarChangeListener(RulerGuidesService rulerGuidesService) {
        this.kind = 2;
        this.target = rulerGuidesService;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so progress set in code also changes the alpha.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                RelativeLayout gridView = ((GridLayoutService) this.target).getGridView();
                // With no grid view the change is dropped; only onStopTrackingTouch persists the
                // value.
                if (gridView != null) {
                    // 1 - (100 - progress) / 100 reduces to progress / 100: progress 40 gives 1 -
                    // 60/100 = 0.4, 100 gives 1.0 and 0 gives 0.
                    gridView.setAlpha((1.0f - ((100.0f - ((float) progress)) / 100.0f)));
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                ImageView imageView = ((MockupsService) this.target).getImageView();
                if (imageView != null) {
                    imageView.setAlpha((1.0f - ((100.0f - ((float) progress)) / 100.0f)));
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                ((RulerGuidesService) this.target).setGuideAlpha((1.0f - ((100.0f - ((float) progress)) / 100.0f)));
                // The ruler case stores the alpha on the service first, then applies that stored
                // value to every guide and to the centre line, so all of them match.
                Collection<DraggableGuideView> values = ((RulerGuidesService) this.target).getLinesMap().values();
                // Throws if the values view is null; an empty map simply updates no guides.
                Intrinsics.checkNotNullExpressionValue(values, "linesMap.values");
                RulerGuidesService target = (RulerGuidesService) this.target;
                for (DraggableGuideView guideView : values) {
                    guideView.getLineHolder().setAlpha(target.getGuideAlpha());
                }
                View centerLine = ((RulerGuidesService) this.target).getCenterLine();
                // The centre line is optional and is skipped when absent.
                if (centerLine != null) {
                    centerLine.setAlpha(((RulerGuidesService) this.target).getGuideAlpha());
                }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting to track does nothing beyond the null check on the seek bar.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            case 1:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Preferences are written only here, once per drag, from the bar's final progress rather
        // than each intermediate value.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                ((GridLayoutService) this.target).getPrefHelper().setGridAlpha((1.0f - ((100.0f - ((float) seekBar.getProgress())) / 100.0f)));
                // ToolUpdateGridSettings is posted only after the new alpha is
                // written to prefs.
                EventBus.getDefault().post(new ToolUpdateGridSettings());
                return;
            case 1:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                ((MockupsService) this.target).getPrefHelper().setMockupAlpha((1.0f - ((100.0f - ((float) seekBar.getProgress())) / 100.0f)));
                // The mockup and ruler cases keep the same order, with the prefs write before the
                // event.
                EventBus.getDefault().post(new ToolUpdateMockupSettings());
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                ((RulerGuidesService) this.target).getPrefHelper().setRulerAlpha((1.0f - ((100.0f - ((float) seekBar.getProgress())) / 100.0f)));
                EventBus.getDefault().post(new ToolUpdateRulerEvent());
        }
    }
}

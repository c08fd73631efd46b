/*
 * One click listener class shared by five unrelated screens and services. The constructor used
 * fixes kind and target, and onClick casts target back to that type. Kinds 0 and 1 forward the
 * view to the grid and ruler control handlers, and 2 opens the main activity's picker dialog with
 * argument 1. Kind 3 asks the fill fragment to check and request a permission, and any other value
 * goes to the gallery control handler.
 */
package app.callbacks;

import android.view.View;

import app.ixnovel.view.FillFragment;
import kotlin.jvm.internal.Intrinsics;
import com.brabetia.abh.services.GridLayoutService;
import com.brabetia.abh.services.RulerGuidesService;
import com.brabetia.abh.ui.main.MainActivity;
import gallery.GalleryFragment;

public final class ServiceClickListener implements View.OnClickListener {
    // selects the action run by this instance
    public final int kind;
    /**
     * Typed as Object, so any reader must cast it according to kind.
     */
    public final Object target;

    public ServiceClickListener(GridLayoutService gridLayoutService) {
        this.kind = 0;
        this.target = gridLayoutService;
    }

    public ServiceClickListener(RulerGuidesService rulerGuidesService) {
        this.kind = 1;
        this.target = rulerGuidesService;
    }

    public ServiceClickListener(MainActivity mainActivity) {
        this.kind = 2;
        this.target = mainActivity;
    }

    public ServiceClickListener(FillFragment fillFragment) {
        this.kind = 3;
        this.target = fillFragment;
    }

    public ServiceClickListener(GalleryFragment galleryFragment) {
        this.kind = 4;
        this.target = galleryFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                GridLayoutService.onGridControlClick((GridLayoutService) this.target, view);
                return;
            case 1:
                RulerGuidesService.onRulerControlClick((RulerGuidesService) this.target, view);
                return;
            case 2:
                // Unlike the grid, ruler and gallery cases, the dialog and permission cases ignore
                // the clicked view.
                MainActivity mainActivity = (MainActivity) this.target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.showPickerDialog(1);
                return;
            case 3:
                FillFragment fillFragment = (FillFragment) this.target;
                Intrinsics.checkNotNullParameter(fillFragment, "this$0");
                fillFragment.checkAndRequestPermission();
                return;
            default:
                GalleryFragment.onGalleryControlClick((GalleryFragment) this.target, view);
        }
    }
}

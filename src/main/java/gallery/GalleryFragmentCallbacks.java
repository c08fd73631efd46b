package gallery;

import android.view.MenuItem;

import androidx.appcompat.widget.k1_2;
import androidx.lifecycle.B_2;

import java.util.List;

/**
 * Serves both as observer and as menu listener. Each callback forwards to a static GalleryFragment
 * method.
 */
public final class GalleryFragmentCallbacks implements k1_2, B_2 {
    public final GalleryFragment fragment;

    public GalleryFragmentCallbacks(GalleryFragment galleryFragment, int i) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.B_2
    public void d(Object obj) {
        // The observed value must be a List, or the cast throws.
        GalleryFragment.updateItems(this.fragment, (List) obj);
    }

    @Override // androidx.appcompat.widget.k1_2
    public boolean onMenuItemClick(MenuItem menuItem) {
        return GalleryFragment.handleMenuItem(this.fragment, menuItem);
    }
}

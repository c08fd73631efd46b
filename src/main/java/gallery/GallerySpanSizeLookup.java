package gallery;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.v_2;

public final class GallerySpanSizeLookup extends v_2 {

    final GalleryFragment fragment;

    final GridLayoutManager layoutManager;

    GallerySpanSizeLookup(GalleryFragment galleryFragment, GridLayoutManager gridLayoutManager) {
        this.fragment = galleryFragment;
        this.layoutManager = gridLayoutManager;
    }

    // Headers span the whole row, media items take a single cell.
    @Override // androidx.recyclerview.widget.v_2
    public int c(int position) {
        GalleryAdapter galleryAdapter = this.fragment.getGalleryAdapter();
        boolean singleCell = true;
        // With no adapter yet, viewType stays null and every position takes one cell.
        Integer viewType = galleryAdapter == null ? null : Integer.valueOf(galleryAdapter.d(position));
        if (viewType != null && viewType.intValue() == 0) {
            singleCell = false;
        }
        if (singleCell) {
            return 1;
        }
        return this.layoutManager.D1();
    }
}

/*
 * Tells a GridLayoutManager how many columns each position fills, using the view type from the
 * fragment's current adapter.
 */
package gallery;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GallerySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final GalleryFragment fragment;

    final GridLayoutManager layoutManager;

    GallerySpanSizeLookup(GalleryFragment galleryFragment, GridLayoutManager gridLayoutManager) {
        this.fragment = galleryFragment;
        this.layoutManager = gridLayoutManager;
    }

    // Headers span the whole row, media items take a single cell.
    @Override
    public int getSpanSize(int position) {
        // A null adapter, or any type other than 0, gives one cell; only headers (type 0) take the
        // full span count, for example all 4 columns on a four-column grid.
        GalleryAdapter galleryAdapter = this.fragment.getAdapter();
        boolean singleCell = true;
        Integer viewType = galleryAdapter == null ? null : Integer.valueOf(galleryAdapter.getItemViewType(position));
        if (viewType != null && viewType.intValue() == 0) {
            singleCell = false;
        }
        if (singleCell) {
            return 1;
        }
        return this.layoutManager.getSpanCount();
    }
}

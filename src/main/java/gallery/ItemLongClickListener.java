/*
 * Long-press listener for media rows. The constructor overload used fixes type, and onLongClick
 * calls the matching GalleryAdapter handler, which toggles the item's selection.
 */
package gallery;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    // 0: screenshot item, 1: screen record item
    public final int type;
    public final GalleryAdapter adapter;
    public final Object viewHolder;

    public ItemLongClickListener(GalleryAdapter adapter, VideoViewHolder viewHolder) {
        this.type = 1;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    public ItemLongClickListener(GalleryAdapter adapter, ScreenshotViewHolder viewHolder) {
        this.type = 0;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        // Both branches return true, which consumes the long press so no ordinary click follows
        // it.
        switch (this.type) {
            case 0:
                GalleryAdapter.onScreenshotLongClick(this.adapter, (ScreenshotViewHolder) this.viewHolder, v);
                return true;
            default:
                GalleryAdapter.onVideoLongClick(this.adapter, (VideoViewHolder) this.viewHolder, v);
                return true;
        }
    }
}

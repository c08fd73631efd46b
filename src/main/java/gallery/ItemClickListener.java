/*
 * Tap listener for media rows. The constructor overload used fixes type, and onClick calls
 * GalleryAdapter's screenshot or video click handler, which opens the file or toggles selection.
 */
package gallery;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    // 0: screenshot item, 1: screen record item
    public final int type;
    public final GalleryAdapter adapter;
    public final View view;
    /**
     * Typed as Object so one field can hold either holder; the cast in onClick matches because the
     * same constructor set both type and holder.
     */
    public final Object viewHolder;

    public ItemClickListener(GalleryAdapter adapter, View view, VideoViewHolder viewHolder) {
        this.type = 1;
        this.adapter = adapter;
        this.view = view;
        this.viewHolder = viewHolder;
    }

    public ItemClickListener(GalleryAdapter adapter, View view, ScreenshotViewHolder viewHolder) {
        this.type = 0;
        this.adapter = adapter;
        this.view = view;
        this.viewHolder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Any type other than 0 takes the video path.
        switch (this.type) {
            case 0:
                GalleryAdapter.onScreenshotClick(this.adapter, this.view, (ScreenshotViewHolder) this.viewHolder, v);
                return;
            default:
                GalleryAdapter.onVideoClick(this.adapter, this.view, (VideoViewHolder) this.viewHolder, v);
                return;
        }
    }
}

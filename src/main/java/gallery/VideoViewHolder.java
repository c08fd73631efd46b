/*
 * Caches the views of one screen-record cell: the frame, the thumbnail, the duration label and the
 * selection overlay. GalleryAdapter fills them when binding and attaches click listeners to the
 * row.
 */
package gallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetia.abh.R;

public final class VideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Selection padding is applied to this frame rather than to the thumbnail, unlike screenshot
     * cells.
     */
    private FrameLayout frame;

    private ImageView thumbnail;

    private View selectableView;

    private TextView duration;

    public VideoViewHolder(View view) {
        super(view);
        this.frame = view.findViewById(R.id.itemFrame);
        this.thumbnail = view.findViewById(R.id.recordThumbnail);
        this.duration = view.findViewById(R.id.textDuration);
        this.selectableView = view.findViewById(R.id.recordSelected);
    }

    public final TextView getDuration() {
        return this.duration;
    }

    public final FrameLayout getFrame() {
        return this.frame;
    }

    public final View getSelectableView() {
        return this.selectableView;
    }

    public final ImageView getThumbnail() {
        return this.thumbnail;
    }
}

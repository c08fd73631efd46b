/*
 * Caches the thumbnail ImageView and the selection mark of one screenshot cell; GalleryAdapter
 * loads the image into the first and shows or hides the second according to the item's selected
 * flag.
 */
package gallery;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetia.abh.R;

public final class ScreenshotViewHolder extends RecyclerView.ViewHolder {

    private ImageView thumbnail;

    private ImageView selectableThumbnail;

    public ScreenshotViewHolder(View view) {
        super(view);
        this.thumbnail = view.findViewById(R.id.screenshotThumbnail);
        this.selectableThumbnail = view.findViewById(R.id.screenshotSelected);
    }

    public final ImageView getSelectableThumbnail() {
        return this.selectableThumbnail;
    }

    public final ImageView getThumbnail() {
        return this.thumbnail;
    }
}

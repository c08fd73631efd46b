/*
 * Holds the title text and select icon of one day header row, looked up once from the inflated
 * layout so GalleryAdapter can bind the date text and the selection icon.
 */
package gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetia.abh.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private ImageView selectableIcon;

    public HeaderViewHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.textTitle);
        this.selectableIcon = view.findViewById(R.id.headerSelect);
    }

    public final ImageView getSelectableIcon() {
        return this.selectableIcon;
    }

    public final TextView getTitle() {
        return this.title;
    }
}

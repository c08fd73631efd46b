/*
 * Passes LiveData list updates and toolbar menu taps to one GalleryFragment: onChanged hands each
 * new list to updateItems, and onMenuItemClick returns handleMenuItem's result, which tells the
 * toolbar whether the tap was consumed.
 */
package gallery;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.brabetia.abh.model.entities.ListItem;

import java.util.List;

/**
 * Serves both as observer and as menu listener. Each callback forwards to its GalleryFragment
 * method.
 */
public final class GalleryFragmentCallbacks implements Toolbar.OnMenuItemClickListener, Observer<List<ListItem>> {
    public final GalleryFragment fragment;

    public GalleryFragmentCallbacks(GalleryFragment galleryFragment, int i) {
        this.fragment = galleryFragment;
    }

    @Override
    public void onChanged(List<ListItem> items) {
        this.fragment.updateItems(items);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return this.fragment.handleMenuItem(menuItem);
    }
}

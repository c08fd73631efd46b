/*
 * Gives DiffUtil the old and new item lists so it can work out the row updates between them. The
 * list sizes come straight from the two lists, and both checks index into them by position.
 */
package gallery;

import androidx.recyclerview.widget.DiffUtil;

import com.brabetia.abh.model.entities.ListItem;

import java.util.List;

final class DiffCallback extends DiffUtil.Callback {

    private final List<ListItem> oldItems;

    private final List<ListItem> newItems;

    public DiffCallback(List<ListItem> oldItems, List<ListItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return this.oldItems.get(oldPosition).equals(this.newItems.get(newPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Two entries count as the same item when their hash codes match, so this depends on how
        // ListItem defines hashCode. equals then decides whether a matched item's contents
        // changed.
        return this.oldItems.get(oldPosition).hashCode() == this.newItems.get(newPosition).hashCode();
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }
}

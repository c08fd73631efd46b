package gallery;

import com.brabetia.abh.model.entities.ListItem;

import java.util.List;

/**
 * Positions passed as the first argument index oldItems, and the second index newItems.
 */
final class DiffCallback extends T.d_2 {

    private final List<ListItem> oldItems;

    private final List<ListItem> newItems;

    public DiffCallback(List<ListItem> oldItems, List<ListItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override // T.d_2
    public boolean a(int oldPosition, int newPosition) {
        // The result rests on ListItem.equals, so it follows how each item type defines equality.
        return this.oldItems.get(oldPosition).equals(this.newItems.get(newPosition));
    }

    @Override // T.d_2
    public boolean b(int oldPosition, int newPosition) {
        return this.oldItems.get(oldPosition).hashCode() == this.newItems.get(newPosition).hashCode();
    }

    @Override // T.d_2
    public int c() {
        return this.newItems.size();
    }

    @Override // T.d_2
    public int d() {
        return this.oldItems.size();
    }
}

package gallery;

import com.brabetia.abh.model.entities.QatMedia;

import java.util.Comparator;

public final class DateDescComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // The arguments are swapped so that newer dates sort first.
        return kotlin.comparisons.ComparisonsKt.compareValues(((QatMedia) obj2).getDate(), ((QatMedia) obj).getDate());
    }
}

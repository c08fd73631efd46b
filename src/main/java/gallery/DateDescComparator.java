/*
 * Sorts QatMedia objects by date, newest first, by comparing the second argument's date against
 * the first's.
 */
package gallery;

import com.brabetia.abh.model.entities.QatMedia;

import java.util.Comparator;

public final class DateDescComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((QatMedia) second).getDate(), ((QatMedia) first).getDate());
    }
}

/*
 * Checks the list helpers: size with a fallback for iterables that are not collections, the last
 * element, sorting by a comparator or by natural order, list creation, and copying into an array.
 */
package collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class CollectionHelpersTest {
    @Test
    public void theListHelpersSizeSortAndCopy() {
        List<String> words = Arrays.asList("pear", "fig", "apple");
        assertEquals(3, CollectionHelpers.collectionSizeOrDefault(words, 10));
        // A lambda Iterable is not a Collection, so the default of 10 comes back.
        assertEquals(10, CollectionHelpers.collectionSizeOrDefault(() -> words.iterator(), 10));
        assertEquals("apple", CollectionHelpers.last(words));
        // Sorting by length orders fig (3), pear (4), apple (5).
        assertEquals(Arrays.asList("fig", "pear", "apple"), CollectionHelpers.sortedWith(words, Comparator.comparingInt(String::length)));
        List<String> sorted = new ArrayList<>(words);
        CollectionHelpers.sort(sorted);
        assertEquals(Arrays.asList("apple", "fig", "pear"), sorted);
        assertEquals(Arrays.asList(1, 2), CollectionHelpers.mutableListOf(1, 2));

        Object[] target = new Object[4];
        // A target larger than the list is filled from index 0 and leaves null in the slot after
        // the last element. A target that is too small yields an array of the list's size.
        assertArrayEquals(new Object[]{"pear", "fig", "apple", null}, collections.CollectionToArrayKt.copyToArray(words, target));
        assertEquals(3, collections.CollectionToArrayKt.copyToArray(words, new Object[0]).length);
    }
}

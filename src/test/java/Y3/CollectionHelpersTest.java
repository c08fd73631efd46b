package Y3;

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
        assertEquals(3, e_2.d(words, 10));
        assertEquals(10, e_2.d(() -> words.iterator(), 10));
        assertEquals("apple", e_2.e(words));
        assertEquals(Arrays.asList("fig", "pear", "apple"), e_2.i(words, Comparator.comparingInt(String::length)));
        List<String> sorted = new ArrayList<>(words);
        e_2.h(sorted);
        assertEquals(Arrays.asList("apple", "fig", "pear"), sorted);
        assertEquals(Arrays.asList(1, 2), e_2.g(1, 2));

        Object[] target = new Object[4];
        assertArrayEquals(new Object[]{"pear", "fig", "apple", null}, c4.CollectionToArrayKt.b(words, target));
        assertEquals(3, c4.CollectionToArrayKt.b(words, new Object[0]).length);
    }
}

package state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ViewStateTest {
    @Test
    public void holdsItsValuesAndClearsTheListener() {
        ViewState state = new ViewState();
        int[] bounds = {1, 2, 3, 4};
        state.setTitle("shot");
        state.setProgress(1.5f);
        state.setBounds(bounds);
        state.setSelected(true);
        state.clearListener(model.FileType.SCREENSHOT);
        assertEquals("shot", state.getTitle());
        assertEquals(1.5f, state.getProgress(), 0f);
        assertArrayEquals(bounds, state.getBounds());
        assertTrue(state.isSelected());
        assertNull(state.getListener());

        ItemLabels labels = new ItemLabels();
        labels.setCaption("c");
        labels.setName("n");
        assertEquals("c", labels.getCaption());
        assertEquals("n", labels.getName());
    }
}

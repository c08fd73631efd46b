/*
 * Checks that ContextBarActionMode pushes its title and title-optional hint onto the bar it was
 * given and keeps the subtitle it was set. It also routes prepare, click and destroy through
 * ActionModeCallbackWrapper to a plain framework callback. The callback logs every call into one
 * list, so a single final comparison checks their order and count together.
 */
package actionmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.ActionBarContextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextBarActionModeTest {
    @Test
    public void drivesTheBarAndHandsEventsToTheFrameworkCallback() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat);
        List<String> calls = new ArrayList<>();
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The logged menu size shows the Share item added below was already in the menu
                // when this ran.
                calls.add("prepare " + mode.getTitle() + " " + menu.size());
                return true;
            }
            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                calls.add("click " + item.getTitle());
                return true;
            }
            @Override public void onDestroyActionMode(ActionMode mode) { calls.add("destroy"); }
        };
        ActionBarContextView bar = new ActionBarContextView(context);
        ContextBarActionMode mode = new ContextBarActionMode(context, bar, new ActionModeCallbackWrapper(context, callback), false);
        mode.setTitle("Two selected");
        mode.setSubtitle("of five");
        mode.setTitleOptionalHint(true);
        assertEquals("Two selected", bar.getTitle());
        assertEquals("of five", mode.getSubtitle());
        assertTrue(bar.isTitleOptional());

        MenuItem share = mode.getMenu().add("Share");
        // invalidate is what runs onPrepareActionMode: the expected list has exactly one prepare,
        // with one item, so building the mode did not prepare it.
        mode.invalidate();
        // An action performed on the mode's menu reaches onActionItemClicked through the mode.
        mode.getMenu().performIdentifierAction(share.getItemId(), 0);
        mode.finish();
        // The second finish must not destroy again; the expected list holds a single destroy.
        mode.finish();
        assertEquals(List.of("prepare Two selected 1", "click Share", "destroy"), calls);
    }
}

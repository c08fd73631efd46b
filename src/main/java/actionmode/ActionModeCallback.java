/*
 * Declares the calls an ActionMode2 makes on its client; each one is handed the mode itself, so
 * one callback object can serve several modes.
 */
package actionmode;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The client of an ActionMode2: it fills the menu, answers item clicks and learns when the mode
 * ends.
 */
public interface ActionModeCallback {
    boolean onCreateActionMode(ActionMode2 mode, Menu menu);

    boolean onPrepareActionMode(ActionMode2 mode, Menu menu);

    boolean onActionItemClicked(ActionMode2 mode, MenuItem item);

    void onDestroyActionMode(ActionMode2 mode);
}

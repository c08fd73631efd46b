/*
 * Adapts a framework ActionMode.Callback to the ActionModeCallback interface used with
 * ActionMode2. Each event is forwarded after the ActionMode2 is swapped for an ActionModeWrapper,
 * and the menu or item for an appcompat ICS wrapper. Wrappers are cached per instance: action
 * modes in a list matched by identity, menus in a map keyed by the original menu. As a result,
 * repeated create, prepare and destroy calls for one mode hand the callback the same objects.
 * Nothing in this class removes cache entries, not even onDestroyActionMode.
 */
package actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;

import java.util.ArrayList;

public class ActionModeCallbackWrapper implements ActionModeCallback {
    final ActionMode.Callback callback;
    final Context context;
    final ArrayList<ActionMode> actionModes;
    final androidx.collection.SimpleArrayMap wrappedMenus;

    public ActionModeCallbackWrapper(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.callback = callback;
        this.actionModes = new ArrayList<>();
        this.wrappedMenus = new androidx.collection.SimpleArrayMap();
    }

    @Override
    public boolean onCreateActionMode(ActionMode2 mode, Menu menu) {
        return callback.onCreateActionMode(getActionModeFor(mode), wrapMenu(menu));
    }

    @Override
    public boolean onPrepareActionMode(ActionMode2 mode, Menu menu) {
        return callback.onPrepareActionMode(getActionModeFor(mode), wrapMenu(menu));
    }

    @Override
    public boolean onActionItemClicked(ActionMode2 mode, MenuItem menuItem) {
        // Unlike menus, a new item wrapper is made on every click, and menuItem must implement
        // SupportMenuItem or the cast fails.
        return callback.onActionItemClicked(
                getActionModeFor(mode),
                new MenuItemWrapperICS(context, (androidx.core.internal.view.SupportMenuItem) menuItem));
    }

    @Override
    public void onDestroyActionMode(ActionMode2 mode) {
        callback.onDestroyActionMode(getActionModeFor(mode));
    }

    /**
     * Does a linear identity search. On a miss it creates and stores a wrapper, so the first event
     * for a mode allocates one and later events reuse it.
     */
    public ActionMode getActionModeFor(ActionMode2 mode) {
        ActionModeWrapper actionMode;

        for (int i = 0, count = actionModes.size(); i < count; i++) {
            // Every element is cast to ActionModeWrapper, so the list must hold only that type.
            actionMode = (ActionModeWrapper) actionModes.get(i);
            if (actionMode != null && actionMode.wrappedMode == mode) {
                return actionMode;
            }
        }

        actionMode = new ActionModeWrapper(context, mode);
        actionModes.add(actionMode);

        return actionMode;
    }

    /**
     * Returns the cached wrapper when this menu was seen before. The menu must implement
     * SupportMenu, as a MenuBuilder does, or the cast throws.
     */
    private Menu wrapMenu(Menu menu) {
        Menu wrapper = (Menu) wrappedMenus.get(menu);
        if (wrapper == null) {
            wrapper = new MenuWrapperICS(context, (androidx.core.internal.view.SupportMenu) menu);
            wrappedMenus.put(menu, wrapper);
        }
        return wrapper;
    }
}

/*
 * Implements ActionMode2 on top of an ActionBarContextView. Title, subtitle, custom view and the
 * title-optional flag are read from and written to that view, while a MenuBuilder made in the
 * constructor holds the actions. The instance registers itself as that menu's callback, so menu
 * events turn into prepare or item-click calls on the ActionModeCallback. finish notifies the
 * callback at most once.
 */
package actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

/**
 * Action mode shown in an ActionBarContextView. Menu events arrive through onMenuModeChange and onMenuItemSelected, which hand
 * them to the callback.
 */
public class ContextBarActionMode extends ActionMode2 implements MenuBuilder.Callback {
    private Context context;
    private ActionBarContextView actionBarView;
    private ActionModeCallback callback;
    private MenuBuilder menu;
    private boolean finished;
    /**
     * Held weakly, so getCustomView returns null when none was set, or after the view was cleared
     * by the collector.
     */
    private WeakReference<View> customViewRef;

    public ContextBarActionMode(Context context, ActionBarContextView view,
                                ActionModeCallback callback, boolean isFloating) {
        this.context = context;
        this.actionBarView = view;
        this.callback = callback;
        // The menu uses the bar view's context, not the context argument. SHOW_AS_ACTION_IF_ROOM
        // puts items on the bar while space allows.
        MenuBuilder menu = new MenuBuilder(view.getContext());
        menu.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu = menu;
        this.menu.setCallback(this);
    }

    @Override
    public void setCustomView(View view) {
        actionBarView.setCustomView(view);
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void invalidate() {
        // Only re-runs the prepare step on the same menu. Through ActionModeCallbackWrapper, the
        // same wrapped menu object reaches the callback each time.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        // The flag is never reset, so a second finish is a no-op and onDestroyActionMode fires
        // once per instance.
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return actionBarView.getTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBarView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        String title = context.getString(resId);
        actionBarView.setTitle(title);
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarView.getSubtitle();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarView.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        String subtitle = context.getString(resId);
        actionBarView.setSubtitle(subtitle);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // Keeps the base-class copy in step, so getTitleOptionalHint returns the hint, while
        // isTitleOptional asks the view.
        super.setTitleOptionalHint(titleOptional);
        actionBarView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return actionBarView.isTitleOptional();
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Builds a new inflater on each call.
        return new ModeMenuInflater(actionBarView.getContext());
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // A menu mode change re-prepares the actions first, then opens the overflow.
        invalidate();
        actionBarView.showOverflowMenu();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The callback's return value tells the MenuBuilder whether the selection was handled.
        return callback.onActionItemClicked(this, item);
    }

}

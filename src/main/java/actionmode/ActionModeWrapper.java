/*
 * Adapts an ActionMode2 so it can be passed wherever the framework's ActionMode type is expected.
 * Each override forwards to the wrapped mode and returns its answer unchanged, so the wrapper adds
 * no state of its own beyond the context and the mode. Only getMenu does more than forward,
 * because the wrapped mode's menu must be converted into a framework Menu.
 */
package actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenu;

/**
 * Shows an ActionMode2 as a framework ActionMode: every call goes to the wrapped mode.
 */
public class ActionModeWrapper extends ActionMode {
    /**
     * Used only by getMenu, which passes it to the menu wrapper.
     */
    final Context context;
    final ActionMode2 wrappedMode;

    public ActionModeWrapper(Context context, ActionMode2 wrappedMode) {
        this.context = context;
        this.wrappedMode = wrappedMode;
    }

    @Override public Object getTag() { return wrappedMode.getTag(); }
    @Override public void setTag(Object tag) { wrappedMode.setTag(tag); }
    @Override public void setTitle(CharSequence title) { wrappedMode.setTitle(title); }
    @Override public void setTitle(int resId) { wrappedMode.setTitle(resId); }
    @Override public void setSubtitle(CharSequence subtitle) { wrappedMode.setSubtitle(subtitle); }
    @Override public void setSubtitle(int resId) { wrappedMode.setSubtitle(resId); }
    @Override public void setCustomView(View view) { wrappedMode.setCustomView(view); }
    @Override public void invalidate() { wrappedMode.invalidate(); }
    @Override public void finish() { wrappedMode.finish(); }
    @Override public CharSequence getTitle() { return wrappedMode.getTitle(); }
    @Override public CharSequence getSubtitle() { return wrappedMode.getSubtitle(); }
    @Override public View getCustomView() { return wrappedMode.getCustomView(); }
    @Override public MenuInflater getMenuInflater() { return wrappedMode.getMenuInflater(); }
    @Override public boolean getTitleOptionalHint() { return wrappedMode.getTitleOptionalHint(); }
    @Override public void setTitleOptionalHint(boolean titleOptional) { wrappedMode.setTitleOptionalHint(titleOptional); }
    @Override public boolean isTitleOptional() { return wrappedMode.isTitleOptional(); }

    @Override
    public Menu getMenu() {
        // Builds a new MenuWrapperICS on every call, so callers get a different Menu object each
        // time. The cast requires the wrapped mode's menu to be a SupportMenu and throws
        // ClassCastException if it is not.
        return new MenuWrapperICS(context, (SupportMenu) wrappedMode.getMenu());
    }
}

package actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * Base action mode that stores the tag and the title-optional hint itself; subclasses supply the
 * title, menu, inflater and custom view.
 */
public abstract class ActionMode2 {

    /**
     * Any object; this class does nothing with it beyond get and set.
     */
    private Object tag;
    private boolean titleOptional;

    /**
     * Returns the tag object associated with this action mode.
     *
     * @see #setTag(Object)
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Sets the tag object associated with this action mode.
     *
     * @see #getTag()
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Sets a custom view for this action mode, or null for no custom view.
     */
    public abstract void setCustomView(View view);

    /**
     * Invalidates the action mode and refreshes the menu contents.
     */
    public abstract void invalidate();

    /**
     * Finishes this action mode.
     */
    public abstract void finish();

    /**
     * Returns the menu of actions that can be performed in this mode.
     */
    public abstract Menu getMenu();

    /**
     * Returns the current title for this mode.
     */
    public abstract CharSequence getTitle();

    /**
     * Sets the action mode's title string.
     */
    public abstract void setTitle(CharSequence title);

    /**
     * Sets the action mode's title from a string resource.
     */
    public abstract void setTitle(int resId);

    /**
     * Returns the current subtitle for this mode.
     */
    public abstract CharSequence getSubtitle();

    /**
     * Returns a {@link MenuInflater} for this action mode.
     */
    public abstract MenuInflater getMenuInflater();

    /**
     * Returns the custom view for this mode if one has been set by
     * {@link #setCustomView(View)}.
     */
    public abstract View getCustomView();

    /**
     * Sets the action mode's subtitle string.
     */
    public abstract void setSubtitle(CharSequence subtitle);

    /**
     * Sets the action mode's subtitle from a string resource.
     */
    public abstract void setSubtitle(int resId);

    /**
     * Returns the last hint set, or false before any. isTitleOptional is separate and abstract, so
     * the two can differ.
     */
    public boolean getTitleOptionalHint() {
        return this.titleOptional;
    }

    /**
     * Overrides should call super so that getTitleOptionalHint stays in step.
     */
    public void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    public abstract boolean isTitleOptional();

}

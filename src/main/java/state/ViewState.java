/*
 * Mutable holder of a view's display state: a title, a progress value, a Fragment, a Transition, a
 * bounds array, a FileType and a set of boolean flags. Setters store values exactly as given, with
 * no checks or notifications, and getters return them directly; booleans start false, progress 0
 * and references null until set.
 */
package state;

import androidx.fragment.app.Fragment;

import model.FileType;
import model.Transition;

public final class ViewState {
    private String title;
    /**
     * No range is enforced; any float, including a negative value or NaN, is kept.
     */
    private float progress;
    private Fragment fragment;

    private Transition transition;

    /**
     * The array is stored and returned by reference, so changes a caller makes to it later are
     * visible through getBounds.
     */
    private int[] bounds;

    private FileType fileType;
    private boolean pressed;

    private boolean focusable;
    private boolean dismissed;

    private boolean removable;
    private boolean locked;
    private boolean expanded;
    private boolean checked;
    private boolean hovered;

    private boolean animating;
    private boolean enabled;
    private boolean selected;


    public final void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public final void setBounds(int[] bounds) {
        this.bounds = bounds;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the flag as is; hovered, pressed and focusable are independent, and nothing here
     * keeps them consistent with each other.
     */
    public final void setHovered(boolean isHovered) {
        this.hovered = isHovered;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The argument is ignored; the file type is always reset to null.
     */
    public final void clearFileType(FileType fileType) {
        this.fileType = null;
    }

    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final Transition getTransition() {
        return transition;
    }

    public final Fragment getFragment() {
        return fragment;
    }

    public final float getProgress() {
        return this.progress;
    }

    public final int[] getBounds() {
        return this.bounds;
    }

    public final String getTitle() {
        return this.title;
    }

    public final FileType getFileType() {
        return this.fileType;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }
    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isFocusable() {
        return this.focusable;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final boolean isAnimating() {
        return this.animating;
    }

    public final boolean isRemovable() {
        return removable;
    }

    public final boolean isDismissed() {
        return this.dismissed;
    }

    public final boolean isHovered() {
        return this.hovered;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isPressed() {
        return pressed;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The parameter is not read; transition is always reset to null.
     */
    public final void clearTransition(Transition transition) {
        this.transition = null;
    }

    /**
     * Holds only a reference; the Fragment's lifecycle is not managed here.
     */
    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public final void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public final void setProgress(float progress) {
        this.progress = progress;
    }
}

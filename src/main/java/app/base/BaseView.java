package app.base;

/**
 * The view side of a screen, which its presenter drives.
 */
public interface BaseView {
}

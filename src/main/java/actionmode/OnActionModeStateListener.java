/*
 * Deprecated pair of no-argument notifications for an action mode starting and finishing.
 */
package actionmode;

@Deprecated
public interface OnActionModeStateListener {
    void onActionModeStarted();

    void onActionModeFinished();
}

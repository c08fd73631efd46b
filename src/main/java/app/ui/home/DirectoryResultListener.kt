/*
 * Called with the chosen path. It writes through the host's injected settings, then refreshes the
 * host's shown values, which does nothing once the host has no view.
 */
package app.ui.home

import com.codekidlabs.storagechooser.StorageChooser

/** Stores the picked folder: mode 0 for screenshots, any other for screen recordings. */
class DirectoryResultListener(
    private val host: ToolSettingsFragment,
    private val mode: Int
) : StorageChooser.OnSelectListener {

    override fun onSelect(path: String) {
        if (mode == 0) {
            host.prefHelper.setScreenShotDestination(path)
        } else {
            host.prefHelper.setScreenRecordDestination(path)
        }
        host.showSettings()
    }
}

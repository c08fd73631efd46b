/*
 * Shows a storage chooser limited to directories, using the fragment's host MainActivity, and
 * passes the user's selection to a DirectoryResultListener tagged with a mode value. Because the
 * class is a no-argument function, an instance can serve as a callback, as it does for the
 * permission helper in MainClickListener, and invoking it just launches the picker.
 */
package app.ui.home

import com.brabetia.abh.ui.main.MainActivity
import com.codekidlabs.storagechooser.StorageChooser

internal class DirectoryPickerAction(
    internal val host: ToolSettingsFragment,
    val mode: Int
) : () -> Unit {

    override fun invoke() {
        launchDirectoryPicker()
    }

    fun launchDirectoryPicker() {
        // Both branches build the same chooser, with a memory bar, custom-path entry and type
        // "dir". They differ only in the mode given to DirectoryResultListener, so mode 0 passes 0
        // and any other value, for example 5, passes 1.
        when (mode) {
            0 -> {
                val pickerBuilder = StorageChooser.Builder()
                // host.activity must be an attached MainActivity, or this cast throws before any
                // dialog is shown.
                pickerBuilder.withActivity(host.activity as MainActivity)
                pickerBuilder.withFragmentManager((host.activity as MainActivity).supportFragmentManager)
                pickerBuilder.withMemoryBar(true)
                pickerBuilder.allowCustomPath(true)
                pickerBuilder.setType("dir")
                val directoryPicker = pickerBuilder.build()
                directoryPicker.setOnSelectListener(DirectoryResultListener(host, 0))
                directoryPicker.show()
            }
            else -> {
                val pickerBuilder = StorageChooser.Builder()
                pickerBuilder.withActivity(host.activity as MainActivity)
                pickerBuilder.withFragmentManager((host.activity as MainActivity).supportFragmentManager)
                pickerBuilder.withMemoryBar(true)
                pickerBuilder.allowCustomPath(true)
                pickerBuilder.setType("dir")
                val directoryPicker = pickerBuilder.build()
                directoryPicker.setOnSelectListener(DirectoryResultListener(host, 1))
                directoryPicker.show()
            }
        }
    }
}

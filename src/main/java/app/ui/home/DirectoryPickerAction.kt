package app.ui.home

import com.brabetia.abh.ui.main.MainActivity
import t3.b_2

/**
 * Runs as a callback. Mode 0 passes 0 to the result listener, and any other mode passes 1.
 */
internal class DirectoryPickerAction(
    internal val host: ToolSettingsFragment,
    val mode: Int
) : () -> Unit {

    override fun invoke() {
        launchDirectoryPicker()
    }

    fun launchDirectoryPicker() {
        when (mode) {
            0 -> {
                val pickerBuilder = b_2()
                // The host must be attached to a MainActivity, or this cast throws.
                pickerBuilder.e(host.activity as MainActivity)
                pickerBuilder.f((host.activity as MainActivity).supportFragmentManager)
                pickerBuilder.b(true)
                pickerBuilder.a(true)
                pickerBuilder.d("dir")
                val directoryPicker = pickerBuilder.c()
                directoryPicker.g(DirectoryResultListener(host, 0))
                directoryPicker.h()
            }
            else -> {
                val pickerBuilder = b_2()
                pickerBuilder.e(host.activity as MainActivity)
                pickerBuilder.f((host.activity as MainActivity).supportFragmentManager)
                pickerBuilder.b(true)
                pickerBuilder.a(true)
                pickerBuilder.d("dir")
                val directoryPicker = pickerBuilder.c()
                directoryPicker.g(DirectoryResultListener(host, 1))
                directoryPicker.h()
            }
        }
    }
}

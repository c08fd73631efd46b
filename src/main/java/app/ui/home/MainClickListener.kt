/*
 * Sends clicks from the settings screen to one action, chosen by the integer code fixed when the
 * listener is built. An action may open a web page, start FillActivity, toggle layout groups, ask
 * MainActivity for a color or picker dialog, call a ToolSettingsFragment button handler, or launch
 * DirectoryPickerAction. Many views can share this class, with each instance bound to one fragment
 * and one code.
 */
package app.ui.home

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.constraintlayout.widget.Group
import app.overlay.setVisible
import com.brabetia.abh.R
import com.brabetia.abh.ui.main.MainActivity
import com.brabetia.abh.ui.main.fill_memory.feature.main.FillActivity
import permissions.runWithPermissions

/**
 * action is not range-checked: codes 0 to 20 have their own branches, and any other value,
 * negatives included, falls through to the directory picker with mode 0.
 */
class MainClickListener(
    val host: ToolSettingsFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Codes 0 and 1 build identical intents, so both open the same page in whichever
                // app handles ACTION_VIEW.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://qa-studio.example/")
                host.startActivity(intent)
            }
            1 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://qa-studio.example/")
                host.startActivity(intent)
            }
            2 -> {
                val intent = Intent(host.requireContext(), FillActivity::class.java)
                host.startActivity(intent)
            }
            3 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://dev-studio.example/blog/12-meaningful-ways-to-help-people-of-ukraine/")
                host.startActivity(intent)
            }
            // Toggle the visibility of a settings section
            4 -> {
                // The state is read before it is flipped, so a visible group becomes hidden. When
                // the fragment has no view or the group is missing, the null-checked calls make
                // both lines do nothing.
                val isVisible = host.view?.findViewById<Group>(R.id.grid_size_group)?.visibility == View.VISIBLE
                host.view?.findViewById<Group>(R.id.grid_size_group)?.setVisible(!isVisible)
            }
            5 -> {
                val isVisible = host.view?.findViewById<Group>(R.id.grid_color_group)?.visibility == View.VISIBLE
                host.view?.findViewById<Group>(R.id.grid_color_group)?.setVisible(!isVisible)
            }
            6 -> {
                val isVisible = host.view?.findViewById<Group>(R.id.grid_dot_group)?.visibility == View.VISIBLE
                host.view?.findViewById<Group>(R.id.grid_dot_group)?.setVisible(!isVisible)
            }
            7 -> {
                val isVisible = host.view?.findViewById<Group>(R.id.ruler_size_group)?.visibility == View.VISIBLE
                host.view?.findViewById<Group>(R.id.ruler_size_group)?.setVisible(!isVisible)
            }
            8 -> {
                val isVisible = host.view?.findViewById<Group>(R.id.ruler_color_group)?.visibility == View.VISIBLE
                host.view?.findViewById<Group>(R.id.ruler_color_group)?.setVisible(!isVisible)
            }
            // Codes 9 and 11 differ only in the tag passed to showColorPicker. This non-null cast
            // throws if the fragment is detached.
            9 -> (host.activity as MainActivity).also {
                it.showColorPicker("grid_color_picker_tag")
            }
            10 -> host.onGridSizeClicked(v)
            11 -> (host.activity as MainActivity).also {
                it.showColorPicker("ruler_color_picker_tag")
            }
            // This cast is nullable, unlike those for 9 and 11, so a detached fragment makes the
            // click do nothing.
            12 -> (host.activity as MainActivity?)?.also {
                it.showPickerDialog(2)
            }
            // Storage permissions are only requested up to Android 10
            13 -> if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                // On newer Android versions the picker opens without asking.
                runWithPermissions(
                    host,
                    *arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    callback = DirectoryPickerAction(host, 1)
                )
            } else {
                // Calls the picker directly instead of through invoke(). Both routes run the same
                // code with mode 1.
                DirectoryPickerAction(host, 1).launchDirectoryPicker()
            }
            // Code 14 goes to button 7, and codes 15 through 20 go to buttons 1 through 6 in
            // order.
            14 -> host.onToolButton7Clicked(v)
            15 -> host.onToolButton1Clicked(v)
            16 -> host.onToolButton2Clicked(v)
            17 -> host.onToolButton3Clicked(v)
            18 -> host.onToolButton4Clicked(v)
            19 -> host.onToolButton5Clicked(v)
            20 -> host.onToolButton6Clicked(v)
            else -> {
                // This mirrors code 13 but builds DirectoryPickerAction with mode 0, so the
                // picker's listener is tagged 0.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    runWithPermissions(
                        host,
                        *arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        callback = DirectoryPickerAction(host, 0)
                    )
                } else {
                    DirectoryPickerAction(host, 0).launchDirectoryPicker()
                }
            }
        }
    }
}
